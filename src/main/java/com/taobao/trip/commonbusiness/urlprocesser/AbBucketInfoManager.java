/*
 * Keeps a process-wide map from a URL key to A/B bucket settings and answers lookups against an
 * Intent's data URI. fetchBucketInfo is gated by the remote "zenvelix_common_ab_url"/"vaild"
 * switch. It asks MendelABManager for bucket data asynchronously and fills the map from each
 * entry's decoded "configs" JSON. Until that callback runs, lookups see an empty map.
 * getBucketInfo also sends a tracking event for logged-in users saying whether any bucket data is
 * loaded. save2DB and loadBucketInfoFormDB write the map to, and rebuild it from, one DBManager
 * key-value record under "ab_bucket_url".
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.ConfigCenter;
import com.taobao.trip.commonbusiness.mendel.MendelABManager;
import com.taobao.trip.commonbusiness.mendel.MendelBeanData;
import com.taobao.trip.commonbusiness.urlprocesser.databean.AbBucketInfoNet;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.environment.EnvConstant;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AbBucketInfoManager {

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares one
     * map.
     */
    private static final AbBucketInfoManager ourInstance = new AbBucketInfoManager();

    private static final String TAG = AbBucketInfoManager.class.getSimpleName();
    private static final String AB_INFO_KEY_RELEASE = "client_biz_ab_release";
    private static final String AB_INFO_KEY = "client_biz_ab";
    private static final String s_key_abBucketInfo = "ab_bucket_url";
    /**
     * Keyed by each bucket's authorityAndPath. fetchBucketInfo's success callback and the DB load
     * callbacks write it, and getBucketInfo reads it.
     */
    private Map<String,AbBucketInfoNet> mAbBucketInfoMap = new HashMap<>();

    private AbBucketInfoManager() {
    }

    static AbBucketInfoManager getInstance() {
        return ourInstance;
    }

    /**
     * 通过灰度可以动态下发
     * @return
     */
    private boolean needPreprocessor() {
        // True only when the Orange config value is exactly "1". A missing value falls back to
        // "0", which keeps the feature off.
        return "1".equals(ConfigCenter.getInstance().getConfig("zenvelix_common_ab_url", "vaild", "0"));
    }

    /**
     * 通过intent 的 getData
     * @param intent
     * @return
     */
    public AbBucketInfoNet getBucketInfo(Intent intent) {
        String uri = null;
        AbBucketInfoNet tmpAbBucketInfoNet = null;
        if (intent.getData() != null) {
            if (mAbBucketInfoMap != null && !mAbBucketInfoMap.isEmpty()) {
                // The lookup key depends on the environment. Outside release it is the path alone,
                // e.g. "/detail". In release it is authority plus path, e.g. "flight" + "/detail"
                // gives "flight/detail". Stored authorityAndPath values are found only if they use
                // the same form.
                if (EnvConstant.RELEASE != UniApi.getEnv().getEnvironmentName()) {
                    uri = intent.getData().getPath();
                } else {
                    uri = intent.getData().getAuthority() + intent.getData().getPath();
                }
                if (mAbBucketInfoMap.containsKey(uri)) {
                    tmpAbBucketInfoNet = mAbBucketInfoMap.get(uri);
                }
            }
        }
        //上传相关log  命中 未命中
        Map<String, String> buildMap = new HashMap<>();
        // Result "0" means no buckets are loaded and "1" means some are. This does not depend on
        // whether this intent matched. It is also sent when the intent has no data, but never for
        // logged-out users.
        if (mAbBucketInfoMap != null && mAbBucketInfoMap.isEmpty() && UniApi.getLogin().hasLogin()) {
            buildMap.put("result", "0");
            UniApi.getUserTracker().trackCommitEvent("zenvelix_biz_common_ab", null, buildMap);
        } else if (mAbBucketInfoMap != null && mAbBucketInfoMap.size() > 0 && UniApi.getLogin().hasLogin()) {
            buildMap.put("result", "1");
            UniApi.getUserTracker().trackCommitEvent("zenvelix_biz_common_ab", null, buildMap);
        }

        // Null when the intent has no data, the map is empty, or no key equals the built key.
        return tmpAbBucketInfoNet;
    }

    /**
     * 启动的时候去取桶信息 内容包括：host path 与 替换或者加重定向的类型
     */
    public void fetchBucketInfo(){
        // With the switch off, the map is left as it is, which is empty if no fetch has ever run.
        if(!needPreprocessor()){
            return;
        }
        UniApi.getLogger().i(TAG,  "start fetchBucketInfo");
        String client_biz_ab = AB_INFO_KEY;
        // Release builds request AB_INFO_KEY_RELEASE, and every other environment requests
        // AB_INFO_KEY.
        if(EnvConstant.RELEASE == UniApi.getEnv().getEnvironmentName()){
            client_biz_ab = AB_INFO_KEY_RELEASE;
        }
        MendelABManager.getInstance().requestABInfoAsync(client_biz_ab,
                new MendelABManager.ICallBack() {
                    @Override
                    public void callBackSuccess(Map<String, MendelBeanData> data) {
                        try {
                                if (data == null || data.isEmpty()) {
                                    return;
                                }
                                UniApi.getLogger().i(TAG, "get ABInfoAsync success data:" + data);
                                // Each value's extInfo "configs" is URL-decoded as UTF-8 and then
                                // parsed as JSON. If extInfo or "configs" is missing, the throw
                                // lands in the catch below. That stops the remaining entries but
                                // keeps those already stored.
                                for (String key : data.keySet()) {
                                    MendelBeanData mendelBeanData = data.get(key);
                                    if (mendelBeanData == null) {
                                        continue;
                                    }
                                    AbBucketInfoNet abBucketInfoNet = JSONObject.parseObject(URLDecoder.decode(mendelBeanData.extInfo
                                            .get("configs").toString(), "UTF-8"), AbBucketInfoNet.class);
                                    if (abBucketInfoNet == null || abBucketInfoNet.authorityAndPath == null) {
                                        continue;
                                    }
                                    // An empty suffixValue for a key already in the map removes
                                    // that key, which switches the bucket off. A new key with an
                                    // empty suffixValue falls through and is stored. Keys absent
                                    // from this response stay from earlier fetches.
                                    if (TextUtils.isEmpty(abBucketInfoNet.suffixValue)
                                            && mAbBucketInfoMap.containsKey(abBucketInfoNet.authorityAndPath)) {
                                        mAbBucketInfoMap.remove(abBucketInfoNet.authorityAndPath);
                                        continue;
                                    }
                                    // When two entries share an authorityAndPath, the later one in
                                    // iteration order wins.
                                    mAbBucketInfoMap.put(abBucketInfoNet.authorityAndPath, abBucketInfoNet);
                                }
                        } catch (Exception e) {
                            UniApi.getLogger().e(TAG,e);
                        }
                    }

                    // Failures are ignored, so the map keeps whatever an earlier fetch loaded.
                    @Override
                    public void callBackFailue(int errCode, String errMess) {

                    }
                });
    }

    /**
     * 存入db
     * @param mAbBucketInfoMap
     */
    private void save2DB(Map<String,AbBucketInfoNet> mAbBucketInfoMap){
        // The whole map is written as one JSON string under s_key_abBucketInfo through
        // addorUpdateValue, replacing any earlier record. Errors are only logged.
        try {
            FusionMessage insertDataMessage = new FusionMessage();
            Map<String, Object> params = new HashMap<String,Object>();
            params.put("key", s_key_abBucketInfo);
            params.put("value", JSON.toJSONString(mAbBucketInfoMap));
            insertDataMessage.setParams(params);
            DBManager.getInstance().addorUpdateValue(insertDataMessage);
        }catch (Exception e){
            UniApi.getLogger().e(TAG,e);
        }
    }

    /**
     * 读取DB 内的缓存
     */
    private void loadBucketInfoFormDB(){
        // The read is asynchronous, and the map changes only when the callback below runs.
        FusionMessage getDataMessage = new FusionMessage();
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("key",s_key_abBucketInfo);
        getDataMessage.setParams(params);
        getDataMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
               try{
                   JSONObject value = (JSONObject)message.getResponseData();
                   // A null response leaves the current map untouched.
                   if(value==null){
                       return ;
                   }
                   Map<String,AbBucketInfoNet> dbAbBucketInfo = JSONObject.toJavaObject(value,Map.class);
                   // The map is cleared before the null check, so a stored value that converts to
                   // null leaves it empty.
                   mAbBucketInfoMap.clear();
                   if(dbAbBucketInfo==null){
                       return;
                   }
                   for(String key:dbAbBucketInfo.keySet()){
                       AbBucketInfoNet temp = dbAbBucketInfo.get(key);
                       if(temp==null){
                           continue;
                       }
                       // Entries are re-keyed by each value's own authorityAndPath, not by the
                       // stored key.
                       mAbBucketInfoMap.put(temp.authorityAndPath,temp);
                   }

               }catch (Exception e){
                   UniApi.getLogger().e(TAG,e);
               }

            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                // A failed read empties the map, so getBucketInfo returns null until a fetch
                // succeeds.
                mAbBucketInfoMap.clear();
            }
        });
        DBManager.getInstance().getValue(getDataMessage);
    }

}
