package com.taobao.trip.commonbusiness.seckill.network;

import java.io.Serializable;

/**
 * The flash sale goods of an item, as the goods query returns them.
 */
public class SeckillGoodsQueryResponseData implements Serializable {
}
