/*
 * Links a pull-to-refresh container to a web view. The header is inflated lazily on first request,
 * each pull state is forwarded to it, and the loading state triggers a web view reload. Pulling
 * stays disabled until setEnablePullRefresh(true) is called.
 */
package mivevan.android.unicorn.refresh;

import android.view.LayoutInflater;
import android.view.View;

import com.taobao.btrip.R;

import mivevan.android.unicorn.interfaces.IWebView;

public class H5PullAdapterImpl implements H5PullAdapter {

    private H5PullHeader pullHeader;
    private H5PullContainer pullContainer;
    private IWebView webView;

    private boolean mEnablePullRefresh = false;

    public H5PullAdapterImpl(IWebView webView, H5PullContainer pullContainer) {
        this.webView = webView;
        this.pullContainer = pullContainer;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void onLoading() {
        // The reload happens only if getHeaderView has already created the header.
        if (pullHeader != null) {
            pullHeader.showLoading();
            webView.refresh();
        }
    }

    @Override
    public boolean canPull() {
        return mEnablePullRefresh;
    }

    @Override
    public View getHeaderView() {
        if (pullHeader == null) {
            // Inflated against pullContainer without being attached, so the container decides
            // where it goes.
            pullHeader = (H5PullHeader) LayoutInflater.from(webView.getContext()).inflate(R.layout.unicorn_pull_header, pullContainer, false);
        }
        return pullHeader;
    }

    @Override
    public void onOpen() {
        if (pullHeader != null) {
            pullHeader.showOpen();
        }
    }

    @Override
    public void onOver() {
        if (pullHeader != null) {
            pullHeader.showOver();
        }
    }

    @Override
    public void onFinish() {
        if (pullHeader != null) {
            pullHeader.showFinish();
        }
        // Runs even when no header exists.
        pullContainer.fitContent();
    }

    public void setEnablePullRefresh(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * getHeaderView must have been called first, since pullHeader is used directly here.
     */
    public void setPullTextColor(int color) {
        pullHeader.setTextColor(color);
    }
}
