/*
 * Reads Android system properties through native methods from the smart_utils library, which the
 * static initializer loads when the class is first used. Each getter first checks the key length
 * against PROP_NAME_MAX. In a debuggable build smartLog throws IllegalArgumentException for an
 * over-long key. Otherwise smartLog logs an error and the native lookup still runs.
 */
package com.taobao.trip.common.util;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.uniapi.UniApi;

/**
 * Android系统的属性获取类
 */
public class SystemProperties {
    private static final String TAG = "SystemProperties";
    /**
     * PROP_NAME_MAX is a compile-time constant, so this message reads "key.length > 31" even
     * though the constant is declared further down.
     */
    private static final String KEY_TOO_LARGE_EXCEPTION = "key.length > " + SystemProperties.PROP_NAME_MAX;

    static {
        System.loadLibrary("smart_utils");
    }

    /**
     * key 的最大长度
     */
    public static final int PROP_NAME_MAX = 31;

    private static native String native_get(String key);

    private static native String native_get(String key, String def);

    private static native int native_get_int(String key, int def);

    private static native long native_get_long(String key, long def);

    private static native boolean native_get_boolean(String key, boolean def);

    /**
     * 获取 Android 系统属性值
     *
     * @param key key.length 不应超过 [PROP_NAME_MAX]
     */
    public static String get(String key) {
        // A 32-character key fails this check; a null key throws NullPointerException here before
        // any native call.
        if (key.length() > PROP_NAME_MAX) {
            smartLog();
        }
        return native_get(key);
    }

    public static String get(String key, String defaultValue) {
        if (key.length() > PROP_NAME_MAX) {
            smartLog();
        }
        return native_get(key, defaultValue);
    }

    /**
     * @param key          key
     * @param defaultValue 默认值
     * @return 解析的数据类型为 int
     */
    public static int getInt(String key, int defaultValue) {
        if (key.length() > PROP_NAME_MAX) {
            smartLog();
        }
        return native_get_int(key, defaultValue);
    }

    /**
     * @param key          key
     * @param defaultValue 默认值
     * @return 解析的数据类型为 long
     */
    public static long getLong(String key, long defaultValue) {
        if (key.length() > PROP_NAME_MAX) {
            smartLog();
        }
        return native_get_long(key, defaultValue);
    }

    /**
     * @param key          key
     * @param defaultValue 默认值
     * @return 解析的数据类型为 boolean
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (key.length() > PROP_NAME_MAX) {
            smartLog();
        }
        return native_get_boolean(key, defaultValue);
    }

    /**
     * @throws IllegalArgumentException 在 debuggable 环境抛出
     */
    private static void smartLog() {
        // Only debuggable builds throw; in other builds the error is logged and the caller
        // continues.
        if (EnvironUtils.debuggable()) {
            throw new IllegalArgumentException(
                    KEY_TOO_LARGE_EXCEPTION
            );
        } else {
            UniApi.getLogger().e(TAG, KEY_TOO_LARGE_EXCEPTION);
        }
    }
}
