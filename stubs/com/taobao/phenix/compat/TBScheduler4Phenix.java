// Stand-in for the Phenix image loader SDK's scheduler set-up (com.taobao.phenix.compat): this loader always uses
// its own small thread pool, so the choice is only recorded.
package com.taobao.phenix.compat;

public class TBScheduler4Phenix {
    private static boolean sUseInternalScheduler;
    private static boolean sUseNetworkScheduler;

    public static void setupScheduler(boolean useInternal, boolean useNetwork) {
        sUseInternalScheduler = useInternal;
        sUseNetworkScheduler = useNetwork;
    }
}
