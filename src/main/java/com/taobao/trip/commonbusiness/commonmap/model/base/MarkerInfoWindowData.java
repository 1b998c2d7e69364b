package com.taobao.trip.commonbusiness.commonmap.model.base;

import java.io.Serializable;

/**
 * The info window a selected marker shows: title, subtitle, a content line and the button's text.
 * It travels with MarkerData and MarkerDataModel.
 */
public class MarkerInfoWindowData implements Serializable {
    /**
     * There are no defaults, so any of the four reads null until set. Because the class is
     * Serializable, a new field's type has to be serializable too.
     */
    private String title;
    private String subTitle;
    private String content;
    private String btnText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
}
