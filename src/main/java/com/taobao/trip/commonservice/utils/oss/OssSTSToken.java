package com.taobao.trip.commonservice.utils.oss;

import java.io.Serializable;

/**
 * The STS token that the token API returns in its data: temporary key pair, security token, its
 * expiry ("yyyy-MM-dd HH:mm:ss"), the bucket to use and the random key that prefixes upload keys.
 */
public class OssSTSToken implements Serializable {
    /**
     * Fixed at 1 so serialized tokens still read back while the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    private String tmpAccessKeyId;
    /**
     * The secret and the security token sign requests until the expiration.
     */
    private String tmpAccessKeySecret;
    private String securityToken;
    private String expiration;
    private String bucketName;
    /**
     * The random key prefixes upload keys.
     */
    private String randomKey;

    public String getTmpAccessKeyId() {
        return tmpAccessKeyId;
    }

    public void setTmpAccessKeyId(String tmpAccessKeyId) {
        this.tmpAccessKeyId = tmpAccessKeyId;
    }

    public String getTmpAccessKeySecret() {
        return tmpAccessKeySecret;
    }

    public void setTmpAccessKeySecret(String tmpAccessKeySecret) {
        this.tmpAccessKeySecret = tmpAccessKeySecret;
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

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    @Override
    public String toString() {
        // The key id, the secret and the security token are left out, so printing a token never
        // writes them into logs.
        return "OssSTSToken{bucketName=" + bucketName + ", expiration=" + expiration + ", randomKey=" + randomKey + "}";
    }
}
