/*
 * Builds random hex identifiers from UUIDs, 32 characters for traces and 16 for spans, and makes a
 * sampling decision from a rate.
 */
package com.efs.tracing;

import java.util.UUID;

public class Utils {

    public static String uuid() {
        return UUID.randomUUID().toString()
            .replace("-", "");
    }

    public static String getTraceId() {
        return uuid();
    }

    public static String getSpanId() {
        // Characters 6 to 21 of the dashless 32-character UUID give the 16-character span id.
        return uuid().substring(6, 22);
    }

    public static boolean shouldSample(double sampleRate) {
        if (sampleRate >= 1) {
            return true;
        }

        if (sampleRate > 0) {
            return Math.random() < sampleRate;
        }

        return false;
    }
}
