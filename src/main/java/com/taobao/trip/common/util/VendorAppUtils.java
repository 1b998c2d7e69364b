package com.taobao.trip.common.util;

import android.content.pm.ApplicationInfo;

/**
 * Tells whether the app was preinstalled by the device vendor on its read-only vendor partition,
 * where the user cannot delete it.
 */
public class VendorAppUtils {
    public static boolean isVendorAppNoDelete(ApplicationInfo info) {
        // A missing info or source path counts as not a vendor app.
        if (info == null || info.sourceDir == null) {
            return false;
        }
        // Both prefixes end in a slash, so a path such as /vendorx/ does not match.
        return info.sourceDir.startsWith("/vendor/") || info.sourceDir.startsWith("/system/vendor/");
    }
}
