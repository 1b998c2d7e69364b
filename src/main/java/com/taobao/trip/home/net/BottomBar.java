/*
 * Holds the MTOP request and response types for fetching the bottom bar, and a serializable bean
 * describing one bar item. The request sends a corp id, a bar version and a language code. The
 * response keeps its payload as an untyped JSONObject rather than as BottomBarBean items.
 */
package com.taobao.trip.home.net;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.login_impl.LoginUtils;

import java.io.Serializable;
import java.util.Locale;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class BottomBar {

    public static class Request implements IMTOPDataObject{
        /**
         * These upper-case public fields give the API name, version, encoding flag and session
         * flag in the form MTOP data objects use. They are per-instance, so a single request can
         * change them.
         */
        public String API_NAME = "mtop.btriphome.bottom.bar" ;
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true ;
        public boolean NEED_SESSION = true ;
        private String corpId;
        /**
         * corpId stays null unless it is given to the constructor or setter. barVersion starts as
         * v1. language is looked up in LoginUtils' code map under the ISO code for Chinese, so it
         * is null if the map has no such entry; setLanguage overrides it.
         */
        private String barVersion = "v1";

        //语言设置
        private String language = LoginUtils.getLanguageCodeMap().get(Locale.CHINESE.getLanguage());


        public Request() {
        }

        public Request(String corpId) {
            this.corpId = corpId;
        }

        public String getCorpId() {
            return corpId;
        }

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }

        public String getBarVersion() {
            return barVersion;
        }

        public void setBarVersion(String barVersion) {
            this.barVersion = barVersion;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }
    /**
     * getData overrides the BaseOutDo accessor and returns this raw JSON object, leaving any field
     * extraction to the code that reads it.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject{
        private JSONObject data;



        @Override
        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }

    }

    /**
     * One bottom-bar tab: its name, its normal and selected titles, its normal and highlighted
     * image addresses, a target url, spm and tracking name. The fixed serialVersionUID keeps
     * serialized copies readable after recompilation, as long as the fields stay the same.
     */
    public static class BottomBarBean implements Serializable{
        private static final long serialVersionUID = -3209265474017212163L;
        /**
         * These fields have an m prefix and no JSONField names, so fastjson binds them through the
         * accessor names, such as itemName and normalImage.
         */
        private String mItemName;
        private String mTitle;
        private String mNormalImage;
        private String mHighlightImage;
        private String mSelectedTitle;
        private String mUrl;
        private String mSpm;
        private String mTrackName;

        public String getItemName() {
            return mItemName;
        }

        public void setItemName(String itemName) {
            mItemName = itemName;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getNormalImage() {
            return mNormalImage;
        }

        public void setNormalImage(String normalImage) {
            mNormalImage = normalImage;
        }

        public String getHighlightImage() {
            return mHighlightImage;
        }

        public void setHighlightImage(String highlightImage) {
            mHighlightImage = highlightImage;
        }

        public String getSelectedTitle() {
            return mSelectedTitle;
        }

        public void setSelectedTitle(String selectedTitle) {
            mSelectedTitle = selectedTitle;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getSpm() {
            return mSpm;
        }

        public void setSpm(String spm) {
            mSpm = spm;
        }

        public String getTrackName() {
            return mTrackName;
        }

        public void setTrackName(String trackName) {
            mTrackName = trackName;
        }
    }
}
