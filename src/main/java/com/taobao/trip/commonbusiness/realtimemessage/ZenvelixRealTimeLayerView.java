/*
 * A full-size transparent container holding a TripWebview in pop-layer mode. The web view starts
 * loading during construction. When the page finishes, displayMe makes the container visible and
 * brings it to the front, once. On a load error, removeMe detaches the container from its parent
 * and destroys the web view on the main thread. setUrl only stores the value and does not start a
 * new load.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.taobao.btrip.R;
import com.uc.webview.export.WebView;

import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.webview.TripWebview;

public class ZenvelixRealTimeLayerView extends FrameLayout {


    private TripWebview mTripWebview;
    private Context context;
    private String url;
    /**
     * Guards displayMe so a page that finishes more than once is shown and brought to the front
     * only once.
     */
    private boolean isDisplayed = false;
    private Handler mHandler;

    public ZenvelixRealTimeLayerView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ZenvelixRealTimeLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public ZenvelixRealTimeLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * This is the only constructor that sets url before initView, so only here does the web view
     * load a page during construction.
     */
    public ZenvelixRealTimeLayerView(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
        initView(context);
    }


    private void initView(Context context) {


        mTripWebview = new TripWebview(context);
        // Loads whatever url holds at this moment; constructors that leave url unset pass null.
        mTripWebview.loadUrl(url);
        mTripWebview.setPoplayer(true);
        // A finished page triggers display; onPageStarted needs no action.
        mTripWebview.setLoadStateAdapter(new ILoadStateAdapter() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                displayMe();
            }
        });

        mTripWebview.setErrorAdapter(new IErrorAdapter() {
            @Override
            public void onError(String s, String s1, String s2) {
                removeMe();
            }
        });

        // The container has a transparent background and, like the web view, fills its parent.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        addView(mTripWebview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void destroy() {
        // Clears the children and destroys the web view; the view stays attached to its parent.
        removeAllViews();
        mTripWebview.destroy();
    }
    public void setPenetrateAlpha(int alpha){
        mTripWebview.setPenetrateAlpha(alpha);
    }

    /**
     * 隐藏自己
     */
    public void removeMe() {
        // Posts to the main looper so removeMe can be called from the web view's error callback.
        // Teardown happens only while the view is attached to a ViewGroup; a detached view keeps
        // its web view.
        ensureHandler();
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewParent parent = getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(ZenvelixRealTimeLayerView.this);
                            removeAllViews();
                            mTripWebview.destroy();
                        }
                    } catch (Exception e) {
                        Log.e("poplayer", "removeMe error e=" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Creates a new main-looper Handler on each call, so mHandler is never null after this
     * returns.
     */
    private void ensureHandler() {
            mHandler = new Handler(Looper.getMainLooper());

    }
    /**
     * 显示自己
     */
    public void displayMe() {
        try {
            if (!isDisplayed) {
                setVisibility(VISIBLE);
                bringToFront();
                isDisplayed = true;
            }
        } catch (Exception e) {
            Log.e("poplayer", "displayMe error e="+e.getMessage());
        }
    }
}
