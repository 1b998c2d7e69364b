/*
 * Transparent full-size overlay that stacks one web view per pop result and shows itself once any
 * of them finishes loading. initView sorts the results by layer index and builds each view. It
 * reuses a pre-rendered view from the Poplayer service when one exists, otherwise it loads inline
 * SSR HTML or the URL. It wires load, request-intercept and error callbacks that send tracking
 * events and timings to the shared PoplayerPerformance. mTripWebviewList holds the live views,
 * removeWebView destroys a view and drops it from both the list and the layout, and
 * setPenetrateAlpha pairs views with results by position.
 */
package mivevan.android.poplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebView;

import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.poplayer.adapter.PoplayerTrackImpl;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IRequestIntercept;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PenetrateFrameV2 extends FrameLayout {
    /**
     * Live pop views, in the same order as the sorted mPopResultList because initView appends one
     * per result.
     */
    private List<IPoplayer> mTripWebviewList;
    /**
     * Pop results from the constructor, sorted in place by initView, so the caller's list is
     * reordered too.
     */
    private List<PopResourceConfigNet.PopResource.PopResult> mPopResultList;
    /**
     * Set by display so the reveal happens once, even though each view's page-finished callback
     * calls it.
     */
    private boolean isDisplayed = false;
    private int mFrom = 0;
    /**
     * Indices (as strings) of views that already sent the open-success event, so a second
     * page-finished callback for the same view does not send it again.
     */
    private List<String> mTrackList;
    private Poplayer poplayer = GetIt.get(Poplayer.class);

    public PenetrateFrameV2(Context context, List<PopResourceConfigNet.PopResource.PopResult> popResultList, PoplayerPerformance performance) {
        super(context);
        mPopResultList = popResultList;
        this.performance = performance;
        initView(context);
    }


    /**
     * Pairs the i-th view with the i-th result and sets its alpha from the result's threshold,
     * scaled to 0..255.
     */
    public void setPenetrateAlpha() {
        for (int i = 0; i < mTripWebviewList.size(); i++) {
            PopResourceConfigNet.PopResource.PopResult popResult = mPopResultList.get(i);
            IPoplayer tripWebview = mTripWebviewList.get(i);
            PopResourceConfigNet.PopResource.PopResult.PopInfoBean popInfoBean = popResult.getPopInfo();

            // Fallback when the threshold string is missing or not a float: 0.7 gives (int) 178.5
            // = 178.
            float threshold = 0.7f;
            try {
                threshold = Float.parseFloat(popInfoBean.getThreshold());
            } catch (Exception e) {
                PoplayerLogger.e(TAG, "threshold转换错误");
            }
            tripWebview.setPenetrateAlpha((int) (255 * threshold));
        }
    }

    /**
     * Needs mPopResultList and performance already assigned, which the constructor does before
     * calling it.
     */
    protected void initView(Context context) {
        mTripWebviewList = new ArrayList<>();
        mTrackList = new ArrayList<>();
        if (mPopResultList.size() > 1) {
            // Sorts by layer index in descending order, so indices "1","3" become 3,1.
            Collections.sort(mPopResultList, new Comparator<PopResourceConfigNet.PopResource.PopResult>() {
                @Override
                public int compare(PopResourceConfigNet.PopResource.PopResult o1, PopResourceConfigNet.PopResource.PopResult o2) {
                    // If either index fails to parse, the pair compares equal and keeps its
                    // relative order, because Collections.sort is stable.
                    try {
                        int o1Index = Integer.parseInt(o1.getPopInfo().getLayerIndex());
                        int o2Index = Integer.parseInt(o2.getPopInfo().getLayerIndex());
                        if (o1Index > o2Index) {
                            return -1;
                        } else if (o1Index < o2Index) {
                            return 1;
                        }
                    } catch (Exception e) {
                    }
                    return 0;
                }
            });
        }
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        for (int i = 0; i < mPopResultList.size(); i++) {
            final PopResourceConfigNet.PopResource.PopResult popResult = mPopResultList.get(i);
            PopResourceConfigNet.PopResource.PopResult.PopInfoBean popInfoBean = popResult.getPopInfo();

            final String url = popInfoBean.getPoplayerUrl();
            // Returns a pre-rendered view or null, and null means a fresh view is built and loaded
            // below.
            final IPoplayer preRenderWebView = poplayer.getPreRenderWebView(getContext(), url, popResult.getResource());

            final IPoplayer tripWebview = preRenderWebView != null ? preRenderWebView : GetIt.get(IPoplayer.Builder.class).build(context);
            tripWebview.setPoplayerPerformance(performance);
            // Only the exact string "true" enables reload; null or any other value gives false.
            tripWebview.setNeedReload("true".equals(popInfoBean.getResumeNeedRender()));
            tripWebview.setPopResourceContent(popResult.getResource().toJSONString());
            tripWebview.setPopInfoContent(JSON.toJSONString(popResult.getPopInfo()));
            // A pre-rendered view already has its content, so only a newly built view is loaded
            // here.
            if (preRenderWebView == null) {
                if (TextUtils.isEmpty(popInfoBean.getPopSsrHtml())) {
                    tripWebview.loadUrl(url);
                    // Marks a cache hit when the loaded URL contains the marker at any position
                    // after the first character.
                    if (tripWebview.getUrl().indexOf("_fli_from_cache") > 0) {
                        performance.setUrcHit(true);
                    }
                } else {
                    performance.setSsr(true);
                    //ssr
                    tripWebview.loadDataWithBaseURL(popInfoBean.getPopSsrUrl(), popInfoBean.getPopSsrHtml(), "text/html", "utf-8", null);
                }
            }
            // Records the open time that the timing sent on the next line subtracts the page-enter
            // time from.
            performance.openWebview();
            SpmTrack.spmTrackTiming("HOST_PAGE_ENTER_2_OPEN_WEBVIEW", performance.getOpenWebview() - performance.getPageEnter(), performance, popResult.getResource());
            PoplayerImpl.sendPoplayerEvent(tripWebview.getContext(), "WV.PopWillAppear", url);
            tripWebview.setPoplayer(true);
            tripWebview.setTrackAdapter(new PoplayerTrackImpl(context, url, "crm", popResult.getResource().getString("spm")));
            // Copied into finals so the anonymous callbacks below can capture this iteration's
            // position and view.
            final int index = i;
            final IPoplayer popView = tripWebview;
            tripWebview.setLoadStateAdapter(new ILoadStateAdapter() {
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    // Shows the whole frame on the first page finish of any view, and later calls
                    // do nothing.
                    display();
                    if (mTrackList != null && !mTrackList.contains(String.valueOf(index))) {
                        SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.openSuccess", performance.getSpm(), popResult.getResource());
                        mTrackList.add(String.valueOf(index));
                        // A pre-rendered view did not receive this pop result while loading, so
                        // the result is pushed to the page as a WV.PopResult event and the push
                        // time is measured until the page's callback returns.
                        if (preRenderWebView != null && tripWebview instanceof TripWebview) {
                            performance.pushResourceStart();
                            ((TripWebview) tripWebview).fireEvent("WV.PopResult", JSON.toJSONString(popResult), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    performance.pushResourceComplete();
                                    SpmTrack.spmTrackTiming("PUSH_RESOURCE_2_PUSH_RESOURCE_COMPLETE", performance.getPushResourceComplete() - performance.getPushResourceStart(), performance, popResult.getResource());

                                }
                            });
                            ZenvelixInspectorManager.getInstance().getDebugHelper((TripWebview) tripWebview);
                        }

                    }
                    // Load-complete timings are sent on every page finish, unlike the open-success
                    // event, which is sent once per index.
                    performance.webviewLoadComplete();
                    SpmTrack.spmTrackTiming("HOST_PAGE_ENTER_2_WEBVIEW_LOAD_COMPLETE", performance.getWebviewLoadComplete() - performance.getPageEnter(), performance, popResult.getResource());
                    SpmTrack.spmTrackTiming("OPEN_WEBVIEW_WEBVIEW_LOAD_COMPLETE", performance.getWebviewLoadComplete() - performance.getOpenWebview(), performance, popResult.getResource());
                    PoplayerImpl.sendPoplayerEvent(tripWebview.getContext(), "WV.PopDidAppear", s);
                }

            });

            // Treats a request to the error page prefix as a failed pop: it logs and tracks the
            // error, removes the view, and returns true to stop the request.
            tripWebview.setRequestIntercept(new IRequestIntercept() {
                @Override
                public boolean shouldInterceptRequest(String url) {
                    if (url != null && url.startsWith("https://h5.m.taobao.com/index_error.html")) {
                        PoplayerLogger.e("poplayer", "poplayerForbidOverrideUrl url=" + url);
                        PoplayerLogger.e(TAG, "poplayerForbidOverrideUrl url=" + url);
                        JSONObject jsonObject = popResult.getResource();
                        // Writes into the pop result's own resource object, so later tracking
                        // calls that use it also carry this errorMsg.
                        jsonObject.put("errorMsg", "poplayerForbidOverrideUrl: " + url);
                        SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.openError", performance.getSpm(), jsonObject);
                        removeWebView(tripWebview, true);
                        return true;
                    }
                    return false;
                }
            });
            // On a load error, forwards the error to the inspector's debug helper when the view is
            // a WebView, removes the view as an error close, and tracks the error fields.
            tripWebview.setErrorAdapter(new IErrorAdapter() {
                @Override
                public void onError(String errorUrl, String errorCode, String errorMsg) {

                    if (popView instanceof WebView) {
                        DebugHelper debugHelper = ZenvelixInspectorManager.getInstance().getDebugHelper((WebView) popView);
                        if (debugHelper != null) {
                            debugHelper.onError(errorUrl, errorCode, errorMsg);
                        }
                    }
                    // Passing true skips the close-pop timing in removeWebView.
                    removeWebView(tripWebview, true);

                    JSONObject jsonObject = popResult.getResource();
                    jsonObject.put("errorUrl", errorUrl);
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("errorMsg", errorMsg);
                    SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.openError", performance.getSpm(), popResult.getResource());
                }
            });
            // Inserting at child index 0 puts each new view beneath the earlier ones: with layer
            // indices 3 then 1, the view for 3 ends up drawn on top.
            addView((View) tripWebview, 0, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            mTripWebviewList.add(tripWebview);
            // Uses the resource's own spm for the open event, and falls back to the session spm
            // when the resource is null or its spm is empty.
            String spmAB = "";
            JSONObject jsonObject = popResult.getResource();
            if (jsonObject != null) {
                spmAB = jsonObject.getString("spm");
                if (TextUtils.isEmpty(spmAB)) {
                    spmAB = performance.getSpm();
                }
            } else {
                spmAB = performance.getSpm();
            }

            SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.openPoplayer", spmAB, popResult.getResource());   //使用spmAB
            //如果是prerender
            if (preRenderWebView != null && preRenderWebView instanceof TripWebview) {
                // A pre-rendered page that has already finished loading will not fire
                // onPageFinished again, so the just-installed adapter is called by hand.
                final TripWebview preRenderWebView2 = (TripWebview) preRenderWebView;
                if (preRenderWebView2.isPageFinish()) {
                    PoplayerLogger.d(TAG, "isPageFinish=true");
                    // Posted to the view's message queue so the replay runs after construction
                    // ends; any exception is logged rather than thrown.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                preRenderWebView2.onResume();
                                preRenderWebView2.getLoadStateAdapter().onPageFinished(preRenderWebView2, url);
                            } catch (Exception e) {
                                PoplayerLogger.e(TAG, e.getMessage());
                            }
                        }
                    });

                }
            }
        }

    }

    /**
     * Does nothing for null or for a view no longer in the list, so a second removal of the same
     * view has no effect.
     */
    public void removeWebView(IPoplayer webView, boolean isError) {
        try {
            PoplayerLogger.d(TAG, "removeWebView");

            if (webView != null && mTripWebviewList.contains(webView)) {
                // Close-pop timing is recorded only for a normal close, not when an error caused
                // the removal.
                if (!isError) {
                    performance.closePop();
                    SpmTrack.spmTrackTiming("HOST_PAGE_ENTER_2_CLOSE_POP", performance.getClosePop() - performance.getPageEnter(), performance, JSON.parseObject(webView.getPopResourceContent()));
                }
                // Sends page-leave tracking and destroys the view before the disappear event is
                // sent and the view is unlinked from the list and the layout, and any exception
                // along the way is logged and swallowed.
                webView.getTrackAdapter().trackPageLeave();
                webView.destroy();
                PoplayerImpl.sendPoplayerEvent(webView.getContext(), "WV.PopDisappear", webView.getUrl());
                mTripWebviewList.remove(webView);
                if (webView instanceof View) {
                    removeView((View) webView);
                }
            }
        } catch (Exception e) {
            PoplayerLogger.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Makes the frame visible and raises it above its siblings the first time a view finishes
     * loading.
     */
    private void display() {
        try {
            if (!isDisplayed) {
                setVisibility(View.VISIBLE);
                bringToFront();
                isDisplayed = true;
            }
        } catch (Exception e) {
            PoplayerLogger.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    private static final String TAG = "PoplayerV2";
    private PoplayerPerformance performance;


    public PoplayerPerformance getPerformance() {
        return performance;
    }

    public List<IPoplayer> getTripWebviewList() {
        return mTripWebviewList;
    }
}
