/*
 * Holds the values that configure the general map screen: marker title, info card texts, a
 * coordinate pair, tracking spm and page name, plus the address and city used for navigation.
 * There are no setters, so an instance built by createFromBundle is only read afterwards.
 */
package com.zenvelix.map.common;

import android.os.Bundle;

public class CommonMapParams {
    private String title;
    private String subTitle;
    private String desc;
    private String detailInfo;
    private String titleImg;
    private String price;
    private String jumpUrl;
    /**
     * Index 0 is latitude and index 1 is longitude; both are NaN when parsing failed. getLatLng
     * returns this same array.
     */
    private double[] latLng;
    private String spm;
    private String pageName;
    private String address;
    private String cityName;

    public CommonMapParams(String title, String subTitle, String desc, String detailInfo, String titleImg, String price, String jumpUrl,
                           double[] latLng, String spm, String pageName,String address, String cityName) {
        this.title = title;
        this.subTitle = subTitle;
        this.desc = desc;
        this.detailInfo = detailInfo;
        this.titleImg = titleImg;
        this.price = price;
        this.jumpUrl = jumpUrl;
        this.latLng = latLng;
        this.spm = spm;
        this.pageName = pageName;
        this.address = address;
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSpm() {
        return spm;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getPrice() {
        return price;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public double[] getLatLng() {
        return latLng;
    }

    /**
     * extras must not be null. A missing key yields a null string. The key "subtitle" is
     * lowercase, unlike the field name.
     */
    public static CommonMapParams createFromBundle(Bundle extras) {
        String title = extras.getString("title");
        String subTitle = extras.getString("subtitle");
        String desc = extras.getString("desc");
        String detailInfo = extras.getString("detailInfo");
        String titleImg = extras.getString("titleImg");
        String price = extras.getString("price");
        String jumpUrl = extras.getString("jumpUrl");
        double[] latLng = getLatLng(extras);
        String spm = extras.getString("spm");
        String pageName = extras.getString("pageName");
        String address = extras.getString("address");
        String cityName = extras.getString("cityName");
        CommonMapParams commonMapParams = new CommonMapParams(title,
                subTitle, desc, detailInfo, titleImg, price,
                jumpUrl, latLng, spm, pageName, address, cityName);
        return commonMapParams;
    }

    private static double[] getLatLng(Bundle extras) {
        String latitudeStr = extras.getString("latitude");
        String longitudeStr = extras.getString("longitude");
        // NaN is the fallback for both values. Nothing is stored until both parses succeed, so a
        // pair is never half filled. Example: latitude "31.2" with longitude "abc" returns {NaN,
        // NaN}.
        double[] latLng = new double[]{Double.NaN, Double.NaN};
        // A missing key makes parseDouble throw NullPointerException, and a malformed number
        // throws NumberFormatException; both are caught.
        try {
            double latitude = Double.parseDouble(latitudeStr);
            double longitude = Double.parseDouble(longitudeStr);
            latLng[0] = latitude;
            latLng[1] = longitude;
        } catch (Exception e) {

        }
        return  latLng;
    }

}
