/*
 * Describes the remote call that adds a like. Request carries the API name
 * "mtop.taobao.social.like.add", version 2.0, flags that ask for neither session nor ecode, and
 * the target. Response wraps the returned LikeDataModel.
 */
package com.taobao.trip.commonbusiness.commonrate.net;

import com.taobao.trip.commonbusiness.commonrate.model.LikeDataModel;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 点赞
 */
public class OperateLikeNet {
    public static class Request implements IMTOPDataObject,
            Serializable {
        public String API_NAME = "mtop.taobao.social.like.add";
        public String VERSION = "2.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public int namespace;
        public long targetId;
        /**
         * Only the add request has origin; the remove request sends just namespace and targetId.
         */
        public String origin;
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
