/*
 * Holds one page context's id, business name, registered types and options, and builds
 * type-qualified identifiers from them.
 */
package com.zenvelix.android.performance.data.vo;

import android.text.TextUtils;

import com.zenvelix.android.performance.v2.config.Option;

import java.util.HashMap;
import java.util.HashSet;

public class PerfContext {
    private String mBiz;

    private String mId;

    private HashMap<String, Option> mOptionMap = new HashMap<>();

    private HashSet<String> mTypeSet = new HashSet<>();

    public PerfContext(String id) {
        this.mId = id;
    }

    /**
     * Only types registered through setType get a prefix: with id "p1" and setType("list"),
     * getIdentifier("list") gives "list:p1" while getIdentifier("feed") gives "p1".
     */
    public String getIdentifier(String type) {
        if (!TextUtils.isEmpty(type) && mTypeSet.contains(type)) {
            return getIdentifierDirectly(type);
        } else {
            return mId;
        }
    }

    public String getIdentifierDirectly(String type) {
        return type + ":" + mId;
    }

    public void setBiz(String biz) {
        if (!TextUtils.isEmpty(biz)) {
            this.mBiz = biz;
        }
    }

    public void setOption(String key, Option option) {
        if (option != null) {
            // Each option is also stored under the id, so getOption with an empty key returns the
            // option that was set most recently.
            mOptionMap.put(key, option);
            mOptionMap.put(mId, option);
        }
    }

    public Option getOption(String key) {
        Option option = TextUtils.isEmpty(key) ? mOptionMap.get(mId) : mOptionMap.get(key);
        // A missing key falls back to Option.defaultOption() instead of returning the map's null.
        return option == null ? Option.defaultOption() : option;
    }

    public String getBiz() {
        return mBiz;
    }

    public String getId() {
        return mId;
    }

    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            this.mTypeSet.add(type);
        }
    }
}
