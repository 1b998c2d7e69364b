package com.taobao.trip.commonbusiness.cityselect.data.net;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

/**
 * One city, country or place entry of the city selection lists, the suggest list and the history.
 */
public class CityEntryData implements Serializable, Cloneable {
    /**
     * Parsed once when the class loads. Every keyword match in every entry uses this color.
     */
    private static final int KEYWORD_COLOR = Color.parseColor("#FF7300");

    private String title;
    private String subTitle;
    private String info;
    private String displayName;
    private String keyDisplayName;
    private String code;
    private String cityCode;
    private String iataCode;
    private String divisionId;
    private String poiName;
    private int poiType;
    private int searchPoiType;
    private int region;
    private String jumpUrl;
    private String imageUrl;
    private String topicType;
    private double latitude;
    private double longitude;
    private int force;
    /**
     * This defaults to true, so an entry without the field is clickable and goes into the history
     * on click.
     */
    private boolean enableClick = true;
    private boolean addressLocation;
    private CityTipsData benefits;
    private CityTipsData propertys;
    private CityTipsData rightTag;
    private Map<String, Object> extraData;
    private Map<String, Object> transData;
    /**
     * Where the entry was picked: 1 list, other values set by the suggest and history components.
     */
    private transient int fromPage;

    public String keyWord;
    public boolean isHideRightIcon;
    public JSONObject trackArgs;
    /**
     * Position of the entry in the full section before rows were split, set when the list is
     * laid out.
     */
    public int realPosition;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getKeyDisplayName() { return keyDisplayName; }
    public void setKeyDisplayName(String keyDisplayName) { this.keyDisplayName = keyDisplayName; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getIataCode() { return iataCode; }
    public void setIataCode(String iataCode) { this.iataCode = iataCode; }
    public String getDivisionId() { return divisionId; }
    public void setDivisionId(String divisionId) { this.divisionId = divisionId; }
    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }
    public int getPoiType() { return poiType; }
    public void setPoiType(int poiType) { this.poiType = poiType; }
    public int getSearchPoiType() { return searchPoiType; }
    public void setSearchPoiType(int searchPoiType) { this.searchPoiType = searchPoiType; }
    public int getRegion() { return region; }
    public void setRegion(int region) { this.region = region; }
    public String getJumpUrl() { return jumpUrl; }
    public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getTopicType() { return topicType; }
    public void setTopicType(String topicType) { this.topicType = topicType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getForce() { return force; }
    public void setForce(int force) { this.force = force; }
    public boolean isEnableClick() { return enableClick; }
    public void setEnableClick(boolean enableClick) { this.enableClick = enableClick; }
    public boolean isAddressLocation() { return addressLocation; }
    public void setAddressLocation(boolean addressLocation) { this.addressLocation = addressLocation; }
    public CityTipsData getBenefits() { return benefits; }
    public void setBenefits(CityTipsData benefits) { this.benefits = benefits; }
    public CityTipsData getPropertys() { return propertys; }
    public void setPropertys(CityTipsData propertys) { this.propertys = propertys; }
    public CityTipsData getRightTag() { return rightTag; }
    public void setRightTag(CityTipsData rightTag) { this.rightTag = rightTag; }
    public Map<String, Object> getExtraData() { return extraData; }
    public void setExtraData(Map<String, Object> extraData) { this.extraData = extraData; }
    public Map<String, Object> getTransData() { return transData; }
    public void setTransData(Map<String, Object> transData) { this.transData = transData; }
    @JSONField(serialize = false, deserialize = false)
    public int getFromPage() { return fromPage; }
    @JSONField(serialize = false, deserialize = false)
    public void setFromPage(int fromPage) { this.fromPage = fromPage; }

    /**
     * The title with the searched keyword marked, for the suggest rows.
     */
    @JSONField(serialize = false, deserialize = false)
    public CharSequence getTitleSpanned() { return markKeyWord(title); }

    @JSONField(serialize = false, deserialize = false)
    public CharSequence getInfoSpanned() { return markKeyWord(info); }

    @JSONField(serialize = false, deserialize = false)
    public CharSequence getSubTitleSpanned() { return markKeyWord(subTitle); }

    /**
     * The keyword the list was searched with, marked in the title, info and subtitle.
     */
    public String getKeyWord() {
        return keyWord;
    }

    /**
     * This only stores the keyword. The marking is worked out again on each span getter call, so
     * set it before binding the row.
     */
    public void setLocalSearchKeyword(String keyword) {
        this.keyWord = keyword;
    }

    private CharSequence markKeyWord(String text) {
        // The plain text, possibly null, comes back when either the text or the keyword is empty,
        // so callers may get a String instead of a Spannable.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWord)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // The match is exact and case-sensitive, and every occurrence gets its own span.
        int start = text.indexOf(keyWord);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the whole match, so matches never overlap and the loop
            // ends. Example: in "aaa" with keyword "aa", only 0 to 2 is marked and the next search
            // from 2 finds nothing.
            start = text.indexOf(keyWord, start + keyWord.length());
        }
        return spannable;
    }

    @Override
    public CityEntryData clone() {
        try {
            // Object.clone is shallow. The maps, tip data and trackArgs are shared, so changing a
            // clone's extraData also changes the original's.
            return (CityEntryData) super.clone();
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so this branch is not reached.
            throw new AssertionError(e);
        }
    }
}
