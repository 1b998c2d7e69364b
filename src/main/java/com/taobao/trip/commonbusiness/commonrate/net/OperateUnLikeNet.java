/*
 * Mirrors the like request for removing a like. Request names "mtop.taobao.social.like.remove" at
 * version 1.0 with the same namespace and targetId fields, and Response returns the same
 * LikeDataModel type as the add call.
 */
package com.taobao.trip.commonbusiness.commonrate.net;

import com.taobao.trip.commonbusiness.commonrate.model.LikeDataModel;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 取消点赞
 */
public class OperateUnLikeNet {
    public static class Request implements IMTOPDataObject,
            Serializable {
        public String API_NAME = "mtop.taobao.social.like.remove";
        /**
         * Differs from the add call, which uses 2.0, so each request keeps its own version string.
         */
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public int namespace;
        public long targetId;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private LikeDataModel data;

        @Override
        public LikeDataModel getData() {
            return data;
        }

        public void setData(LikeDataModel data) {
            this.data = data;
        }
    }
}
