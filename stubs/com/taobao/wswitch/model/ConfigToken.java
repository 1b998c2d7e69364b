// Stand-in for the config centre SDK's (com.taobao.wswitch) registration token: the token, how long it
// is trusted and when it was received. Stored as JSON, so it has a plain constructor and setters.
package com.taobao.wswitch.model;

public class ConfigToken {
    private String token;
    private long cacheTime;
    private long lastUpdateTime;

    public ConfigToken() {
    }

    public ConfigToken(String token, long cacheTime) {
        this.token = token;
        this.cacheTime = cacheTime;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String toString() {
        return "ConfigToken [token=" + token + ", cacheTime=" + cacheTime + ", lastUpdateTime=" + lastUpdateTime + "]";
    }
}
