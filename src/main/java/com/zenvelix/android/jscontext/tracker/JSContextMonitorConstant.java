/*
 * Pairs string error codes with short message keys for JS context failures, with each message
 * following the code it belongs to.
 */
package com.zenvelix.android.jscontext.tracker;

/**
 * 监控的errorCode码定义
 */

public interface JSContextMonitorConstant {

    /**
     * Values are strings rather than numbers, matching the String errorCode that
     * DefaultMonitorTracker puts into its parameter map.
     */
    String CODE_501 = "501";
    String ERROR_MSG_JS_ENGINE_CREATE_FAILED = "JSEngineCreateFailed";
    String CODE_502 = "502";
    String ERROR_MSG_JSI_CONTEXT_CREATE_JS_CONTEXT_IS_NULL = "JSICreateJsContextIsNull";
    String CODE_503 = "503";
    String ERROR_MSG_JS_ENGINE_CREATE_LOAD_JSI_SO = "JSEngineCreateLoadJsiSO";
    String CODE_504 = "504";
    String ERROR_MSG_JSI_CONTEXT_EVALUATE_JS_OCCUR_EXCEPTION = "JSIEvaluateJsOccurException";
    String CODE_505 = "505";
    String ERROR_MSG_JSI_CONTEXT_CLOSE_OCCUR_EXCEPTION = "JSICloseOccurException";
    String CODE_506 = "506";
    String ERROR_MSG_JSI_CONTEXT_ON_CALL_FUNC_OCCUR_EXCEPTION = "JSIOnCallFuncOccurException";
    /**
     * Codes 507 and 509 have no message constant of their own here.
     */
    String CODE_507 = "507";
    String CODE_508 = "508";
    String ERROR_MSG_JSI_CONTEXT_SET_OBJ_OCCUR_EXCEPTION = "JSISetObjOccurException";
    String CODE_509 = "509";
    String CODE_510 = "510";
    String ERROR_MSG_JSI_CONTEXT_GET_JS_PROXY_OBJ_OCCUR_EXCEPTION = "JSIGetJsProxyObjOccurException";
    String CODE_511 = "511";
    String ERROR_MSG_JSI_CONTEXT_RUN_JS_PROXY_INVOKE_OCCUR_EXCEPTION = "JSIRunJsProxyInvokeOccurException";

    /**
     * Code 512 is shared by the three engine-creation messages below, so the message, not the
     * code, tells those failures apart.
     */
    String CODE_512 = "512";
    String ERROR_MSG_JS_ENGINE_CREATE_OCCUR_EXCEPTION = "JSEngineCreateOccurException";
    String ERROR_MSG_JS_ENGINE_CREATE_INIT_WINDVANE_WORK_OCCUR_EXCEPTION = "JSEngineCreateInitWindvaneWorkOccurException";
    String ERROR_MSG_JS_ENGINE_CREATE_COUNT_DOWN_AWAIT_OCCUR_EXCEPTION = "JSEngineCreateCountDownAwaitOccurException";

}
