/*
 * Holds one cache lookup result, data plus a status code, and is converted to and from JSON with
 * fastjson. The defaults of null data and -1 match NOT_CACHED. The no-arg constructor and setters
 * let JSON.parseObject build an item from the string that getFromCache returns.
 */
package com.zenvelix.android.thunderbird.cache;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 缓存条目
 */
public class ThunderBirdCacheItem implements Serializable {

    private String data = null;
    private int errorCode = -1;

    public ThunderBirdCacheItem() {
    }

    public ThunderBirdCacheItem(String data, int errorCode) {
        this.data = data;
        this.errorCode = errorCode;
    }

    public String getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public static ThunderBirdCacheItem fromString(String string) {
        return JSON.parseObject(string, ThunderBirdCacheItem.class);
    }
}
