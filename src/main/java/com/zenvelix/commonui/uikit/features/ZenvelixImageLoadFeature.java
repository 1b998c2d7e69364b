/*
 * Loads a remote image into a host ImageView, which it holds through a weak reference, and sizes
 * each request from the view's measured size or its LayoutParams before handing it to Phenix.
 * setImageUrl and the layout callback both call loadImageIfNecessary, which may post to the main
 * thread. loadImageIfNecessaryProxy then picks a request size, and realLoadImage rewrites the URL,
 * builds the Phenix request and keeps its ticket. The success and failure listeners write
 * mLoadState, which decides whether another load may start, and fillImageDrawable applies the
 * image or the placeholder and error art. While paused for scrolling, large requests are
 * memory-only; a memory miss then fetches a small preview, and resume or the preview's completion
 * issues the full load again.
 */
package com.zenvelix.commonui.uikit.features;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvelix.commonui.utils.ImageCacheManager;
import com.zenvelix.commonui.utils.ImageLoadHelper;
import com.taobao.orange.util.MD5Util;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.stat.TBImageLifeCycleMonitor;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.IRetryHandlerOnFailure;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.network.HttpCodeResponseException;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tcommon.core.RuntimeUtil;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.utils.UIKITLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Feature attached to an ImageView host; layout passes and setImageUrl are the entry points that
 * start loads, and each new request replaces mTicket.
 */
public class ZenvelixImageLoadFeature extends AbsFeature<ImageView> implements LayoutCallback {

    /**
     * Resource id of the placeholder shown as background art; 0 means none, and a non-zero value
     * also makes fillImageDrawable clear the background once a real image arrives, unless
     * keepBackgroundOnForegroundUpdate says otherwise.
     */
    protected int mPlaceHoldResourceId;
    protected boolean mFadeIn;
    protected ObjectAnimator mAlphaAnim;
    /**
     * One of the S_* request states; loadImageIfNecessaryProxy only starts a request from S_INIT,
     * so every reload path goes through resetState first.
     */
    protected int mLoadState = S_INIT;

    protected IPhenixListener<FailPhenixEvent> mUserFailListener;
    protected IPhenixListener<SuccPhenixEvent> mUserSuccListener;

    /**
     * URL actually sent to Phenix after size decision and inspectors; success callbacks are
     * accepted only when their URL starts with it, and the 404 retry swaps it back to the original
     * URL.
     */
    protected String mLoadingUrl = "";

    /**
     * Passed as clearIfNull on empty, missing or failed results: true replaces the old image with
     * placeholder or error art, false leaves the previous image in place.
     */
    private boolean mWhenNullClearImg = true;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Upper bound on the longer side of a large-image request; larger requests are scaled down
     * keeping the aspect ratio.
     */
    private static final int MAX_CDN_SIZE = 760;
    private static final int S_INIT = 0;
    private static final int S_LOADING = 1;
    private static final int S_DONE_SUC = 2;
    private static final int S_DONE_FAIL = 3;
    /**
     * Set when a memory-only request was issued during scrolling or while a preview is loading;
     * resume and the preview-complete callback look for this state to issue the full load.
     */
    private static final int S_LOAD_IMMEDIATE = 4;
    private WeakReference<ImageView> mHostReference;
    /**
     * View tag key under which START, END and ERROR markers are written for the current request.
     */
    private static final int APM_UI_KEY = 0xFFFFFECC;
    private Context mContext;
    private boolean mEnableSizeInLayoutParams;
    private int mErrorImageId;
    private String mUrl;
    private ImageLoadSuccListener mSuccListener = new ImageLoadSuccListener();
    private ImageLoadFailListener mFailListener = new ImageLoadFailListener();
    private PhenixTicket mTicket;
    private ImageStrategyConfig mStrategyConfig;
    /**
     * 0 is the default, 1 keeps the background when an image is set, and -1 always clears it.
     */
    private int mKeepBackgroundState;
    private Drawable mPlaceHoldForeground;
    private String mPriorityModuleName;
    /**
     * Longer side from the last layout or LayoutParams sizing, used to detect growth large enough
     * to reload.
     */
    private int mLastMaxViewSize;
    /**
     * Starts true, so no load runs until setImageUrl clears it; the fail listener sets it on
     * result codes 404 and -1 to stop automatic retries for that URL.
     */
    private boolean mNoRepeatOnError = true;
    /**
     * Ticket of the placeholder or error resource decode; cancelled before each fill so a late
     * decode cannot overwrite newer content.
     */
    private PhenixTicket mLastResTicket;
    /**
     * Per-view override of URL auto-sizing; null defers to the global TUrlImageView switch.
     */
    private Boolean mSkipAutoSize;
    private static final int L_SCROLLING = 1;
    /**
     * Passed to Phenix as the secondary cache key and reused by reload.
     */
    private String mCacheKey4PlaceHolder;
    private ImageRetryHandler mRetryHandler = new ImageRetryHandler();
    /**
     * Options given with the last setImageUrl; they take precedence over mGlobalPhenixOptions in
     * realLoadImage.
     */
    private PhenixOptions mNextPhenixOptions;
    private PhenixOptions mGlobalPhenixOptions;
    /**
     * Once true, an empty URL clears the view to placeholder art instead of leaving the current
     * drawable.
     */
    private boolean mUserCalledSetImageUrl = false;
    /**
     * Ticket and source URL of the 90x90 preview started by loadLowImage.
     */
    private PhenixTicket mPreTicket;
    private String mPreUrl;
    private String mImageTag;
    /**
     * Starts at S_INIT, which equals L_SHOWING (both 0), so a fresh feature counts as not
     * scrolling.
     */
    private int mScrollState = S_INIT;
    private static final int L_SHOWING = 0;
    /**
     * Tracks whether a preview load is in flight; while it is S_IMAGE_START, large requests are
     * made memory-only.
     */
    private int mImageLoadState = S_IMAGE_FINISH;
    private static final int S_IMAGE_START = 0;
    private static final int S_IMAGE_FINISH = 1;
    /**
     * Registered with ImageLoadHelper only for the duration of a preview load; on completion it
     * unregisters itself and, if the view is showing and still holds only a memory-only request,
     * issues the full load.
     */
    private ImageLoadHelper.ImageLoadListener mImageLoadListener = new ImageLoadHelper.ImageLoadListener() {
        @Override
        public void onImageLoadStart() {
            mImageLoadState = S_IMAGE_START;
        }

        @Override
        public void onImageLoadComplete() {
            ImageLoadHelper.getInstance().removeImageLoadListener(mImageLoadListener);
            mImageLoadState = S_IMAGE_FINISH;
            // Both conditions are needed: while scrolling resume handles the reload instead, and
            // any other state means a real request already ran or is running.
            if (mScrollState == L_SHOWING && mLoadState == S_LOAD_IMMEDIATE) {
                resetState();
                loadImageIfNecessary(false);
            }
        }
    };
    /**
     * Per-view hook that may rewrite the final URL before the global inspector sees it.
     */
    private TUrlImageView.FinalUrlInspector mFinalUrlInspector;

