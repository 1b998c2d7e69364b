// Stand-in for the APM SDK's TBAPMConstants: whether the APM runs its work on the Taobao executor.
package com.taobao.monitor.adapter.common;

public class TBAPMConstants {
    public static boolean needTBExecutor = true;
}
