/*
 * Mutable IDetailRequest parameter holder for the mtop.wdetail.getItemDetailStatic API, defaulting
 * to version "4.1" with NEED_ECODE off and every identifier null; each getter returns whatever its
 * matching setter last stored.
 */
package com.taobao.trip.commonbusiness.seckill.business;

public class DetailStaticRequest implements IDetailRequest {
    /**
     * Default endpoint name, the only default that differs from DetailDynRequest; setAPI_NAME can
     * override it per instance.
     */
    private String API_NAME = "mtop.wdetail.getItemDetailStatic";
    private String VERSION = "4.1";
    private boolean NEED_ECODE = false;
    /**
     * These identifiers stay null until their setters run, so any reader sees null before setup.
     */
    private String sid = null;
    private String skuId = null;
    private String item_num_id = null;
    private String areaId = null;

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    @Override
    public String getSkuId() {
        return skuId;
    }

    @Override
    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    @Override
    public String getItemNumId() {
        return item_num_id;
    }

    @Override
    public void setItemNumId(String numId) {
        this.item_num_id = numId;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * juId is not stored: this getter always yields null and the setter below ignores its
     * argument.
     */
    @Override
    public String getJuId() {
        return null;
    }

    @Override
    public void setJuId(String juId) {
    }

    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    @Override
    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    @Override
    public String getVERSION() {
        return VERSION;
    }

    @Override
    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

}
