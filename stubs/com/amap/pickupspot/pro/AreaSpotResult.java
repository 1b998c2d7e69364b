// Stand-in for the AMap pickup-spot SDK's area answer (com.amap.pickupspot.pro.AreaSpotResult):
// the area the map centre is in and its spots.
package com.amap.pickupspot.pro;

import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.RecommendSpotInfo;

import java.util.List;

public class AreaSpotResult {
    private final AreaInfo areaInfo;
    private final List<RecommendSpotInfo> spots;

    public AreaSpotResult(AreaInfo areaInfo, List<RecommendSpotInfo> spots) {
        this.areaInfo = areaInfo;
        this.spots = spots;
    }

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }

    public List<RecommendSpotInfo> getSpots() {
        return spots;
    }
}
