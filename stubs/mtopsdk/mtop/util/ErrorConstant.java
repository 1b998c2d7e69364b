// Stand-in for the mtop gateway SDK's error codes: a short mapping code shown to users for an error code.
package mtopsdk.mtop.util;

public class ErrorConstant {
    public static final String ERRCODE_SUCCESS = "SUCCESS";
    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    /** The error code without its ANDROID_SYS_ or FAIL_SYS_ prefix. */
    public static String getMappingCodeByErrorCode(String errorCode) {
        if (errorCode == null) {
            return null;
        }
        if (errorCode.startsWith("ANDROID_SYS_")) {
            return errorCode.substring("ANDROID_SYS_".length());
        }
        if (errorCode.startsWith("FAIL_SYS_")) {
            return errorCode.substring("FAIL_SYS_".length());
        }
        return errorCode;
    }

    public static String appendMappingCode(int responseCode, String mappingCodeSuffix) {
        return responseCode + "-" + mappingCodeSuffix;
    }
}
