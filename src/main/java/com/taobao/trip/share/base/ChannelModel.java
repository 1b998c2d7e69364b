package com.taobao.trip.share.base;

import java.io.Serializable;
import java.util.List;

/**
 * One channel's entry in the share config (ShareConfigBean.channelConfigs): its icon and title,
 * the URL patterns it accepts, the share types it supports and its own middle URL.
 */
public class ChannelModel implements Serializable {
    private String icon;
    private String title;
    /**
     * Patterns kept as text from the config; nothing here compiles or checks them. Null when the
     * config has none.
     */
    private List<String> urlRegs;
    private List<String> types;
    /**
     * Null when the config gives none for this channel.
     */
    private String middleUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getUrlRegs() {
        return urlRegs;
    }

    public void setUrlRegs(List<String> urlRegs) {
        this.urlRegs = urlRegs;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public String getMiddleUrl() {
        return middleUrl;
    }

    public void setMiddleUrl(String middleUrl) {
        this.middleUrl = middleUrl;
    }
}
