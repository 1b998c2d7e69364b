// Stand-in for the config centre SDK's (com.taobao.wswitch) string helpers.
package com.taobao.wswitch.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
