package com.taobao.trip.commonbusiness.seckill.bean;

import java.io.Serializable;

/**
 * The order a flash sale creates: its order ids, the payment order, and the page to go on to.
 */
public class DetailSecKillOrderBean implements Serializable {
    /**
     * Every id here is a String, even the numeric-looking ones. Compare them as text.
     */
    private String alipayOrderId;
    private String bizOrderId;
    private String buyerNumId;
    /**
     * nextUrl is the page to go on to once the order exists. It stays null when the answer leaves
     * it out.
     */
    private String nextUrl;
    private String payPhaseId;

    public String getAlipayOrderId() { return alipayOrderId; }
    public void setAlipayOrderId(String alipayOrderId) { this.alipayOrderId = alipayOrderId; }
    public String getBizOrderId() { return bizOrderId; }
    public void setBizOrderId(String bizOrderId) { this.bizOrderId = bizOrderId; }
    public String getBuyerNumId() { return buyerNumId; }
    public void setBuyerNumId(String buyerNumId) { this.buyerNumId = buyerNumId; }
    public String getNextUrl() { return nextUrl; }
    public void setNextUrl(String nextUrl) { this.nextUrl = nextUrl; }
    public String getPayPhaseId() { return payPhaseId; }
    public void setPayPhaseId(String payPhaseId) { this.payPhaseId = payPhaseId; }
}
