/*
 * Process-wide singleton that loads the share configuration from the remote config center into a
 * ShareConfigBean and answers channel lookups from it. init must run first: until a parse succeeds
 * the bean is null, and lookups return null, empty strings or false, except isShareTypeSupport,
 * which returns true. Per-channel data comes from the channelConfigs map keyed by channel string,
 * and getMiddleUrl falls back to the global URL. Pop style and biz type are separate settings that
 * ignore empty values, and two switches read another config group directly on every call.
 */
package com.taobao.trip.share.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class TripShareConfigCenter {
    private final static String TAG = "ShareConfig";
    private final static String CONFIG_GROUP_NAME = "trip-share-common";
    private final static String KEY_MESSAGE = "message";
    private static final String KEY_XCODE_SHORT_URL_SWITCH = "xCodeShortUrlSwitch";

    private static TripShareConfigCenter instance;
    private String mPopStyle;
    private String mBizType = "common";
    /**
     * Null until init parses successfully; each successful init replaces it wholesale.
     */
    private ShareConfigBean bean;

    public static TripShareConfigCenter getInstance() {
        if (instance == null) {
            instance = new TripShareConfigCenter();
        }
        return instance;
    }

    /**
     * Changes only the global URL inside the loaded bean. With no bean loaded the call is dropped.
     * Per-channel overrides still win in getMiddleUrl, and a later init discards the value.
     */
    public void refreshMiddleUrl(String middleUrl) {
        if (bean != null && !TextUtils.isEmpty(middleUrl)) {
            bean.setMiddleUrl(middleUrl);
            UniApi.getLogger().d(TAG, "refreshMiddleUrl: " + middleUrl);
        }
    }

    /**
     * Reads the JSON string under the message key of the trip-share-common group. If parsing
     * throws, the exception is logged and the assignment never happens, so a failed reload keeps
     * the previous configuration.
     */
    public void init() {
        try {
            String initJsonStr = getConfigValue(KEY_MESSAGE);
            bean = JSONObject.parseObject(initJsonStr, ShareConfigBean.class);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }

    }

    private String getConfigValue(String key) {
        return UniApi.getConfigCenter().getString(CONFIG_GROUP_NAME, key, "");
    }

    private ChannelModel getChannelModel(String channel) {
        if (bean != null && bean.getChannelConfigs() != null
                && !TextUtils.isEmpty(channel)) {
            return bean.getChannelConfigs().get(channel);
        }
        return null;
    }

    public String getChannelsIcon(String channel) {
        ChannelModel model = getChannelModel(channel);
        if (model != null) {
            return model.getIcon();
        } else {
            return "";
        }
    }

    public String getChannelsName(String channel) {
        ChannelModel model = getChannelModel(channel);
        if (model != null) {
            return model.getTitle();
        } else {
            return "";
        }
    }

    public List<String> getChannelUrlRule(String channel) {
        ChannelModel model = getChannelModel(channel);
        if (model != null) {
            return model.getUrlRegs();
        } else {
            return null;
        }
    }

    /**
     * A channel with no settings entry or no types list accepts every share type; only an explicit
     * list restricts. For example, types ["image"] makes "text" unsupported.
     */
    public boolean isShareTypeSupport(String channel, String shareType) {
        List<String> shareTypeList = getChannelSupportShareType(channel);
        if (shareTypeList == null) {
            return true;
        }
        return shareTypeList.contains(shareType);
    }

    private List<String> getChannelSupportShareType(String channel) {
        ChannelModel channelModel = getChannelModel(channel);
        if (channelModel != null) {
            return channelModel.getTypes();
        }
        return null;
    }

    /**
     * Example: if channelConfigs has "sms" with an empty middleUrl and the global middleUrl is
     * set, the global one is returned; a non-empty channel value wins. Unlike the other lookups, a
     * null or empty channel is not rejected first and is passed straight to the map.
     */
    public String getMiddleUrl(String channel) {
        if (bean != null) {
            if (bean.getChannelConfigs() != null) {
                ChannelModel model = bean.getChannelConfigs().get(channel);
                if (model != null && !TextUtils.isEmpty(model.getMiddleUrl())) {
                    return model.getMiddleUrl();
                }
            }
            return bean.getMiddleUrl();
        }
        return null;
    }

    public String getPopStyle() {
        return mPopStyle;
    }

    public void setPopStyle(String mPopStyle) {
        if (!TextUtils.isEmpty(mPopStyle)) {
            this.mPopStyle = mPopStyle;
        }
    }

    public String getBizType() {
        return mBizType;
    }

    /**
     * Empty values are ignored, so mBizType starts as "common" and is never set back to empty.
     */
    public void setBizType(String mBizType) {
        if (!TextUtils.isEmpty(mBizType)) {
            this.mBizType = mBizType;
        }
    }

    public List<String> getChannelsList() {
        if (bean != null) {
            return bean.getChannels();
        }
        return null;
    }

    public List<String> getSubChannelsList() {
        if (bean != null) {
            return bean.getSubChannels();
        }
        return null;
    }

    public boolean isInChannels(String channel) {
        if (bean == null || bean.getChannels() == null
                || TextUtils.isEmpty(channel)) {
            return false;
        }

        return bean.getChannels().contains(channel);
    }

    public boolean isInSubChannelsConfig(String subChannel) {
        if (bean == null || bean.getSubChannels() == null
                || TextUtils.isEmpty(subChannel)) {
            return false;
        }

        return bean.getSubChannels().contains(subChannel);
    }

    /**
     * Both switches read the separate trip-share group on every call and default to true when the
     * key is absent; here the caller's taskName is itself the key.
     */
    public boolean isShareLocalImageInAndroidQ(String taskName) {
        return UniApi.getConfigCenter().getBoolean("trip-share", taskName, true);
    }

    public boolean isSharePasswordByXCodeShortUrl() {
        return UniApi.getConfigCenter().getBoolean("trip-share", KEY_XCODE_SHORT_URL_SWITCH, true);
    }

    public String getWeixinAppId() {
        if (bean == null) {
            return null;
        }
        return bean.getWeixinAppId();
    }

    public String getDdAppId() {
        if (bean == null) {
            return null;
        }
        return bean.getDdAppId();
    }
}
