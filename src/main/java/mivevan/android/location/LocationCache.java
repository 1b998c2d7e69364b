/*
 * Holds the last known location with the time it was stored, in memory and in a SharedPreferences
 * entry as JSON. The constructor reloads the persisted entry, so the cache outlives a process
 * restart. Readers take the lock and use the in-memory item. The expiry checks compare the stored
 * time with the current clock.
 */
package mivevan.android.location;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.location.internal.CachedLocation;
import mivevan.android.location.internal.LocationLog;

class LocationCache {
    public static final String SP_NAME = "Zenvelix_location_sp_cache";
    private static final String LAST_VALID_LOCATION = "last_valid_location";
    /**
     * Guards item, and also serializes the memory and preferences writes in set.
     */
    private final Object lock = new Object();
    private SharedPreferences spCache = FSharedPreferences.getSharedPreferences(SP_NAME);
    /**
     * Volatile so that a write from set is visible on other threads.
     */
    private volatile CachedLocation item = null;

    public LocationCache() {
        String locationJson = spCache.getString(LAST_VALID_LOCATION, null);
        LocationLog.t("LocationCache", "init cache is " + locationJson);
        // An empty or missing value leaves item null, which means the cache is empty.
        if (!TextUtils.isEmpty(locationJson)) {
            item = JSON.parseObject(locationJson, CachedLocation.class);
        }
    }

    String getCityName() {
        LocationVO locationVO = getCachedLocation();
        return locationVO == null ? null : locationVO.getCity();
    }

    String getCountryName() {
        LocationVO locationVO = getCachedLocation();
        return locationVO == null ? null : locationVO.getCountry();
    }
    
    /**
     * Returns -1 when the cache is empty, which makes withinValidation false for any ordinary
     * window.
     */
    long getCachedTime() {
        synchronized (lock) {
            if (item != null) {
                return item.getLocateTime();
            }

            return -1L;
        }
    }

    public LocationVO getCachedLocation() {
        LocationLog.t("LocationCache", "read cache");
        synchronized (lock) {
            if (item != null) {
                return item.getLocation();
            }

            return null;
        }
    }

    /**
     * Returns the cached location only if it is no older than expiredIn milliseconds. Example:
     * stored 30000 ms ago with expiredIn 60000 gives 30000 <= 60000, so the location is returned.
     */
    LocationVO getCachedLocationWithExpiration(long expiredIn) {
        if (withinValidation(expiredIn)) {
            return getCachedLocation();
        }

        return null;
    }

    boolean withinValidation(long milliTime) {
        // With an empty cache the age is the current time plus 1 ms, far beyond any realistic
        // window.
        return System.currentTimeMillis() - getCachedTime() <= milliTime;
    }

    void set(LocationVO loc) {
        LocationLog.t("LocationCache", "write cache");
        // A null location is ignored, so a failed fix never erases the last valid one.
        if (loc == null) {
            return;
        }

        // The time is stamped when the location is written, not when the fix was obtained.
        long locateTime = System.currentTimeMillis();
        CachedLocation cl = new CachedLocation(loc, locateTime);
        // Memory and preferences change under one lock, so two writers cannot leave them holding
        // different entries.
        synchronized (lock) {
            setMem(cl);
            setSp(cl);
        }
    }

    private void setMem(CachedLocation cl) {
        item = cl;
    }

    private void setSp(CachedLocation cl) {
        String json = JSON.toJSONString(cl);
        spCache.edit().putString(LAST_VALID_LOCATION, json).commit();
    }
}
