// Stand-in for the AMap pickup-spot SDK's helpers (com.amap.pickupspot.pro.SpotUtils): the SDK's
// name for the privacy and error records, spot lookup, and the area and spot list conversions.
package com.amap.pickupspot.pro;

import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.CustomRecommendSpotEntity;
import com.amap.pickupspot.RecommendSpot;
import com.amap.pickupspot.RecommendSpotInfo;

import java.util.ArrayList;
import java.util.List;

public final class SpotUtils {
    private SpotUtils() {
    }

    public static String sdkInfo() {
        return "pickupspot";
    }

    public static RecommendSpot findSpot(List<RecommendSpot> spots, RecommendSpotInfo info) {
        for (RecommendSpot spot : spots) {
            if (spot != null && info.equals(spot.getInfo())) {
                return spot;
            }
        }
        return null;
    }

    public static List<AreaInfo> toAreaInfoList(List<CustomRecommendSpotEntity> areas) {
        if (areas == null) {
            return null;
        }
        List<AreaInfo> list = new ArrayList<>();
        for (CustomRecommendSpotEntity area : areas) {
            if (area != null && area.getRecommendSpotArea() != null) {
                list.add(area.getRecommendSpotArea());
            }
        }
        return list;
    }

    public static List<RecommendSpotInfo> toSpotInfoList(List<RecommendSpotInfo> spots) {
        return spots == null ? null : new ArrayList<>(spots);
    }
}
