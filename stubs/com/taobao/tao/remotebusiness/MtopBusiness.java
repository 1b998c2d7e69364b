// Stand-in for the mtop business layer: sends a request on a worker thread, parses the answer into
// the caller's BaseOutDo class and hands the result to its listener on the main thread.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.Future;

import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ErrorConstant;
import mtopsdk.mtop.util.MtopConvert;

public class MtopBusiness extends MtopBuilder {
    protected Class<?> clazzResponse;
    protected int requestType;
    private volatile boolean isCanceled;
    private volatile Future<?> task;
    private boolean streamMode;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject inputDo, String ttid) {
        return new MtopBusiness(mtop, MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject inputDo) {
        return build(mtop, inputDo, null);
    }

    public static MtopBusiness build(MtopRequest request, String ttid) {
        return new MtopBusiness(Mtop.instance((String) null, (android.content.Context) null), request, ttid);
    }

    public static MtopBusiness build(MtopRequest request) {
        return build(request, null);
    }

    public static MtopBusiness build(IMTOPDataObject inputDo, String ttid) {
        return build(MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public static MtopBusiness build(IMTOPDataObject inputDo) {
        return build(inputDo, null);
    }

    public MtopBusiness registerListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /** In stream mode each non-empty line of the answer (an SSE "data:" prefix dropped) is one chunk. */
    public MtopBusiness streamMode(boolean streamMode) {
        this.streamMode = streamMode;
        return this;
    }

    public MtopBusiness setSocketTimeoutMilliSecond(int socketTimeout, int connectionTimeout) {
        super.setSocketTimeoutMilliSecond(socketTimeout);
        super.setConnectionTimeoutMilliSecond(connectionTimeout);
        return this;
    }

    public MtopBusiness setBizId(int bizId) {
        // The id is dropped in this stub; the real MtopBusiness sets it as the request's business
        // id.
        return this;
    }

    public MtopBusiness showLoginUI(boolean show) {
        // Ignored in this stub, so no login page is ever shown; the real MtopBusiness uses the
        // flag to decide whether to show login when the session is invalid.
        return this;
    }

    @Override
    public MtopBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public MtopBusiness protocol(ProtocolEnum protocol) {
        super.protocol(protocol);
        return this;
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public MtopBusiness setJsonType(JsonTypeEnum jsonType) {
        super.setJsonType(jsonType);
        return this;
    }

    @Override
    public MtopBusiness retryTime(int retryTime) {
        super.retryTime(retryTime);
        return this;
    }

    @Override
    public MtopBusiness setSocketTimeoutMilliSecond(int timeout) {
        super.setSocketTimeoutMilliSecond(timeout);
        return this;
    }

    @Override
    public MtopBusiness setConnectionTimeoutMilliSecond(int timeout) {
        super.setConnectionTimeoutMilliSecond(timeout);
        return this;
    }

    @Override
    public MtopBusiness useWua() {
        super.useWua();
        return this;
    }

    @Override
    public MtopBusiness setCustomDomain(String domain) {
        super.setCustomDomain(domain);
        return this;
    }

    @Override
    public MtopBusiness ttid(String ttid) {
        super.ttid(ttid);
        return this;
    }

    @Override
    public MtopBusiness addHttpQueryParameter(String key, String value) {
        super.addHttpQueryParameter(key, value);
        return this;
    }

    @Override
    public MtopBusiness reqContext(Object reqContext) {
        super.reqContext(reqContext);
        return this;
    }

    @Override
    public MtopBusiness handler(Handler handler) {
        super.handler(handler);
        return this;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> clazzResponse) {
        startRequest(0, clazzResponse);
    }

    public void startRequest(int requestType, Class<?> clazzResponse) {
        this.requestType = requestType;
        this.clazzResponse = clazzResponse;
        this.isCanceled = false;
        task = Mtop.executor().submit(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                final BaseOutDo outDo = response.isApiSuccess()
                        ? MtopConvert.mtopResponseToOutputDO(response, MtopBusiness.this.clazzResponse) : null;
                Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response, outDo);
                    }
                });
            }
        });
    }

    private void deliver(MtopResponse response, BaseOutDo outDo) {
        if (isCanceled) {
            return;
        }
        MtopListener l = listener;
        Object reqContext = getReqContext();
        if (l instanceof IRemoteBaseListener) {
            IRemoteBaseListener remote = (IRemoteBaseListener) l;
            if (response.isApiSuccess()) {
                remote.onSuccess(requestType, response, outDo, reqContext);
            } else if (response.isSystemError() || response.isNetworkError() || response.isSessionInvalid()) {
                remote.onSystemError(requestType, response, reqContext);
            } else {
                remote.onError(requestType, response, reqContext);
            }
        } else if (l instanceof IMtopStreamListener) {
            deliverStream((IMtopStreamListener) l, response, reqContext);
        } else if (l instanceof MtopCallback.MtopFinishListener) {
            ((MtopCallback.MtopFinishListener) l).onFinished(new MtopFinishEvent(response), reqContext);
        }
    }

    /**
     * Chunks reach the listener only once the whole answer has arrived, unlike the real SDK's
     * stream mode, which hands them over as they come in.
     */
    private void deliverStream(IMtopStreamListener l, MtopResponse response, Object reqContext) {
        int count = 0;
        if (response.getResponseCode() >= 200 && response.getResponseCode() < 300 && response.getBytedata() != null) {
            String body = new String(response.getBytedata(), StandardCharsets.UTF_8);
            for (String line : body.split("\\r?\\n")) {
                String chunk = line.startsWith("data:") ? line.substring(5).trim() : line.trim();
                if (chunk.isEmpty()) {
                    continue;
                }
                MtopResponse part = new MtopResponse(response.getApi(), response.getV(), null, null);
                part.setBytedata(chunk.getBytes(StandardCharsets.UTF_8));
                part.parseJsonByte();
                MtopStreamResponse streamResponse = new MtopStreamResponse();
                streamResponse.api = part.getApi();
                streamResponse.v = part.getV();
                streamResponse.ret = part.getRet();
                streamResponse.retCode = part.getRetCode();
                streamResponse.retMsg = part.getRetMsg();
                streamResponse.bytedata = part.getBytedata();
                streamResponse.headerFields = response.getHeaderFields();
                count++;
                l.onReceiveData(streamResponse, MtopConvert.mtopResponseToOutputDO(part, clazzResponse), requestType, reqContext);
            }
            MtopStreamFinishEvent finish = new MtopStreamFinishEvent();
            finish.headerFields = response.getHeaderFields();
            finish.retCode = response.getRetCode();
            finish.retMsg = response.getRetMsg();
            finish.receivedDataCounts = count;
            finish.responseCode = response.getResponseCode();
            l.onFinish(finish, requestType, reqContext);
        } else {
            MtopStreamErrorEvent error = new MtopStreamErrorEvent();
            error.headerFields = response.getHeaderFields();
            error.retCode = response.getRetCode();
            error.retMsg = response.getRetMsg();
            error.mappingCode = ErrorConstant.getMappingCodeByErrorCode(response.getRetCode());
            error.responseCode = response.getResponseCode();
            l.onError(error, requestType, reqContext);
        }
    }

    public void cancelRequest() {
        isCanceled = true;
        Future<?> t = task;
        if (t != null) {
            t.cancel(true);
        }
    }

    public boolean isTaskCanceled() {
        return isCanceled;
    }
}
