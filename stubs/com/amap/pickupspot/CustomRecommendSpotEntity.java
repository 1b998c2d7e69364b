// Stand-in for the AMap pickup-spot SDK's app-supplied spots (com.amap.pickupspot.CustomRecommendSpotEntity):
// an area and the pickup spots in it.
package com.amap.pickupspot;

import java.util.ArrayList;
import java.util.List;

public class CustomRecommendSpotEntity {
    private AreaInfo recommendSpotArea;
    private List<RecommendSpotInfo> recommendSpotInfos = new ArrayList<>();

    public AreaInfo getRecommendSpotArea() {
        return recommendSpotArea;
    }

    public void setRecommendSpotArea(AreaInfo area) {
        this.recommendSpotArea = area;
    }

    public List<RecommendSpotInfo> getRecommendSpotInfos() {
        return recommendSpotInfos;
    }

    public void setRecommendSpotInfos(List<RecommendSpotInfo> infos) {
        this.recommendSpotInfos = infos;
    }
}
