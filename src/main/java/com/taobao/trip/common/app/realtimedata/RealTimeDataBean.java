/*
 * Carries one real-time data result: the raw request result string, the local data as JSON, a type
 * tag, the latest rule data and the request arguments as a JSON string. It is a plain holder with
 * getters and setters and no validation.
 */
package com.taobao.trip.common.app.realtimedata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleData;

import java.io.Serializable;

/** 携带数据的桥梁Bean */
public class RealTimeDataBean implements Serializable {

  /** 请求结果 */
  private String requestResult;
  /** 本地数据结果 */
  private JSONObject localDataResult;

  /** 数据类型 */
  private String type;
  /** RuleData最新的状况 */
  private RealTimeRuleData ruleData;

  /** 请求入参json */
  private String argsJsonStr;

  public String getRequestResult() {
    return requestResult;
  }

  public void setRequestResult(String requestResult) {
    this.requestResult = requestResult;
  }

  public JSONObject getLocalDataResult() {
    return localDataResult;
  }

  public void setLocalDataResult(JSONObject localDataResult) {
    this.localDataResult = localDataResult;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public RealTimeRuleData getRuleData() {
    return ruleData;
  }

  public void setRuleData(RealTimeRuleData ruleData) {
    this.ruleData = ruleData;
  }

  public String getArgsJsonStr() {
    return argsJsonStr;
  }

  public void setArgsJsonStr(String argsJsonStr) {
    this.argsJsonStr = argsJsonStr;
  }

  @Override
  public String toString() {
    // fastjson serializes through the getters, so the output includes every field that has one,
    // the nested rule data among them.
    return "RealTimeDataBean is:" + JSON.toJSONString(this);
  }
}
