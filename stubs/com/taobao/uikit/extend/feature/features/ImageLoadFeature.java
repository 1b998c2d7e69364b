// Stand-in for the Taobao UI kit (com.taobao.uikit): loads an image view's URL through the image loader, showing
// the placeholder while it loads and the error image (or the placeholder) when it fails.
package com.taobao.uikit.extend.feature.features;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;

public class ImageLoadFeature extends AbsFeature<ImageView> implements LayoutCallback {
    private String mUrl;
    private String mLoadedUrl;
    private PhenixOptions mOptions;
    private PhenixTicket mTicket;
    private int mPlaceHoldResId;
    private int mErrorResId;
    private Drawable mPlaceHoldForeground;
    private boolean mSkipAutoSize;
    private boolean mPaused;
    private Object mStrategyConfig;
    private IPhenixListener<SuccPhenixEvent> mUserSuccListener;
    private IPhenixListener<FailPhenixEvent> mUserFailListener;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        if (host == null && mTicket != null) {
            mTicket.cancel();
        } else if (host != null) {
            load();
        }
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    public void setImageUrl(String url, PhenixOptions options) {
        if (TextUtils.equals(url, mUrl) && TextUtils.equals(url, mLoadedUrl) && PhenixOptions.isSame(options, mOptions)) {
            return;
        }
        mUrl = url;
        mOptions = options;
        mLoadedUrl = null;
        if (mTicket != null) {
            mTicket.cancel();
        }
        load();
    }

    public String getImageUrl() {
        return mUrl;
    }

    public void reload() {
        mLoadedUrl = null;
        load();
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        load();
    }

    public void setPlaceHoldImageResId(int resId) {
        mPlaceHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        mErrorResId = resId;
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        mPlaceHoldForeground = drawable;
    }

    public void skipAutoSize(boolean skip) {
        mSkipAutoSize = skip;
    }

    public void setStrategyConfig(Object config) {
        mStrategyConfig = config;
    }

    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        mUserSuccListener = listener;
        return this;
    }

    public ImageLoadFeature failListener(IPhenixListener<FailPhenixEvent> listener) {
        mUserFailListener = listener;
        return this;
    }

    @Override
    public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mLoadedUrl == null) {
            load();
        }
    }

    private void showPlaceholder(ImageView host, boolean error) {
        int res = error && mErrorResId != 0 ? mErrorResId : mPlaceHoldResId;
        if (!error && mPlaceHoldForeground != null) {
            host.setImageDrawable(mPlaceHoldForeground);
        } else if (res != 0) {
            host.setImageResource(res);
        } else {
            host.setImageDrawable(null);
        }
    }

    private void load() {
        final ImageView host = getHost();
        if (host == null || mPaused) {
            return;
        }
        final String url = mUrl;
        if (TextUtils.isEmpty(url)) {
            showPlaceholder(host, false);
            return;
        }
        mLoadedUrl = url;
        showPlaceholder(host, false);
        String finalUrl = url;
        if (!mSkipAutoSize && host.getWidth() > 0) {
            finalUrl = ImageStrategyDecider.decideUrl(url, host.getWidth(), host.getHeight(), mStrategyConfig);
        }
        PhenixCreator creator = Phenix.instance().with(host.getContext()).load(finalUrl).limitSize(host);
        if (mOptions != null) {
            if (mOptions.schedulePriority >= 0) {
                creator.schedulePriority(mOptions.schedulePriority);
            }
            if (mOptions.bitmapProcessors != null) {
                creator.bitmapProcessors(mOptions.bitmapProcessors);
            }
            if (mOptions.isOpened(PhenixOptions.SKIP_CACHE)) {
                creator.skipCache();
            }
            if (mOptions.isOpened(PhenixOptions.ONLY_CACHE)) {
                creator.onlyCache();
            }
        }
        mTicket = creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                ImageView view = getHost();
                if (view == null || !TextUtils.equals(url, mUrl)) {
                    return true;
                }
                BitmapDrawable drawable = event.getDrawable();
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                }
                if (mUserSuccListener != null) {
                    mUserSuccListener.onHappen(event);
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                ImageView view = getHost();
                if (view == null || !TextUtils.equals(url, mUrl)) {
                    return true;
                }
                showPlaceholder(view, true);
                if (mUserFailListener != null) {
                    mUserFailListener.onHappen(event);
                }
                return true;
            }
        }).fetch();
    }
}
