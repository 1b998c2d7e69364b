/*
 * One rule parsed from JSON: the page state and SPM that trigger it, its match text, and the key
 * of the callback that registered it.
 */
package com.taobao.trip.common.app.realtimedata.supportsql;

import java.io.Serializable;

/**
 * <p>
 * 规则数据结构
 */
public class RealTimeRuleData implements Serializable {
    public String ruleId;
    public String scene;
    public String lastActionType;
    public String lastActionSPM;
    public String matchSQL;
    public Integer showNumbers;
    public Long callbackKey;
}