    /**
     * Arguments of any other type are ignored and the previous config is kept.
     */
    public void setStrategyConfig(Object config) {
        if (config instanceof ImageStrategyConfig) {
            this.mStrategyConfig = (ImageStrategyConfig) config;
        }
    }

    @Override
    public void setHost(ImageView view) {
        // Detaching cancels both the main and preview requests and drops the user listeners, so
        // their callbacks no longer reach this feature.
        if (view == null) {
            this.mHostReference = null;
            this.mUserSuccListener = null;
            this.mUserFailListener = null;
            if (this.mTicket != null) {
                this.mTicket.cancel();
            }
            if (this.mPreTicket != null) {
                this.mPreTicket.cancel();
            }
        } else {
            this.mHostReference = new WeakReference<ImageView>(view);
            // Only the application context is kept; it is used for Phenix requests and
            // resource-type checks.
            this.mContext = view.getContext().getApplicationContext();
            // Attaching a host after a URL was set starts the load right away, subject to the
            // usual size and state checks.
            if (!TextUtils.isEmpty(this.mUrl)) {
                loadImageIfNecessary(false);
            }
        }
    }

    @Override
    public ImageView getHost() {
        // Returns null once the view is detached or garbage-collected; every caller checks for
        // that.
        return mHostReference != null ? mHostReference.get() : null;
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
        constructor(context, attrs, defStyle, (boolean[]) null);
    }

    /**
     * Intentionally empty; the feature reads no XML attributes.
     */
    public void constructor(Context context, AttributeSet attrs, int defStyle, boolean[] flags) {

    }

    @Override
    public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {
        //在onLayout中，只有当大小有实质变化或者尚未加载成功时才重新加载
        int newMax = Math.max(right - left, bottom - top);
        // Reloads only when the longer side grew by at least 100 px, e.g. from 300 to 420;
        // shrinking, or the first layout when the stored size is 0, never resets.
        boolean shouldReset = mLastMaxViewSize > 0 && newMax - mLastMaxViewSize >= 100;
        mLastMaxViewSize = newMax;
        // An image already loaded at a similar size is kept; any other state tries a load, which
        // the state check stops if a request is still pending.
        if (!shouldReset && mLoadState == S_DONE_SUC) {
            return;
        }
        if (shouldReset) {
            resetState();
        }
        // Marks the load as started in a layout pass, so an immediate success is posted instead of
        // being applied during onLayout.
        loadImageIfNecessary(true);
    }

    /**
     * Returns its argument for call chaining; null can only come back by leaving the field unset.
     */
    public boolean skipAutoSize(boolean skip) {
        mSkipAutoSize = skip;
        return skip;
    }

    public void setFinalUrlInspector(TUrlImageView.FinalUrlInspector finalUrlInspector) {
        this.mFinalUrlInspector = finalUrlInspector;
    }

