/*
 * Defines the request and response shapes for fetching a page of mixed ratings for one item.
 * PictureRateListRequest holds the API name, version and flags as public fields, next to private
 * paging, tab and filter parameters exposed through getters and setters. PictureRateListResponse
 * wraps a PictureRateListReview, the type that CommonRatePresenter.convertData takes as input.
 * TabFilter is a small serializable pair of code and type.
 */
package com.taobao.trip.commonbusiness.commonrate.net;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class PictureRateListNet {

    /**
     * getData overrides the BaseOutDo accessor with the narrower PictureRateListReview type, so
     * callers get the review object without a cast.
     */
    public static class PictureRateListResponse extends BaseOutDo implements IMTOPDataObject {
        private PictureRateListReview data;

        @Override
        public PictureRateListReview getData() {
            return data;
        }

        public void setData(PictureRateListReview data) {
            this.data = data;
        }
    }

    /**
     * Unlike the like and unlike requests, this request does not implement Serializable.
     */
    public static class PictureRateListRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.rate.getmixratelist";
        public String VERSION = "4.1";
        /**
         * This call asks for a session, while the like and unlike requests do not.
         */
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;

        /**
         * The query parameters below are private, unlike the public API fields above. Their
         * getters and setters do no validation, so unset ints stay 0, unset strings stay null and
         * unset booleans stay false.
         */
        private int limit;
        private String bizType;
        private String itemId;
        private int loadAttitude;
        private int loadReply;
        private int pageNo;
        private int pageSize;
        private String tabId;
        private String hotTabCode;
        private String roomTabId;
        private String tabFilter;
        private String entranceType;
        private boolean hideFold;
        private boolean onlyHideRate;//是否只需要隐藏评价

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public int getLoadAttitude() {
            return loadAttitude;
        }

        public void setLoadAttitude(int loadAttitude) {
            this.loadAttitude = loadAttitude;
        }

        public int getLoadReply() {
            return loadReply;
        }

        public void setLoadReply(int loadReply) {
            this.loadReply = loadReply;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getTabId() {
            return tabId;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getHotTabCode() {
            return hotTabCode;
        }

        public void setHotTabCode(String hotTabCode) {
            this.hotTabCode = hotTabCode;
        }

        public String getRoomTabId() {
            return roomTabId;
        }

        public void setRoomTabId(String roomTabId) {
            this.roomTabId = roomTabId;
        }

        public String getTabFilter() {
            return tabFilter;
        }

        public void setTabFilter(String tabFilter) {
            this.tabFilter = tabFilter;
        }

        public String getEntranceType() {
            return entranceType;
        }

        public void setEntranceType(String entranceType) {
            this.entranceType = entranceType;
        }

        public boolean isHideFold() {
            return hideFold;
        }

        public void setHideFold(boolean hideFold) {
            this.hideFold = hideFold;
        }

        public boolean isOnlyHideRate() {
            return onlyHideRate;
        }

        public void setOnlyHideRate(boolean onlyHideRate) {
            this.onlyHideRate = onlyHideRate;
        }
    }

    public static class TabFilter implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized instances readable after compatible class
         * changes; changing it makes previously serialized data fail to load.
         */
        private static final long serialVersionUID = 2497485215445672198L;
        public String code;
        public String type;
    }

}
