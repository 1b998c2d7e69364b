package mivevan.android.common.utils;

import java.lang.reflect.Method;

/**
 * Reads Android system properties through the hidden android.os.SystemProperties, falling back
 * to Java system properties.
 */
public class SystemProperties {

    private SystemProperties() {
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            // Reached by reflection because the class is hidden from app code. Any failure,
            // including running off Android, falls through to the Java property.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            Object value = method.invoke(null, key, def);
            // An empty result also falls back, so get(key) consults the Java property when the
            // Android one is unset.
            if (value != null && !"".equals(value)) {
                return (String) value;
            }
        } catch (Throwable ignored) {
            // not on Android: fall back to the Java properties
        }
        return System.getProperty(key, def);
    }
}
