/*
 * Sends dynamic-router events to the user tracker. trackUt gathers a navigation's rule ids, URLs,
 * intent extras, app version and error into a map and hands it to track. track adds the fixed spm
 * value and commits the event. getPageUtMap builds a similar map without sending it.
 */
package com.taobao.trip.dynamicrouter.spm

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.ActionTag
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.utils.CommonUtil
import com.taobao.trip.dynamicrouter.utils.VersionUtil
import mivevan.android.uniapi.UniApi

object SpmUtil {

    fun trackUt(
        spmType: String,
        contextFrom: Intent,
        sourceUrl: String? = "",
        originSourceUrl: String? = "",
        exception: DynamicRouterException? = null,
        ruleId: String? = "",
        subRId: String? = "",
        errorCode: String = "",
        msg: String = "",
        actionTag: ActionTag,
        mapKeyId: String? = "",
    ) {
        // An exception takes precedence over the plain arguments: its type's code replaces
        // errorCode and its message replaces msg. For example, ERROR_TARGET_EMPTY sends errorCode
        // 100.
        val c = exception?.exception?.code ?: errorCode
        val m = exception?.message ?: msg
        track(spmType, mapOf(
            SpmConst.ruleId_key to ruleId,
            SpmConst.subRId_key to subRId,
            SpmConst.sourceUrl_key to sourceUrl,
            SpmConst.originSourceUrl_key to originSourceUrl,
            SpmConst.sourceParams_key to JSON.toJSONString(
                CommonUtil.coverBundleToJSONObj(contextFrom.extras),
                SerializerFeature.DisableCircularReferenceDetect
            ),
            SpmConst.appVersion_key to VersionUtil.appVersion,
            SpmConst.errorCode_key to c,
            SpmConst.errorMsg_key to m,
            SpmConst.actionTag_key to actionTag.value,
            SpmConst.mapId_key to mapKeyId
        ))
    }

    fun track(ctrName: String, argMap: Map<String, String?>) {
        // The map is copied into a mutable one so spm can be added, which overwrites any spm key
        // the caller supplied.
        val map = HashMap<String, String?>()
        map.putAll(argMap)
        map["spm"] = SpmConst.SPM
        // Each event is named by prefixing ctrName, so ctrl_success gives
        // zenvelixDynamicRouter_success.
        UniApi.getUserTracker()
            .trackCommitEvent("zenvelixDynamicRouter_${ctrName}", null, map)
    }

    fun getPageUtMap(
        spmType: String? = "",
        sourceUrl: String? = "",
        originSourceUrl: String? = "",
        exception: DynamicRouterException? = null,
        ruleId: String? = "",
        subRId: String? = "",
        errorCode: String = "",
        mapKeyId: String? = ""
    ): Map<String, String?> {
        // Unlike trackUt, this map holds controlName but no extras, app version, action tag or
        // error message; only the exception's code is taken from it.
        return mapOf(
            SpmConst.ruleId_key to ruleId,
            SpmConst.subRId_key to subRId,
            SpmConst.sourceUrl_key to sourceUrl,
            SpmConst.originSourceUrl_key to originSourceUrl,
            SpmConst.errorCode_key to (exception?.exception?.code ?: errorCode),
            SpmConst.controlName_key to spmType,
            SpmConst.mapId_key to mapKeyId
        )
    }
}
