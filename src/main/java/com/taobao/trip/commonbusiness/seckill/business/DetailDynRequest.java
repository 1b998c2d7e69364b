/*
 * Mutable IDetailRequest parameter holder whose defaults name the mtop.wdetail.getItemDetailDyn
 * API at version "4.1" with NEED_ECODE off; sid, skuId, the item number id and the area id stay
 * null until set. It matches DetailStaticRequest field for field except for the default API name.
 */
package com.taobao.trip.commonbusiness.seckill.business;

public class DetailDynRequest implements IDetailRequest {
    private String API_NAME = "mtop.wdetail.getItemDetailDyn";
    private String VERSION = "4.1";
    private boolean NEED_ECODE = false;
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

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getItemNumId() {
        return item_num_id;
    }

    public void setItemNumId(String numId) {
        this.item_num_id = numId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Always returns null, and setJuId discards its argument, so a juId set on this request is
     * never read back.
     */
    public String getJuId() {
        return null;
    }

    public void setJuId(String juId) {
    }

    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * Lets a caller point the same request object at a different API name; VERSION can be replaced
     * the same way.
     */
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
