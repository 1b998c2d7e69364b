// Stand-in for the AMap pickup-spot SDK's app-supplied spot source
// (com.amap.pickupspot.CustomRecommendSpotProvider); called off the main thread.
package com.amap.pickupspot;

public interface CustomRecommendSpotProvider extends IRecommendSpotProvider {
}
