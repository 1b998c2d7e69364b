/*
 * Asks a script at a given URL to run its getMiniParams method through the fusion bus, and uses
 * the script's answer to start a cached batch prefetch. getPreOrderData sends the script call
 * asynchronously, and its onFinish callback passes a successful, non-empty result to
 * requestPreData. requestPreData sends that result on with a cache lifetime in milliseconds.
 * requestFullData sends a separate fetch for a page URL and ignores the outcome. No state is kept
 * between calls, and each message uses StaticContext.context() to reach the bus.
 */
package com.taobao.trip.commonbusiness.orderpreload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class VacationOrderPreloadJsTools {

    /**
     * The script function that is asked to produce the prefetch parameters.
     */
    private static final String PRE_LOAD_DETAIL_JS_METHOD = "getMiniParams";


    /**
     * 调用js获取预加载参数，并据此预取数据
     * @param params 传给js的参数
     * @param jsUrl js地址
     * @param time 缓存时长（分钟）
     */
    public static void  getPreOrderData(JSONObject params, String jsUrl, int time) {
        // With null params or an empty URL nothing is sent and no callback fires.
        if (params == null) return;
        if (TextUtils.isEmpty(jsUrl)) return;

        try {
            FusionMessage message = new FusionMessage("zapdos", "call_method_other");
            message.setParam("method", PRE_LOAD_DETAIL_JS_METHOD);
            message.setParam("jsUrl", jsUrl);

            String paramString = params.toJSONString();
            message.setParam("params", paramString);
            // The reply comes back later through onFinish rather than from sendMessage.
            message.setParam("isAsync", true);
            message.setContext(StaticContext.context());
            message.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish(final FusionMessage responseMessage) {
                    try {
                        super.onFinish(responseMessage);
                        if (responseMessage.getResponseData() != null) {
                            // The response data is cast to String, so any other type throws here;
                            // the catch below logs it and skips the prefetch.
                            final JSONObject resultObject = JSONObject.parseObject((String) responseMessage.getResponseData());
                            if (resultObject != null) {
                                boolean isSuccess = resultObject.getBooleanValue("isSuccess");
                                if (isSuccess) {
                                    String result = resultObject.getString("result");
                                    // The literal text "null" is rejected along with empty text,
                                    // so a script that returned null starts no fetch.
                                    if (!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)) {
                                        requestPreData(result, time);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors are only logged, so the caller gets no signal that the prefetch
                        // was skipped.
                        UniApi.getLogger().e("VacationJsTools", e.getMessage());
                    }

                }

                @Override
                public void onFailed(FusionMessage message) {
                    super.onFailed(message);
                }
            });
            FusionBus.getInstance(StaticContext.context()).sendMessage(message);
        } catch (Exception e) {
            UniApi.getLogger().e("VacationJsTools", e.getMessage());
        }
    }

    private static void requestPreData(String params, int time) {
        // A non-positive cache time is raised to one minute.
        if (time <= 0) time = 1;
        FusionMessage message = new FusionMessage("fliggybuy", "mini_batch_fetch");
        message.setParam("params", params);
        // Minutes become milliseconds: time 5 gives 5 * 60 * 1000 = 300000.
        message.setParam("cacheExpiredTime", time * 60 * 1000);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    /**
     * 主动调用原生请求数据接口
     * @param params 页面地址
     */
    public static void requestFullData(String params) {
        // The outcome is not reported back, because every callback below only calls its super
        // method.
        FusionMessage message = new FusionMessage("fliggybuy", "trip_batch_fetch");
        message.setParam("pageUrl", params);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

}