    public ZenvelixImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.mUserSuccListener = listener;
        return this;
    }

    public ZenvelixImageLoadFeature failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.mUserFailListener = listener;
        return this;
    }

    /**
     * Forces a new request for the current URL with the same placeholder key and options; the
     * argument is passed through as the deferSetUrl flag.
     */
    public void reload(boolean bitmapDecodeFailedCallback) {
        //使用上次的mCacheKey4PlaceHolder
        setImageUrl(mUrl, mCacheKey4PlaceHolder, bitmapDecodeFailedCallback, true, mNextPhenixOptions);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null, false, false, null);
    }

    /**
     * 0 is S_INIT, the only state from which a new request is started.
     */
    public void resetState() {
        mLoadState = 0;
    }

    public void setImageUrl(String url, String cacheKeyForPlaceHolder, boolean deferSetUrl, boolean forceUpdate, PhenixOptions phenixOptions) {
        mUserCalledSetImageUrl = true;
        // A repeat call is skipped only if URL, placeholder key and options are unchanged and the
        // last request did not fail or never start; forceUpdate bypasses the check.
        if (!forceUpdate && (
                mLoadState != S_INIT &&
                        mLoadState != S_DONE_FAIL &&
                        TextUtils.equals(mUrl, url) &&
                        TextUtils.equals(mCacheKey4PlaceHolder, cacheKeyForPlaceHolder) &&
                        PhenixOptions.isSame(mNextPhenixOptions, phenixOptions))) {
            //重复设置，忽略
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("TUrlImageView").append(" setImageUrl | ").append("url= ").append(url)
                .append("| mLoadState:").append(this.mLoadState)
                .append("| forceLoad:").append(forceUpdate)
                .append("| hostView:").append(getHost());

        // Logs every accepted call together with the previous state and host, and reports it to
        // the lifecycle monitor.
        UnitedLog.e(6, "Phenix", sb.toString());
        Map<String, Object> dimensions = new HashMap<String, Object>();
        dimensions.put("url", url);
        dimensions.put("log", sb.toString());
        TBImageLifeCycleMonitor.instance().onEvent("IMAGE", "setImageUrl", dimensions);
        this.mUrl = url;
        // The tag changes with each call even for the same URL, because the current time is hashed
        // in; it is sent as the pageURL loader extra.
        this.mImageTag = MD5Util.md5(this.mUrl + System.currentTimeMillis());//每次设置Url，更新TAG
        this.mCacheKey4PlaceHolder = cacheKeyForPlaceHolder;
        // A new URL gets a fresh chance even if the previous one failed with 404.
        this.mNoRepeatOnError = false;
        resetState();
        this.mNextPhenixOptions = phenixOptions;
        //有宿主View时开始加载
        final ImageView host = getHost();
        if (host != null) {
            // Deferred calls return at once and load on a later main-thread message, except that a
            // null URL clears the view synchronously.
            if (deferSetUrl) {//直接在新的消息里处理
                if (mUrl == null) {
                    Phenix.instance().cancel(this.mTicket);
                    fillImageDrawable(host, null, false, true);
                } else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadImageIfNecessary(false);
                        }
                    });
                }
            } else {
                //需要马上返回结果的
                loadImageIfNecessary(false);
            }
        }
    }

    private String getPriorityModuleName() {
        if (mPriorityModuleName != null) {
            return mPriorityModuleName;
        }
        return null;
    }

    /**
     * 从硬盘缓存中获取当前加载URL对应的ResponseData
     */
    public ResponseData retrieveImageData() {
        // Empty before the first request; otherwise looks up the resized URL that was actually
        // requested, not the original.
        if (TextUtils.isEmpty(mLoadingUrl)) {
            return null;
        }

        return Phenix.instance().fetchDiskCache(getPriorityModuleName(), mLoadingUrl, 0, false);
    }

    public void keepBackgroundOnForegroundUpdate(boolean keep) {
        // Any call leaves the default state 0, after which the placeholder id no longer matters
        // for clearing the background.
        mKeepBackgroundState = keep ? 1 : -1;
    }

    /**
     * 是否在LayoutParams里根据已有数据设置图片的大小
     */
    public void enableSizeInLayoutParams(boolean enable) {
        this.mEnableSizeInLayoutParams = enable;
    }

    public void setPlaceHoldImageResId(int placeHoldResourceId) {
        this.mPlaceHoldResourceId = placeHoldResourceId;
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        this.mPlaceHoldForeground = drawable;
    }

    public void setErrorImageResId(int errorResId) {
        this.mErrorImageId = errorResId;
    }

    private void markHostView(int key, String tag) {
        ImageView iv = getHost();
        if (iv != null) {
            iv.setTag(key, tag);
        }
    }

    /**
     * Marks the view as scrolling, so large requests issued from now on are memory-only.
     */
    public void pause() {
        mScrollState = L_SCROLLING;
    }

    public void resume() {
        if (mScrollState == L_SCROLLING) {
            mScrollState = L_SHOWING;
            // Reloads only if no preview is in flight and the last request was memory-only; the
            // new request is a full one because the view is no longer marked scrolling.
            if (mImageLoadState == S_IMAGE_FINISH && mLoadState == S_LOAD_IMMEDIATE) {
                resetState();
                loadImageIfNecessary(false);
            }
        }
    }

    private boolean loadImageIfNecessary(final boolean inLayoutPass) {
        // Read once, so the posted runnable uses the same value as the checks made here.
        final boolean isSpeed = TUrlImageView.sIsSpeed;
        if (isSpeed) {
            // In this mode an empty URL is handled at once and a stale ticket is cancelled before
            // the actual load is posted to the main handler.
            if (TextUtils.isEmpty(mUrl)) {
                if (this.mTicket != null) {
                    this.mTicket.cancel();
                }
                fillImageDrawable(getHost(), null, false, mUserCalledSetImageUrl);
                return false;
            } else if (this.mTicket != null && !this.mTicket.theSame(mUrl)) {
                this.mTicket.cancel();
            }

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadImageIfNecessaryProxy(inLayoutPass, isSpeed);
                }
            });
            // Always returns false in both branches; callers do not depend on the result.
            return false;
        } else {
            loadImageIfNecessaryProxy(inLayoutPass, isSpeed);
            return false;
        }
    }

    private boolean loadImageIfNecessaryProxy(final boolean inLayoutPass, boolean isSpeed) {
        // Nothing to size against once the host is gone.
        final ImageView host = getHost();
        if (host == null) {
            return false;
        }

        boolean requestFullSize = false;
        int width = host.getWidth();
        int height = host.getHeight();

        //如果LayoutParams设置了具体的大小，用LayoutParams的大小提高加载速度
        ViewGroup.LayoutParams lp = host.getLayoutParams();
        if (lp != null) {
            // Explicit LayoutParams sizes are used only when enabled, and they also update
            // mLastMaxViewSize so a later layout does not treat them as growth.
            if (mEnableSizeInLayoutParams && lp.width > 0 && lp.height > 0) {
                width = lp.width;
                height = lp.height;
                mLastMaxViewSize = Math.max(width, height);
            } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                //宽高都是包裹时，即使尺寸为0也继续加载
                requestFullSize = true;
            }
        }

        // A zero-sized view waits for afterOnLayout, unless both dimensions are WRAP_CONTENT.
        if (width == 0 && height == 0 && !requestFullSize) {
            //当前还没有需要填充图片的容器，回退进行等待
            return false;
        }

        if (TextUtils.isEmpty(mUrl)) {//这是为了过滤URL为""或者null的情况下进行的截流
            if (this.mTicket != null) {
                this.mTicket.cancel();
            }

            if (this.mPreTicket != null) {
                this.mPreTicket.cancel();
            }
            fillImageDrawable(host, null, false, mUserCalledSetImageUrl);
            return false;
        }

        // Either side at or under 200 px uses the small path, e.g. 180x600; a WRAP_CONTENT view
        // still sized 0x0 also lands here and requests 0x0.
        boolean loadSmallImage = (width <= 200 || height <= 200);

        if (!loadSmallImage) {
            //如果URL变了，则取消老的请求
            if (this.mTicket != null && !this.mTicket.theSame(mUrl)) {
                this.mTicket.cancel();
                if (this.mPreTicket != null) {
                    mPreTicket.cancel();
                }
            }

            //请求两倍于View尺寸的图片
            int bigWidth = width * 2;
            int bigHeight = height * 2;

            // Unlike the small path, the stale ticket is cancelled before these early exits so a
            // changed URL never keeps its old request.
            if (this.mNoRepeatOnError) {
                //如果上次是因为图片本身有问题，而不是网络原因，那就不再重试了
                return false;
            }

            // Any state other than S_INIT means a request already ran or is pending for this URL.
            if (this.mLoadState != S_INIT) {
                return false;
            }

            // Example: 400x300 doubles to 800x600, ratio 760/800 = 0.95 gives 760x570; 300x250
            // doubles to 600x500 and is kept.
            if (Math.max(bigWidth, bigHeight) > MAX_CDN_SIZE) {
                //超过CDN最大尺寸时等比缩小
                double scaleRatio = ((double) MAX_CDN_SIZE) / Math.max(bigWidth, bigHeight);
                bigHeight = (int) (scaleRatio * bigHeight);
                bigWidth = (int) (scaleRatio * bigWidth);
            }

            // sourceLoad false: this request may be memory-only and reacts to a memory miss with a
            // preview.
            realLoadImage(bigWidth, bigHeight, inLayoutPass, false);
        } else {

            //如果URL变了，则取消老的请求
            if (this.mTicket != null && !this.mTicket.theSame(mUrl)) {
                this.mTicket.cancel();
                if (this.mPreTicket != null) {
                    mPreTicket.cancel();
                }
            }

            if (this.mNoRepeatOnError) {
                //如果上次是因为图片本身有问题，而不是网络原因，那就不再重试了
                return false;
            }

            if (this.mLoadState != S_INIT) {
                return false;
            }

            // Small images load at view size as source loads with priority 1 and are never
            // memory-only.
            return realLoadImage(width, height, inLayoutPass, true);
        }

        return false;
    }

    private void loadLowImage() {
        // Returns if a preview was already started for the current URL.
        if (TextUtils.equals(mUrl, mPreUrl)) {
            return;
        }

        if (mPreTicket != null && mPreTicket.theSame(mUrl)) {
            return;
        }

        // Only one preview runs at a time; a preview for an older URL is dropped.
        if (mPreTicket != null) {
            mPreTicket.cancel();
        }

        // Preview URL is decided for a 90x90 target; an empty decision skips the preview entirely.
        String decideUrl = ImageStrategyDecider.decideUrl(mUrl, 90, 90, mStrategyConfig);

        if (!TextUtils.isEmpty(decideUrl)) {
            mPreUrl = mUrl;
            // Registers the completion listener before reporting the start, so the end of this
            // preview can trigger the full load.
            ImageLoadHelper.getInstance().addImageLoadListener(mImageLoadListener);
            ImageLoadHelper.getInstance().onLoadStart();
            // Every outcome (success, failure, cancel) reports onLoadFinish, balancing the
            // onLoadStart call above.
            PhenixCreator phenixCreator = Phenix.instance().load(decideUrl)
                    .schedulePriority(3)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            // The preview is shown only if the URL has not changed meanwhile and
                            // the view is still empty, so it never covers a real image.
                            if (TextUtils.equals(mPreUrl, mUrl) && getHost() != null && getHost().getDrawable() == null) {
                                getHost().setImageDrawable(event.getDrawable());
                            }
                            ImageLoadHelper.getInstance().onLoadFinish();
                            return false;
                        }
                    })
                    .failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent event) {
                            ImageLoadHelper.getInstance().onLoadFinish();
                            return false;
                        }
                    })
                    .cancelListener(new IPhenixListener<PhenixEvent>() {
                        @Override
                        public boolean onHappen(PhenixEvent event) {
                            ImageLoadHelper.getInstance().onLoadFinish();
                            return false;
                        }
                    })
                    .memCacheMissListener(mMemoryMissListener);
            phenixCreator.addLoaderExtra("pageURL", mImageTag);
            mPreTicket = phenixCreator.fetch();
            // The ticket is tagged with the original URL, the value the theSame(mUrl) checks
            // compare against.
            mPreTicket.setUrl(mUrl);
        }
    }

    private boolean realLoadImage(int bigWidth, int bigHeight, final boolean inLayoutPass, final boolean sourceLoad) {

        // Large requests use the memory cache only while scrolling or while a preview is loading;
        // source loads always may hit the network.
        final boolean memoryOnly = !sourceLoad && (mScrollState == 1 || mImageLoadState == S_IMAGE_START);

        String imageUrl = mUrl;
        // Per-view setting wins when present; when it is null the global switch decides whether
        // the URL is rewritten for the requested size.
        if (mSkipAutoSize == null && !TUrlImageView.isAutoSizeSkippedGlobally() || (mSkipAutoSize != null && !mSkipAutoSize)) {
            // Decided URLs are cached per original URL and size, so the strategy decider runs once
            // for each combination.
            if (ImageCacheManager.getInstance().getCacheDecideUrl(this.mUrl, bigWidth, bigHeight) != null) {
                imageUrl = ImageCacheManager.getInstance().getCacheDecideUrl(this.mUrl, bigWidth, bigHeight);
            } else {
                imageUrl = ImageStrategyDecider.decideUrl(mUrl, bigWidth, bigHeight,
                        mStrategyConfig);
                ImageCacheManager.getInstance().putCacheUrl(this.mUrl, bigWidth, bigHeight, imageUrl);
            }
        }

        // Inspectors run after sizing, view-level first, and the global one receives the
        // view-level result.
        if (mFinalUrlInspector != null) {
            imageUrl = mFinalUrlInspector.inspectFinalUrl(imageUrl, bigWidth, bigHeight);
        }

        TUrlImageView.FinalUrlInspector globalInspector = TUrlImageView.getGlobalFinalUrlInspector();
        if (globalInspector != null) {
            imageUrl = globalInspector.inspectFinalUrl(imageUrl, bigWidth, bigHeight);
        }
        // Must be set before the fetch, since an immediate success callback compares against it.
        this.mLoadingUrl = imageUrl;
        mSuccListener.setIsInLayoutPass(inLayoutPass);
        // S_LOAD_IMMEDIATE marks a memory-only request that resume or preview completion will
        // replace with a full load.
        mLoadState = memoryOnly ? S_LOAD_IMMEDIATE : S_LOADING;

        PhenixOptions phenixOptions = mNextPhenixOptions;
        if (phenixOptions == null) {
            phenixOptions = mGlobalPhenixOptions;
        }

        // Builds a request with releasable drawables, the placeholder key as secondary cache key
        // and the shared success and failure listeners.
        PhenixCreator phenixCreator = Phenix.instance().with(this.mContext)
                .load(getPriorityModuleName(), imageUrl)
                .releasableDrawable(true)
                .secondary(this.mCacheKey4PlaceHolder)
                .memOnly(memoryOnly)
                .succListener(mSuccListener)
                .failListener(mFailListener)
                .memCacheMissListener(new IPhenixListener<MemCacheMissPhenixEvent>() {
                    @Override
                    public boolean onHappen(MemCacheMissPhenixEvent event) {
                        // A memory-only large request falls back to a low-resolution preview; a
                        // source load shows placeholder art instead, through the shared listener.
                        if (!sourceLoad) {
                            if (mLoadState == S_LOAD_IMMEDIATE) {
                                loadLowImage();
                            }
                        } else {
                            mMemoryMissListener.onHappen(event);
                        }
                        return false;
                    }
                });
        // Source loads are capped to the host's size and given scheduling priority 1.
        if (sourceLoad) {
            if (getHost() != null) {
                phenixCreator.limitSize(getHost());
            }
            phenixCreator.schedulePriority(1);
        }

        // The shared listeners keep the creator only to report its id to the lifecycle monitor.
        this.mSuccListener.mCreator = phenixCreator;
        this.mFailListener.mCreator = phenixCreator;

        Map<String, Object> dimenssions = new HashMap<String, Object>();
        dimenssions.put("oriUrl", this.mUrl);
        dimenssions.put("time", System.currentTimeMillis());
        TBImageLifeCycleMonitor.instance().onRequest(String.valueOf(phenixCreator.id()), imageUrl, dimenssions);

        // Option bits map to 0b1 preloadWithSmall, 0b10 scaleFromLarge, 0b100 skipCache, 0b1000
        // onlyCache and 0b100000 fuzzyMatchCache; the first two are skipped for memory-only
        // requests.
        if (phenixOptions != null) {
            if (sourceLoad || !memoryOnly) {
                phenixCreator.preloadWithSmall(phenixOptions.isOpened(0b1))
                        .scaleFromLarge(phenixOptions.isOpened(0b10));
            }

            if (phenixOptions.isOpened(0b100)) {
                phenixCreator.skipCache();
            }
            if (phenixOptions.isOpened(0b1000)) {
                phenixCreator.onlyCache();
            }
            if (phenixOptions.isOpened(0b100000)) {
                phenixCreator.fuzzyMatchCache();
            }

            Map<String, String> loaderExtras = phenixOptions.getLoaderExtras();
            if (loaderExtras != null) {
                for (Map.Entry<String, String> entry : loaderExtras.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with an empty key or value are dropped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        phenixCreator.addLoaderExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        // The retry handler is attached only when the URL was rewritten, so a 404 on the resized
        // URL can fall back to the original.
        if (!this.mUrl.equals(imageUrl)) {
            phenixCreator.retryHandler(mRetryHandler.setRetryUrl(this.mUrl));
        }
        phenixCreator.addLoaderExtra("origin_url", this.mUrl);
        if (this.mStrategyConfig != null) {
            String bizIdStr = this.mStrategyConfig.getBizIdStr();
            // The business code prefers the string id and falls back to the numeric id when the
            // string is empty.
            phenixCreator.addLoaderExtra("bundle_biz_code", TextUtils.isEmpty(bizIdStr) ? String.valueOf(this.mStrategyConfig.getBizId()) : bizIdStr);
            if (!TextUtils.isEmpty(mStrategyConfig.getPtraceId())) {
                phenixCreator.addLoaderExtra("p_trace_id", mStrategyConfig.getPtraceId());
            }
            // Trace context from the strategy config wins; the options' context is used only when
            // the config has none, and neither is used without a strategy config.
            if (this.mStrategyConfig.getOpenTraceContext() != null && this.mStrategyConfig.getOpenTraceContext().size() > 0) {
                phenixCreator.setOpenTraceContext(this.mStrategyConfig.getOpenTraceContext());
            } else if (phenixOptions != null && phenixOptions.getOpenTraceContext() != null && phenixOptions.getOpenTraceContext().size() > 0) {
                phenixCreator.setOpenTraceContext(phenixOptions.getOpenTraceContext());
            }
        }
        phenixCreator.addLoaderExtra("pageURL", mImageTag);

        // The ticket is tagged with the original URL so later theSame(mUrl) checks detect a URL
        // change.
        this.mTicket = phenixCreator.fetch();
        this.mTicket.setUrl(this.mUrl);

        ImageView iv = getHost();
        if (iv != null) {
            iv.setTag(APM_UI_KEY, "START");
        }

        return false;
    }

    /**
     * TUrlImageView hosts decide for themselves; other views compare by identity, so a null
     * argument tests for an empty view.
     */
    private boolean isViewDrawableSameWith(ImageView imageView, Drawable drawable) {
        if (imageView instanceof TUrlImageView) {
            return ((TUrlImageView) imageView).isDrawableSameWith(drawable);
        }
        return (imageView != null && imageView.getDrawable() == drawable);
    }

    /**
     * For plain views, true only when the current drawable is a BitmapDrawable with a different
     * bitmap; null or non-bitmap drawables give false.
     */
    private boolean isViewBitmapDifferentWith(ImageView imageView, Bitmap bitmap) {
        if (imageView instanceof TUrlImageView) {
            return ((TUrlImageView) imageView).isViewBitmapDifferentWith(bitmap);
        }
        if (imageView != null) {
            Drawable oldDrawable = imageView.getDrawable();
            if (oldDrawable instanceof BitmapDrawable && ((BitmapDrawable) oldDrawable).getBitmap() != bitmap) {
                return true;
            }
        }
        return false;
    }

    private IPhenixListener<MemCacheMissPhenixEvent> mMemoryMissListener = new IPhenixListener<MemCacheMissPhenixEvent>() {

        @Override
        public boolean onHappen(MemCacheMissPhenixEvent event) {
            // fillImageDrawable does not change the state; saving and restoring it keeps the
            // placeholder fill from affecting the pending request.
            int oldState = mLoadState;
            fillImageDrawable(getHost(), (BitmapDrawable) null, false, mWhenNullClearImg);
            mLoadState = oldState;
            return false;
        }
    };

    /**
     * A non-null drawable is shown as is; null shows error art when forError and clearIfNull are
     * both set, otherwise foreground or background placeholder art.
     */
    private void fillImageDrawable(ImageView imageView, BitmapDrawable drawable, boolean forError, boolean clearIfNull) {
        if (imageView == null) {
            return;
        }

        // Drops any pending placeholder decode so it cannot replace what is set below.
        if (mLastResTicket != null) {
            mLastResTicket.cancel();
            mLastResTicket = null;
        }

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            // Background placeholder is removed when clearing is forced (-1), or by default (0)
            // when a placeholder id is configured.
            if (mKeepBackgroundState < 0 || (mKeepBackgroundState == 0 && mPlaceHoldResourceId != 0)) {//有占位图时，清掉之前的占位背景
                imageView.setBackgroundDrawable(null);
            }
            return;
        }

        //加载失败且需要清理老图时
        if (forError && clearIfNull) {
            //清掉老图，用Resource的背景显示错误图或占位图
            imageView.setImageDrawable(null);
            // Error art falls back to the placeholder when no error id is set; with both at 0,
            // nothing is shown as background.
            placeBgResImage((mErrorImageId == 0) ? mPlaceHoldResourceId : mErrorImageId);
        } else {
            // A foreground placeholder replaces the image only when clearing is requested or the
            // view is empty, and it stops here so the background placeholder is not also applied.
            if (clearIfNull || isViewDrawableSameWith(imageView, null)) {//需要清理老图，或者老图本身是空
                if (mPlaceHoldForeground != null) {//设置了前景占位图时优先使用
                    imageView.setImageDrawable(mPlaceHoldForeground);
                    return;
                }
            }
            // Without clearIfNull the previous image stays, e.g. during a memory miss with
            // mWhenNullClearImg false.
            if (clearIfNull) {
                //清掉老图，显示占位背景
                imageView.setImageDrawable(null);
                placeBgResImage(mPlaceHoldResourceId);
            }
        }
    }

    /**
     * An id of 0 or a detached host does nothing.
     */
    private void placeBgResImage(int placeHoldResourceId) {
        ImageView imageView = getHost();
        if (placeHoldResourceId != 0 && imageView != null) {
            //不是图片资源时直接设置背景
            if (!RuntimeUtil.isPictureResource(mContext, placeHoldResourceId)) {
                imageView.setBackgroundResource(placeHoldResourceId);
            } else {//如果是图片资源，那么走图片解码
                // Picture resources are decoded through Phenix at priority 4 and applied as
                // background later; other resources such as colours or XML drawables are set
                // directly.
                mLastResTicket = Phenix.instance()
                        .with(mContext)
                        .load(SchemeInfo.wrapRes(placeHoldResourceId))
                        .schedulePriority(4)
                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                ImageView host = getHost();
                                if (host != null) {
                                    PassableBitmapDrawable drawable = (PassableBitmapDrawable) event.getDrawable();
                                    if (drawable != null) {
                                        // Nine-patch images keep their stretch behaviour; anything
                                        // else is set as the plain decoded drawable.
                                        NinePatchDrawable ninePatchDrawable = drawable.convert2NinePatchDrawable();
                                        if (ninePatchDrawable == null) {//直接使用原Drawable
                                            host.setBackgroundDrawable(drawable);
                                        } else {//如果是9.PNG图片，转换为9.PNG后设置
                                            host.setBackgroundDrawable(ninePatchDrawable);
                                        }
                                    }
                                }
                                return false;
                            }
                        })
                        .fetch();
            }
        }
    }

    public boolean isFadeIn() {
        return mFadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        this.mFadeIn = fadeIn;
    }

    public void setWhenNullClearImg(boolean whenNullClearImg) {
        this.mWhenNullClearImg = whenNullClearImg;
    }


    public String getImageUrl() {
        return mUrl;
    }

    public String getLoadingUrl() {
        return mLoadingUrl;
    }

    public void setPriorityModuleName(String priorityModuleName) {
        this.mPriorityModuleName = priorityModuleName;
    }

    public void setPhenixOptions(PhenixOptions phenixOptions) {
        this.mGlobalPhenixOptions = phenixOptions;
    }


    /**
     * Shared failure listener for main requests; it marks the failure, shows error art and
     * forwards to the user listener.
     */
    class ImageLoadFailListener implements IPhenixListener<FailPhenixEvent> {

        PhenixCreator mCreator;

        @Override
        public boolean onHappen(FailPhenixEvent event) {
            UIKITLog.d("UIKitImage", "load image failed, state=%d, url=%s", mLoadState, mUrl);

            //资源不存在和文件其他问题是区分开来的
            int resultCode = event.getResultCode();
            // 404 and -1 block automatic reloads of this URL until setImageUrl is called again;
            // any other code leaves retries open.
            if (resultCode == 404 || resultCode == -1) {
                mNoRepeatOnError = true;
            } else {
                mNoRepeatOnError = false;
            }

            View host = getHost();
            if (host != null) {
                host.setTag(APM_UI_KEY, "ERROR");
            }

            // The ticket is marked done before the fill, and the state is set to S_DONE_FAIL so a
            // later layout or setImageUrl may try again.
            event.getTicket().setDone(true);
            fillImageDrawable(getHost(), (BitmapDrawable) null, true, mWhenNullClearImg);
            mLoadState = S_DONE_FAIL;
            if (mUserFailListener != null) {
                mUserFailListener.onHappen(event);
            }

            Map<String, Object> dimenssions = new HashMap<String, Object>();
            dimenssions.put("resultCode", event != null ? String.valueOf(event.getResultCode()) : "null");
            dimenssions.put("time", System.currentTimeMillis());
            dimenssions.put("oriUrl", mUrl);
            TBImageLifeCycleMonitor.instance().onError(this.mCreator != null ? String.valueOf(this.mCreator.id()) : "", event.getUrl(), dimenssions);
            // Returning true marks the event as handled.
            return true;//消费该事件
        }
    }

    class ImageLoadSuccListener implements IPhenixListener<SuccPhenixEvent> {
        private boolean isInLayoutPass;
        PhenixCreator mCreator;

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            // Immediate results, such as memory-cache hits, may be posted if they arrive during a
            // layout pass.
            return applyEvent(event, event.isImmediate());
        }

        public boolean applyEvent(final SuccPhenixEvent event, boolean canPost) {
            String callbackUrl = event.getUrl();

            View host = getHost();
            if (host != null) {
                host.setTag(APM_UI_KEY, "END");
            }

            // Results whose URL does not start with the current loading URL come from an older
            // request and are ignored; the prefix match accepts URLs extended beyond it.
            if (callbackUrl != null && mLoadingUrl != null && !callbackUrl.startsWith(mLoadingUrl)) {
                UIKITLog.w("UIKitImage", "callback url not match target url, callback=%s, target=%s",
                        callbackUrl, mLoadingUrl);
                return true;
            }
            final ImageView imageView = getHost();
            // With no host there is nothing to show, and S_DONE_FAIL lets a later attach load
            // again.
            if (imageView == null) {
                mLoadState = S_DONE_FAIL;
                return false;
            }
            if (canPost && isInLayoutPass) {//在onLayout中立即回调时，把设置图片延后到View的消息里
                // Re-applied on the view's queue with canPost false, so the posted run never posts
                // again.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        applyEvent(event, false);
                    }
                });
                return true;
            }
            mLoadState = S_DONE_FAIL; //只要进入成功后设置了图片，无论图片数据是否成功，都设置成S_DONE_FAIL

            BitmapDrawable drawable = event.getDrawable();
            if (drawable == null) {
                fillImageDrawable(imageView, (BitmapDrawable) null, false, mWhenNullClearImg);
                return true;
            }

            // Intermediate images are shown but leave the state at S_DONE_FAIL; only the final
            // image marks the ticket done, sets S_DONE_SUC and notifies the user listener.
            boolean isIntermedia = event.isIntermediate();
            fillImageDrawable(imageView, drawable, false, mWhenNullClearImg);
            if (!isIntermedia) {
                event.getTicket().setDone(true);
                mLoadState = S_DONE_SUC;
                if (mUserSuccListener != null) {
                    mUserSuccListener.onHappen(event);
                }
            }

            Map<String,Object> dimenssions = new HashMap<String,Object>();
            dimenssions.put("intermediate",isIntermedia);
            dimenssions.put("time",System.currentTimeMillis());
            TBImageLifeCycleMonitor.instance().onFinished(this.mCreator != null ? String.valueOf(this.mCreator.id()) : "", callbackUrl, dimenssions);
            return true;
        }

        public void setIsInLayoutPass(boolean isInLayoutPass) {
            this.isInLayoutPass = isInLayoutPass;
        }
    }

    /**
     * Attached only to requests whose URL was rewritten, and replaces that URL with the original
     * when the server answers 404.
     */
    class ImageRetryHandler implements IRetryHandlerOnFailure {
        private String retryUrl;

        public ImageRetryHandler setRetryUrl(String retryUrl) {
            //去掉末尾的END_IMAGE_URL标记
            if (retryUrl != null && retryUrl.endsWith("END_IMAGE_URL")) {
                // Removes the 13-character END_IMAGE_URL suffix, e.g. "a.jpgEND_IMAGE_URL" becomes
                // "a.jpg".
                this.retryUrl = retryUrl.substring(0, retryUrl.length() - 13);
            } else {
                this.retryUrl = retryUrl;
            }
            return this;
        }

        @Override
        public String getRetryUrl(PhenixCreator creator, Throwable error) {
            // Only an HTTP 404 triggers the retry, and mLoadingUrl is updated so the retried
            // result passes the URL match in the success listener; returning null means no retry.
            if (error instanceof HttpCodeResponseException
                    && ((HttpCodeResponseException) error).getHttpCode() == 404) {
                mLoadingUrl = this.retryUrl;
                return this.retryUrl;
            }
            return null;
        }
    }
}
