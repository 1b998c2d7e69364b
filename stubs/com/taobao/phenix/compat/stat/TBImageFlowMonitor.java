// Stand-in for the Phenix image loader SDK (com.taobao.phenix.compat.stat): counts finished loads and logs each
// failure with the page it happened on.
package com.taobao.phenix.compat.stat;

import android.util.Log;

public class TBImageFlowMonitor {
    private final NetworkAnalyzer analyzer;
    private final int sampleRate;
    private final int sizeLimit;
    private NavigationInfoObtainer navigationInfoObtainer;
    private int successCount;
    private int failCount;

    public TBImageFlowMonitor(NetworkAnalyzer analyzer, int sampleRate, int sizeLimit) {
        this.analyzer = analyzer;
        this.sampleRate = sampleRate;
        this.sizeLimit = sizeLimit;
    }

    public void setNavigationInfoObtainer(NavigationInfoObtainer obtainer) {
        this.navigationInfoObtainer = obtainer;
    }

    public synchronized void onSuccess(String url) {
        successCount++;
    }

    public synchronized void onFail(String url, int resultCode) {
        failCount++;
        String page = navigationInfoObtainer != null ? navigationInfoObtainer.getCurrentWindowName() : null;
        Log.w("Phenix", "image failed (" + resultCode + ") on " + page + ": " + url);
    }
}
