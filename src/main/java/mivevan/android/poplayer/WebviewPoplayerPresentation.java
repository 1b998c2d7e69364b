/*
 * Shows server-configured popup layers as web views stacked in one full-screen overlay container
 * per activity, and tears them down again. A create call first removes any existing layers, sorts
 * the results by layer index, and then builds or reuses one web view per result. The overlay stays
 * invisible until a page finishes loading. Each container maps to a PoplayersHolder that keeps the
 * showing views, their results and a shared PoplayerPerformance, which every step stamps with
 * timings and reports through SpmTrack. Removal paths go through removePoplayer, which drops the
 * holder once no views are left.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.uc.webview.export.WebView;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.poplayer.adapter.PoplayerTrackImpl;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet.PopResource.PopResult;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet.PopResource.PopResult.PopInfoBean;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IRequestIntercept;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebviewPoplayerPresentation implements IPoplayerPresentation {
    protected static final String TAG = WebviewPoplayerPresentation.class.getSimpleName();
    /**
     * Layer index value that puts a popup above the others: addPoplayer appends it as the
     * container's last child instead of inserting it at position 0.
     */
    public static final int TOP_LAYER = 100;
    /**
     * Keyed by overlay container, not by activity; holderFor turns an activity into its container
     * through the shared view id.
     */
    protected Map<ViewGroup, PoplayersHolder> holders = new HashMap<>();

    @Override
    public void create(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> result, PoplayerPerformance performance) {
        // Passing false skips the host-page-leave timing, because creating new layers does not
        // mean the host page was left.
        destroyAll(activity, false);

        showPoplayerV2InWebView(activity, result, performance);

    }

    @Override
    public void pause(Activity activity) {

    }

    @Override
    public void resume(Activity activity) {
        // The intent flag asks for the popups to be fetched again on resume.
        if (null != activity.getIntent() && activity.getIntent().getBooleanExtra("_fli_request_poplayer", false)) {
            // The flag is cleared before the request so that later resumes of the same activity do
            // not fetch again.
            activity.getIntent().putExtra("_fli_request_poplayer", false);
            GetIt.get(Poplayer.class).showPoplayer(activity);
        } else {
            PoplayersHolder holder = holderFor(activity);
            if (holder == null) {
                return;
            }
            List<IPoplayer> poplayers = holder.getShowingPoplayers();
            if (poplayers == null) {
                return;
            }
            for (IPoplayer webView : poplayers) {
                if (webView != null) {
                    if (!webView.isPoplayer()) {
                        // 非poplayer的webview,不处理
                        continue;
                    }
                    // Only pops flagged through resumeNeedRender are refreshed; the view is hidden
                    // during the refresh and shown again after it.
                    if (webView.isNeedReload() && webView instanceof View) {
                        View webViewView = (View) webView;
                        webViewView.setVisibility(View.INVISIBLE);
                        webView.refresh();
                        webViewView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public boolean isHosting(View popView) {
        if (popView instanceof IPoplayer && !CollectionUtils.isEmpty(holders)) {
            // Only the top running activity's holder is checked, so a view still showing in an
            // activity lower in the stack reports false.
            PoplayersHolder h = holderFor(RunningPageStack.getTopActivity());
            if (h != null && CollectionUtils.isNotEmpty(h.getShowingPoplayers()) && h.getShowingPoplayers().contains(popView)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroyAll(Activity activity) {
        destroyAll(activity, true);
    }

    @Override
    public void destroy(Activity activity, View poplayerView) {
        if (poplayerView instanceof IPoplayer && !CollectionUtils.isEmpty(holders)) {
            PoplayersHolder h = holderFor(activity);
            // The view is removed only if it is currently showing in this activity's holder; other
            // views are left alone.
            if (h != null && !CollectionUtils.isEmpty(h.getShowingPoplayers()) && h.getShowingPoplayers().contains(poplayerView)) {
                // 要删除的是IPoplayer
                ViewGroup container = h.container;
                IPoplayer poplayer = (IPoplayer) poplayerView;
                // isSingle is true so the view and its matching result both leave the holder's
                // lists; isOpenError is false, so close timing is recorded.
                removePoplayer(container, poplayer, h, false, true);
            }
        }
    }

    private void showPoplayerV2InWebView(final Activity context, final List<PopResourceConfigNet.PopResource.PopResult> popResultList, PoplayerPerformance performance) {

        if (context == null || popResultList == null || popResultList.isEmpty()) {
            return;
        }
        // The overlay may already exist from an earlier call; otherwise a new one is created and
        // attached to the window.
        ViewGroup container = (ViewGroup) context.findViewById(R.id.poplayer_penetrate_view_id);
        PoplayerLogger.d(TAG, "showPoplayerV2InWebView " + container);

        if (!(container instanceof FrameLayout)) {
            container = createNewContainer(context);
        }

        if (popResultList.size() > 1) {
            // Sorts by layer index from high to low, for example "5", "100", "20" becomes 100, 20,
            // 5; an index that fails to parse makes that pair compare equal. The sort changes the
            // caller's list in place.
            Collections.sort(popResultList, new Comparator<PopResult>() {
                @Override
                public int compare(PopResult lhs, PopResult rhs) {
                    try {
                        int lLayerIndex = Integer.parseInt(lhs.getPopInfo().getLayerIndex());
                        int rLayerIndex = Integer.parseInt(rhs.getPopInfo().getLayerIndex());
                        if (lLayerIndex > rLayerIndex) {
                            return -1;
                        } else if (lLayerIndex < rLayerIndex) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
        }
        // A holder can still exist for this container when destroyAll looked up a different
        // container than the one found here; its showing pops are then refreshed like in resume.
        PoplayersHolder popHolder = holders.get(container);
        if (popHolder == null) {
            List<IPoplayer> showingPops = new ArrayList<IPoplayer>();
            popHolder = new PoplayersHolder(container, showingPops, popResultList, performance);
            holders.put(container, popHolder);
        } else {
            List<IPoplayer> poplayers = popHolder.getShowingPoplayers();
            if (poplayers != null) {
                for (IPoplayer webView : poplayers) {
                    if (webView != null) {
                        if (!webView.isPoplayer()) {
                            // 非poplayer的webview,不处理
                            continue;
                        }
                        if (webView.isNeedReload() && webView instanceof View) {
                            View webViewView = (View) webView;
                            webViewView.setVisibility(View.INVISIBLE);
                            webView.refresh();
                            webViewView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        Poplayer impl = GetIt.get(Poplayer.class);
        int size = popResultList.size();
        // Shared by every pop in this batch so that each index records openSuccess only once,
        // however many times its page finishes.
        List<String> trackList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Added in the sorted order, so position i in the holder's showing list matches
            // position i in popResultList.
            addPoplayer(i, popResultList.get(i), container, impl, performance, trackList, popHolder);
        }
    }

    PoplayersHolder holderFor(Activity activity) {
        // Returns null when the activity has no overlay yet or it was never registered.
        ViewGroup container = findContainer(activity);
        if (container == null) {
            return null;
        }
        return holders.get(container);
    }

    protected ViewGroup findContainer(Activity context) {
        if (context == null) {
            return null;
        }
        View view = context.findViewById(R.id.poplayer_penetrate_view_id);
        // A view with the id that is not a ViewGroup is treated as no container.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        return (ViewGroup) view;
    }

    /**
     * The new overlay is transparent, fills the parent, and stays INVISIBLE until display() runs
     * after a page finishes, so an empty or loading overlay is not seen.
     */
    protected ViewGroup createNewContainer(final Activity context) {
        final ViewGroup container = new FrameLayout(context);
        container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        container.setId(R.id.poplayer_penetrate_view_id);
        container.setVisibility(View.INVISIBLE);
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        container.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        try {
            // Window views may only be changed on the UI thread; from another thread the attach is
            // posted, so the returned container may not be attached yet.
            if (isMainThread()) {
                context.getWindow().addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.getWindow().addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    }
                });

            }
        } catch (Exception e) {
            PoplayerLogger.d(TAG, "showPoplayerV2InWebView error: " + e.getMessage());
        }
        return container;
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * isOpenError skips the close-pop timing for pops that failed to open, and isSingle controls
     * whether the holder's lists are changed here. Exceptions are logged and not rethrown, so one
     * failing view does not stop a destroyAll loop.
     */
    private void removePoplayer(ViewGroup container, IPoplayer webView, PoplayersHolder h, boolean isOpenError, boolean isSingle) {
        try {
            PoplayerLogger.d(TAG, "removeWebView " + webView.getUrl());
            PoplayerPerformance performance = h.performance;
            if (!isOpenError && performance != null) {
                performance.closePop();
                SpmTrack.spmTrackTiming("HOST_PAGE_ENTER_2_CLOSE_POP", performance.getClosePop() - performance.getPageEnter(),
                        performance, JSON.parseObject(webView.getPopResourceContent()));
            }
            // Order: page-leave tracking, destroying the view, the disappear event, then detaching
            // it from its parent.
            webView.getTrackAdapter().trackPageLeave();
            webView.destroy();
            PoplayerImpl.sendPoplayerEvent(webView.getContext(), "WV.PopDisappear", webView.getUrl());
            removePopFromParent(webView);

            // destroyAll passes false so the list it iterates over is not shortened during the
            // loop; it empties both lists through clear() afterwards.
            if (isSingle) {
                int index = h.getShowingPoplayers().indexOf(webView);
                h.getShowingPoplayers().remove(webView);
                // Uses the position in the showing list to drop the matching result, relying on
                // both lists being filled in the same order.
                h.getPopResultList().remove(index);
            }
            // Once no view is left, the container's holder is dropped and a later holderFor
            // returns null.
            if (CollectionUtils.isEmpty(h.getShowingPoplayers())) {
                holders.remove(container);
            }
        } catch (Exception e) {
            PoplayerLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Works for any IPoplayer; a view with no parent, or whose parent is not a ViewGroup, is left
     * as is.
     */
    protected void removePopFromParent(IPoplayer webView) {
        PoplayerLogger.d(TAG, "remove from parent: " + webView.getUrl());
        if (!(webView instanceof View)) {
            return;
        }
        View webviewView = (View) webView;
        ViewParent parent = webviewView.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) parent;
        viewGroup.removeView(webviewView);
    }

    /**
     * isHostPageLeave is true for the public destroyAll and false when create replaces layers, so
     * page-leave timing is only recorded when the host page goes away.
     */
    private void destroyAll(Activity activity, boolean isHostPageLeave) {
        PoplayersHolder h = holderFor(activity);
        if (h == null) {
            return;
        }
        ViewGroup container = h.container;
        if (!CollectionUtils.isEmpty(h.getShowingPoplayers())) {
            List<IPoplayer> poplayers =h.getShowingPoplayers();
            IPoplayer webView = null;
            for (int i = 0; i < poplayers.size(); i++) {
                webView = poplayers.get(i);
                if (webView != null) {
                    removePoplayer(container, webView, h, false, false);
                }
            }
        }
        if (isHostPageLeave && h.performance != null) {
            h.performance.pageLeave();
            SpmTrack.spmTrackTiming("HOST_PAGE_ENTER_2_HOST_PAGE_LEAVE", h.performance.getPageLeave() - h.performance.getPageEnter(),
                    h.performance, null);
        }
        // Empties both lists, including the popResultList object that was passed into create,
        // because the holder keeps that same reference.
        h.clear();
        holders.remove(container);
    }

    private void addPoplayer(int i, final PopResourceConfigNet.PopResource.PopResult result, final ViewGroup container,
                             Poplayer impl, final PoplayerPerformance performance, List<String> trackList, final PoplayersHolder holder) {
        final Context context = container.getContext();
        final PopInfoBean popInfo = result.getPopInfo();
        String url = popInfo.getPoplayerUrl();
        // A pre-rendered view is reused when the Poplayer service has one for this URL and
        // resource; otherwise a new view is built and loaded here.
        final IPoplayer preRenderWebView = impl.getPreRenderWebView(context, url, result.getResource());
        final IPoplayer tripWebview = preRenderWebView != null ? preRenderWebView : GetIt.get(IPoplayer.Builder.class).build(context);
        tripWebview.setPoplayerPerformance(performance);
        tripWebview.setNeedReload("true".equals(popInfo.getResumeNeedRender()));
        tripWebview.setPopResourceContent(result.getResource().toJSONString());
        tripWebview.setPopInfoContent(JSON.toJSONString(result.getPopInfo()));
        if (preRenderWebView == null) {
            // Without server-rendered HTML the URL is loaded; otherwise the HTML is loaded with
            // its own base URL and the load is marked as SSR.
            if (TextUtils.isEmpty(popInfo.getPopSsrHtml())) {
                tripWebview.loadUrl(url);
                // A URL containing the cache marker after its first character marks a cache hit
                // for the performance record.
                if (tripWebview.getUrl().indexOf("_fli_from_cache") > 0) {
                    performance.setUrcHit(true);
                }
            } else {
                performance.setSsr(true);
                tripWebview.loadDataWithBaseURL(popInfo.getPopSsrUrl(), popInfo.getPopSsrHtml(), "text/html", "utf-8", null);
            }
        }
        performance.openWebview();
        SpmTrack.spmTrackTiming("HOST_PAGE_ENTER_2_OPEN_WEBVIEW", performance.getOpenWebview() - performance.getPageEnter(),
                performance, result.getResource());
        PoplayerImpl.sendPoplayerEvent(tripWebview.getContext(), "WV.PopWillAppear", url);

        tripWebview.setPoplayer(true);
        // The track adapter set here is the one removePoplayer uses to report page leave.
        tripWebview.setTrackAdapter(new PoplayerTrackImpl(context, url, "crm", result.getResource().getString("spm")));
        final List<String> finalTrackList = trackList;
        tripWebview.setLoadStateAdapter(new ILoadStateAdapter() {

            @Override
            public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(final WebView webview, String url) {
                // The overlay becomes visible only on the first finished page of any pop, and is
                // then brought to the front of its siblings.
                display(container);
                if(tripWebview instanceof WebView) {
                    ((WebView) tripWebview).onResume();
                }
                // i is compared as a string; a later finish of the same pop, such as after a
                // refresh, skips the success tracking and the resource push.
                if (finalTrackList != null && !finalTrackList.contains(String.valueOf(i))) {
                    SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.openSuccess", performance.getSpm(), result.getResource());
                    finalTrackList.add(String.valueOf(i));
                    // Only a pre-rendered page has not yet received its result, so the PopResult
                    // is pushed to it as an event, and the time until its callback is tracked.
                    if (preRenderWebView != null && tripWebview instanceof TripWebview) {
                        performance.pushResourceStart();
                        ((TripWebview) tripWebview).fireEvent("WV.PopResult", JSON.toJSONString(result), new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                performance.pushResourceComplete();
                                SpmTrack.spmTrackTiming("PUSH_RESOURCE_2_PUSH_RESOURCE_COMPLETE",
                                        performance.getPushResourceComplete() - performance.getPushResourceStart(),
                                        performance, result.getResource());
                            }
                        });
                        ZenvelixInspectorManager.getInstance().getDebugHelper((TripWebview) tripWebview);
                    }
                }
                performance.webviewLoadComplete();
                SpmTrack.spmTrackTiming("HOST_PAGE_ENTER_2_WEBVIEW_LOAD_COMPLETE", performance.getWebviewLoadComplete() - performance.getPageEnter(),
                        performance, result.getResource());

                SpmTrack.spmTrackTiming("OPEN_WEBVIEW_WEBVIEW_LOAD_COMPLETE", performance.getWebviewLoadComplete() - performance.getOpenWebview(),
                        performance, result.getResource());


                PoplayerImpl.sendPoplayerEvent(tripWebview.getContext(), "WV.PopDidAppear", url);
            }
        });
        tripWebview.setRequestIntercept(new IRequestIntercept() {

            @Override
            public boolean shouldInterceptRequest(String url) {
                // Requests going to this fixed error-page prefix are blocked by returning true,
                // and the pop is removed as an open error.
                String urlHost = "https://h5.m.taobao.com/index_error.html";
                if (null != url && url.startsWith(urlHost)) {
                    PoplayerLogger.e("poplayer", "poplayerForbidOverrideUrl url=" + url);
                    PoplayerLogger.e(TAG, "poplayerForbidOverrideUrl url=" + url);
                    JSONObject resource = result.getResource();
                    resource.put("errorMsg", "poplayerForbidOverrideUrl: " + url);
                    SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.openError", performance.getSpm(), resource);
                    // isOpenError true skips close-pop timing; isSingle true drops the pop and its
                    // result from the holder.
                    removePoplayer(container, tripWebview, holder, true, true);
                    return true;
                }
                return false;
            }
        });
        tripWebview.setErrorAdapter(new IErrorAdapter() {
            @Override
            public void onError(String errorUrl, String errorCode, String errorMsg) {
                if (tripWebview instanceof WebView) {
                    DebugHelper debugHelper = ZenvelixInspectorManager.getInstance().getDebugHelper((WebView) tripWebview);
                    if (debugHelper != null) {
                        debugHelper.onError(errorUrl, errorCode, errorMsg);
                    }
                }
                // The view is removed before the error is tracked, and the error fields are
                // written into the result's resource object, so that shared object keeps them
                // afterwards.
                removePoplayer(container, tripWebview, holder, true, true);
                JSONObject resource = result.getResource();
                resource.put("errorUrl", errorUrl);
                resource.put("errorCode", errorCode);
                resource.put("errorMsg", errorMsg);
                SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.openError", performance.getSpm(), result.getResource());
            }
        });
        // A missing or unparseable layer index counts as 0, so the view is inserted at the bottom.
        int layerIndex = 0;
        try {
            layerIndex = Integer.parseInt(popInfo.getLayerIndex());
        } catch (Exception ignored) {
        }
        // The top layer is appended last so it draws over the others, while the others go in at
        // position 0. With sorted layers 100, 20, 5 the children end up as 5, 20, 100, so 100 is
        // on top and 5 at the bottom.
        if (layerIndex == TOP_LAYER) {
            container.addView((View) tripWebview, -1, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            container.addView((View) tripWebview, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setWebviewPenetrateAlpha(tripWebview, popInfo);
        JSONObject resource = result.getResource();
        // The resource's own spm is preferred; a null resource or an empty value falls back to the
        // spm from performance.
        String spm = "";
        if (resource == null) {
            spm = performance.getSpm();
        } else {
            spm = resource.getString("spm");
            if (TextUtils.isEmpty(spm)) {
                spm = performance.getSpm();
            }
        }
        SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.openPoplayer", spm, result.getResource());
        if (preRenderWebView instanceof TripWebview) {
            final TripWebview readyWebview = (TripWebview) preRenderWebView;
            // A pre-rendered page that has already finished will not call onPageFinished again, so
            // the call is made by hand, posted so that it runs after this method has added the
            // view.
            if (readyWebview.isPageFinish()) {
                PoplayerLogger.d(TAG, "isPageFinish=true");
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            readyWebview.onResume();
                            readyWebview.getLoadStateAdapter().onPageFinished(readyWebview, url);
                        } catch (Exception e) {
                            PoplayerLogger.e(TAG, e.getMessage());
                        }
                    }
                });
            }
        }
        // Added last, so a view is only counted as showing once it has been set up and attached to
        // the container.
        holder.getShowingPoplayers().add(tripWebview);
    }

    /**
     * Runs again for each finished page, but only the first call changes visibility and z-order.
     */
    private void display(final ViewGroup container) {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
            container.bringToFront();
        }
    }

    /**
     * Maps a threshold in 0 to 1 onto an alpha of 0 to 255, truncating the result: "0.5" gives
     * 127, and a missing or bad value falls back to 0.7, which gives 178.
     */
    private static void setWebviewPenetrateAlpha(IPoplayer tripWebview, PopInfoBean popInfo) {
        float thresholdValue = 0.7f;
        try {
            thresholdValue = Float.parseFloat(popInfo.getThreshold());
        } catch (Exception e) {
            PoplayerLogger.e(TAG, "threshold转换错误 " + popInfo.getThreshold());
        }
        int alphaValue = (int) (255 * thresholdValue);
        tripWebview.setPenetrateAlpha(alphaValue);
    }

    /**
     * Per-container state: the showing views and the results in the same order, plus the
     * performance record shared by every pop in the batch.
     */
    public static class PoplayersHolder {

        final private ViewGroup container;
        final private List<IPoplayer> showingPoplayers;
        final private List<PopResourceConfigNet.PopResource.PopResult> popResultList;
        final private PoplayerPerformance performance;

        public PoplayersHolder(ViewGroup container, List<IPoplayer> showingPoplayers, List<PopResult> popResultList, PoplayerPerformance performance) {
            this.container = container;
            this.showingPoplayers = showingPoplayers;
            this.popResultList = popResultList;
            this.performance = performance;
        }


        public ViewGroup getContainer() {
            return container;
        }

        public List<IPoplayer> getShowingPoplayers() {
            return showingPoplayers;
        }

        public List<PopResult> getPopResultList() {
            return popResultList;
        }

        public PoplayerPerformance getPerformance() {
            return performance;
        }

        public void clear() {
            this.showingPoplayers.clear();
            this.popResultList.clear();
        }
    }

    /**
     * Presentation type name, "webview".
     */
    @Override
    public String supportType() {
        return "webview";
    }
}
