// Stand-in for the AMap pickup-spot SDK's spot source (com.amap.pickupspot.IRecommendSpotProvider):
// gives the area and spots around a map centre.
package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

public interface IRecommendSpotProvider {
    CustomRecommendSpotEntity getRecommendSpotEntity(LatLng center);
}
