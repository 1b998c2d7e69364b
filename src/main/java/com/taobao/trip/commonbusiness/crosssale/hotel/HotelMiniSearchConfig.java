/*
 * Holds the settings for a compact hotel search entry: city, stay dates, scene, tracking
 * arguments, spm value, abroad flag, a data callback and the base URL the entry opens. Setters
 * return the same instance, so calls can be chained. A second config can be attached as a ghost
 * with setInputConfig. While it is attached, getScene, getCityCode and isAbroad prefer the ghost's
 * values, and update(true) copies its non-empty fields into this instance and then detaches it.
 * getJumpUrl assembles the final link from the current fields.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.DateUtil;
import mivevan.android.uniapi.UniApi;

import java.util.Date;

public class HotelMiniSearchConfig {

    private static final String TAG = "HotelMiniSearchConfig";
    /* local conf */
    private String mSpmAB;
    private String scene;
    private String jumpUrlBase;
    private String trackArgs;
    private String cityCode;
    private String cityName;
    /**
     * Epoch milliseconds, and null until setCheckInOut receives a non-null check-in.
     */
    private Long checkIn;
    private Long checkOut;
    /**
     * Kept as a Boolean so that null can mean unset; isAbroad() reads null as false, and update
     * skips a ghost whose flag is null.
     */
    private Boolean isAbroad = null;
    /**
     * Month-day pattern used only for the short check-in and check-out labels.
     */
    private static final String HOTEL_DATE_PATTERN = "MM月dd日";
    private IMiniSearchDataCallback mDataCallback;

    /* cross scene conf, ghost for cross*/
    private HotelMiniSearchConfig ghostConfig;

    public static HotelMiniSearchConfig newInstance() {
        return new HotelMiniSearchConfig();
    }

    /**
     * Empty or null input is ignored and the previous value is kept.
     */
    public HotelMiniSearchConfig setSpmAB(String spmAB) {
        if (!TextUtils.isEmpty(spmAB)) {
            this.mSpmAB = spmAB;
        }
        return this;
    }

    public String getSpmAB() {
        return this.mSpmAB;
    }

    /**
     * The ghost's scene wins when non-empty; otherwise the local one is returned. The call goes
     * through the ghost's own getScene, so a ghost's ghost is consulted too.
     */
    String getScene() {
        if (ghostConfig != null && !TextUtils.isEmpty(ghostConfig.getScene())) {
            return ghostConfig.getScene();
        }
        return scene;
    }

    public HotelMiniSearchConfig setScene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * must after setCheckInOut()、setCityName()、setCityCode()、setTrackArgs()
     */
    String getJumpUrl(String algoArgs) {
        // Returns an empty string when no base URL is set. Any exception inside is logged and also
        // yields an empty string, including the one from unboxing a null checkIn or checkOut for
        // the date parameters.
        if (!TextUtils.isEmpty(jumpUrlBase)) {
            try {
                Uri modulePageUri = Uri.parse(jumpUrlBase);
                Uri.Builder builder = modulePageUri.buildUpon();

                // exParams is rewritten only when track args are set; otherwise the base query,
                // including any exParams, is kept unchanged. A non-empty algoArgs argument wins
                // over the track args. Example: a base query ?x=1&exParams={"k":1} with empty
                // algoArgs and track args t gives ?x=1&exParams={"k":1,"algoArgs":"t"} before the
                // fields below are appended.
                if (!TextUtils.isEmpty(getTrackArgs())) {
                    String exParamsJson = modulePageUri.getQueryParameter("exParams");
                    JSONObject exParams = null;
                    if (!TextUtils.isEmpty(exParamsJson)) {
                        try {
                            // Malformed JSON is logged and replaced by an empty object, so the
                            // link is still built.
                            exParams = JSON.parseObject(exParamsJson);
                        } catch (Throwable e) {
                            UniApi.getLogger().w("HotelMiniSearchConfig", e);
                        }
                    }
                    if (exParams == null) {
                        exParams = new JSONObject();
                    }

                    if (!TextUtils.isEmpty(algoArgs)) {
                        exParams.put("algoArgs", algoArgs);
                    } else {
                        exParams.put("algoArgs", getTrackArgs());
                    }
                    // The query is rebuilt without the exParams already in jumpUrlBase, so only
                    // the merged exParams remains.
                    builder.clearQuery();
                    // A repeated parameter keeps every value, in the original order.
                    for (String name : modulePageUri.getQueryParameterNames()) {
                        if (!"exParams".equals(name)) {
                            for (String value : modulePageUri.getQueryParameters(name)) {
                                builder.appendQueryParameter(name, value);
                            }
                        }
                    }
                    builder.appendQueryParameter("exParams", JSON.toJSONString(exParams));
                }

                // The scene comes from getScene, so an attached ghost's scene is used.
                JSONObject crossParams = new JSONObject();
                crossParams.put("scene", getScene());
                String encodedCrossParams = JSON.toJSONString(crossParams);
                builder.appendQueryParameter("crossParams", encodedCrossParams);

                // Dates are sent as yyyy-MM-dd, while the labels use the month-day pattern.
                builder.appendQueryParameter("checkIn", DateUtil.formatDate(new Date(checkIn), "yyyy-MM-dd"));
                builder.appendQueryParameter("checkOut", DateUtil.formatDate(new Date(checkOut), "yyyy-MM-dd"));
                builder.appendQueryParameter("cityName", cityName);
                builder.appendQueryParameter("cityCode", cityCode);
                return builder.build().toString();
            } catch (Throwable e) {
                UniApi.getLogger().w("HotelMiniSearchConfig", e);
                return "";
            }
        }
        return "";
    }

    HotelMiniSearchConfig setJumpUrlBase(String url) {
        this.jumpUrlBase = url;
        return this;
    }

    /**
     * A null check-in leaves both dates untouched. A missing check-out, or one before check-in, is
     * replaced by what DateUtil.getNextDay returns for the check-in.
     */
    public HotelMiniSearchConfig setCheckInOut(Long checkIn, Long checkOut) {
        if (checkIn == null) {
            return this;
        }
        this.checkIn = checkIn;
        if (checkOut == null || checkOut < checkIn) {
            this.checkOut = DateUtil.getNextDay(checkIn);
        } else {
            this.checkOut = checkOut;
        }
        return this;
    }

    /**
     * Whole days between the dates, rounded down, with a floor of one. Example: dates 2 days 5
     * hours apart give 2, and equal dates give 1. Returns an empty string when either date is
     * missing or check-out is earlier.
     */
    String getDayNumString() {
        if (this.checkIn == null || this.checkOut == null || this.checkOut < this.checkIn) {
            return "";
        }
        long miliseconds = checkOut - checkIn;
        int dayNum = (int) (miliseconds / (24L * 60L * 60L * 1000L));
        dayNum = dayNum == 0 ? 1 : dayNum;
        return dayNum + "晚";
    }

    String getCheckInString() {
        if (this.checkIn == null) {
            return "";
        }
        return DateUtil.formatDate(new Date(this.checkIn), HOTEL_DATE_PATTERN);
    }

    String getCheckOutString() {
        if (this.checkOut == null) {
            return "";
        }
        return DateUtil.formatDate(new Date(this.checkOut), HOTEL_DATE_PATTERN);
    }

    Long getCheckIn() {
        return this.checkIn;
    }

    Long getCheckOut() {
        return this.checkOut;
    }

    String getCityName() {
        return cityName;
    }

    public HotelMiniSearchConfig setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    /**
     * Like getScene, this prefers a non-empty ghost city code; getCityName has no such fallback.
     */
    String getCityCode() {
        if (ghostConfig != null && !TextUtils.isEmpty(ghostConfig.getCityCode())) {
            return ghostConfig.getCityCode();
        }
        return cityCode;
    }

    public HotelMiniSearchConfig setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    /**
     * A ghost's non-null flag wins; an unset local flag reads as false.
     */
    boolean isAbroad() {
        if (ghostConfig != null && ghostConfig.isAbroad != null) {
            return ghostConfig.isAbroad;
        }
        return isAbroad == null ? false : isAbroad;
    }

    public HotelMiniSearchConfig setAbroad(boolean abroad) {
        this.isAbroad = abroad;
        return this;
    }

    String getTrackArgs() {
        return trackArgs;
    }

    public HotelMiniSearchConfig setTrackArgs(String trackArgs) {
        this.trackArgs = trackArgs;
        return this;
    }

    public IMiniSearchDataCallback getDataCallback() {
        return mDataCallback;
    }

    public HotelMiniSearchConfig setDataCallback(IMiniSearchDataCallback dataCallback) {
        this.mDataCallback = dataCallback;
        return this;
    }

    /**
     * Only the scene is copied at once. Other ghost fields reach this instance through
     * update(true), and until then some getters read the ghost directly.
     */
    void setInputConfig(HotelMiniSearchConfig config) {
        this.ghostConfig = config;
        if (this.ghostConfig != null && !TextUtils.isEmpty(this.ghostConfig.scene)) {
            setScene(this.ghostConfig.scene);
        }
    }

    /**
     * With false, the ghost is dropped without copying anything. With true, each non-empty or
     * non-null ghost field overwrites the local one, with dates copied only when both are set. The
     * ghost is then cleared, so later getters read local values only.
     */
    void update(boolean cleanGhost) {
        if (!cleanGhost) {
            this.ghostConfig = null;
        }
        if (this.ghostConfig != null) {
            if (!TextUtils.isEmpty(this.ghostConfig.cityName)) {
                setCityName(this.ghostConfig.cityName);
            }

            if (!TextUtils.isEmpty(this.ghostConfig.cityCode)) {
                setCityCode(this.ghostConfig.cityCode);
            }

            if (!TextUtils.isEmpty(this.ghostConfig.trackArgs)) {
                setTrackArgs(this.ghostConfig.trackArgs);
            }

            if (this.ghostConfig.checkIn != null && this.ghostConfig.checkOut != null) {
                setCheckInOut(this.ghostConfig.checkIn, this.ghostConfig.checkOut);
            }

            if (!TextUtils.isEmpty(this.ghostConfig.scene)) {
                setScene(this.ghostConfig.scene);
            }

            if (!TextUtils.isEmpty(this.ghostConfig.jumpUrlBase)) {
                setJumpUrlBase(this.ghostConfig.jumpUrlBase);
            }

            if (!TextUtils.isEmpty(this.ghostConfig.mSpmAB)) {
                setSpmAB(this.ghostConfig.mSpmAB);
            }

            if (this.ghostConfig.isAbroad != null) {
                setAbroad(this.ghostConfig.isAbroad);
            }

            if (this.ghostConfig.getDataCallback() != null) {
                setDataCallback(this.ghostConfig.getDataCallback());
            }

            this.ghostConfig = null;
        }
    }

    /**
     * True when getScene, including any ghost scene, is non-empty; no other field is checked.
     */
    boolean isDataLegal() {
        return !TextUtils.isEmpty(getScene());
    }
}
