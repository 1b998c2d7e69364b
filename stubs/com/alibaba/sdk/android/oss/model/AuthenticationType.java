// Stand-in for the old Aliyun OSS Android SDK (1.x): how requests are signed. FEDERATION_TOKEN signs
// with the STS key pair from the StsTokenGetter and sends its security token.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK, FEDERATION_TOKEN
}
