// Stand-in for the AMap pickup-spot SDK's privacy result callback (com.amap.pickupspot.AMapPrivacyStatusListener).
package com.amap.pickupspot;

public interface AMapPrivacyStatusListener {
    void privacyStatusCallback(boolean isAgree);
}
