/*
 * Defines the app-level result codes sent to VoiceNlsLisener and maps raw speech-SDK codes onto
 * them. getErrorCode groups SDK failure codes into server, network and recording-permission errors
 * and falls back to OTHER_ERROR. getErrorMessage turns an app-level code into a Chinese display
 * string.
 */
package mivevan.android.launcher.btrip.jsbridge.nls;

public class VoiceErrorCode {

    public static final int SUCCESS = 0;
    public static final int NO_RESULT = -1; // 无结果
    public static final int RECOGNIZE_ERROR = -2; // 语音识别错误
    public static final int NETWORK_ERROR = -3; // 网络出错，无法实现语音识别
    public static final int SERVER_ERROR = -4; // 服务端错误
    public static final int NO_RECORDING_PERMISSION = -5; // 无录音权限
    public static final int OTHER_ERROR = -11; // 其他错误
    public static final int USER_CANCEL = -12; // 用户取消
    public static final int TTS_BEGIN = 11; // TTS开始
    public static final int TTS_TRANSFERRING = 12; // TTS进行中
    public static final int TTS_OVER = 13; // TTS结束

    /**
     * Package-private; only the onTaskFailed callback in VoiceNlsClient calls it. Any value not
     * listed, including 0, gives OTHER_ERROR (-11). For example, 14001 gives NETWORK_ERROR (-3)
     * and 422 gives NO_RECORDING_PERMISSION (-5).
     */
    static int getErrorCode(int nlsCode) {
        int errorCode = OTHER_ERROR;
        switch (nlsCode) {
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
        }
        return errorCode;
    }

    /**
     * Expects an app-level code, not a raw SDK code. Values with no branch, such as OTHER_ERROR
     * itself or a raw SDK code, fall through to the generic other-error text.
     */
    public static String getErrorMessage(int code) {
        if (code == SUCCESS) {
            return "成功";
        } else if (code == TTS_BEGIN) {
            return "TTS开始";
        } else if (code == TTS_TRANSFERRING) {
            return "TTS进行中";
        } else if (code == TTS_OVER) {
            return "TTS结束";
        } else if (code == RECOGNIZE_ERROR) {
            return "语音识别错误";
        } else if (code == NO_RESULT) {
            return "无结果";
        } else if (code == NETWORK_ERROR) {
            return "网络错误";
        } else if (code == SERVER_ERROR) {
            return "服务端错误";
        } else if (code == NO_RECORDING_PERMISSION) {
            return "没有录音权限";
        } else if (code == USER_CANCEL) {
            return "用户取消";
        } else {
            return "其他错误";
        }
    }
}
