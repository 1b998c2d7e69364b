// Stand-in for the AMap pickup-spot SDK's switches (com.amap.pickupspot.PickupCustomConfig):
// the privacy check is on, as in the SDK.
package com.amap.pickupspot;

public final class PickupCustomConfig {
    public static boolean privacyCheckEnabled = true;

    private PickupCustomConfig() {
    }
}
