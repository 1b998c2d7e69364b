/*
 * Builds the stock query URL for the refresh request: setParameter hands id, uid, r and tk to the
 * parent and keeps an and sku here, and getUrl then joins them onto one of two hosts chosen by
 * isDaily.
 */
package com.taobao.trip.commonbusiness.seckill.business;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获取秒杀库存的BgBusiness
 */
public class RefreshStockBusiness extends RefreshSeckillBusiness {
    private String            an;
    private String            sku;

    /**
     * 设置各种参数
     */
    public void setParameter(String id, String uid, String an, String sku, String r,
                             String tk) {
        super.setParameter(id, uid, r, tk);
        this.an = an;
        this.sku = sku;
    }

    @Override
    public String getUrl(boolean isDaily) {
        StringBuilder urlBuilder = new StringBuilder();
        if (isDaily) {
            urlBuilder.append("http://m.ajax.daily.stock.example/stock2.htm?f=w");
        } else {
            urlBuilder.append("http://ax.m.stock.example/stock2.htm?f=w");
        }
        urlBuilder.append("&id=").append(id)
                  .append("&uid=").append(uid)
                  .append("&an=");

        if (an != null) {
            try {
                // an is URL-encoded twice, so "a b" becomes "a+b" and then "a%2Bb"; a null an
                // leaves the parameter empty.
                String temp = URLEncoder.encode(URLEncoder.encode(an, "utf-8"), "utf-8");
                urlBuilder.append(temp);
            } catch (UnsupportedEncodingException e) {
                Log.w("StackTrace", e);
                urlBuilder.append(an);
            }
        }
        // A null sku becomes an empty skuId, while id, uid and r come from the parent and print as
        // "null" if unset.
        urlBuilder.append("&skuId=").append(sku == null? "": sku)
                  .append("&r=").append(r);
        return urlBuilder.toString();
    }
}
