/*
 * Tracking hooks for one web page's life. They cover lifecycle events from creation to
 * destruction, received-time stamps as long values, and records of mtop replies, network and JS
 * errors, bridge calls, cache loads and analytics data, plus a per-URL content store.
 */
package mivevan.android.unicorn.interfaces;

import mivevan.android.fusion.FusionMessage;

public interface ITrackAdapter {

    void onCreate();

    void onLoadUrl();

    void onNewWebview();

    void onPageFinish();

    void onPageReceivedStatusStart(long time);

    void onPageReceivedT0(long time);

    void onPageReceivedT1(long time);

    void onPageReceivedT2(long time);

    void onRecvMtop();

    void onDestory();

    void addMtop(FusionMessage message, long receiveTime, boolean success);

    void addNetworkError(String url, String data);

    void addJsError(String url, String line, String data);

    void callBridge(String func, int returnCode, String url);

    void trackAPlusData(String code, String data);

    void callFCacheLoad(String url, long size, String jsdigest, String cacheKey, String cdnUrl);

    void setWebHostContent(String url, String data);

    /**
     * Read counterpart of setWebHostContent, looked up by the same URL.
     */
    String getWebHostContent(String url);

    void setDebugInfo(String key, String value);

    void setPreRender(boolean b);
    void trackPageLeave();

    void incrementPhenixCacheImage();
}
