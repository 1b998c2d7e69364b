/*
 * Names how a code config is chosen, each constant carrying the string used in requests.
 */
package com.alipay.android.phone.inside.barcode.generate.model;

import android.text.TextUtils;

public enum ChannelPolicy {
    NO_CHANNEL("noChannel"),

    /**
     * 返回默认配置
     */
    DEFAULT("default"),

    /**
     * 返回上次配置
     */
    LAST_SELECT("lastSelect");

    private String mValue;

    ChannelPolicy(final String value) {
        mValue = value;
    }

    public final String getValue() {
        return mValue;
    }

    /**
     * Maps a request string back to a constant; null or any unknown value gives NO_CHANNEL.
     */
    public static ChannelPolicy parse(final String v) {
        if (TextUtils.equals(v, NO_CHANNEL.getValue())) {
            return NO_CHANNEL;
        }
        if (TextUtils.equals(v, DEFAULT.getValue())) {
            return DEFAULT;
        }
        if (TextUtils.equals(v, LAST_SELECT.getValue())) {
            return LAST_SELECT;
        }
        return NO_CHANNEL;
    }
}
