// Stand-in for the AMap pickup-spot SDK's camera listener of a spot (com.amap.pickupspot.MapStatusChangeListener).
package com.amap.pickupspot;

public interface MapStatusChangeListener {
    void onMapStatusChange();

    void onMapStatusChangeFinish();
}
