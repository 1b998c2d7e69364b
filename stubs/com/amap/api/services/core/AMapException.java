// Stand-in for the AMap search SDK's error (com.amap.api.services.core.AMapException) and its
// result codes: 1000 is success; the stand-in's search client answers 1800 when the search
// service can't be reached and 1801 when its answer can't be read.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_NETWORK_EXCEPTION = 1800;
    public static final int CODE_AMAP_CLIENT_ERROR_PROTOCOL = 1801;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
