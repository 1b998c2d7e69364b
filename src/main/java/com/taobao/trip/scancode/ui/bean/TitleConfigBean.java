package com.taobao.trip.scancode.ui.bean;

import java.io.Serializable;

/**
 * The scanner's title from the config centre (JSON): a text or a picture of the given size, and
 * the page a tap on it opens.
 */
public class TitleConfigBean implements Serializable {
    /**
     * Text and picture are both kept here; this class doesn't decide which is shown.
     */
    private String text;
    private String picUrl;
    /**
     * Picture size; left at 0 when the JSON doesn't give it, as for any unset int.
     */
    private int width;
    private int height;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
