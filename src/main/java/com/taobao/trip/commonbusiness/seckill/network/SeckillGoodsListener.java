package com.taobao.trip.commonbusiness.seckill.network;

/**
 * Told of the flash sale goods of an item once the query succeeds.
 */
public interface SeckillGoodsListener {
    /**
     * Called only after the query succeeds, with the answer's data object.
     */
    void callbackQueryResult(SeckillGoodsQueryResponseData data);
}
