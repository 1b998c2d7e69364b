package com.taobao.trip.commonservice.utils.oss.wtcl;

import java.io.Serializable;

/**
 * The STS token of the WCTL type (OssConfig.OSS_TYPE_WCTL): key pair, security token, expiry
 * ("yyyy-MM-dd HH:mm:ss"), and the bucket and endpoint that the token is for.
 */
public class OssSTSWctlToken implements Serializable {
    /**
     * Fixed at 1 so serialized tokens still read back while the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    /**
     * Unlike OssSTSToken, this token names its endpoint as well as its bucket, so the client is
     * set up from the token alone.
     */
    private String bucket;
    private String endpoint;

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

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
