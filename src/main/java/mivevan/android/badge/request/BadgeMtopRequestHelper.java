package mivevan.android.badge.request;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends the badge requests to the app's gateway: query asks for the nodes' counts, mark tells the
 * server they were read. nodeKeys is a JSON array of node ids.
 */
public class BadgeMtopRequestHelper {

    static final String API_QUERY = "mtop.trip.badge.queryNodes";
    static final String API_MARK = "mtop.trip.badge.markNodes";
    private static final String VERSION = "1.0";

    public void query(String nodeKeys, MtopCallback callback) {
        send(API_QUERY, nodeKeys, callback);
    }

    public void mark(String nodeKeys, MtopCallback callback) {
        send(API_MARK, nodeKeys, callback);
    }

    private void send(String api, String nodeKeys, final MtopCallback callback) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(VERSION);
        // The session is attached, so counts belong to the logged-in user.
        request.setNeedEcode(false);
        request.setNeedSession(true);
        Map<String, String> params = new HashMap<>();
        // The nodes value is JSON array text, so it is encoded twice: {"nodes":"[\"a\"]"}.
        params.put("nodes", nodeKeys);
        request.setData(JSON.toJSONString(params));
        MtopBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                // A null callback still sends the request; only the answer is dropped.
                if (callback != null) {
                    byte[] bytes = response == null ? null : response.getBytedata();
                    Object data = null;
                    if (bytes != null) {
                        // The callback gets only the body's "data" object, or null when the body
                        // is empty or has none.
                        com.alibaba.fastjson.JSONObject json = JSON.parseObject(new String(bytes));
                        data = json == null ? null : json.getJSONObject("data");
                    }
                    callback.success(data);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                if (callback != null) {
                    // Business errors and system errors both reach failed, with the raw response.
                    callback.failed(response);
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                if (callback != null) {
                    callback.failed(response);
                }
            }
        }).startRequest();
    }
}
