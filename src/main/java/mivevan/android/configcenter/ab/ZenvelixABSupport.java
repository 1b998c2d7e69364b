/*
 * Keeps an in-memory table of AB bucket assignments and answers whether a lookup key maps to
 * bucket "B". The constructor fills the table from the "info" entry in
 * MendelCacheSharedPreferences. requestMendelABTest later sends an MTop request through FusionBus
 * and converts the reply into a map from percent-point strings to bucket names. It then replaces
 * the table with that map and persists the map in the background. A "dataType" entry set to "net"
 * marks that a network reply has arrived, which stops syncLocalCache from merging older cached
 * entries over it.
 */
package mivevan.android.configcenter.ab;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZenvelixABSupport {

    /**
     * Shared between callers and the network callback. Besides bucket entries it may hold the
     * "dataType" marker, whose value "net" never equals "B".
     */
    private ConcurrentHashMap<String, String> bucketInfo = new ConcurrentHashMap<>();

    public ZenvelixABSupport() {
        syncLocalCache();
    }

    /**
     * 判断abtest分桶是否命中B桶
     * @param key 此分桶实验在mendel的key
     * @return true命中 false未命中
     */
    public boolean isInExperiment(String key) {
        if (TextUtils.isEmpty(key)) {
            UniApi.getLogger().d("ZenvelixConfigCenter", "获取分桶信息，入参=" + key);
            return false;
        }
        String result = bucketInfo.get(key);
        UniApi.getLogger().d("ZenvelixConfigCenter", "获取分桶信息，入参=" + key + "，分桶=" + result);
        // A missing key gives null, so any key absent from the last reply or cache answers false.
        return "B".equals(result);
    }

    public void syncLocalCache() {
        try {
            String bucketInfoCache = MendelCacheSharedPreferences.getString("info", "");
            if (!TextUtils.isEmpty(bucketInfoCache)) {
                JSONObject bucketJSONObject = JSON.parseObject(bucketInfoCache);
                // Cached entries are merged only while no network reply has been applied. Existing
                // keys are overwritten and others are kept.
                if (bucketJSONObject != null && !bucketJSONObject.isEmpty() && bucketInfo != null && !"net".equals(bucketInfo.get("dataType"))) {
                    for (String temp : bucketJSONObject.keySet()) {
                        bucketInfo.put(temp, bucketJSONObject.getString(temp));
                    }
                    UniApi.getLogger().d("ZenvelixConfigCenter", "当前缓存的实验分桶：" + bucketInfoCache);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("ZenvelixConfigCenter", e);
        }
    }

    public void requestMendelABTest() {
        MendelABRequest.Request requestData = new MendelABRequest.Request();
        MTopNetTaskMessage<MendelABRequest.Request> message = new MTopNetTaskMessage<MendelABRequest.Request>(requestData, MendelABRequest.Response.class) {
            @Override
            public Object convertToNeedObject(Object response) {
                if (response instanceof MendelABRequest.Response) {
                    JSONObject data = ((MendelABRequest.Response) response).getData();
                    if (data == null) {
                        return null;
                    } else {
                        JSONObject bucketMap = data.getJSONObject("bucketMap");
                        if (bucketMap == null) {
                            return null;
                        } else {
                            // Keys are percent-point strings and values are bucket names. When two
                            // buckets yield the same point, the one iterated later wins.
                            Map<String, String> resultMap = new HashMap<>();
                            for (String bucketKey : bucketMap.keySet()) {
                                JSONObject temp = bucketMap.getJSONObject(bucketKey);
                                if (temp != null && !temp.isEmpty()) {
                                    String bucketName = temp.getString("bucketName");
                                    String bucketPoint;
                                    if ("C".equals(bucketName)) {
                                        //C桶
                                        int percentPoint = -1;
                                        try {
                                            percentPoint = temp.getIntValue("percentPoint");
                                        } catch (Exception e) {
                                            UniApi.getLogger().e("ZenvelixConfigCenter", e);
                                        }
                                        // Worked example: percentPoint 40 gives (100 - 40) / 2 =
                                        // 30, stored as "30" -> "C". Integer division turns 35
                                        // into 32. A failed read leaves -1 and the entry is
                                        // dropped.
                                        if (percentPoint != -1) {
                                            bucketPoint = String.valueOf((100 - percentPoint) / 2);
                                        } else {
                                            bucketPoint = null;
                                        }
                                    } else if ("B".equals(bucketName)) {
                                        //B桶
                                        bucketPoint = temp.getString("percentPoint");
                                    } else if ("A".equals(bucketName)) {
                                        //A桶
                                        bucketPoint = temp.getString("percentPoint");
                                    } else {
                                        bucketPoint = null;
                                    }
                                    // Buckets other than A, B and C, and A or B entries without a
                                    // percentPoint string, produce no entry.
                                    if (!TextUtils.isEmpty(bucketPoint)) {
                                        resultMap.put(bucketPoint, bucketName);
                                    }
                                }
                            }
                            return resultMap;
                        }
                    }
                } else {
                    return null;
                }
            }
        };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage result) {
                super.onFinish(result);
                Map<String, String> data = (Map<String, String>) result.getResponseData();
                if (data == null) {
                    // With no usable reply the table becomes empty apart from the marker, which
                    // drops earlier cached entries. Later syncLocalCache calls will not refill it.
                    bucketInfo = new ConcurrentHashMap<>();
                    bucketInfo.put("dataType", "net");
                } else {
                    bucketInfo.clear();
                    bucketInfo.putAll(data);
                    bucketInfo.put("dataType", "net");
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only the converted map is serialized, so the stored JSON never
                            // contains the "dataType" marker. The blocking commit holds up this
                            // executor task rather than the callback.
                            String infoStr = JSON.toJSONString(data);
                            UniApi.getLogger().d("ZenvelixConfigCenter", "当前下发的实验分桶：" + infoStr);
                            MendelCacheSharedPreferences.putSyncString("info", infoStr);
                        }
                    });
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                // A failed request leaves the table as it was, so cached buckets keep answering.
                super.onFailed(message);
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

}
