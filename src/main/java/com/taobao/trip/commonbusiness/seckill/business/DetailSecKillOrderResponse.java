package com.taobao.trip.commonbusiness.seckill.business;

import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Answer of the flash sale order request: the created order.
 */
public class DetailSecKillOrderResponse extends BaseOutDo implements IMTOPDataObject {
    /**
     * data stays null when the answer carries no order, so check it before reading ids or nextUrl.
     */
    private DetailSecKillOrderBean data;

    @Override
    public DetailSecKillOrderBean getData() {
        return data;
    }

    public void setData(DetailSecKillOrderBean data) {
        this.data = data;
    }
}
