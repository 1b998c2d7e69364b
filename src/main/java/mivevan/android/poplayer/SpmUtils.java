/*
 * Reads a page's spm from an activity that implements either of two TrackParams interfaces, and
 * pads short spm strings to four dot-separated parts.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.text.TextUtils;

import mivevan.android.tracker.page.TrackParams;

public class SpmUtils {

    /**
     * Pads short values with ".0" parts: "a.b" becomes "a.b.0.0" and "a.b.c" becomes "a.b.c.0".
     * Null, empty, single-part and four-or-more-part values come back unchanged.
     */
    public static String normalizePageSpm(String pageSpm) {
        if (TextUtils.isEmpty(pageSpm)) {
            return pageSpm;
        }
        String[] pageSpmSplit = pageSpm.split("\\.");
        int pageSpmSplitSize = pageSpmSplit.length;
        if (pageSpmSplitSize >= 4) {
            return pageSpm;
        } else if (pageSpmSplitSize == 3) {
            return pageSpm + ".0";
        } else if (pageSpmSplitSize == 2) {
            return pageSpm + ".0.0";
        }
        return pageSpm;
    }

    public static boolean pageSpmAvailable(Activity activity) {
        return !TextUtils.isEmpty(getPageSpm(activity));
    }

    /**
     * Returns null for an activity that implements neither interface, which pageSpmAvailable
     * treats as no spm.
     */
    public static String getPageSpm(Activity activity) {
        String pageSpm = null;
        if (activity instanceof TrackParams) {
            pageSpm = ((TrackParams) activity).getPageSpmCnt();
        } else if (activity instanceof com.taobao.trip.common.app.track.TrackParams) {
            pageSpm = ((com.taobao.trip.common.app.track.TrackParams) activity).getPageSpmCnt();
        }
        return pageSpm;
    }
}
