/*
 * Compares the markers shown now with a new marker list by key and returns which markers to add
 * and which to remove. Markers without a position are ignored on both sides.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import com.taobao.trip.commonbusiness.commonmap.model.MarkerDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapDataDiffUtils {

    public final static String TAG = "MapDataDiffUtils";

    public static final String LIST_ADD = "ADD";
    public static final String LIST_DEL = "DEL";

    /**
     * 过滤新列表和旧列表上重复的marker，得到需要的ADD/DEL list
     */
    public static Map<String, List<MarkerData>> getDiffMarkerList(List<MarkerData> aList, Set<MarkerData> bSet) {
        // A list is put into the map only when non-empty, so callers must handle a missing "ADD"
        // or "DEL". Example: old {A, B} and new [B, C] give ADD [C] and DEL [A], and B appears in
        // neither.
        Map<String, List<MarkerData>> diffMap = new HashMap<>();
        List<MarkerData> addList = new ArrayList<>();
        List<MarkerData> delList = new ArrayList<>();

        Map<String, MarkerData> oldMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(bSet)) {
            for (MarkerData markerData : bSet) {
                if (markerData.getLatLng() != null) {
                    // Old markers sharing a key collapse to the last one iterated.
                    oldMap.put(markerData.getKey(), markerData);
                }
            }
        }

        if (CollectionUtils.isNotEmpty(aList)) {
            for (MarkerData markerData : aList) {
                if (markerData.getLatLng() != null) {
                    String key = markerData.getKey();
                    // Removing the key marks the old marker as kept. A second new marker with that
                    // key then finds it gone and is added, so new [C, C] against old {C} yields
                    // ADD [C].
                    if (oldMap.containsKey(key)) {
                        oldMap.remove(key);
                    } else {
                        addList.add(markerData);
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(addList)) {
                diffMap.put(LIST_ADD, addList);
            }
        }

        if (!oldMap.isEmpty()) {
            // Keys still left were absent from the new list. Their order in DEL follows HashMap
            // iteration and is unspecified.
            for (String key : oldMap.keySet()) {
                delList.add(oldMap.get(key));
            }

            if (CollectionUtils.isNotEmpty(delList)) {
                diffMap.put(LIST_DEL, delList);
            }
        }

        return diffMap;
    }


    /**
     * 目前只记录耗时，返回空列表
     */
    private static List<MarkerDataModel> getDiffrent(List<MarkerDataModel> oList, List<MarkerDataModel> nList) {
        ArrayList<MarkerDataModel> diff = new ArrayList<MarkerDataModel>();
        long time1 = System.currentTimeMillis();

        new HashMap<String, MarkerDataModel>(oList.size() + nList.size());
        nList.size();
        oList.size();
        UniApi.getLogger().d(TAG, "time cost：" + (System.currentTimeMillis() - time1) + " ms");
        return diff;
    }

}
