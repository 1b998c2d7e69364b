/*
 * Describes one remote call that fetches a passenger list. The request carries the API name,
 * version and two flags as public fields next to its query parameters, and the response wraps the
 * returned PassengersListBean.
 */
package com.taobao.trip.commonbusiness.train.net;

import com.taobao.trip.commonbusiness.train.bean.PassengersListBean;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取联程乘机人接口实体
 */
public class TripGetMergePassengersListNet {
    public static class GetMergedPassengersListRequest implements IMTOPDataObject, Serializable {
        public String API_NAME = "mtop.trip.train.getPassengerListOnlyUpc";
        public String VERSION = "2.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        private String sid;
        private String ticketType;
        private int forceUpdate;
        /**
         * These public fields have no accessors, unlike the three private ones above, so callers
         * set them directly.
         */
        public int isDesensitizing;
        public String agentId;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getTicketType() {
            return ticketType;
        }

        public void setTicketType(String ticketType) {
            this.ticketType = ticketType;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

    }

    public static class GetPassengersListResponse extends BaseOutDo implements IMTOPDataObject {

        private PassengersListBean data;

        /**
         * Overrides the base getter so callers get the bean type without a cast; it is null until
         * setData is called.
         */
        @Override
        public PassengersListBean getData() {
            return data;
        }

        public void setData(PassengersListBean data) {
            this.data = data;
        }

    }
}
