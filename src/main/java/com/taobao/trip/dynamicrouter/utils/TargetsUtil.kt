/*
 * Sets an Intent's data URI from the route item's "target" and then moves parameters between that
 * URI and the extras. For intents that IntentUtil.isH5 reports as H5, extras are appended as query
 * parameters and removed from the bundle. For other intents, a JSON "params" query value is
 * unpacked into the extras. In the precast environment, two listed hosts are rewritten unless the
 * intent opts out through an extra.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import mivevan.android.common.utils.StringUtils
import java.net.URLDecoder

object TargetsUtil {

    fun parseTargets(tempIntent: Intent, itemObj: JSONObject) {
        val target = itemObj.getString("target")
        // A missing or blank target throws ERROR_TARGET_EMPTY before the intent is changed.
        if (target.isNullOrBlank()) throw DynamicRouterException(RouterExceptionType.ERROR_TARGET_EMPTY)
        var uri = Uri.parse(target)
        // The opt-out extra defaults to true, so the rewrite runs unless a caller sets it to
        // false.
        if (tempIntent.getBooleanExtra("_drouter_need_downgrade_precast_host", true) && EnvUtil.isPrecast()) {
            if (!uri.host.isNullOrEmpty() && StringUtils.multiEquals(uri.host, "market.m.store.example", "h5.m.store.example")) {
                // A host starting with "market" maps to the market counterpart, and the other
                // listed host maps to the h5 counterpart. Only the authority changes; the path and
                // query are kept.
                val host = if (uri?.host!!.startsWith("market")) "market.pre.store.example" else "h5.pre.store.example"
                uri = uri.buildUpon().authority(host).build()
            }

        }
        // The flag is removed before parameters are moved, so it is never appended to an H5 query.
        tempIntent.removeExtra("_drouter_need_downgrade_precast_host")
        tempIntent.data = uri
        overwriteTargetParams2Bundle(tempIntent)
    }

    private fun overwriteTargetParams2Bundle(tempIntent: Intent) {
        parseTargetParams(IntentUtil.isH5(tempIntent), tempIntent)
    }

    private fun parseTargetParams(isH5: Boolean, tempIntent: Intent) {
        val uri = tempIntent.data
        if (isH5) {
            val uriParamKeys = uri?.queryParameterNames
            val bundleParamKeys = CommonUtil.getAllBundleVailParams(tempIntent.extras)
            val bundleKeySet = bundleParamKeys.keySet()
            val uriBuilder = uri?.buildUpon()
            bundleKeySet?.forEach {
                // Query parameters already on the URI win. A key that is already present is not
                // appended, but its extra is still removed. For example, ?a=1 with extras a=2 and
                // b=3 becomes ?a=1&b=3 and leaves neither extra.
                if (uriParamKeys == null || !uriParamKeys.contains(it)) {
                    bundleParamKeys[it]?.let { value ->
                        if (value is String) {
                            uriBuilder?.appendQueryParameter(it, value)
                        } else {
                            // Non-string values are written as JSON text.
                            uriBuilder?.appendQueryParameter(it, JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect))
                        }
                    }
                }
                tempIntent.removeExtra(it)
            }
            tempIntent.data = uriBuilder?.build()
        } else {
            val data = uri?.getQueryParameter("params")
            if (!data.isNullOrBlank()) {
                var targetParamsStr: String = data
                // A value that is percent-encoded at both ends is URL-decoded as UTF-8 first.
                // Otherwise it is parsed as is, and a parse failure propagates.
                if (data.startsWith("%7B") && data.endsWith("%7D")) {
                    targetParamsStr = URLDecoder.decode(data, "UTF-8")
                }
                val data = JSON.parseObject(targetParamsStr)
                // putExtras overwrites any extras with the same names.
                tempIntent.putExtras(CommonUtil.coverMapToBundle(data))
            }
        }
    }
}
