/*
 * Rewrites an outgoing Intent's data and extras by using rules from
 * PreferencesUtil.getDynamicRouterData(). Rules are looked up by the URL without its query, then
 * by its path, then by Flutter candidate paths. It runs either as a filter in the RouterChain
 * (tagged UrlInter) or through the companion hintRouter calls on a lazily created shared instance.
 * beforeRouter works on a copy of the intent and runs each rule item's version, condition, params
 * and targets steps in that order. It copies the copy back into the caller's intent at the first
 * item that passes. Outcomes are reported through SpmUtil, and in UrlInter mode a "_siNan" extra
 * describing the outcome is added to the caller's intent.
 */
package com.taobao.trip.dynamicrouter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.utils.CommonUtil
import com.taobao.trip.dynamicrouter.utils.ConditionUtil
import com.taobao.trip.dynamicrouter.utils.IntentUtil
import com.taobao.trip.dynamicrouter.utils.ParamsUtil
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil
import com.taobao.trip.dynamicrouter.utils.TargetsUtil
import com.taobao.trip.dynamicrouter.utils.VersionUtil

import mivevan.android.context.StaticContext
import mivevan.android.router.intentfilter.RouterChain
import mivevan.android.router.intentfilter.RouterConfig
import mivevan.android.router.intentfilter.RouterIntentFilter
import mivevan.android.uniapi.UniApi

@RouterConfig(sort = 1500, virtual = true)
internal class DynamicRouterManager : RouterIntentFilter {
    private val TAG = "DynamicRouterManager"
    /**
     * The chain always continues after the rewrite, so this filter never blocks routing itself.
     * The rewrite is skipped when the context or the intent is null.
     */
    override fun doFilter(contextFrom: Context?, intentTo: Intent?, chain: RouterChain): Boolean {
        if (contextFrom != null && intentTo != null) {
            beforeRouter(contextFrom, intentTo, ActionTag.UrlInter)
        }
        return chain.doFilter(contextFrom, intentTo)
    }


    companion object {
        /**
         * Only the companion hintRouter calls use this shared instance; doFilter runs on whatever
         * instance the router chain holds.
         */
        private val instance: DynamicRouterManager by lazy {
            DynamicRouterManager()
        }

        /**
         * Uses StaticContext.context() as the source and ActionTag.User, so no "_siNan" extra is
         * added. The same intent object is returned after being changed in place.
         */
        fun hintRouter(intent: Intent): Intent {
            instance.beforeRouter(StaticContext.context(), intent, ActionTag.User)
            return intent
        }

        fun hintRouter(intent: Intent, actionTag: ActionTag): Intent {
            instance.beforeRouter(StaticContext.context(), intent, actionTag)
            return intent
        }
    }


    /**
     * Public entry that always tags the call as User, unlike the private overload's UrlInter
     * default.
     */
    fun beforeRouter(contextFrom: Context?, intentTo: Intent) {
        beforeRouter(contextFrom, intentTo, ActionTag.User)
    }

