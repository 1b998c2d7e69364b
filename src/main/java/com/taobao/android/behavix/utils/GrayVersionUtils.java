/*
 * Wraps the test-config singleton's gray-version check; isGrayOrDebug checks Debuggable first and
 * short-circuits to true for debug builds.
 */
package com.taobao.android.behavix.utils;

import com.taobao.android.testutils.TestConfigUtils;

public class GrayVersionUtils {
    public static boolean isGrayVersion() {
        return TestConfigUtils.getInstance().isGrayVersion();
    }

    public static boolean isGrayOrDebug() {
        return Debuggable.isDebug() || TestConfigUtils.getInstance().isGrayVersion();
    }
}
