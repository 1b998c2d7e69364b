/*
 * Full-screen transparent frame that hosts a pop-layer web view built through GetIt and shows it
 * once its page finishes loading. initView builds the web view, loads the url and attaches
 * tracking, load, intercept and error adapters. A finished page leads to displayMe, while an error
 * or an intercepted error-page request leads to removeMe. displayMe records a display event chosen
 * by from, brings the frame forward and sends WV.PopDidAppear. removeMe, posted to a Handler,
 * destroys the web view, sends WV.PopDisappear, clears the shared Poplayer's activity and SPM, and
 * detaches the frame.
 */
package mivevan.android.poplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.uc.webview.export.WebView;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.adapter.PoplayerTrackImpl;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IRequestIntercept;

import java.util.HashMap;

/**
 * 穿透插件
 */
public class PenetrateFrame extends FrameLayout {
    private IPoplayer mTripWebview;
    private String url;
    private Context context;
    /**
     * Never reset, so the display event and WV.PopDidAppear are sent at most once per frame.
     */
    private boolean isDisplayed = false;//弹层是否显示
    /**
     * 弹层出现的原因，主要用来计算弹层召回率
     */
    public final static int FROM_CONFIG = 1;//1:内部配置请求
    public final static int FROM_CALL_METHOD = 2;//2:外部代码调用
    public final static int FROM_CALL_METHOD_VIEW = 3;//3:外部代码view粘贴过来
    public final static int FROM_NEW_NET = 4;//4:通过新的接口请求
    /**
     * 0 matches none of the FROM_ constants, so displayMe records no display event unless setFrom
     * is called.
     */
    private int from = 0;//弹层从哪里请求
    private Poplayer poplayer;

    public PenetrateFrame(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public PenetrateFrame(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
        // url is set before initView, so the first loadUrl and the tracking adapter get it; the
        // other constructors reach initView with url still null.
        initView(context);
    }

    public PenetrateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public PenetrateFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    protected void initView(Context context) {
        // The shared Poplayer is read once here and later supplies the SPM and receives the
        // cleared state in removeMe.
        poplayer= GetIt.get(Poplayer.class);
        // WV.PopWillAppear is sent before the web view exists, carrying the url as it is set at
        // this point.
        PoplayerImpl.sendPoplayerEvent(context, "WV.PopWillAppear", url);
        mTripWebview = GetIt.get(IPoplayer.Builder.class).build(context);
        mTripWebview.loadUrl(url);
        //需要设置POPLAYER属性供业务层H5判断
        mTripWebview.setPoplayer(true);
        mTripWebview.setTrackAdapter(new PoplayerTrackImpl(context, url, "dolphin", poplayer.getCurrentSpm()));
        mTripWebview.setLoadStateAdapter(new ILoadStateAdapter() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Runs on every finished page load, but the isDisplayed flag limits displayMe's
                // effects to the first one.
                displayMe();
            }
        });
        mTripWebview.setRequestIntercept(new IRequestIntercept() {
            @Override
            public boolean shouldInterceptRequest(String url) {
                // A request to the fixed error-page address removes the whole frame and is
                // reported as intercepted by returning true; every other request passes through.
                if (url != null && url.startsWith("https://h5.m.taobao.com/index_error.html")) {
                    PoplayerLogger.e("poplayer", "poplayerForbidOverrideUrl url=" + url);
                    removeMe();
                    return true;
                }
                return false;
            }
        });

        mTripWebview.setErrorAdapter(new IErrorAdapter() {
            @Override
            public void onError(String s, String s1, String s2) {
                removeMe();
            }
        });
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // The web view fills the frame, and the frame asks to fill its own parent.
        addView((View) mTripWebview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        HashMap<String, String> map = new HashMap<>();
        map.put("spm", poplayer.getCurrentSpm());
        UniApi.getUserTracker().trackCommitEvent("poplayer_view_show_viewinit", null, map);
    }

    /**
     * 弹层的url
     */
    public void setUrl(String url) {
        // Only stores the url and does not reload the web view, so it affects only the events and
        // logs sent later by displayMe and removeMe.
        this.url = url;
    }

    /**
     * 弹层出现的原因
     *
     * @param from 上面定义的4个类型{@link PenetrateFrame#FROM_CONFIG}、{@link PenetrateFrame#FROM_CALL_METHOD}、{@link PenetrateFrame#FROM_CALL_METHOD_VIEW}、{@link PenetrateFrame#FROM_NEW_NET}
     */
    public void setFrom(int from) {
        this.from = from;
    }

    public void destroy() {
        // Removes the child views only; unlike removeMe, it does not destroy the web view or
        // detach the frame.
        removeAllViews();
    }

    /**
     * 设置透传度
     */
    public void setPenetrateAlpha(int alpha) {
        mTripWebview.setPenetrateAlpha(alpha);
    }


    public void removeMe() {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one; the teardown then runs after the current callback returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    PoplayerLogger.d("poplayer_tag", "removeMe" + " V1");
                    if (mTripWebview != null) {
                        mTripWebview.getTrackAdapter().trackPageLeave();
                        mTripWebview.destroy();
                    }
                    PoplayerImpl.sendPoplayerEvent(mTripWebview.getContext(), "WV.PopDisappear", url);
                    //清空弹层全局对象所持有的所有引用信息
                    poplayer.setCurrentActivity(null);
                    poplayer.setCurrentSpm("");
                    ViewParent parent = getParent();
                    // The frame is detached and emptied only when its parent is a ViewGroup;
                    // otherwise the web view is destroyed but the frame stays attached.
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) parent;
                        parentView.removeView(PenetrateFrame.this);
                        removeAllViews();
                    }
                } catch (Exception e) {
                    // Any exception during teardown is logged, and the steps after it are skipped.
                    PoplayerLogger.e("poplayer", "removeMe error e=" + e.getMessage());
                }
            }
        });
    }


    /**
     * 有机会出现再开
     */
    public void displayMe() {
        try {
            PoplayerLogger.d("poplayer_tag" , "displayMe" + "====url==" + url);
            if (isDisplayed == false) {
                HashMap<String, String> map = new HashMap<>();
                map.put("url", url);
                // Example: from = 3 (FROM_CALL_METHOD_VIEW) records poplayer_display_call_view
                // with the url; from = 0 passes every branch and records nothing, yet the frame is
                // still shown.
                if (from == FROM_CONFIG) {
                    UniApi.getUserTracker().trackCommitEvent("poplayer_display_config", null, map);
                } else if (from == FROM_CALL_METHOD) {
                    UniApi.getUserTracker().trackCommitEvent("poplayer_display_call", null, map);
                } else if (from == FROM_CALL_METHOD_VIEW) {
                    UniApi.getUserTracker().trackCommitEvent("poplayer_display_call_view", null, map);
                } else if (from == FROM_NEW_NET) {
                    UniApi.getUserTracker().trackCommitEvent("poplayer_view_show_succ", null, map);
                }
                this.setVisibility(VISIBLE);
                bringToFront();//把当前View移到最前
                // Set before the event is sent, so if sending throws, a later page load still
                // cannot display the frame a second time.
                isDisplayed = true;
                PoplayerImpl.sendPoplayerEvent(mTripWebview.getContext(), "WV.PopDidAppear", url);
            }
        } catch (Exception e) {
            PoplayerLogger.e("poplayer", "displayMe error e=" + e.getMessage());
        }
    }
}
