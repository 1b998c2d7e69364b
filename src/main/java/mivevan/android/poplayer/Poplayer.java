/*
 * Service contract for adding, showing, resuming and removing pop layers on an activity, obtained
 * through GetIt. PenetrateFrameV2 calls getPreRenderWebView for each pop result and builds its own
 * view when it gets null, and the lifecycle callback calls resumePoplayer and removePoplayer.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.unicorn.interfaces.IPoplayer;

import java.util.List;
import java.util.Map;

public interface Poplayer {
    void addPoplayerByPopResource(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> resultList);
    void addPoplayerByPopResource(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> resultList, PoplayerPerformance performance);

    /**
     * A non-null result is reused as is, without loading its URL again.
     */
    IPoplayer getPreRenderWebView(Context context, String url, JSONObject popResource);

    void showPoplayerWithUrl(Activity activity, String poplayerUrl, float threshold);
    String getCurrentSpm();
    void setCurrentSpm(String spm);
    void setCurrentActivity(Activity activity);
    void resumePoplayer(Activity activity);
    void removePoplayer(Activity activity);
    void showPoplayer(Activity activity);
    void showPoplayer(Activity activity, String url, Bundle extras);
    void requestPopResourceAndShowPoplayer(Activity activity, String spm, String url, Map<String, String> map);
    void removePoplayer(Activity activity, boolean removeFloat);
    boolean hasPoplayer(Activity activity);
    void removeWebViewPop(Activity activity, IPoplayer tripWebview);
    /**
     * Takes a delay value, with no unit given by the signature.
     */
    void preRender(long delay);
}
