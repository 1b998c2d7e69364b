// Stand-in for the mtop SSR client's request: URL, headers and method.
package com.taobao.mtop;

import java.util.HashMap;
import java.util.Map;

public class SsrRequest {
    public final String url;
    public final Map<String, String> headers;
    public final String method;

    private SsrRequest(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers != null ? builder.headers : new HashMap<String, String>();
        this.method = builder.method != null ? builder.method : "GET";
    }

    public static class Builder {
        private String url;
        private Map<String, String> headers;
        private String method;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public SsrRequest build() {
            return new SsrRequest(this);
        }
    }
}
