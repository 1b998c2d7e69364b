/*
 * Process-wide holder of the latest AB test bucket list, written by the launch fetch and by
 * CheckBucketManager and read by its lookups.
 */
package com.taobao.trip.commonbusiness.abtest;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存ABTest分桶
 */
class CheckBucketCache {
    private BucketListData mBucketListData;

    /**
     * The JVM initialises this holder class once, on the first getInstance call, even with
     * concurrent callers.
     */
    private static class CheckBucketCacheHolder {
        private final static CheckBucketCache INSTANCE = new CheckBucketCache();
    }

    public static CheckBucketCache getInstance(){
        return CheckBucketCacheHolder.INSTANCE;
    }

    private CheckBucketCache(){}

    public void setBucketListData(BucketListData bucketListData){
        mBucketListData = bucketListData;
    }

    public BucketListData getBucketListData(){
        return mBucketListData;
    }

    /**
     * Returns a fresh copy so callers cannot change the cached list, or null when nothing is
     * cached.
     */
    public List<BucketListData.BucketBean> getBucketList() {
        if (mBucketListData != null && mBucketListData.bucketList != null) {
            List<BucketListData.BucketBean> list = new ArrayList<>();
            list.addAll(mBucketListData.bucketList);
            return list;
        }
        return null;
    }

}
