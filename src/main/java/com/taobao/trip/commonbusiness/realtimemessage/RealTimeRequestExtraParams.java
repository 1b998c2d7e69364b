/*
 * Serializable holder for extra request data: tracking arguments, the SQL result of a rule and
 * that rule's id, all public fields that may be null.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleData;

import java.io.Serializable;

public class RealTimeRequestExtraParams implements Serializable {

    private static final long serialVersionUID = -5137363800019054627L;
    //打点数据
    public JSONObject utArgs;

    //rule配置的sql结果
    public RealTimeRuleData sqlResult;
    
    //ruleId
    public String ruleId;
}
