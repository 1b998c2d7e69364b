/*
 * Converts pickup-spot objects (a recommended spot, one area, a list of areas) into plain maps and
 * lists; the methods are static and share no state, and each returns null when given null.
 */
package com.amap.flutter.map.nearbyspot;

import com.amap.flutter.map.utils.ConvertUtil;
import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.RecommendSpotInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbySpotUtil {

    /**
     * 格式化为Map。
     */
    public static Map<String, Object> recommendSpotInfoToMap(RecommendSpotInfo recommendSpotInfo) {
        if (null == recommendSpotInfo) {
            return null;
        }
        Map<String, Object> recommendSpotMap = new HashMap<>(3);
        recommendSpotMap.put("title", recommendSpotInfo.getTitle());
        // The location is read from the public field directly, not through a getter, and passed to
        // ConvertUtil.latLngToList.
        recommendSpotMap.put("latLng", ConvertUtil.latLngToList(recommendSpotInfo.location));
        recommendSpotMap.put("distance", recommendSpotInfo.getDistance());
        recommendSpotMap.put("violateInfo", recommendSpotInfo.getViolateInfo());
        return recommendSpotMap;
    }

    public static Object areaInfoToObejct(AreaInfo areaInfo) {
        if (null == areaInfo) {
            return null;
        }
        // Position carries meaning here: index 0 is the id, 1 the name and 2 the parent name, and
        // Arrays.asList gives a fixed-size list.
        List<String> areaList = Arrays.asList(areaInfo.getId(), areaInfo.getName(), areaInfo.getParentName());
        return areaList;
    }



    /**
     * Each area becomes a map with its fields under "customAreaInfo" and a constant "type" of 0;
     * an empty input list yields an empty list.
     */
    public static Object areaInfoListToObejct(List<AreaInfo> areaInfoList) {
        if (null == areaInfoList) {
            return null;
        }
        List<Map<String, Object>> areaList = new ArrayList<>() ;
        for (int i = 0; i < areaInfoList.size(); i++) {
            Map<String , Object> map = new HashMap<>(2) ;
            AreaInfo info = areaInfoList.get(i) ;
            Map<String , String> areaInfo = new HashMap<>(3) ;
            areaInfo.put("areaId",info.getId()) ;
            areaInfo.put("name",info.getName()) ;
            areaInfo.put("parentName",info.getParentName()) ;
            map.put("customAreaInfo",areaInfo) ;
            map.put("type",0) ;
            areaList.add(map) ;
        }
        return areaList;
    }
}
