// Stand-in for the accs channel SDK's log switch.
package com.taobao.accs.utl;

public class ALog {
    private static volatile boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
