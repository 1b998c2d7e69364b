/*
 * Answers AB test lookups from the bucket list held in CheckBucketCache and can fetch a single
 * test from the server. Synchronous lookups scan the cached list for the first bucket whose
 * abtestCode matches and return null when the code is empty or nothing matches. getBucketBeanAsync
 * sends a request for one code, merges a matching result into the cached list in place, and
 * answers the listener with null on each miss or failure path.
 */
package com.taobao.trip.commonbusiness.abtest;

import android.content.Context;
import android.text.TextUtils;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;

/**
 * ABTest管理类
 *  1. ABTest数据缓存管理
 *  2. 提供ABTest查询接口
 *
 */
public class CheckBucketManager {
    private final String TAG = CheckBucketManager.class.getName();

    /**
     * 获取测试桶名称（匹配不到返回null）
     *
     * @param abTestCode
     * @return
     */
    public String getBucketName(String abTestCode) {
        if(TextUtils.isEmpty(abTestCode))
            return null;

        // Delegates the empty check and the scan to getBucketBean; a matched bucket with a null
        // name also yields null.
        BucketListData.BucketBean bucketBean = getBucketBean(abTestCode);
        if(bucketBean == null)
            return null;

        return bucketBean.bucketName;
    }

    /**
     * 获取测试桶列表的拷贝
     *
     * @return
     */
    public List<BucketListData.BucketBean> getBucketList() {
        // Returns a copy, so editing the result does not touch the cache; null when no list is
        // cached.
        return CheckBucketCache.getInstance().getBucketList();
    }

    /**
     * 获取测试桶
     *
     * @param abTestCode
     * @return
     */
    public BucketListData.BucketBean getBucketBean(String abTestCode) {
        if(TextUtils.isEmpty(abTestCode))
            return null;

        BucketListData bucketListData = CheckBucketCache.getInstance().getBucketListData();
        // A null, absent or empty list means no cached data and gives the same null as a miss.
        if(bucketListData == null || bucketListData.bucketList == null || bucketListData.bucketList.size() == 0)
            return null;

        // Linear scan; null entries are skipped and the first match wins if a code appears twice.
        for(BucketListData.BucketBean bucketBean : bucketListData.bucketList){
            if(bucketBean != null && TextUtils.equals(bucketBean.abtestCode, abTestCode)){
                return bucketBean;
            }
        }

        return null;
    }

    /**
     * 主动查询测试桶
     *
     * @param abTestCode 业务code
     * @param bucketResultListener 查询结果返回
     */
    public void getBucketBeanAsync(final String abTestCode, final Context context, final BucketResultListener bucketResultListener) {
        // An empty code answers the listener with null right away and sends no request.
        if (TextUtils.isEmpty(abTestCode)){
            notifyResult(bucketResultListener, null);
            return;
        }


        try{
            ABTestNet.Request reqBucket = new ABTestNet.Request();
            reqBucket.appName = "qua_common";
            reqBucket.clientType = "Android";
            reqBucket.abtestGroup = "client_launch";
            // Unlike the launch fetch, this request names the one test to look up.
            reqBucket.abtestCode = abTestCode;
            reqBucket.clientVersion = VersionUtils.getAppVersion(context);

            MTopNetTaskMessage<ABTestNet.Request> netTaskMessage = new MTopNetTaskMessage<>(reqBucket, ABTestNet.Response.class);
            netTaskMessage.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage message) {
                    ABTestNet.Response bucketResponse = (ABTestNet.Response)message.getResponseData();
                    // Only a bucket whose abtestCode equals the requested code counts; other
                    // entries in the reply are ignored.
                    if(bucketResponse != null && bucketResponse.getData() != null && bucketResponse.getData().bucketList != null){
                        for(BucketListData.BucketBean bucketBean : bucketResponse.getData().bucketList) {
                            if(bucketBean != null && TextUtils.equals(bucketBean.abtestCode, abTestCode)) {
                                // The cache is updated before the listener runs, so a synchronous
                                // lookup made from the callback already sees the new bucket.
                                updateBucketList(bucketBean);
                                notifyResult(bucketResultListener, bucketBean);
                                return;
                            }
                        }
                    }

                    notifyResult(bucketResultListener, null);
                }

                @Override
                public void onFailed(FusionMessage message) {
                    // A network failure reports null and leaves the cache unchanged.
                    super.onFailed(message);
                    notifyResult(bucketResultListener, null);
                }
            });
            FusionBus.getInstance(null).sendMessage(netTaskMessage);

        }catch (Exception e){
            // Exceptions while building or sending the request also answer null, so the caller
            // still gets a result.
            UniApi.getLogger().e(TAG, e.getMessage());
            notifyResult(bucketResultListener, null);
        }
    }

    /**
     * Replaces an existing entry with the same abtestCode; if the cache holds other tests but
     * not this one, the new bucket is appended.
     */
    private void updateBucketList(BucketListData.BucketBean bucketBean){
        if(bucketBean == null)
            return;

        BucketListData bucketListData = CheckBucketCache.getInstance().getBucketListData();
        // With no usable cached list, a new one holding just this bucket is installed; the loop
        // below then finds it and sets it again, so it is not added twice.
        if(bucketListData == null || bucketListData.bucketList == null || bucketListData.bucketList.size() == 0){
            bucketListData = new BucketListData();
            bucketListData.bucketList = new ArrayList<>();
            bucketListData.bucketList.add(bucketBean);
            CheckBucketCache.getInstance().setBucketListData(bucketListData);
        }
        // This edits the cached list in place, not a copy, so anyone holding the object from
        // getBucketListData sees the change.
        List<BucketListData.BucketBean> list = bucketListData.bucketList;
        for(int i=0;i < list.size();i++) {
            if(list.get(i) != null && TextUtils.equals(list.get(i).abtestCode,bucketBean.abtestCode)) {
                list.set(i, bucketBean);
                return;
            }
        }
        list.add(bucketBean);
    }

    private void notifyResult(BucketResultListener bucketResultListener, BucketListData.BucketBean bucketBean){
        // A null listener is allowed and simply gets no result.
        if(bucketResultListener != null)
            bucketResultListener.onFinished(bucketBean);
    }


    private boolean checkTimeExpire(String timeStamp){
        if(TextUtils.isEmpty(timeStamp))
            return false;

        try{
            long correctionTimeMills = SDKUtils.getCorrectionTime();
            long timeMills = Long.parseLong(timeStamp);

            if(timeStamp != null && correctionTimeMills > timeMills){
                return true;
            }
        }catch (Exception e){
            UniApi.getLogger().e(TAG, e.getMessage());
        }

        return false;
    }



    /**
     * ABTest结果返回回调接口
     *
     */
    public interface BucketResultListener {
        /**
         * Receives the matching bucket, or null when none was found or the query failed.
         */
        public void onFinished(BucketListData.BucketBean bucketBean);
    }
}
