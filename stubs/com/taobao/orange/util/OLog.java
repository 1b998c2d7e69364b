// Stand-in for the Orange config SDK's log switch: whether its log goes to TLog.
package com.taobao.orange.util;

public class OLog {

    private static volatile boolean sUseTlog;

    public static void setUseTlog(boolean useTlog) {
        sUseTlog = useTlog;
    }
}