    private fun beforeRouter(contextFrom: Context?, intentTo: Intent, actionTag: ActionTag = ActionTag.UrlInter) {
        if (!PreferencesUtil.isOrangeOn) {
            return
        }
        // Rule steps mutate this copy freely; intentTo changes only when an item succeeds.
        val intent = Intent(intentTo)
        // Collects the "_siNan" entry, which is attached to intentTo only in UrlInter mode.
        val bundle = Bundle()
        // The untouched data string, kept for tracking; it is empty when the intent has no data.
        val originSourceUrl = intentTo.data?.toString() ?: ""
        var sourceUrl = ""
        try {
            UniApi.getLogger().d(TAG, "beforeRouter start: intent data=${intent.data} intent bundle=${JSON.toJSONString(CommonUtil.coverBundleToJSONObj(intent.extras),
                SerializerFeature.DisableCircularReferenceDetect)}")
            val isH5 = IntentUtil.isH5(intent)
            // An intent without data returns here with no tracking and no "_siNan" extra.
            val data = intent.data ?: return
            val realData: Uri = if (data.scheme == "zenvelix") {
                // 兼容 zenvelix:// 协议
                data.buildUpon().scheme("page").build()
            } else {
                data
            }
            sourceUrl = realData.path ?: ""
            val uri = realData.toString().split("?")[0]
            val isFlutterHost = IntentUtil.isFlutterHost(realData)
            val orangeSelectJson = PreferencesUtil.getDynamicRouterData()
            // The full uri key is checked first, then the path key, and only for Flutter hosts the
            // candidates from getFlutterList.
            if (!orangeSelectJson.containsKey(uri)) {
                //没有host+path
                if (sourceUrl.isEmpty() || !orangeSelectJson.containsKey(sourceUrl)) {
                    //path不命中
                    var hasMatch = false
                    if (isFlutterHost) {
                        //尝试去掉寻址路径，再判断
                        val flutterList = IntentUtil.getFlutterList(sourceUrl)
                        sourceUrl = uri
                        for (s in flutterList) {
                            //有命中的
                            if (orangeSelectJson.containsKey(s)) {
                                sourceUrl = s
                                hasMatch = true
                                break
                            }
                        }
                    }
                    // With no key found, tracking reports uri rather than sourceUrl and the method
                    // stops without touching the intent data.
                    if (!hasMatch) {
                        SpmUtil.track("noMatchRule",
                            mapOf("sourceUrl" to uri,
                                "originSourceUrl" to originSourceUrl,
                                "actionTag" to actionTag.value,
                                "appVersion" to VersionUtil.appVersion))
                        UniApi.getLogger().d(TAG,"noMatchRule")
                        if (actionTag == ActionTag.UrlInter) {
                            bundle.putString("_siNan",JSON.toJSONString(mapOf("controlName" to "noMatchRule")))
                            intentTo.putExtras(bundle)
                        }
                        return
                    }
                }
            } else {
                // A full-uri key takes priority over a path key.
                sourceUrl = uri
            }
            if (orangeSelectJson.containsKey(sourceUrl)) {
                // If the entry is not an array, nothing runs here and control falls through to the
                // noMatchRule handling below.
                orangeSelectJson.getJSONArray(sourceUrl)?.let { args ->
                    IntentUtil.parseIntentParams(isH5, intent)
                    // Taken after parseIntentParams, so a rollback restores the parsed extras, not
                    // the caller's originals.
                    val oldBundle = intent.extras
                    // Items are tried in order and the first to pass all four steps wins; entries
                    // that are not objects are skipped.
                    for (itemObj in args) {
                        if (itemObj !is JSONObject) {
                            continue
                        }
                        UniApi.getLogger().d(TAG,"match itemObj : ${JSON.toJSONString(itemObj, SerializerFeature.DisableCircularReferenceDetect)}")
                        try {
                            // 多版本匹配
                            VersionUtil.parseVersion(itemObj)
                            // 条件规则处理
                            ConditionUtil.parseCondition(intent, itemObj)
                            // 参数规则处理
                            val paramsType = itemObj.getString("paramsType")?:""
                            // A missing paramsType becomes "", which ParamsType.getOf maps to
                            // Extend.
                            val type = ParamsType.getOf(paramsType)
                            ParamsUtil.parseParams(intent, itemObj, type)
                            // 路由规则处理
                            TargetsUtil.parseTargets(intent, itemObj)
                        } catch (e:Throwable) {
                            // intent回滚,使用注入后的(如使用new模式，日志中intent.getData将与预期不符)
                            intent.data = realData
                            intent.replaceExtras(oldBundle)
                            // Exceptions from other sources are wrapped as ERROR_UNKNOWN so
                            // tracking always gets a router error type.
                            val exception = if (e is DynamicRouterException) {
                                e
                            } else {
                                DynamicRouterException(RouterExceptionType.ERROR_UNKNOWN,e.message)
                            }
                            val ruleId = itemObj.getString("ruleId")
                            val mapKeyId = itemObj.getString("mapKeyId")
                            SpmUtil.trackUt(
                                "failure",
                                contextFrom = intentTo,
                                sourceUrl = sourceUrl,
                                originSourceUrl = originSourceUrl,
                                exception = exception,
                                ruleId = ruleId,
                                subRId = itemObj.getString("subRId"),
                                actionTag = actionTag,
                                mapKeyId = mapKeyId
                            )
                            UniApi.getLogger().e(TAG,exception)
                            continue
                        }
                        val ruleId = itemObj.getString("ruleId")
                        val mapKeyId = itemObj.getString("mapKeyId")
                        val subRId = itemObj.getString("subRId")
                        SpmUtil.trackUt(
                            "success",
                            contextFrom = intentTo,
                            sourceUrl = sourceUrl,
                            originSourceUrl = originSourceUrl,
                            ruleId = ruleId,
                            subRId = subRId,
                            errorCode = RouterExceptionType.SUCCESS.code,
                            actionTag = actionTag,
                            mapKeyId = mapKeyId
                        )
                        // This is the only place a matched rule's result reaches the caller's
                        // intent.
                        intentTo.data = intent.data
                        intentTo.replaceExtras(intent.extras)
                        UniApi.getLogger().d(TAG,"success: intent data=${intentTo.data} intent bundle=${JSON.toJSONString(CommonUtil.coverBundleToJSONObj(intentTo.extras), SerializerFeature.DisableCircularReferenceDetect)}")
                        // User and other non-UrlInter calls stop here, so their intent gets the
                        // rewrite but no "_siNan" extra.
                        if (actionTag != ActionTag.UrlInter) {
                            //非路由拦截器模式下不需要注入埋点
                            return
                        }
                        // This local value shadows the outer originSourceUrl and holds the
                        // serialized page map for the extra.
                        val originSourceUrl = JSON.toJSONString(SpmUtil.getPageUtMap(
                            "success",
                            sourceUrl = sourceUrl,
                            originSourceUrl = originSourceUrl,
                            ruleId = ruleId,
                            subRId = subRId,
                            errorCode = RouterExceptionType.SUCCESS.code,
                            mapKeyId= mapKeyId))
                        bundle.putString("_siNan",originSourceUrl)
                        intentTo.putExtras(bundle)
                        return
                    }
                }
            }
            // Reached when every item failed or the entry was not an array. This tracking call
            // carries no actionTag.
            UniApi.getLogger().d(TAG,"noMatchRule")
            SpmUtil.track("noMatchRule",
                mapOf("sourceUrl" to sourceUrl,
                    "originSourceUrl" to originSourceUrl,
                    "appVersion" to VersionUtil.appVersion))
            bundle.putString("_siNan",JSON.toJSONString(mapOf("controlName" to "noMatchRule")))
        } catch (err:Throwable) {
            val exception = DynamicRouterException(RouterExceptionType.ERROR_UNKNOWN, err.message)
            SpmUtil.trackUt("failure",intentTo,sourceUrl,originSourceUrl,exception, actionTag = actionTag)
            UniApi.getLogger().e(TAG,err)
            bundle.putString("_siNan",JSON.toJSONString(SpmUtil.getPageUtMap(
                "failure",
                sourceUrl = sourceUrl,
                originSourceUrl = originSourceUrl,
                exception = exception)))
        }
        // Every path that reaches here (no passing item or an outer failure) attaches the extra
        // only in interceptor mode.
        if (actionTag == ActionTag.UrlInter) {
            intentTo.putExtras(bundle)
        }
    }
}
