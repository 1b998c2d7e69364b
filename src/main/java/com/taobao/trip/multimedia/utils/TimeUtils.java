package com.taobao.trip.multimedia.utils;

import java.util.Locale;

/**
 * Formats play times for the players' controls.
 */
public class TimeUtils {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; negative times show as 00:00.
     */
    public static String msStringForTime(int timeMs) {
        // Example: 3725000 ms is 3725 s, shown as 1:02:05; 65000 ms shows as 01:05.
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
