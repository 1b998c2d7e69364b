/*
 * Serializable holder for the inputs of one cross-sale fetch. CrossPresenter packs the scene,
 * business and both order ids into a JSON ext string and sends spm and positionSpms as they are.
 * The view also reuses spm to build its tracking event names.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.net;

import java.io.Serializable;

public class RequestParams implements Serializable {

    /**
     * Tracking prefix: click events are named spm plus ".title.click", ".btn.click" or
     * ".hotel.<index>", and exposure uses spm joined with positionSpms.
     */
    public String spm;
    /**
     * Appended after spm with a dot to form the exposure key; when either value is empty that key
     * is "".
     */
    public String positionSpms;
    public String sceneCode;//场景ID
    public String business;//所属业务
    public String crossOrderId;//订单id
    public String crossTpOrderId;
    public ExtTitleStyle extTitleStyle;   //标题样式

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getPositionSpms() {
        return positionSpms;
    }

    public void setPositionSpms(String positionSpms) {
        this.positionSpms = positionSpms;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getCrossOrderId() {
        return crossOrderId;
    }

    public void setCrossOrderId(String crossOrderId) {
        this.crossOrderId = crossOrderId;
    }

    public String getCrossTpOrderId() {
        return crossTpOrderId;
    }

    public void setCrossTpOrderId(String crossTpOrderId) {
        this.crossTpOrderId = crossTpOrderId;
    }

    /**
     * Plain pair of a font size and a color string, filled only through the constructor.
     */
    public static class ExtTitleStyle implements Serializable {
        public int fontSize;
        public String color;

        public ExtTitleStyle(int fontSize, String color) {
            this.fontSize = fontSize;
            this.color = color;
        }
    }

}
