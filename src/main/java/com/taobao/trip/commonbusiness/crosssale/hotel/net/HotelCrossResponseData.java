/*
 * Holds the display fields of one hotel cross-sale card: city name and code, background image,
 * benefit text, icon, title and jump URL, plus a hidden flag. All of them are reached through
 * plain getters and setters that do no validation or conversion.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.net;

import java.io.Serializable;

public class HotelCrossResponseData implements Serializable {

    /**
     * Defaults to false, so a card counts as visible unless setHidden(true) is called. Every other
     * field starts as null until its setter runs.
     */
    private boolean hidden = false;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    private String cityName;
    private String bgimage;
    private String cityCode;
    private String benefitContent;
    private String icon;
    private String title;
    private String jumpUrl;


    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setBenefitContent(String benefitContent) {
        this.benefitContent = benefitContent;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getCityName() {
        return cityName;
    }

    public String getBgimage() {
        return bgimage;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getBenefitContent() {
        return benefitContent;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
