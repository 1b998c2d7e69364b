// Stand-in for the AMap location SDK's client, a device: it reports the position that the
// system LocationManager knows (GPS, then network, then passive provider; under Robolectric the
// shadow location manager's), on the main looper, once or every interval. With no fix it reports
// error 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastKnown;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                lastKnown = location;
            }
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            } else {
                started = false;
            }
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Does nothing here. The AMap SDK's client constructor throws until privacy show and agree are
     * set; this one never throws.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    /**
     * Reads only the system's cached last-known fixes and never requests a fresh one, unlike the
     * AMap SDK.
     */
    private AMapLocation locate() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER,
                        LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null) {
                        best = l;
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            failed.setLocationDetail(e.getMessage());
            return failed;
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            failed.setLocationDetail("no location from the device");
            return failed;
        }
        return new AMapLocation(best);
    }
}
