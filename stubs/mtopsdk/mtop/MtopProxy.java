// Stand-in for the mtop gateway SDK's request runner: sends one MtopRequest over HTTP (through the
// network SDK's interceptors and connection) to the gateway base address (Mtop.getBaseUrl(), set by
// the "mtop.baseUrl" system property) and parses the answer.
package mtopsdk.mtop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.InterceptorManager;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;

public class MtopProxy {
    private final MtopRequest request;
    private final MtopNetworkProp property;
    private Object context;
    private MtopListener callback;
    private Mtop mtop;

    public MtopProxy(MtopRequest request, MtopNetworkProp property, Object context, MtopListener callback) {
        this.request = request;
        this.property = property != null ? property : new MtopNetworkProp();
        this.context = context;
        this.callback = callback;
    }

    public MtopProxy(Mtop mtop, MtopRequest request, MtopNetworkProp property, Object context, MtopListener callback) {
        this(request, property, context, callback);
        this.mtop = mtop;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public void setCallback(MtopListener callback) {
        this.callback = callback;
    }

    /** Sends on a worker thread and hands the answer to the finish listener there. */
    public void asyncApiCall() {
        Mtop.executor().execute(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = syncApiCall();
                if (callback instanceof MtopCallback.MtopFinishListener) {
                    ((MtopCallback.MtopFinishListener) callback).onFinished(new MtopFinishEvent(response), context);
                }
            }
        });
    }

    public MtopResponse syncApiCall() {
        if (request == null) {
            return new MtopResponse("ANDROID_SYS_MTOPCONTEXT_INIT_ERROR", "MtopRequest is null");
        }
        int tries = Math.max(0, property.retryTimes) + 1;
        MtopResponse response = null;
        for (int i = 0; i < tries; i++) {
            response = send();
            if (!response.isNetworkError()) {
                break;
            }
        }
        return response;
    }

    private MtopResponse send() {
        Mtop instance = mtop != null ? mtop : Mtop.instance((String) null, (android.content.Context) null);
        String data = request.getData() != null ? request.getData() : "{}";
        boolean post = property.method != MethodEnum.GET;
        Map<String, String> query = new LinkedHashMap<>();
        query.put("type", property.jsonType.getJsonType());
        query.put("t", String.valueOf(SDKUtils.getCorrectionTime()));
        if (property.queryParameterMap != null) {
            query.putAll(property.queryParameterMap);
        }
        if (!post) {
            query.put("data", data);
        }
        StringBuilder url = new StringBuilder(Mtop.getBaseUrl()).append("/gw/").append(request.getApiName())
                .append('/').append(request.getVersion()).append('/');
        char sep = '?';
        try {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (IOException e) {
            return new MtopResponse(request.getApiName(), request.getVersion(), "ANDROID_SYS_GENERATE_MTOP_SIGN_ERROR", e.toString());
        }
        Map<String, String> headers = new LinkedHashMap<>(instance.getMtopConfig().mtopGlobalHeaders);
        if (property.requestHeaders != null) {
            for (Map.Entry<String, String> e : property.requestHeaders.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
        }
        String ttid = property.ttid != null ? property.ttid : instance.getTtid();
        if (ttid != null) {
            headers.put("x-ttid", ttid);
        }
        if (request.isNeedSession() && SDKUtils.getSid() != null) {
            headers.put("x-sid", SDKUtils.getSid());
            if (SDKUtils.getUserId() != null) {
                headers.put("x-uid", SDKUtils.getUserId());
            }
        }
        String method = property.method.getMethod();
        if (property.method == MethodEnum.PATCH) {
            method = "POST";
            headers.put("X-HTTP-Method-Override", "PATCH");
        }
        byte[] body = null;
        if (post) {
            try {
                body = ("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8);
            } catch (IOException e) {
                return new MtopResponse(request.getApiName(), request.getVersion(), "ANDROID_SYS_GENERATE_MTOP_SIGN_ERROR", e.toString());
            }
            headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        }
        final Request wire = new Request(url.toString(), method, headers, body, "UTF-8",
                property.connTimeout, property.socketTimeout, true);
        final MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), null, null);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InterceptorManager.execute(wire, new Callback() {
            @Override
            public void onResponseCode(int code, Map<String, List<String>> headerFields) {
                response.setHeaderFields(headerFields);
                List<String> date = headerFields.get("Date");
                if (date != null && !date.isEmpty()) {
                    try {
                        SDKUtils.adjustTime(new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
                                java.util.Locale.US).parse(date.get(0)).getTime());
                    } catch (java.text.ParseException | RuntimeException ignored) {
                        // an unreadable Date header leaves the clock as it is
                    }
                }
            }

            @Override
            public void onDataReceiveSize(int totalSize, int receivedSize, ByteArray data) {
                bytes.write(data.getBuffer(), 0, data.getDataLength());
            }

            @Override
            public void onFinish(DefaultFinishEvent event) {
                response.setResponseCode(event.getHttpCode());
                if (event.getHttpCode() < 0) {
                    response.setRetCode(MtopResponse.NETWORK_ERROR);
                    response.setRetMsg(event.getDesc());
                }
            }
        });
        if (response.getResponseCode() < 0) {
            return response;
        }
        int code = response.getResponseCode();
        response.setBytedata(bytes.toByteArray());
        response.parseJsonByte();
        if (response.getRetCode() == null) {
            response.setRetCode(code >= 200 && code < 300 ? "ANDROID_SYS_JSONDATA_BLANK" : MtopResponse.NETWORK_ERROR);
            response.setRetMsg("HTTP " + code);
        }
        return response;
    }
}
