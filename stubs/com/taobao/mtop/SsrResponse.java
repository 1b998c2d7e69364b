// Stand-in for the mtop SSR client's error answer: code and message.
package com.taobao.mtop;

public class SsrResponse {
    public int code;
    public String message;

    public SsrResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
