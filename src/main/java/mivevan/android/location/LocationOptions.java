/*
 * Holds per-request location settings: a latest-fix flag, a lat/lng-only flag and a string map of
 * extra values. The map is copied on read and merged on write, so callers never hold the stored
 * map.
 */
package mivevan.android.location;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Define client options that can be used in requesting for location updates.
 */
public class LocationOptions {
    private boolean isOnceLocationLatest = false;
    private boolean onlyLatLng = false;
    /**
     * Final and never replaced, so setExt adds keys to it. Keys set earlier stay unless a later
     * call uses the same key.
     */
    private final Map<String, String> ext = new HashMap<>();

    /**
     * 是否返回最新定位策略
     */
    public boolean isOnceLocationLatest() {
        return isOnceLocationLatest;
    }

    /**
     * 设置是否返回最新定位策略
     */
    public void setOnceLocationLatest(boolean isOnceLocationLatest) {
        this.isOnceLocationLatest = isOnceLocationLatest;
    }

    public boolean isOnlyLatLng() {
        return onlyLatLng;
    }

    public void setOnlyLatLng(boolean onlyLatLng) {
        this.onlyLatLng = onlyLatLng;
    }

    public Map<String, String> getExt() {
        return new HashMap<>(ext);
    }

    public void setExt(Map<String, String> ext) {
        this.ext.putAll(ext);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationOptions that = (LocationOptions) o;
        return isOnceLocationLatest == that.isOnceLocationLatest &&
                mapEquals(ext, that.getExt());
    }

    /**
     * Two null maps are equal and a single null map is unequal; otherwise the result comes from
     * Map.equals.
     */
    private static boolean mapEquals(Map<?, ?> lhs, Map<?, ?> rhs) {
        if (lhs == null && rhs == null) {
            return true;
        }

        if (lhs != null && rhs != null) {
            return lhs.equals(rhs);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isOnceLocationLatest, ext);
    }
}
