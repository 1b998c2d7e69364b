/*
 * Serializable value holder whose fields are each reached through a plain getter and setter; only
 * the tip comes back in a different shape than it is stored, as a list of one-character strings.
 */
package com.taobao.trip.commonbusiness.seckill.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeckillQstBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 2747742194380866080L;
    private String sign;
    private String timk;
    private String timkn;
    private String qst;
    private boolean lgin;
    private int stock;
    private long now;
    private String tip;
    private int len;
    private int sku;
    public boolean isLgin() {
        return lgin;
    }
    public void setLgin(boolean lgin) {
        this.lgin = lgin;
    }
    public String getSign() {
        return sign;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }
    public String getQst() {
        return qst;
    }
    public void setQst(String qst) {
        this.qst = qst;
    }
    public int getStock() {
        return stock;
    }
    public void setStock(int stock) {
        this.stock = stock;
    }
    public long getNow() {
        return now;
    }
    public void setNow(long now) {
        this.now = now;
    }
    /**
     * Trims the stored tip and turns each remaining char into its own string, keeping order; for
     * example " 3:20 " yields ["3", ":", "2", "0"]. A null tip gives null, while an all-whitespace
     * tip gives an empty list, so callers must handle both.
     */
    public List<String> getTip() {
        if (tip != null) {
            char[] tipArray = tip.trim().toCharArray();
            if (tipArray != null) {
                List<String> tips = new ArrayList<String>();
                for (char t : tipArray) {
                    tips.add(String.valueOf(t));
                }
                return tips;
            }
        }
        return null;
    }
    public void setTip(String tip) {
        this.tip = tip;
    }
    public int getLen() {
        return len;
    }
    public void setLen(int len) {
        this.len = len;
    }
    public int getSku() {
        return sku;
    }
    public void setSku(int sku) {
        this.sku = sku;
    }
    public String getTimk() {
        return timk;
    }
    public void setTimk(String timk) {
        this.timk = timk;
    }
    public String getTimkn() {
        return timkn;
    }
    public void setTimkn(String timkn) {
        this.timkn = timkn;
    }
}
