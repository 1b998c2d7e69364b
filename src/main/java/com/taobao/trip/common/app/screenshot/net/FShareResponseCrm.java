/*
 * Response data object for an MTOP call that keeps its result payload as an untyped fastjson
 * JSONObject, accessed through a getter and setter.
 */
package com.taobao.trip.common.app.screenshot.net;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class FShareResponseCrm extends BaseOutDo implements IMTOPDataObject {

    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
