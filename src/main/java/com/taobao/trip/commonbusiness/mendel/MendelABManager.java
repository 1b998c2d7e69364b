/*
 * Fetches AB test bucket assignments for an experiment group over the network and keeps them in a
 * process-wide cache keyed by group, then by bucket key. requestABInfoAsync builds a Request and
 * sends it from GlobalExecutorService. Its callback parses the response's "bucketMap" into
 * MendelBeanData entries, merges them into the cache, and hands the group's map to the caller.
 * getMendelBean only reads that cache, so it returns null for a group until a request for that
 * group has been parsed. The singleton is created lazily with double-checked locking.
 */
package com.taobao.trip.commonbusiness.mendel;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * AB实验客户端管理器
 */
public class MendelABManager {


    /**
     * Volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile MendelABManager mInstance;

    /**
     * 第一个参数为group, 第二个参数为：experimentId
     */
    private Map<String, Map<String, MendelBeanData>> mCaches;

    private MendelABManager() {
        mCaches = new HashMap<String, Map<String, MendelBeanData>>();
    }

    public static MendelABManager getInstance() {
        if (mInstance == null) {
            synchronized (MendelABManager.class) {
                if (mInstance == null) {
                    mInstance = new MendelABManager();
                }
            }
        }
        return mInstance;
    }

	/*-------------对外公布的接口---------------*/
    public MendelBeanData getMendelBean(String group, String experimentId) {
        // Returns null for a missing group, an empty group map or an unknown key. The key is a
        // "bucketMap" entry name from the response.
        if (!mCaches.isEmpty()) {
            Map<String, MendelBeanData> maps = mCaches.get(group);
            if (maps != null && maps.size() > 0) {
                MendelBeanData bean = maps.get(experimentId);
                if (bean != null) {
                    return bean;
                }
            }
        }
        return null;
    }

    public void requestABInfoAsync(String group, final ICallBack callBack) {
        requestABInfoAsync(group, null, callBack);
    }

    public void requestABInfoAsync(final String group, String experimentId, final ICallBack callBack) {
        final Request request = new Request();
        request.group = group;
        // A non-numeric experimentId such as "abc" only prints the exception, leaving experimentId
        // 0, the same as passing null.
        try {
            if (experimentId != null) {
                request.experimentId = Long.parseLong(experimentId);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        // The request is built and sent on the executor rather than on the calling thread.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MTopNetTaskMessage<Request> mOutMessage = new MTopNetTaskMessage<Request>(request,
                        Response.class) {
                    private static final long serialVersionUID = 3216305550000842900L;

                    @Override
                    public Object convertToNeedObject(Object obj) {
                        if (obj instanceof Response) {

                            return ((Response) obj).getData();
                        }
                        return null;
                    }

                };
                mOutMessage.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage mOutMessage) {
                        JSONObject result = (JSONObject) mOutMessage.getResponseData();
                        // Parsing happens only when a callback is given, so a null callBack also
                        // leaves the cache unchanged.
                        if(callBack != null) {
                            // The map can be null when the result or its "bucketMap" is missing,
                            // or when "bucketMap" is empty.
                            Map<String, MendelBeanData> map = paraseMendelData(group, result);
                            callBack.callBackSuccess(map);
                        }

                    }

                    @Override
                    public void onFailed(FusionMessage mOutMessage) {
                        if(callBack != null) {
                            callBack.callBackFailue(mOutMessage.getErrorCode(), mOutMessage.getErrorMsg());
                        }
                    }
                });
                FusionBus.getInstance(StaticContext.context()).sendMessage(mOutMessage);
            }
        });

    }

    /**
     * Merges into the group's existing cached map, so keys from earlier responses stay and
     * repeated keys are overwritten. For example, cached {a} plus response {a, b} gives {a (new),
     * b}. The returned map is the cache's own instance, not a copy.
     */
    private Map<String, MendelBeanData> paraseMendelData(String group, JSONObject result) {
        if (result == null) {
            return null;
        }

        JSONObject datas = result.getJSONObject("bucketMap");
        if (datas == null) {
            return null;
        }

        Map<String, MendelBeanData> maps = null;
        // An empty "bucketMap" returns null even if the group already has cached entries.
        if (!datas.isEmpty()) {

            maps = mCaches.get(group);

            Set<String> keySet = datas.keySet();
            for (String string : keySet) {

                // Each entry is serialized back to a JSON string and parsed into MendelBeanData by
                // fastjson.
                MendelBeanData bean = JSONObject.parseObject(
                        datas.getJSONObject(string).toJSONString(), MendelBeanData.class);

                if (bean != null) {
                    // A group map is created and registered only once the first non-null bean
                    // appears, so groups with no beans get no cache entry.
                    if (maps == null) {
                        maps = new HashMap<String, MendelBeanData>();
                        mCaches.put(group, maps);
                    }
                    maps.put(string, bean);
                }
            }
        }
        return maps;
    }

    public interface ICallBack {
        public void callBackSuccess(Map<String, MendelBeanData> datas);

        public void callBackFailue(int errorCode, String errorMessage);
    }

    /**
     * group, appName, clientType and experimentId are the request parameters. experimentId stays 0
     * when none was given or parsing failed.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.alitrip.tripabtest.checkabtest";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        // 1. 群组
        public String group;
        // 2. 调用方应用名称
        public String appName = "qua_common";
        // 3. Android等
        public String clientType = "Android";
        // 4. 实验ID
        public long experimentId;

    }

    /**
     * data holds the raw JSON object whose "bucketMap" field paraseMendelData reads.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {

        private JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }

    }

}
