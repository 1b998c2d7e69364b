// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.config;

public class TPShareConfig {
    private static volatile boolean isCachePassword;

    /** With caching on, the same content gives the same password again. */
    public static void setIsCachePassword(boolean cache) {
        isCachePassword = cache;
    }

    public static boolean isCachePassword() {
        return isCachePassword;
    }
}
