/*
 * Sends a dialogTrack commit event through UniApi's tracker, tagged with the context's string
 * form.
 */
package com.taobao.trip.common.util;

import android.content.Context;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class DialogTrackUtils {

	private static String TAG = "DialogTrackUtils";

	/**
	 * tracklabel dialogTrack
	 * context com.xxx.xxActivity@dfds
	 * @param context
	 */
	public static void dialogTrack(Context context, Map map) {
		try {
			// Null or empty maps send nothing. A non-empty map is changed in place, with its
			// context key overwritten, and any failure is only logged.
			if (map == null || map.size() <= 0) return;
			if (context != null) {
				map.put("context", context.toString());
			}
			UniApi.getUserTracker().trackCommitEvent("dialogTrack", null, map);
		} catch (Throwable throwable) {
			UniApi.getLogger().e(TAG, "dialogTrack track error ");
		}
	}

}
