/*
 * Sends dialog tracking data as a "dialogTrack" commit event. An empty or null map sends nothing,
 * and any failure is logged.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class DialogTrackUtils {
    private static String TAG = "DialogTrackUtils";

    public static void dialogTrack(Context context, Map trackMap){
        try {
            if (trackMap != null && trackMap.size() > 0){
                if (context != null) {
                    // The caller's map is changed: the context's toString is added under this key
                    // before sending.
                    trackMap.put("mivevan/android/context", context.toString());
                }
                UniApi.getUserTracker().trackCommitEvent("dialogTrack", null, trackMap);
            }
        } catch (Throwable t) {
            GetIt.get(Logger.class).e(TAG, "dialogTrack track error ");
        }
    }
}
