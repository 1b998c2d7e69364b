package com.taobao.trip.common.app.realtimedata;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 请求后台接口的时候参数的拼装方式
 */
public interface IRealTimeRequestParams<T extends IMTOPDataObject> {
    /**
     * 设置拼装主参数和backparams的回调
     */
    public void setRequestParams(JSONObject backParamsJO, T requestBean);
}
