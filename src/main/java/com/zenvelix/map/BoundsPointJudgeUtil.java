package com.zenvelix.map;

import mivevan.android.common.utils.CoordUtils;

/**
 * Tells which region a point lies in (mainland China, Hong Kong or Macau).
 */
public final class BoundsPointJudgeUtil {
    private BoundsPointJudgeUtil() {}

    /**
     * Only forwards to CoordUtils; there is no check of its own here.
     */
    public static boolean isInMainlandChina(double lat, double lng) {
        return CoordUtils.isInMainlandChina(lat, lng);
    }

    /** True when the check is enabled and the point lies in Hong Kong or Macau. */
    public static boolean isInHongKongOrMacau(boolean enabled, double lat, double lng) {
        if (!enabled) {
            return false;
        }
        // Rough latitude and longitude boxes in degrees. Edges are inclusive, so a point exactly
        // on a bound counts as inside.
        boolean hongKong = lat >= 22.15 && lat <= 22.50 && lng >= 113.83 && lng <= 114.45;
        boolean macau = lat >= 22.10 && lat <= 22.22 && lng >= 113.52 && lng <= 113.61;
        return hongKong || macau;
    }
}
