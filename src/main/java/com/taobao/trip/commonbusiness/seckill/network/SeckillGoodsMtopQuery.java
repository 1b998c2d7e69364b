package com.taobao.trip.commonbusiness.seckill.network;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the flash sale goods of an item.
 */
public class SeckillGoodsMtopQuery {
    /**
     * Request and Response share their simple names with other classes in this codebase. Refer to
     * them through SeckillGoodsMtopQuery.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.seckill.queryGoods";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * The field keeps its capital ID spelling, and the accessors follow it.
         */
        private String itemID;

        public String getItemID() { return itemID; }
        public void setItemID(String itemID) { this.itemID = itemID; }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        /**
         * data stays null when the answer carries none.
         */
        private SeckillGoodsQueryResponseData data;

        @Override
        public SeckillGoodsQueryResponseData getData() { return data; }
        public void setData(SeckillGoodsQueryResponseData data) { this.data = data; }
    }
}
