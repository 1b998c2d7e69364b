/*
 * Turns an AttributeSet into a GoAttributes map and converts its string values to int, float,
 * boolean or color. Each parser returns the given default on null input or when parsing throws.
 */
package com.zenvelix.android.golayout.utils;

import android.graphics.Color;
import android.util.AttributeSet;

import java.util.HashMap;

public class GoAttributesUtils {

    private static final String TAG = "GoLayout";

    public static GoAttributes getGoAttributes(AttributeSet attrs) {

        GoAttributes goAttributes = new GoAttributes();
        // The map is always created, so callers get an empty, non-null uiAttrs when nothing
        // matches.
        goAttributes.uiAttrs = new HashMap<>();

        int count = attrs.getAttributeCount();

        if (count <= 0) {
            return goAttributes;
        }
        // Each value is read from the app's res-auto namespace under the attribute's name. Only
        // names starting with an underscore are kept, and a repeated name keeps its last value.
        for (int i = 0; i < count; i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", name);

            if (value == null) {
                continue;
            }

            if (name.startsWith("_")) {
                goAttributes.uiAttrs.put(name, value);
            }
        }

        if (GoLog.debugable) {
            GoLog.d(TAG, goAttributes.uiAttrs.toString());
        }

        return goAttributes;
    }


    public static int parseIntAttribute(String value, int defaultValue) {

        if (value == null) {
            return defaultValue;
        }

        try {
            //支持16进制
            if (value.startsWith("0x")) {
                // Only a lowercase 0x prefix switches to base 16: "0x1A" gives 26, while "0X1A"
                // fails decimal parsing and returns defaultValue.
                String temp = value.substring(2, value.length());
                return Integer.parseInt(temp, 16);
            } else {
                return Integer.parseInt(value);
            }
        } catch (Throwable t) {
            GoLog.w(TAG, t);
        }

        return defaultValue;
    }

    public static float parseFloatAttribute(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(value);
        } catch (Throwable t) {
            GoLog.w(TAG, t);
        }

        return defaultValue;
    }

    public static boolean parseBooleanAttribute(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            // Boolean.parseBoolean does not throw: any non-null text other than true, ignoring
            // case, gives false rather than defaultValue.
            return Boolean.parseBoolean(value);
        } catch (Throwable t) {
            GoLog.w(TAG, t);
        }

        return defaultValue;
    }

    public static int parseColorAttribute(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            // Color.parseColor throws IllegalArgumentException on unknown text, which lands in the
            // catch and returns defaultValue.
            return Color.parseColor(value);
        } catch (Throwable t) {
            GoLog.w(TAG, t);
        }

        return defaultValue;
    }


}
