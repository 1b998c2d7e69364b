/*
 * Pairs an error code with a message; the constants group codes by area, 1000 to 1003 for
 * enabling, ids and requests, 2000 to 2002 for JS callbacks and context creation.
 */
package com.zenvelix.android.performancev2.error;

public class PError {

    // 错误信息定义
    // 接口未启动
    public final static int ERROR_NOT_ENABLE = 1000;
    // 接口ID为空
    public final static int ERROR_KEY_ID_IS_NULL = 1001;
    // 接口请求异常
    public final static int ERROR_REQUEST = 1002;
    // JSAPI KEY错误
    public final static int ERROR_JS_KEY_ID_ERROR = 1003;

    // 回调错误，检测JS_KEY && JSCallback 是否为空
    public final static int ERROR_JS_CALL_BACK = 2000;
    // 无回调，检测JS_KEY回调 是否为空
    public final static int ERROR_NO_JS_CALL_BACK = 2001;
    // 创建容器失败
    public final static int ERROR_CREATE_JS_CONTEXT = 2002;

    public int errorCode;
    public String errorMessage;

    public PError(int code, String message) {
        errorCode = code;
        errorMessage = message;
    }
}
