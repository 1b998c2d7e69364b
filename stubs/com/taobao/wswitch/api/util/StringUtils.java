// Stand-in for the config centre client API's (com.taobao.wswitch.api) string helpers.
package com.taobao.wswitch.api.util;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
