/*
 * Search-history entry that equals another when name, destination id, poi id and abroad value all
 * match, with a null field matching only a null field.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchHistoryData implements Serializable {
    /**
     * poi title
     */
    public String name;
    public String destId;
    public String poiId;
    public String isAbroad;

    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof SearchHistoryData) {
            SearchHistoryData searchHistoryData = (SearchHistoryData)o;
            return TextUtils.equals(name,searchHistoryData.name)
                    && TextUtils.equals(destId,searchHistoryData.destId)
                    && TextUtils.equals(poiId,searchHistoryData.poiId)
                    && TextUtils.equals(isAbroad,searchHistoryData.isAbroad);
        }
        // Null or a different type falls back to Object identity, which returns false for null.
        return super.equals(o);
    }
}
