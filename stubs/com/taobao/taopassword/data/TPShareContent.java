// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.data;

/** What a password is made for. */
public class TPShareContent {
    public String title;
    public String text;
    public String url;
    public String picUrl;
    public String bizId;
    public String target;
    public String sourceType;
    public String templateId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
