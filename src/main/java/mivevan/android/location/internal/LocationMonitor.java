/*
 * Reports location results to two analytics channels: `AppMonitor` stats and alarms, and
 * user-tracker commit events. `locationStart` records the start time, which every later report
 * uses to compute elapsed time. The blender calls `trackAmapLocationResult` for each amap
 * callback, then calls `trackLocation` and `trackLocationDist` once per blend. The `locationPerf`
 * stat registration is done lazily, once, just before the first stat commit. A comparison event is
 * emitted only when a source failed or the two results disagree by more than the threshold.
 */
package mivevan.android.location.internal;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description ali application monitor
 * <p/>
 *
 */
public class LocationMonitor {
    // default threshold: 500 meter
    private static final float DEFAULT_REPORT_THREDSHOLD = 500;
    /**
     * Set by `locationStart`. If that was never called it stays 0, so the "elapsed" values become
     * plain epoch milliseconds.
     */
    private static long startTime;

    private LocationMonitor() {
    }


    private static AtomicBoolean hasInit = new AtomicBoolean(false);

    private static void checkInit() {
        // `getAndSet` lets only the first caller register, even when several threads reach this at
        // once.
        if (!hasInit.getAndSet(true)) {
            init();
        }
    }

    private static void init() {
        // The dimension and measure names must match the keys set in the private `trackLocation`,
        // or the committed stat won't fit the registered schema.
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("sdkType")
                .addDimension("locationType");
        MeasureSet measureSet = MeasureSet.create()
                .addMeasure("deviceLocatingTime")
                .addMeasure("accuracy");
        AppMonitor.register("ZenvelixLocation", "locationPerf",
                measureSet, dimensionSet);
    }

    static void locationStart() {
        startTime = System.currentTimeMillis();
    }

    @SuppressWarnings("WeakerAccess")
    static void trackAmapLocationResult(AMapLocation aMapLocation) {
        boolean success = false;
        String errCode;
        String errMsg;
        String accuracy;
        String detail;
        String locationType = "";
        // A null result is still reported as a failure with code -99, so missing callbacks show up
        // in the data.
        if (aMapLocation == null) {
            errCode = "-99";
            errMsg = "location is null";
            accuracy = "";
            detail = "location null";
        } else {
            success = aMapLocation.getErrorCode() == 0;
            errCode = String.valueOf(aMapLocation.getErrorCode());
            errMsg = aMapLocation.getLocationDetail();
            accuracy = String.valueOf(aMapLocation.getAccuracy());
            detail = aMapLocation.toString();
            locationType = String.valueOf(aMapLocation.getLocationType());
        }
        Map<String, String> map = new HashMap<>();
        map.put("success", String.valueOf(success));
        map.put("locationType", String.valueOf(locationType));
        map.put("accuracy", accuracy);
        map.put("detail", detail);
        map.put("errCode", errCode);
        map.put("errMsg", errMsg);
        // Measured from the last `locationStart`, so it includes the whole wait for this callback.
        map.put("time", String.valueOf(System.currentTimeMillis() - startTime));
        UniApi.getUserTracker().trackCommitEvent("AMapLocationResult", null, map);
        // The same outcome also feeds the success-rate alarm and, for non-null results, a
        // coordinate-plus-SSID event.
        amapLocationSuccTrack(success, errCode, errMsg);
        trackSsid(aMapLocation);
    }

    /**
     * Tracks the location coordinates together with the current wifi ssid.
     *
     * @param aMapLocation
     */
    private static void trackSsid(AMapLocation aMapLocation) {
        if ( aMapLocation == null ) return;
        double longitude = aMapLocation.getLongitude();
        double latitude = aMapLocation.getLatitude();
        Map<String, String> utArgs = new HashMap<>(3);
        utArgs.put("longitude", String.valueOf(longitude));
        utArgs.put("latitude", String.valueOf(latitude));
        String ssid = getSsid();
        // The SSID key is left out when it is null or empty, for example when wifi is off or the
        // lookup failed.
        if (!TextUtils.isEmpty(ssid)) {
            utArgs.put("ssid", ssid);
        }
        UniApi.getUserTracker().trackCommitEvent("diss", null, utArgs);
    }

