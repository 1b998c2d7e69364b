package com.taobao.trip.commonbusiness.abtest;

import java.io.Serializable;
import java.util.List;

/**
 * The A/B test buckets this client is in: for each test code, the bucket's name.
 */
public class BucketListData implements Serializable {
    /**
     * Null when the response leaves it out, so check before iterating.
     */
    public List<BucketBean> bucketList;

    public static class BucketBean implements Serializable {
        public String abtestCode;
        public String bucketName;
    }
}
