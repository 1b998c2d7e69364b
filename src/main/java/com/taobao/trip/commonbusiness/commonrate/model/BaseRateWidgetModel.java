/*
 * Base for the rate widget models. Subclasses set modelId and modelType in their constructors; on
 * this class they stay 0 and null.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;
import java.util.Map;

public class BaseRateWidgetModel implements Serializable{
    public int modelId;
    public String modelType;
    public Map spmBizParams;//点击和曝光埋点特殊参数例如 {"key1":"value1"}
}
