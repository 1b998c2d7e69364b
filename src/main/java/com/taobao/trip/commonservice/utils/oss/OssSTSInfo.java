/*
 * Serializable holder of the credentials and bucket settings for one OSS type: access key id,
 * secret, security token, expiration, bucket name, random key, an init flag and a host. Most
 * string fields start as empty strings, randomKey starts null, initSuccess starts false and host
 * starts as the video host. OSSAndroidFileOperatorSTS reads the bucket name and getHost from it
 * when it sets up its bucket.
 */
package com.taobao.trip.commonservice.utils.oss;

import java.io.Serializable;

public class OssSTSInfo implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class keeps the same
     * fields.
     */
    private static final long serialVersionUID = -899708229261625824L;

    private String accessKeyId = "";
    /***
     * STS临时账号所使用的Secret，这个实际数据中需要用于计算请求签名
     */
    private String accessKeySecret = "";
    /**
     * stsToken
     */
    private String securityToken = "";
    private String randomKey;

    /**
     * expiration, 缺省时间
     */
    private String expiration = "1970-09-29 15:13:54";
    private String bucketNameSTS = "";

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    /**
     * Changed only through setInitSuccess; nothing in this class sets it.
     */
    private boolean initSuccess = false;

    //作为cdn
    private String host = OssConfig.OSS_VIDEO_HOST;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getBucketNameSTS() {
        return bucketNameSTS;
    }

    public void setBucketNameSTS(String bucketNameSTS) {
        this.bucketNameSTS = bucketNameSTS;
    }

    /**
     * Hosts that end in ".aliyuncs.com" or "oss-test.aliyun-inc.com" are returned as they are, so
     * the default video host is unchanged. Any other host gets the bucket name in front: bucket
     * "media" with OSS_TIP_HOST gives "media." plus that host. The check is case-insensitive, and
     * the returned host keeps its original case.
     */
    public String getHost() {
        // 匹配阿里域名后缀
        if (!host.toLowerCase().endsWith(".aliyuncs.com")
                && !host.toLowerCase().endsWith("oss-test.aliyun-inc.com")) {
            return bucketNameSTS + "." + host;
        }
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString(){
        return "ossInfo==>accessKeyId:"+accessKeyId+",accessKeySecret:"+accessKeySecret
                +",securityToken:"+securityToken+",expiration:"+expiration+",bucketNameSTS:"+bucketNameSTS;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

}
