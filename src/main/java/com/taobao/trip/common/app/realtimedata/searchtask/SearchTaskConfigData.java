/*
 * Serializable holder for the search-task config payload: resultData is the task config JSON that
 * gets cached and merged, and needRetry is a string flag carried alongside it.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class SearchTaskConfigData implements Serializable {

    private static final long serialVersionUID = -3627820288334023865L;

    private JSONObject resultData;
    private String needRetry;

    public JSONObject getResultData() {
        return resultData;
    }

    public void setResultData(JSONObject resultData) {
        this.resultData = resultData;
    }

    public String getNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(String needRetry) {
        this.needRetry = needRetry;
    }
}
