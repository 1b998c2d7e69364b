/*
 * Shows a page in a web view that takes no touch input and has no scrollbars, with a title and tip
 * texts taken from the fragment arguments, and lets the user save a picture of that page. The web
 * view reports load progress through the ILoadStateAdapter callbacks: each page start shows the
 * loading overlay and disables the save button, and each finish hides the overlay and enables it.
 * Tapping save draws the web view's picture into a bitmap, stores it through ShareUtils and then
 * opens WeChat. A failed save shows a toast instead.
 */
package com.taobao.trip.share.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;
import com.uc.webview.export.WebView;

import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.webview.TripWebview;

public class ShareCaptureFragment extends TripBaseFragment implements View.OnClickListener, ILoadStateAdapter  {
    private NavgationbarView mTitleBar;
    private TripWebview mWebview;
    private TextView mTvTopTip;
    private TextView mTvFooterTip;
    private View mLayoutLoading;
    private View mBtnSavePic;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root view are not
        // applied.
        mView = inflater.inflate(R.layout.share_wechat_capture_fragment, null);
        mTitleBar = (NavgationbarView) mView.findViewById(R.id.trip_titlebar);
        mTitleBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        mTitleBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popToBack();
            }
        });

        mLayoutLoading = mView.findViewById(R.id.trip_rl_loading);
        mWebview = (TripWebview) mView.findViewById(R.id.trip_webview);
        mWebview.setLoadStateAdapter(this);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setVerticalScrollBarEnabled(false);
        // Returning true consumes every touch, so the page cannot be scrolled or clicked and stays
        // as it was loaded for capture.
        mWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //do nothing here
                return true;
            }
        });

        mTvTopTip = (TextView) mView.findViewById(R.id.trip_tv_top_tip);
        mTvFooterTip = (TextView) mView.findViewById(R.id.trip_tv_footer_tip);

        mBtnSavePic = mView.findViewById(R.id.trip_btn_savepic);
        // Stays disabled until onPageFinished runs, so a capture cannot be taken before a page has
        // finished loading.
        mBtnSavePic.setEnabled(false);
        mBtnSavePic.setOnClickListener(this);

        // Must run after the views above are bound, because it writes into them and starts the
        // page load.
        initParams();
        return mView;
    }

    /**
     * init the params passed to the page
     */
    private void initParams() {
        Bundle bundle = getArguments();
        String title, tip, footerTip, url;
        // With no arguments, nothing is loaded and the layout's default texts stay in place.
        if (null != bundle) {
            title = bundle.getString("title");
            url = bundle.getString("url");
            tip = bundle.getString("tip");
            footerTip = bundle.getString("footerTip");

            // Each value is applied only when non-empty; otherwise the layout's default for that
            // view is kept.
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setTitle(title);
            }
            if (!TextUtils.isEmpty(url)) {
                mWebview.loadUrl(url);
            }
            if (!TextUtils.isEmpty(tip)) {
                mTvTopTip.setText(tip);
            }
            if (!TextUtils.isEmpty(footerTip)) {
                mTvFooterTip.setText(footerTip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trip_btn_savepic) {
            Bitmap capturebmp = null;
            // A null capture ends the click silently, without a toast.
            if ((capturebmp = captureWebView(mWebview)) != null) {
                String path = ShareUtils.savePic(mAct, capturebmp, ShareUtils.buildShareImageName());
                // An empty path from savePic is treated as a failed save.
                if (!TextUtils.isEmpty(path)) {
                    WeChatShareHelper.instance().openWechatApp();
                } else {
                    toast("文件保存失败！", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private Bitmap captureWebView(TripWebview webView) {
        Picture snapShot = null;
        Bitmap bmp = null;
        try {
            snapShot = webView.capturePicture();
            // The bitmap is sized to the full picture at 4 bytes per pixel, so a 1080 x 3000
            // picture needs about 13 MB. A zero width or height makes createBitmap throw, and the
            // method then returns null.
            bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            snapShot.draw(canvas);
        } catch (Exception e) {
            // If only the draw step fails, the allocated bitmap is still returned, possibly partly
            // drawn.
            Log.w("StackTrace", e);
        }
        return bmp;
    }

    /**
     * show webview loading view, disable save button
     */
    public void showWebviewLoadingView() {
        // The null checks let this run even when the views have not been bound.
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.VISIBLE);
        }
        if (mBtnSavePic != null) {
            mBtnSavePic.setEnabled(false);
        }
    }

    /**
     * hide webview loading view, enable save button
     */
    public void hideWebviewLoadingView() {
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
        }
        if (mBtnSavePic != null) {
            mBtnSavePic.setEnabled(true);
        }
    }

    /*
     * --- inherit the method related to ILoadStateAdapter, used for monitoring for webview loading status -- */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Pages that redirect or load in several steps toggle the button off and on again, once
        // per start and finish.
        showWebviewLoadingView();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        hideWebviewLoadingView();
    }
}
