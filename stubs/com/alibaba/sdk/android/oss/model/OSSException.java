// Stand-in for the old Aliyun OSS Android SDK (1.x): why a transfer failed (the server's status and
// answer, or the local error).
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(String message) {
        super(message);
    }

    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
