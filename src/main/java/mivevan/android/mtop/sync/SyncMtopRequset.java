/*
 * Runs one mtop API call synchronously and returns the response body as a UTF-8 string. Callers
 * describe the call with the fluent RequestBuilder and pass it to requset on the shared instance.
 * config turns the builder into an MtopBuilder: buildRequest supplies the API name, version, flags
 * and data parameters, and config adds retries, timeout, headers, protocol, method and JSON type.
 * The single instance is created lazily from the static context and keeps only an
 * application-level context.
 */
package mivevan.android.mtop.sync;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.uniapi.UniApi;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

public class SyncMtopRequset {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile SyncMtopRequset sInstance;
    private Context context;

    /**
     * Keeps the application context when one exists, so the long-lived singleton does not hold on
     * to a shorter-lived context such as an Activity.
     */
    private SyncMtopRequset(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            this.context = context;
        } else {
            this.context = app;
        }
    }

    public static SyncMtopRequset getInstance() {
        if (sInstance == null) {
            synchronized (SyncMtopRequset.class) {
                if (sInstance == null) {
                    sInstance = new SyncMtopRequset(StaticContext.context());
                }
            }
        }

        return sInstance;
    }

    /**
     * Blocks the calling thread until syncRequest returns; a missing response or a missing body
     * becomes a SyncRequestException naming the API, and any other body is decoded as UTF-8.
     */
    public final String requset(RequestBuilder requestBuilder) throws SyncRequestException {
        MtopBuilder mtopBuilder = config(requestBuilder);
        MtopResponse mtopResponse = mtopBuilder.syncRequest();
        if (mtopResponse == null) {
            throw new SyncRequestException(String.format("Mtop response for %s is Null.", mtopBuilder.request.getApiName()));
        }

        byte[] bytedata = mtopResponse.getBytedata();
        if (bytedata == null) {
            throw new SyncRequestException(String.format("%s response data is null.", mtopBuilder.request.getApiName()));
        }
        return new String(bytedata, Charset.forName("UTF-8"));
    }

    /**
     * The builder's own header map is handed to the SDK, and a configured debug projectId is
     * written into that same map before the headers are applied.
     */
    private MtopBuilder config(RequestBuilder requestBuilder) {
        MtopRequest mtopRequest = buildRequest(requestBuilder);
        Environment environment = UniApi.getEnv();
        // The mtop instance is looked up with the stored context and the environment's ttid.
        MtopBuilder mtopBuilder = Mtop.instance(this.context, environment.getTtid()).build(mtopRequest, null);

        mtopBuilder.retryTime(requestBuilder.retryTime);
        mtopBuilder.setSocketTimeoutMilliSecond(requestBuilder.socketTimeoutInMillisecond);
        Map<String, String> headers = requestBuilder.headers;
        String projectId = environment.getDebugConfig("projectId");
        if (!TextUtils.isEmpty(projectId)) {
            headers.put("tb_eagleeyex_scm_project", projectId);
        }
        mtopBuilder.headers(headers);
        if (requestBuilder.https) {
            mtopBuilder.protocol(ProtocolEnum.HTTPSECURE);
        } else {
            mtopBuilder.protocol(ProtocolEnum.HTTP);
        }
        mtopBuilder.reqMethod(requestBuilder.method);
        mtopBuilder.setJsonType(JsonTypeEnum.ORIGINALJSON);
        if (requestBuilder.isSec) {
            mtopBuilder.useWua();
        }
        return mtopBuilder;
    }

    /**
     * Every parameter is sent as a string: strings as they are, anything else serialized with
     * fastjson, e.g. 5 becomes 5 and a list of 1 and 2 becomes [1,2]. The same map backs both the
     * unmodifiable dataParams view and the data string.
     */
    private MtopRequest buildRequest(RequestBuilder requestBuilder) {
        MtopRequest mtopRequest = new MtopRequest();
        String api = requestBuilder.api;
        String version = requestBuilder.version;
        boolean needSession = requestBuilder.needSession;
        boolean needCode = requestBuilder.needCode;
        Map<String, Object> dataParams = requestBuilder.params;
        Map<String, String> requestParams = new HashMap<String, String>();
        mtopRequest.setApiName(api);
        mtopRequest.setVersion(version);
        mtopRequest.setNeedEcode(needCode);
        mtopRequest.setNeedSession(needSession);
        // Iterates an empty set when no params map is present.
        for (Map.Entry<String, Object> entry : (dataParams == null ? Collections.<Map.Entry<String, Object>>emptySet() : dataParams.entrySet())) {
            String key = entry.getKey();
            Object value = entry.getValue();
            requestParams.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        mtopRequest.dataParams = Collections.unmodifiableMap(requestParams);
        mtopRequest.setData(ReflectUtil.converMapToDataStr(requestParams));
        return mtopRequest;
    }

    /**
     * Defaults are GET, three retries, a 20000 ms (20 s) socket timeout, HTTPS on, and the
     * security, session and code flags off.
     */
    public static class RequestBuilder {
        private String api;
        private String version;

        private MethodEnum method = MethodEnum.GET;

        private Map<String, String> headers = new HashMap<String, String>();
        private int retryTime = 3;
        private int socketTimeoutInMillisecond = 20000;
        private boolean https = true;
        private boolean isSec;
        private Map<String, Object> params = new HashMap<String, Object>();


        private boolean needSession;
        private boolean needCode;

        private RequestBuilder() {
        }

        public static RequestBuilder create() {
            return new RequestBuilder();
        }

        public RequestBuilder api(String api) {
            this.api = api;
            return this;
        }

        public RequestBuilder version(String version) {
            this.version = version;
            return this;
        }

        public RequestBuilder post() {
            this.method = MethodEnum.POST;
            return this;
        }

        public RequestBuilder get() {
            this.method = MethodEnum.GET;
            return this;
        }

        /**
         * Merges into the existing headers, so repeated calls accumulate and a later value for the
         * same key wins.
         */
        public RequestBuilder setHeaders(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public RequestBuilder setRetryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public RequestBuilder setSocketTimeoutInMillisecond(int socketTimeoutInMillisecond) {
            this.socketTimeoutInMillisecond = socketTimeoutInMillisecond;
            return this;
        }

        public RequestBuilder setHttps(boolean https) {
            this.https = https;
            return this;
        }

        public RequestBuilder isSec(boolean isSec) {
            this.isSec = isSec;
            return this;
        }

        public RequestBuilder needSession(boolean needSession) {
            this.needSession = needSession;
            return this;
        }

        public RequestBuilder needCode(boolean needCode) {
            this.needCode = needCode;
            return this;
        }

        /**
         * A repeated key overwrites the earlier value; values stay objects until buildRequest
         * converts them to strings.
         */
        public RequestBuilder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }
    }
}
