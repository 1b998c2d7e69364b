package com.taobao.trip.commonbusiness.seckill.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An item detail request (static or dynamic part): the session, item, SKU, area and group-buy id
 * it asks for, and its API.
 */
public interface IDetailRequest extends IMTOPDataObject {
    String getSid();
    void setSid(String sid);
    /**
     * There is no setter for NEED_ECODE, so an implementation fixes it. The API name and version
     * can be changed through this interface.
     */
    boolean isNEED_ECODE();
    String getSkuId();
    void setSkuId(String skuId);
    String getItemNumId();
    void setItemNumId(String numId);
    String getAreaId();
    void setAreaId(String areaId);
    String getJuId();
    void setJuId(String juId);
    String getAPI_NAME();
    void setAPI_NAME(String aPI_NAME);
    String getVERSION();
    void setVERSION(String vERSION);
}
