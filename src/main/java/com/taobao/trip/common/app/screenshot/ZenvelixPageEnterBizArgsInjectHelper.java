/*
 * Stores an order id and product id as JSON under one page property key and pushes the stored
 * properties to the user tracker for an activity.
 */
package com.taobao.trip.common.app.screenshot;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 页面进入时业务数据注入帮助类
 */
public class ZenvelixPageEnterBizArgsInjectHelper {

    private Map<String, String> pageBizExtraArgs = new HashMap<>();

    public void updateBizData(Activity activity, String orderId, String productId) {
        JSONObject pageBizArgs = new JSONObject();
        pageBizArgs.put("orderId", orderId);
        pageBizArgs.put("goodId", productId);
        // Each call replaces the previous value, so the map holds at most this one key.
        pageBizExtraArgs.put("uniquePageBizParams", pageBizArgs.toJSONString());
        injectBizArgs(activity);
    }

    public void injectBizArgs(Activity activity) {
        // Skips the tracker call until updateBizData has stored something.
        if (pageBizExtraArgs.isEmpty()) {
            return;
        }
        UniApi.getUserTracker().updatePageProperties(activity, pageBizExtraArgs);
    }
}
