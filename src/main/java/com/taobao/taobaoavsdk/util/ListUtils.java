/*
 * Decides whether the current parameter values match any rule from a JSON configuration. Callers
 * fill the static and dynamic parameter maps, pass a JSON array of rule objects to
 * updateCompareRule, then call isInLists. Each rule object maps a parameter key to an array of
 * accepted string values. A rule hits when each of its keys has an accepted value in either map.
 */
package com.taobao.taobaoavsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

//根据配置中的规则以及外部传入的关键参数，计算是否命中
//规则数组中每一项代表一个独立条件，各项之间为or(||)关系
//每项中包含多个参数，参数之间为and(&)关系，参数的取值列表为in关系
public class ListUtils {
    private Map<String, String> mStaticCompareMap = new HashMap<String, String>(); //静态参数
    private Map<String, String> mDynamicCompareMap = new HashMap<String, String>(); //动态参数
    private List<Rule> mRules = new LinkedList<>(); //解析后的规则
    private String mRawRuleStr; //源规则字符串

    public ListUtils(){}

    public void addStaticCompareStringValue(String key, String value) {
        // An empty key or value is silently ignored, so a parameter cannot be set to an empty
        // string; use remove to clear it.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mStaticCompareMap.put(key, value);
        }
    }
    public void removeStaticCompareStringValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mStaticCompareMap.remove(key);
    }
    public void resetStaticCompareMap() {
        mStaticCompareMap.clear();
    }

    public void addDynamicCompareStringValue(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mDynamicCompareMap.put(key, value);
        }
    }
    public void removeDynamicCompareStringValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mDynamicCompareMap.remove(key);
    }
    public void resetDynamicCompareMap() {
        mDynamicCompareMap.clear();
    }

    public void updateCompareRule(String compareRule) {
        // Reparsing is skipped when the string equals the last one, and an empty string leaves the
        // current rules in place.
        if (!TextUtils.isEmpty(compareRule) && !compareRule.equals(mRawRuleStr)) {
            mRules.clear();
            // The raw string is stored before parsing, so after a parse failure the same string is
            // not retried and mRules keeps only the rules added before the exception.
            mRawRuleStr = compareRule;
            try {
                JSONArray rulesArr = JSON.parseArray(compareRule);
                for (int i = 0; i < rulesArr.size(); i++) {
                    String ruleStr = rulesArr.getString(i);
                    // For example, [{"a":["1","2"],"b":["x"]}] yields one rule that hits when a is
                    // 1 or 2 and b is x.
                    if (!TextUtils.isEmpty(ruleStr)) {
                        Rule rule = new Rule(ruleStr);
                        mRules.add(rule);
                    }
                }
            } catch (Throwable throwable) {
                String errInfo = "initCompareRule exception ";
                Log.e("AVSDK", errInfo + throwable.toString());
            }
        }
    }

    public boolean isInLists() {
        // With no parsed rules, nothing can match.
        if (mRules == null || mRules.size() == 0)
            return false;
        for (int i = 0; i < mRules.size(); i++) {
            Rule rule = mRules.get(i);
            if (rule.hit()) {
                return true;
            }
        }
        return false;
    }

    private class Rule {

        public Map<String, List<String>> rulesMap = new HashMap<String, List<String>>();

        Rule(String ruleString) {
            JSONObject jo = JSON.parseObject(ruleString);
            Set<String> ruleKeySet = jo.keySet();
            for (String conKey : ruleKeySet) {
                List<String> ruleList = new LinkedList<>();
                JSONArray ruleArray = jo.getJSONArray(conKey);
                for (int i = 0; i < ruleArray.size(); i++) {
                    String value = ruleArray.getString(i);
                    if (!TextUtils.isEmpty(value)) {
                        ruleList.add(value);
                    }
                }
                // A key whose array holds no non-empty values is dropped, so it adds no condition
                // to this rule.
                if (ruleList.size() > 0) {
                    rulesMap.put(conKey, ruleList);
                }
            }
        }

        boolean hit() {
            int matchCount = 0;
            // If every key was dropped, needMatchCount is 0 and the rule never hits.
            int needMatchCount = rulesMap.size();
            for (Map.Entry<String, List<String>> entry: rulesMap.entrySet()) {
                String key = entry.getKey();
                List<String> rules = entry.getValue();
                // If the static value for a key is missing or not accepted, the dynamic value for
                // the same key can still match.
                if (mStaticCompareMap.containsKey(key) && rules.contains(mStaticCompareMap.get(key))) {
                    matchCount++;
                } else if (mDynamicCompareMap.containsKey(key) && rules.contains(mDynamicCompareMap.get(key))) {
                    matchCount++;
                }
            }
            //内部使用and关系，所有参数都匹配才算命中
            return needMatchCount > 0 && needMatchCount == matchCount;

        }
    }
}
