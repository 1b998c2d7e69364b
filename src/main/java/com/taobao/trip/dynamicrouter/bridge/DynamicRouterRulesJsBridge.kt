/*
 * Handles the dynamicRouterRules JS bridge call. execute can first refresh the stored routing
 * rules through DynamicRouterTask, then getRules picks one of three queries by need_type. allRules
 * and hintAllSource read the rules saved by PreferencesUtil. hintRouter runs a page URI and its
 * params through DynamicRouterManager to learn where it would be sent. Every reply is a JSON
 * string whose isSuccess flag tells the page whether the call worked.
 */
package com.taobao.trip.dynamicrouter.bridge

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.ActionTag
import com.taobao.trip.dynamicrouter.DynamicRouterManager
import com.taobao.trip.dynamicrouter.task.DynamicRouterDataCallBack
import com.taobao.trip.dynamicrouter.task.DynamicRouterTask
import com.taobao.trip.dynamicrouter.utils.CommonUtil
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil
import mivevan.android.jsbridge.JsApiPlugin
import mivevan.android.jsbridge.JsCallBackContext
import mivevan.android.jsbridge.annotations.JsApiMetaData
import mivevan.android.uniapi.UniApi

@JsApiMetaData(method = ["dynamicRouterRules"], securityLevel = 1)
class DynamicRouterRulesJsBridge: JsApiPlugin() {

    private val TAG = "DynamicRouterRulesJsBridge"

    /**
     * JSBridge 执行，need_pull_router 为 true 时先拉取最新路由规则
     */
    override fun execute(
        method: String?, params: JSONObject?, callback: JsCallBackContext?
    ): Boolean {
        // With a null callback or null params nothing is read and no reply is sent, yet true is
        // still returned.
        if (callback != null && params != null) {
            val needSync = params.getBooleanValue("need_pull_router")
            if (needSync) {
                // Both callbacks go on to getRules, so a failed pull still answers from the rules
                // already stored; the pull only makes the reply wait for the request to finish.
                DynamicRouterTask.requestData(object : DynamicRouterDataCallBack {
                    override fun success(data: JSONObject) {
                        getRules(params, callback)
                    }

                    override fun error(errMsg: String?) {
                        getRules(params, callback)
                    }

                })
            } else {
                getRules(params, callback)
            }
        }
        return true
    }

    private fun getRules(params: JSONObject, callback: JsCallBackContext) {
        try {
            // A missing need_type gives null, which falls to the else branch, so an unknown or
            // absent type is handled as hint.
            when (params.getString("need_type")) {
                "all" -> {
                    allRules(params, callback)
                }
                "hint_source" -> {
                    hintAllSource(params, callback)
                }
                "hint" -> {
                    hintRouter(params, callback)
                }
                else -> {
                    UniApi.getLogger().d(TAG, "need_type is invalid")
                    hintRouter(params, callback)
                }
            }
        } catch (e: Throwable) {
            // Any throw from a query becomes an error reply with isSuccess false and no other
            // detail.
            UniApi.getLogger().e(TAG, e)
            val json = JSONObject()
                .fluentPut("isSuccess", false)
            callback.error(json.toJSONString())
        }
    }

    /**
     * 获取全部路由规则
     */
    private fun allRules(params: JSONObject, callback: JsCallBackContext) {
        val rules = PreferencesUtil.getDynamicRouterData()
        val json = JSONObject()
            .fluentPut("isSuccess", true)
            .fluentPut("rules", rules)
        // DisableCircularReferenceDetect makes fastjson write repeated objects out in full rather
        // than as $ref references.
        val resultStr =
            JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect)
        callback.success(resultStr)
        UniApi.getLogger().d(TAG, resultStr)
    }

    /**
     * 获取对应端的所有路由规则
     */
    private fun hintAllSource(params: JSONObject, callback: JsCallBackContext) {
        val rules = PreferencesUtil.getDynamicRouterData()
        val pageSource = params.getString("page_source")?: ""
        // A page_source with no entry, or an absent one looked up as an empty key, yields an empty
        // rules array rather than an error, so the reply still has isSuccess true.
        val rule = rules.getJSONArray(pageSource)?: JSONArray()
        val json = JSONObject()
            .fluentPut("isSuccess", true)
            .fluentPut("rules", rule)
        val resultStr =
            JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect)
        callback.success(resultStr)
        UniApi.getLogger().d(TAG, resultStr)
    }

    /**
     * 获取是否需要重定向
     */
    private fun hintRouter(params: JSONObject, callback: JsCallBackContext) {
        try {
            // Without a page_source there is nothing to route, so the call fails with isSuccess
            // false.
            if (!TextUtils.isEmpty(params.getString("page_source"))) {
                val source = params.getString("page_source")
                val sourceParams = params.getJSONObject("params") ?: JSONObject()

                val intentFrom = Intent()
                intentFrom.data = Uri.parse(source)
                if (sourceParams.isNotEmpty()) {
                    intentFrom.putExtras(CommonUtil.coverMapToBundle(sourceParams))
                }

                // ActionTag.JsBri marks this lookup as coming from the bridge. The returned
                // Intent's data and extras go back to the page as uri and params, and a null data
                // string is sent as an empty uri.
                val intentTo = DynamicRouterManager.hintRouter(intentFrom, ActionTag.JsBri)
                val uri = intentTo.dataString ?: ""
                val parameters = CommonUtil.coverBundleToJSONObj(intentTo.extras)
                val json = JSONObject()
                    .fluentPut("isSuccess", true)
                    .fluentPut("uri", uri)
                    .fluentPut("params", parameters)
                val resultStr =
                    JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect)
                callback.success(resultStr)
                UniApi.getLogger().d(TAG, resultStr)
            } else {
                val json = JSONObject()
                    .fluentPut("isSuccess", false)
                callback.error(json.toJSONString())
                UniApi.getLogger().d(TAG, json.toJSONString())
            }
        } catch (e: Throwable) {
            // Errors are caught here as well, so a failing lookup replies once with isSuccess
            // false and never reaches the handler in getRules.
            UniApi.getLogger().e(TAG, e)
            val json = JSONObject()
                .fluentPut("isSuccess", false)
            callback.error(json.toJSONString())
        }
    }
}
