/*
 * Merges the most recent results from two location sources, lost and amap, into one `Location`.
 * The two `on...Result` callbacks store the latest value from each source.
 * `getBlendedLocationResult` and `getLocationError` then read those stored values, and `reset`
 * clears both before a new round. When both sources succeed, the amap result is preferred, unless
 * it lies abroad and the two points are more than 5 km apart. A lost-only result may be shifted
 * into amap coordinates first. Each blend reports both raw results and the chosen source to
 * `LocationMonitor`.
 */
package mivevan.android.location.internal;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;

import mivevan.android.uniapi.UniApi;

/**
 * Blend lost and amap location results
 * <p/>
 *
 */
public class LocationBlenderImpl implements LocationBlender {

    private static final String TAG = "LocationBlenderImpl";

    /**
     * Volatile because the result callbacks write these fields and the blend methods read them,
     * which may happen on different threads.
     */
    private volatile Location lostLocation;
    private volatile AMapLocation aMapLocation;
    /**
     * Assumes lost reports raw GPS coordinates until a blend finds both results within 500 m.
     * After that it stays false, and `reset` does not restore it.
     */
    private boolean isLostGpsCoordType = true;

    @Override
    public void onLostLocationResult(Location location) {
        if (location != null) {
            UniApi.getLogger().d(TAG, "lost location result: " + location.toString());
        } else {
            UniApi.getLogger().d(TAG, "lost location result: null");
        }
        this.lostLocation = location;
    }

    @Override
    public void onAMapLocationResult(AMapLocation mapLocation) {
        if (mapLocation != null) {
            UniApi.getLogger().d(TAG, "amap location result: " + mapLocation.toString());
        } else {
            UniApi.getLogger().d(TAG, "amap location result: null");
        }
        // Reported even when null, so the monitor logs a missing amap result with error code -99.
        LocationMonitor.trackAmapLocationResult(mapLocation);
        this.aMapLocation = mapLocation;
    }

    @Override
    public LocationError getLocationError() {
        // Only a lost result counts as success without further checks, so any non-null lost result
        // suppresses the error, even when amap failed.
        if (lostLocation == null && aMapLocation == null) {
            return new LocationError(-1, "定位结果为空");
        } else if (lostLocation == null && aMapLocation != null && aMapLocation.getErrorCode() != 0) {
            return new LocationError(aMapLocation.getErrorCode(), aMapLocation.getLocationDetail());
        }
        return null;
    }

    @Override
    public Location getBlendedLocationResult() {
        boolean aMapSucc = isAMapSucc();
        boolean lostSucc = isLostSucc();
        // Stays -1 unless both sources succeeded, and this sentinel is what `trackLocationDist`
        // receives in that case.
        float computeDistance = -1;
        Location location = null;
        if ( aMapSucc && lostSucc ) {
            DPoint aMapDPoint = LocationUtils.dPoint(aMapLocation);
            DPoint lostDPoint = LocationUtils.dPoint(lostLocation);
            computeDistance = LocationUtils.computeDistance(aMapDPoint, lostDPoint);
            // 小于500米认为胖鲸不是WGS84坐标系
            if (computeDistance < 500) {
                isLostGpsCoordType = false;
            }
            /* 默认采用高德定位结果，
            处于海外且两者距离>5km时，使用胖鲸定位结果
             */
            if (LocationUtils.isForeign(aMapLocation) && computeDistance > 5 * 1000) {
                // Returned as-is, without coordinate conversion. For example, abroad with the
                // points 6000 m apart, lost wins; at 4000 m, amap still wins.
                location = lostLocation;
            } else {
                location = aMapLocation;
            }
        } else if (aMapSucc) {
            location = aMapLocation;
        } else if (lostSucc) {
            // Converted because the amap result is unavailable and lost may still be in GPS
            // coordinates.
            location = transferLostLocation(lostLocation);
        }
        // A null result is not an `AMapLocation`, so it is reported as "lost", just like a lost
        // result.
        trackLocation(computeDistance, (location instanceof AMapLocation));
        return location;
    }

    /**
     * Converts the lost GPS coordinates to amap coordinates when inside China.
     */
    private Location transferLostLocation(Location lostLocation) {
        // Works on a copy so the stored `lostLocation` keeps its raw coordinates for later blends
        // and monitoring.
        Location location = new Location(lostLocation);
        if (isLostGpsCoordType && !LocationUtils.isForeign(location)) {
            DPoint wcjPoint = LocationUtils.gps2Wcj(location);
            // If conversion fails, the unconverted copy is returned rather than nothing.
            if (wcjPoint == null) {
                return location;
            }
            location.setLatitude(wcjPoint.getLatitude());
            location.setLongitude(wcjPoint.getLongitude());
        }
        return location;
    }

    private boolean isAMapSucc() {
        return aMapLocation != null && aMapLocation.getErrorCode() == 0;
    }

    private boolean isLostSucc() {
        return lostLocation != null;
    }

    @Override
    public void reset() {
        lostLocation = null;
        aMapLocation = null;
    }

    private void trackLocation(float distance, boolean isAmap) {
        LocationMonitor.trackLocation(lostLocation, aMapLocation);
        LocationMonitor.trackLocationDist(distance, isAmap);
    }
}
