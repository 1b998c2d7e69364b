/*
 * Maps trigger keys built from page and API names to business names, and calls
 * PerformanceKit.preRequest when a matching event arrives. parseTriggerMap fills the map from
 * config. onTriggerEvent then matches page events directly, and matches other events either alone
 * or joined to the last page seen.
 */
package com.zenvelix.android.performancev2.trigger;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PerformanceTrigger {

    public static final String PAGE = "page";
    public static final String API = "api";
    private Map<String,String> mTriggerMap = new HashMap<>();
    private String mCurrentPage;
    private Set<String> mListenApi = new CopyOnWriteArraySet<String>();

    /**
     * Each JSON object's page and api strings are joined into one key: {page: P, api: A} gives PA,
     * and {api: A} gives A. Items that are not objects, or that have neither field, are skipped. A
     * repeated key keeps the biz from the later call.
     */
    public void parseTriggerMap(String biz,JSONArray array){
        for (Object item:array){
            StringBuilder temp = new StringBuilder();
                    if (item instanceof JSONObject){
                        JSONObject conditionObj = (JSONObject) item;
                        if(conditionObj.containsKey(PAGE)){
                            temp.append(conditionObj.getString(PAGE));
                        }
                        if(conditionObj.containsKey(API)){
                            temp.append(conditionObj.getString(API));
                            mListenApi.add(conditionObj.getString(API));
                        }
                    }
                    if (!TextUtils.isEmpty(temp.toString())){
                        mTriggerMap.put(temp.toString(),biz);
                    }

        }
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<String> getAllApi(){
        return mListenApi;
    }

    public void onTriggerEvent(String type, String content, Map<String,Object> params){
        if (PAGE.equals(type)){
            if (mTriggerMap.containsKey(content)){
                PerformanceKit.getInstance().preRequest(mTriggerMap.get(content),params);
            }
            // The page is recorded after the lookup, so it only affects later non-page events.
            mCurrentPage = content;
        }else{
            if (mTriggerMap.containsKey(content)) {
                PerformanceKit.getInstance().preRequest(mTriggerMap.get(content),params);
                return;
            }
            //当前页面与api组合作为触发
            String combine = mCurrentPage + content;
            if (mTriggerMap.containsKey(combine)){
                PerformanceKit.getInstance().preRequest(mTriggerMap.get(combine),params);
            }
        }
    }
}
