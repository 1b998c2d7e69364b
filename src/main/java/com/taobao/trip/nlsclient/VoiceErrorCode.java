/*
 * Defines the client's own result codes, gives each a Chinese message, and maps numeric NLS
 * service codes onto them. Failures use negative values and TTS stream stages use 11 to 13, so a
 * listener can branch on one int. getErrorCode is package-private.
 */
package com.taobao.trip.nlsclient;

public class VoiceErrorCode {
    public final static int SUCCESS = 0;//成功
    public static final int NETWORK_ERROR = -3;//网络连接错误
    public static final int RECOGNIZE_ERROR = -2;//识别错误
    public static final int NO_RESULT = -1;//无结果
    public static final int SERVER_ERROR = -4;//服务端返回错误
    public static final int OTHER_ERROR = -11;//其他错误
    public static final int NO_RECORDING_PERMISSION = -5;//无录音权限
    public static final int USER_CANCEL = -12;//用户取消

    /**
     * These positive codes are stream stages rather than errors. Listeners receive them with audio
     * data.
     */
    public static final int TTS_BEGIN = 11;
    public static final int TTS_TRANSFERRING = 12;
    public static final int TTS_OVER = 13;

    /**
     * Unknown codes fall to the generic text, and so does OTHER_ERROR. For example, 99 and -11
     * both return 其他错误.
     */
    public static String getErrorMessage(int errorCode) {
        String msg;
        if (errorCode == SUCCESS) {
            msg = "成功";
        } else if (errorCode == TTS_BEGIN) {
            msg = "TTS开始";
        } else if (errorCode == TTS_TRANSFERRING) {
            msg = "TTS进行中";
        } else if (errorCode == TTS_OVER) {
            msg = "TTS结束";
        } else if (errorCode == RECOGNIZE_ERROR) {
            msg = "语音识别错误";
        } else if (errorCode == NO_RESULT) {
            msg = "无结果";
        } else if (errorCode == NETWORK_ERROR) {
            msg = "网络错误";
        } else if (errorCode == SERVER_ERROR) {
            msg = "服务端错误";
        } else if (errorCode == NO_RECORDING_PERMISSION) {
            msg = "没有录音权限";
        } else if (errorCode == USER_CANCEL) {
            msg = "用户取消";
        } else {
            msg = "其他错误";
        }
        return msg;
    }

    // 将NLS服务的错误码映射为本类的错误码
    static int getErrorCode(int nlsErrorCode) {
        // The listed 4000xxxx and 5000000x codes become SERVER_ERROR, 14000 to 14002 become
        // NETWORK_ERROR, and 422 and 14022 become NO_RECORDING_PERMISSION. Anything else, such as
        // 12345, becomes OTHER_ERROR. No service code maps to SUCCESS, NO_RESULT or
        // RECOGNIZE_ERROR here.
        int errorCode;
        switch (nlsErrorCode) {
            case 40000000:
            case 40000001:
            case 40000002:
            case 40000003:
            case 40000004:
            case 40000005:
            case 40010001:
            case 40010002:
            case 40010003:
            case 40010004:
            case 40010005:
            case 50000000:
            case 50000001:
                errorCode = SERVER_ERROR;
                break;
            case 14000:
            case 14001:
            case 14002:
                errorCode = NETWORK_ERROR;
                break;
            case 422:
            case 14022:
                errorCode = NO_RECORDING_PERMISSION;
                break;
            default:
                errorCode = OTHER_ERROR;
                break;
        }
        return errorCode;
    }
}
