// Stand-in for the old Aliyun OSS Android SDK (1.x): the app's source of STS credentials, asked
// before each request is signed.
package com.alibaba.sdk.android.oss.model;

public interface StsTokenGetter {
    OSSFederationToken getFederationToken();
}
