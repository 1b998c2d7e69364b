package com.taobao.trip.commonbusiness.seckill.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Creates the order of a flash sale: the item, SKU and quantity, the stock check key, the signed
 * question and the user's answer.
 */
public class DetailSecKillOrderRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.trade.secKillOrder";
    public String VERSION = "1.0";
    /**
     * Both flags are true, so the order is placed with the signed-in session.
     */
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    private int quantity;
    private String itemId;
    private String skuId;
    private String sid;
    /**
     * The stock check key travels as a name and value pair. Set both from the same source.
     */
    private String detailValidKeyName;
    private String detailValidKeyValue;
    /**
     * encryptStr is the signed question. answer must be the user's reply to that same question.
     */
    private String encryptStr;
    private String answer;
    /**
     * supportAsync is false unless set.
     */
    private boolean supportAsync;

    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getSkuId() { return skuId; }
    public void setSkuId(String skuId) { this.skuId = skuId; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getDetailValidKeyName() { return detailValidKeyName; }
    public void setDetailValidKeyName(String detailValidKeyName) { this.detailValidKeyName = detailValidKeyName; }
    public String getDetailValidKeyValue() { return detailValidKeyValue; }
    public void setDetailValidKeyValue(String detailValidKeyValue) { this.detailValidKeyValue = detailValidKeyValue; }
    public String getEncryptStr() { return encryptStr; }
    public void setEncryptStr(String encryptStr) { this.encryptStr = encryptStr; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public boolean isSupportAsync() { return supportAsync; }
    public void setSupportAsync(boolean supportAsync) { this.supportAsync = supportAsync; }
}
