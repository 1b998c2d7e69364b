// Stand-in for the old Aliyun OSS Android SDK (1.x): a bucket on the service's host. Its host is
// <bucket>.<host> (virtual-host style); a CDN host may be set for reads.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    private final String bucketName;
    private String hostId;
    private String cdnAccelerateHostId;

    public OSSBucket(String bucketName, String hostId) {
        this.bucketName = bucketName;
        this.hostId = hostId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getBucketHostId() {
        return bucketName + "." + hostId;
    }

    public void setCdnAccelerateHostId(String cdnAccelerateHostId) {
        this.cdnAccelerateHostId = cdnAccelerateHostId;
    }

    public String getCdnAccelerateHostId() {
        return cdnAccelerateHostId;
    }
}
