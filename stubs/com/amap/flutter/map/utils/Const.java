// Stand-in for the AMap Flutter map plugin's constants (com.amap.flutter.map.utils.Const): the
// channel methods each controller registers, as its doMethodCall switches on them.
package com.amap.flutter.map.utils;

public final class Const {
    private Const() {}

    public static final String[] METHOD_ID_LIST_FOR_LOCATION_OTATE = {"map#radialCircle"};

    public static final String[] METHOD_ID_LIST_FOR_ROUTEPLAN = {"routeplan#update", "routeplan#movecar"};

    public static final class PickupSpot {
        private PickupSpot() {}

        public static final String[] METHOD_ID_LIST_FOR_PICKUPSPOT = {"pickupspot#updatePin",
                "pickupspot#updateHotSpot", "pickupspot#selectArea", "pickupspot#selectSpot"};
    }
}
