// Stand-in for the Phenix image loader SDK (com.taobao.phenix): the server answered with a code other than 200.
package com.taobao.phenix.loader.network;

public class HttpCodeResponseException extends NetworkResponseException {
    public HttpCodeResponseException(int httpCode) {
        super(httpCode, "HTTP " + httpCode);
    }
}
