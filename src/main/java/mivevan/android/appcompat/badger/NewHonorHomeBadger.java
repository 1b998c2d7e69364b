package mivevan.android.appcompat.badger;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Sets the app icon's badge count on the Honor launcher, through the launcher's badge provider.
 */
public class NewHonorHomeBadger {

    private static final Uri BADGE_URI = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");

    private NewHonorHomeBadger() {
    }

    /**
     * The Honor launcher packages that take badges this way.
     */
    public static List<String> getSupportLaunchers() {
        return Arrays.asList("com.hihonor.android.launcher");
    }

    /**
     * Returns whether the launcher took the count.
     */
    public static boolean executeBadge(Context context, ComponentName componentName, int badgeCount) {
        if (context == null || componentName == null) {
            return false;
        }
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", componentName.getClassName());
            extra.putInt("badgenumber", badgeCount);
            // A null bundle from the provider means the launcher did not take the count.
            return context.getContentResolver().call(BADGE_URI, "change_badge", null, extra) != null;
        } catch (Throwable t) {
            return false;
        }
    }
}
