/*
 * Serializable POI record, built either empty and filled through setters, or copied from a
 * MapPoiDataNet network record by the second constructor. That constructor copies the fields one
 * by one and derives a Chinese category label from the POI type. When the POI type is empty it
 * falls back to the destination type. It also parses the latitude and longitude strings into a
 * LatLng, and if parsing fails it logs a warning and leaves latLng null.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import android.text.TextUtils;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapPoiDataNet;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;

/***
 * 通用的poi数据结构
 */
public class PoiInfoData implements Serializable {

    /**
     * Log tag for the warning written when coordinate parsing fails in the copying constructor.
     */
    private static final String TAG = "PoiInfoData";
    private String destId;
    private String typeText;
    private String poiId;
    private String type;
    private String address;
    /**
     * The string coordinates are kept next to latLng; setLatitude and setLongitude do not update
     * latLng, so the two can disagree after setters are used.
     */
    private String latitude;
    private String longitude;
    private String poiTag;
    private String title;
    private String score;
    private String commentCounts;
    private String imgUrl;
    private String distance;
    private String rankInfo;

    private TripJumpInfo jumpInfo;

    /**
     * 扩展属性
     */
    private String cityDesc;
    private String goneCount;
    private String goneCountDesc;
    private LatLng latLng;
    private MapPoiDataNet.PoiTagInfo poiTagInfo;

    public PoiInfoData() {
    }

    public PoiInfoData(MapPoiDataNet data) {
        // A null source leaves every field null, the same as the no-argument constructor.
        if (null == data) {
            return;
        }
        destId = data.getDestId();
        poiId = data.getPoiId();
        address = data.getAddress();
        latitude = data.getLatitude();
        longitude = data.getLongitude();
        poiTag = data.getPoiTag();
        title = data.getImageTitle();
        score = data.getScore();
        commentCounts = data.getCommentCounts();
        imgUrl = data.getImagesPath();
        distance = data.getDistance();
        rankInfo = data.getRankInfo();
        jumpInfo = data.getJumpInfo();
        cityDesc = data.getDesc();
        goneCount = data.getGoneCount();
        goneCountDesc = data.getGoneCountDesc();
        poiTagInfo = data.getPoiTagInfo();
        type = data.getPoiType();
        // The label comes from the POI type before the fallback below runs. So if the POI type is
        // empty and the destination type is "HOTEL", type becomes "HOTEL" but typeText stays null.
        setTypeText(parseTypeText(type));
        if (TextUtils.isEmpty(type)) {
            type = data.getDestType();
        }
        try {
            // Float.valueOf throws NullPointerException on a null string and NumberFormatException
            // on text that is not a number. Catching Throwable lets construction finish with
            // latLng still null. Values are parsed at float precision, about seven significant
            // digits.
            setLatLng(new LatLng(Float.valueOf(data.getLatitude()), Float.valueOf(data.getLongitude())));
        } catch (Throwable t) {
            UniApi.getLogger().w(TAG, t);
        }


    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCityDesc() {
        return cityDesc;
    }

    public void setCityDesc(String cityDesc) {
        this.cityDesc = cityDesc;
    }

    public String getGoneCount() {
        return goneCount;
    }

    public void setGoneCount(String goneCount) {
        this.goneCount = goneCount;
    }

    public String getGoneCountDesc() {
        return goneCountDesc;
    }

    public void setGoneCountDesc(String goneCountDesc) {
        this.goneCountDesc = goneCountDesc;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public TripJumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(TripJumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public String getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(String rankInfo) {
        this.rankInfo = rankInfo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPoiTag() {
        return poiTag;
    }

    public void setPoiTag(String poiTag) {
        this.poiTag = poiTag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts(String commentCounts) {
        this.commentCounts = commentCounts;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Matching is exact and case-sensitive: "HOTEL" gives "酒店", but "hotel", any other code, an
     * empty string or null give null. The isEmpty check also keeps a null from reaching the
     * switch, which would throw.
     */
    private String parseTypeText(String type) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "HOTEL":
                    return "酒店";
                case "RESTAURANT":
                    return "美食";
                case "SCENIC":
                    return "景点";
                case "SHOPPING":
                    return "购物";
                case "PLAY":
                    return "娱乐";
                default:
                    break;
            }
        }
        return null;
    }

    public MapPoiDataNet.PoiTagInfo getPoiTagInfo() {
        return poiTagInfo;
    }

    public void setPoiTagInfo(MapPoiDataNet.PoiTagInfo poiTagInfo) {
        this.poiTagInfo = poiTagInfo;
    }
}