    private static String getSsid() {
        // Any failure, such as a missing context or denied access, just yields null, so tracking
        // never throws from here.
        try {
            WifiManager wifiManager = (WifiManager) StaticContext.application().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = null;
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
            }
            return ssid;
        } catch (Throwable e) {
        }
        return null;
    }

    private static void amapLocationSuccTrack(boolean success, String errCode, String errMsg) {
        if (success) {
            AppMonitor.Alarm.commitSuccess("ZenvelixLocation", "AmapLocationSuccRate");
        } else {
            AppMonitor.Alarm.commitFail("ZenvelixLocation", "AmapLocationSuccRate", errCode, errMsg);
        }
    }

    /**
     * One `locationPerf` stat is committed per non-null source. The diff check runs even when both
     * sources are null.
     */
    static void trackLocation(Location lostLocation, AMapLocation amapLocation) {
        if (lostLocation != null) {
            trackLocation(lostLocation, "lost", locationType(lostLocation));
        }
        if (amapLocation != null) {
            trackLocation(amapLocation, "amap", locationType(amapLocation));
        }
        trackLocationResultDiff(amapLocation, lostLocation);
    }

    static void trackLocationDist(float distance, boolean isAmap) {
        Util.trackLocationDistribution(isAmap ? "amap" : "lost", distance);
    }

    private static void trackLocation(Location location, String name, String type) {
        // Registers the stat schema before the first commit.
        checkInit();
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("sdkType", name);
        dimensionValueSet.setValue("locationType", type);

        long deviceLocatingTime = System.currentTimeMillis() - startTime; // must >=0
        float accuracy = location.getAccuracy(); // must >=0
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("deviceLocatingTime", deviceLocatingTime);
        measureValueSet.setValue("accuracy", accuracy);
        AppMonitor.Stat.commit("ZenvelixLocation", "locationPerf", dimensionValueSet,
                measureValueSet);
    }

    private static void trackLocationResultDiff(AMapLocation aMapLocation, Location lost) {
        Map<String, String> args = new HashMap<>(6);
        final boolean aLocOk = shouldTrack(aMapLocation);
        // Lost is judged only by presence, while amap also needs error code 0.
        final boolean fLocOk = (lost != null);
        if (aLocOk) {
            args.put("amap_status", "success");
        } else {
            args.put("amap_status", "fail");
            if (aMapLocation != null) {
                int errCode = aMapLocation.getErrorCode();
                String errInfo = aMapLocation.getLocationDetail();
                args.put("amap_errcode", String.valueOf(errCode));
                args.put("amap_errinfo", errInfo);
            }
        }
        if (fLocOk) {
            args.put("lost_status", "success");
        } else {
            args.put("lost_status", "fail");
        }

        DPoint amapdDPoint = LocationUtils.dPoint(aMapLocation);
        DPoint lostDPoint = LocationUtils.dPoint(lost);
        boolean isForeign = LocationUtils.isForeign(aMapLocation);
        // Lost coordinates are converted into the amap system only when the amap point is inside
        // the supported region. A null amap result counts as foreign, so lost stays raw and
        // `isChina` is "0".
        if (!isForeign && fLocOk) {
            lostDPoint = LocationUtils.gps2Wcj(lost);
        }
        args.put("amap_location", formatLocation(amapdDPoint));
        args.put("amap_type", locationType(aMapLocation));
        args.put("lost_location", formatLocation(lostDPoint));
        args.put("lost_type", locationType(lost));
        args.put("isChina", isForeign ? "0" : "1");
        // Returns -1 if either point is missing, including when `gps2Wcj` returned null, and -1
        // never exceeds the threshold.
        float distance = LocationUtils.computeDistance(amapdDPoint, lostDPoint);
        float reportThreshold = reportThreshold();
        // With the 500 m threshold, two successful results 800 m apart produce an event that
        // includes the distance. At 200 m apart, nothing is sent.
        boolean reportDiff = distance > reportThreshold;
        if (reportDiff) {
            args.put("distance", String.valueOf(distance));
        }

        // report only failures or a large distance between the two results
        if (!aLocOk || !fLocOk || reportDiff) {
            UniApi.getUserTracker().trackCommitEvent("location_diff", null, args);
        }
    }

    /**
     * Yields the numeric amap location type for amap results, the provider name for plain
     * locations, and null for null.
     */
    private static String locationType(Location location) {
        String type = null;
        if (location != null) {
            if (location instanceof AMapLocation) {
                type = String.valueOf(((AMapLocation) location).getLocationType());
            } else {
                type = location.getProvider();
            }
        }
        return type;
    }

    /**
     * Formats as "latitude,longitude", or null when there is no point.
     */
    private static String formatLocation(DPoint dPoint) {
        if (dPoint == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(dPoint.getLatitude());
        sb.append(",");
        sb.append(dPoint.getLongitude());
        return sb.toString();
    }

    private static boolean shouldTrack(AMapLocation aMapLocation) {
        return aMapLocation != null && aMapLocation.getErrorCode() == 0;
    }

    private static float reportThreshold() {
        return DEFAULT_REPORT_THREDSHOLD;
    }
}
