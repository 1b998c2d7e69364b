// Stand-in for the mtop gateway SDK's request builder: collects the request's options and sends it
// through MtopProxy (HTTP to the gateway base address), synchronously or on a worker thread.
package mtopsdk.mtop.intf;

import android.os.Handler;

import java.util.Map;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopBuilder {
    public final Mtop mtopInstance;
    public MtopRequest request;
    public final MtopNetworkProp mtopProp = new MtopNetworkProp();
    protected MtopListener listener;
    protected Handler handler;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop;
        this.request = request;
        this.mtopProp.ttid = ttid;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            mtopProp.requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder protocol(ProtocolEnum protocol) {
        if (protocol != null) {
            mtopProp.protocol = protocol;
        }
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            mtopProp.method = method;
        }
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        if (jsonType != null) {
            mtopProp.jsonType = jsonType;
        }
        return this;
    }

    public MtopBuilder retryTime(int retryTime) {
        mtopProp.retryTimes = retryTime;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            mtopProp.socketTimeout = timeout;
        }
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            mtopProp.connTimeout = timeout;
        }
        return this;
    }

    public MtopBuilder useWua() {
        mtopProp.useWua = true;
        return this;
    }

    public MtopBuilder setCustomDomain(String domain) {
        mtopProp.customDomain = domain;
        return this;
    }

    public MtopBuilder ttid(String ttid) {
        mtopProp.ttid = ttid;
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        if (key != null && value != null) {
            mtopProp.queryParameterMap.put(key, value);
        }
        return this;
    }

    public MtopBuilder reqContext(Object reqContext) {
        mtopProp.reqContext = reqContext;
        return this;
    }

    public MtopBuilder handler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public Object getReqContext() {
        return mtopProp.reqContext;
    }

    public MtopResponse syncRequest() {
        return new MtopProxy(mtopInstance, request, mtopProp, mtopProp.reqContext, null).syncApiCall();
    }

    public void asyncRequest() {
        new MtopProxy(mtopInstance, request, mtopProp, mtopProp.reqContext, listener).asyncApiCall();
    }
}
