package com.taobao.trip.dynamicrouter.spm

object SpmConst {

    /**
     * Added to every tracked event under the key spm.
     */
    const val SPM = "181.sinan.0.0"
    const val sourceUrl_key = "sourceUrl"
    const val sourceParams_key = "sourceParams"
    const val originSourceUrl_key = "originSourceUrl"
    const val mapId_key = "mapKeyId"
    const val siNan_key = "_siNan"
    const val subRId_key = "subRId"
    const val ruleId_key = "ruleId"
    const val appVersion_key = "appVersion"
    const val errorCode_key = "errorCode"
    const val errorMsg_key = "errorMsg"
    const val actionTag_key = "actionTag"
    const val controlName_key = "controlName"

    /** ---- controlName ---- **/
    // 成功
    const val ctrl_success = "success"
    // 一切异常
    const val ctrl_failure = "failure"
    // planA -> 请求网络成功，响应解析成功
    const val ctrl_requestSuccess = "requestSuccess"
    // planB -> 请求网络失败，本地缓存解析成功
    const val ctrl_requestFailure = "requestFailure"
    /**
     * The rest of this group are controlName values too; each becomes the suffix of a
     * zenvelixDynamicRouter_ event name.
     */
    const val ctrl_responseParseFailure = "responseParseFailure"
    const val ctrl_ruleMatchApp = "ruleMatchApp"
    const val ctrl_ruleNoMatchApp = "ruleNoMatchApp"
    // 存在全局变量过滤的开关是否为false导致终止出栈或入栈
    const val ctrl_appOrangeState = "appOrangeState"
    // 资源位无规则
    const val ctrl_noMatchRule = "noMatchRule"
}
