/*
 * Root of a parsed config; fastjson maps the JSON key "BHRConfigEventRuleKey" onto ruleModelList.
 */
package com.taobao.trip.commonbusiness.realtimemessage.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class BrModel implements Serializable {
    private static final long serialVersionUID = -6770764135115175632L;
    @JSONField(name = "BHRConfigEventRuleKey")
    public List<BrEventRuleModel> ruleModelList;
}
