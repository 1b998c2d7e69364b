/*
 * Carries the request id, biz tag, Option and repeat-request marker for one container request.
 */
package com.zenvelix.android.performancev2.data.vo;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.config.Option;

import java.io.Serializable;

/**
 * 容器参数配置
 */
public class PerfContext implements Serializable {

    /// 接口请求数据统一ID
    private String mId;

    // 业务标记
    private String mBiz;

    // 容器配置信息
    private Option mOption;

    // 多次重新请求的数据标记
    private String mUniqueId;

    public PerfContext(String id) {
        this.mId = id;
    }

    /**
     * Returns the same value as getId.
     */
    public String getIdentifier() {
        return mId;
    }

    public void setBiz(String biz) {
        // Empty values are ignored, so an earlier biz is kept.
        if(TextUtils.isEmpty(biz)) return;
        mBiz = biz;
    }

    public void setOption(Option option) {
        mOption = option;
    }

    public void setUniqueId(String mUniqueId) {
        this.mUniqueId = mUniqueId;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public Option getOption() {
        // A missing Option is replaced by the default and stored, so later calls return that same
        // object.
        if(mOption == null) {
            mOption = Option.defaultOption();
        }
        return mOption;
    }

    public String getBiz() {
        return mBiz;
    }

    public String getId() {
        return mId;
    }
}
