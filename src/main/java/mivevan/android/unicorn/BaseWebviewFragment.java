package mivevan.android.unicorn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.btrip.R;
import com.uc.webview.export.WebView;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.network_monitor.BtripNetworkMonitor;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.adapter.TitleBarImpl;
import mivevan.android.unicorn.adapter.TrackAdapterImpl;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.interfaces.ITrackSetter;
import mivevan.android.unicorn.interfaces.IUIAdapter;
import mivevan.android.unicorn.refresh.H5PullAdapterImpl;
import mivevan.android.unicorn.refresh.H5PullContainer;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.NavgationbarHelper;
import mivevan.android.unicorn.util.WebViewCacheManager;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.unicorn.widget.TripErrorView;

/**
 * One web page with its title bar, pull-to-refresh and error view. Subclasses decide when the
 * page is loaded (loadWebviewUrl); the url comes from the constructor or the "url" argument.
 */
public class BaseWebviewFragment extends Fragment implements IUIAdapter, ILoadStateAdapter, IErrorAdapter,
        TrackUrlParams, ITrackSetter, OnGotoDataReset {
    private static final String TAG = "BaseWebviewFragment";

    protected String mCurrentUrl;
    protected boolean mNewCreated;
    /** False hides this fragment's own title bar (a tab page under the home page's bar). */
    protected boolean mIsTitleShow = true;
    protected TripWebview mWebView;
    protected NavgationbarView mHeaderView;
    protected ITitleBar mTitleBar;
    protected H5PullContainer mPullContainer;
    protected H5PullAdapterImpl mPullAdapter;
    protected ViewGroup mRootView;
    protected TripErrorView mErrorView;
    private String mSpmCnt;

    public BaseWebviewFragment() {
    }

    public BaseWebviewFragment(String url, boolean newCreated) {
        mCurrentUrl = url;
        mNewCreated = newCreated;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(mCurrentUrl) && getArguments() != null) {
            mCurrentUrl = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.unicorn_webview_layout, container, false);
        mHeaderView = (NavgationbarView) mRootView.findViewById(R.id.webview_general_header);
        mPullContainer = (H5PullContainer) mRootView.findViewById(R.id.trip_pull_container);
        mTitleBar = new TitleBarImpl(mHeaderView);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TripWebview webView = TextUtils.isEmpty(mCurrentUrl) ? null : WebViewCacheManager.getInstance().getWebView(mCurrentUrl);
        if (webView == null) {
            webView = mWebView != null ? mWebView : new TripWebview(requireActivity(), args);
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        mWebView = webView;
        mWebView.setUIAdapter(this);
        mWebView.setLoadStateAdapter(this);
        mWebView.setErrorAdapter(this);
        if (mWebView.getTrackAdapter() == null) {
            mWebView.setTrackAdapter(new TrackAdapterImpl(requireActivity(), mCurrentUrl, args));
        }
        if (getParentFragment() instanceof TripWebview.OnScrollChangedListener) {
            mWebView.setOnScrollChangedListener((TripWebview.OnScrollChangedListener) getParentFragment());
        }

        mPullContainer.setContentView(mWebView);
        mPullAdapter = new H5PullAdapterImpl(mWebView, mPullContainer);
        mPullContainer.setPullAdapter(mPullAdapter);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeaderView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mWebView == null || !mWebView.back()) {
                    UniApi.getNavigator().popToBack(getActivity());
                }
            }
        });
        if (isImmersedTitlebar() || !mIsTitleShow) {
            // the page lies under a title bar that is not this fragment's
            mHeaderView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mCurrentUrl)) {
            NavgationbarHelper.updateNavigationBarStyle(getTitleBar(), mCurrentUrl,
                    getArguments() != null ? getArguments() : new Bundle());
        }
    }

    /**
     * Loads the url in this fragment's web view.
     */
    public void loadWebviewUrl(String url) {
        if (mWebView == null || TextUtils.isEmpty(url)) {
            LogHelper.e(TAG, "loadWebviewUrl: no web view or url");
            return;
        }
        mCurrentUrl = url;
        mWebView.loadUrl(url);
    }

    public TripWebview getWebView() {
        return mWebView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.back();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        if (mWebView != null) {
            mWebView.onGotoDataReset(data);
        }
    }

    /**
     * A page that finishes with an empty body after a redirect (the target was handed to another
     * page) leaves a blank screen; it is closed, unless there is history to go back to.
     */
    protected void check302EmptyBody() {
        final TripWebview webView = mWebView;
        if (webView == null) {
            return;
        }
        final String loadedUrl = webView.getUrl();
        if (loadedUrl == null || TextUtils.equals(loadedUrl, mCurrentUrl)) {
            return;
        }
        webView.evaluateJavascript("document.body ? document.body.innerHTML.length : 0", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if ("0".equals(value) && !webView.canGoBack() && isAdded()) {
                    UniApi.getNavigator().popToBack(getActivity());
                }
            }
        });
    }

    // ===== ILoadStateAdapter =====

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mErrorView != null && mRootView != null) {
            mRootView.removeView(mErrorView);
            mErrorView = null;
        }
        // the network monitor times page opens (its runs of slow opens point to a weak network)
        BtripNetworkMonitor.getInstance().onPageStarted(url, System.currentTimeMillis());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mPullContainer != null) {
            mPullContainer.finishLoading();
        }
        BtripNetworkMonitor.getInstance().onPageFinished(url, System.currentTimeMillis());
        check302EmptyBody();
    }

    // ===== IErrorAdapter =====

    @Override
    public void onError(String host, String error, String url) {
        if (mRootView == null || getContext() == null || mErrorView != null) {
            return;
        }
        if (mPullContainer != null) {
            mPullContainer.finishLoading();
        }
        mErrorView = new TripErrorView(getContext(), mWebView, TripErrorView.ViewType.NET_ERROR, error);
        mRootView.addView(mErrorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ===== IUIAdapter =====

    @Override
    public ITitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public ViewGroup getBackgroundView() {
        return mRootView;
    }

    @Override
    public void setLeftClickListener(final View.OnClickListener listener) {
        if (mHeaderView != null) {
            mHeaderView.showLeftBack(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    @Override
    public void setEnablePullRefresh(boolean enable) {
        if (mPullAdapter != null) {
            mPullAdapter.setEnablePullRefresh(enable);
        }
    }

    @Override
    public boolean isImmersedTitlebar() {
        return false;
    }

    @Override
    public void setPullTextColor(int color) {
        if (mPullAdapter != null) {
            mPullAdapter.getHeaderView();
            mPullAdapter.setPullTextColor(color);
        }
    }

    // ===== Tracking =====

    @Override
    public void setSpmCnt(String spmCnt) {
        mSpmCnt = spmCnt;
    }

    @Override
    public String getPageName() {
        if (TextUtils.isEmpty(mCurrentUrl)) {
            return null;
        }
        Uri uri = Uri.parse(mCurrentUrl);
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /**
     * The spm set on this page, else the one the page itself reported (the toUT bridge keeps it as
     * the track adapter's "spm-cnt" host content).
     */
    @Override
    public String getPageSpmCnt() {
        if (TextUtils.isEmpty(mSpmCnt) && mWebView != null && mWebView.getTrackAdapter() != null) {
            return mWebView.getTrackAdapter().getWebHostContent("spm-cnt");
        }
        return mSpmCnt;
    }

    @Override
    public String getPageUrl() {
        return mWebView != null && !TextUtils.isEmpty(mWebView.getUrl()) ? mWebView.getUrl() : mCurrentUrl;
    }
}
