/*
 * Collects guess-you-like query parameters and turns them into the JSON args string the network
 * layer sends.
 */
package com.taobao.trip.commonbusiness.guesslikev2.net;

import com.alibaba.fastjson.JSONObject;

public class GuessListRequestParams {

    public String bizType;
    public String spmabc;
    public String orderId;
    public String orderList;
    public String pageName;
    public String pageTab;
    public JSONObject algoParams;

    public boolean initGuessYouLike;

    public GuessListRequestParams(String spmabc, String orderId, String bizType, String pageName) {
        this.spmabc = spmabc;
        this.orderId = orderId;
        this.bizType = bizType;
        this.pageName = pageName;
    }

    /**
     * Builds {"params": {...}} from the fields plus fixed fromType and clientSource values;
     * initGuessYouLike is added at the top level only when true. fastjson omits null values by
     * default, so unset fields are absent from the string rather than null.
     */
    public String toParamsString() {
        JSONObject requestParams = new JSONObject();
        JSONObject paramsJSONObject = new JSONObject();
        paramsJSONObject.put("spmabc", spmabc);
        paramsJSONObject.put("fromType", "CombDxGuessLike");
        paramsJSONObject.put("orderId", orderId);
        paramsJSONObject.put("bizType", bizType);
        paramsJSONObject.put("pageName", pageName);
        paramsJSONObject.put("pageTab", pageTab);
        paramsJSONObject.put("orderList", orderList);
        paramsJSONObject.put("clientSource", "1");
        paramsJSONObject.put("algoParams", algoParams);
        requestParams.put("params", paramsJSONObject);
        if (initGuessYouLike) {
            requestParams.put("initGuessYouLike", initGuessYouLike);
        }
        return requestParams.toJSONString();
    }
}
