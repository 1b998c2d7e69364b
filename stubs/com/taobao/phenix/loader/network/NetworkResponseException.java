// Stand-in for the Phenix image loader SDK (com.taobao.phenix): a network load failed.
package com.taobao.phenix.loader.network;

public class NetworkResponseException extends Exception {
    private final int httpCode;

    public NetworkResponseException(int httpCode, String message) {
        super(message);
        this.httpCode = httpCode;
    }

    public NetworkResponseException(int httpCode, String message, Throwable cause) {
        super(message, cause);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
