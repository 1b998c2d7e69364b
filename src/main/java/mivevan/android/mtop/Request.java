/*
 * Mutable, chainable description of one call: a parameter object whose fields become MTOP
 * parameters, extra headers, and a verb that defaults to POST.
 */
package mivevan.android.mtop;

import java.util.HashMap;
import java.util.Map;

public class Request {

    private HttpMethod method = HttpMethod.POST;
    private final Map<String, String> headers = new HashMap<>();
    private Object requestParams;

    private Request(){}

    private Request(Object requestParams,Map<String,String> headers,HttpMethod method){
        this.requestParams = requestParams;
        this.method = method;
        this.headers.putAll(headers);
    }

    public Object getRequestParams() {
        return requestParams;
    }

    /**
     * Returns the live map, so headers added through it before enqueue are still sent.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getHttpMethod() {
        return method;
    }

    /**
     * The object is kept by reference and its fields are read only at enqueue, so changes made
     * before that are sent.
     */
    public static Request from(Object requestParams) {
        Request request = new Request();
        request.requestParams = requestParams;
        return request;
    }


    /**
     * A repeated name replaces the earlier value.
     */
    public Request header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Request headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    /**
     * A null method is accepted here but fails later when the call converts the verb.
     */
    public Request httpMethod(HttpMethod method) {
        this.method = method;
        return this;
    }
}
