// Stand-in for the AMap pickup-spot SDK's spot answer (com.amap.pickupspot.pro.RecommendResult):
// the areas (with their spots) and the loose spots; adsorbType 1 asks to attach to the first spot.
package com.amap.pickupspot.pro;

import com.amap.pickupspot.CustomRecommendSpotEntity;
import com.amap.pickupspot.RecommendSpotInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendResult {
    public int adsorbType;
    public List<CustomRecommendSpotEntity> areas = new ArrayList<>();
    public List<RecommendSpotInfo> spots = new ArrayList<>();
}
