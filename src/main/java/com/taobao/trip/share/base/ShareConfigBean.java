/*
 * Serializable holder for the share configuration that fastjson parses. It holds the ordered
 * primary and secondary channel key lists, a per-channel settings map keyed by channel string, a
 * global middle-page URL and two app ids. The plain getters and setters make no checks, so any
 * field may be null when the source JSON lacks it.
 */
package com.taobao.trip.share.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ShareConfigBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the fields stay compatible.
     */
    private final static long serialVersionUID = 8173209945293320789L;

    private List<String> channels;
    private List<String> subChannels;
    private Map<String, ChannelModel> channelConfigs;
    /**
     * The JSONField names bind these three fields to snake_case JSON keys; channels, subChannels
     * and channelConfigs bind by their own property names.
     */
    @JSONField(name = "middle_url")
    private String middleUrl;

    @JSONField(name = "weixin_appid")
    private String weixinAppId;
    @JSONField(name = "dd_appid")
    private String ddAppId;

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public List<String> getSubChannels() {
        return subChannels;
    }

    public void setSubChannels(List<String> subChannels) {
        this.subChannels = subChannels;
    }

    public Map<String, ChannelModel> getChannelConfigs() {
        return channelConfigs;
    }

    public void setChannelConfigs(Map<String, ChannelModel> channelConfigs) {
        this.channelConfigs = channelConfigs;
    }

    public String getMiddleUrl() {
        return middleUrl;
    }

    public void setMiddleUrl(String middleUrl) {
        this.middleUrl = middleUrl;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public void setWeixinAppId(String weixinAppId) {
        this.weixinAppId = weixinAppId;
    }

    public String getDdAppId() {
        return ddAppId;
    }

    public void setDdAppId(String ddAppId) {
        this.ddAppId = ddAppId;
    }
}
