/*
 * Entry point for loading Lottie animations into views. load() starts a RequestCreator and cache
 * reads go to the shared cache. Queueing, cancelling and tag pause or resume are forwarded to the
 * Dispatcher, which does the work on its own thread. setComposition applies a composition to a
 * view for both the cache-hit path in RequestCreator and completed view actions.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.zenvelix.commonui.widget.ZenvelixLottieView;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.ZenvelixLottieCache;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.LottieCacheBean;
import com.taobao.downloader.Downloader;

import mivevan.android.uniapi.UniApi;

public class ZenvelixLottieComponent {
    private static final String TAG = "ZenvelixLottieComponent";
    private Context mContext;
    private Dispatcher mDispatcher;
    private ZenvelixLottieCache mCache;


    /**
     * stats is accepted but not kept.
     */
    public ZenvelixLottieComponent(Context context, Dispatcher dispatcher, ZenvelixLottieCache cache, Stats stats) {
        mContext = context;
        mDispatcher = dispatcher;
        mCache = cache;
    }

    //传入地址，创建http url或本地url请求。
    public RequestCreator load(String path) {
        if (TextUtils.isEmpty(path)) {
            //返回null需要调用方自行判断，防止未判断空指针异常崩溃
            return null;
        }
        return new RequestCreator(this, path);
    }

    //读缓存，没有为空
    public LottieComposition getCacahe(String path) {
        if (mCache != null) {
            LottieCacheBean cache = mCache.loadSync(path);
            // The composition is held by a soft reference, so an entry that is present can still
            // give null once the collector has cleared it.
            if (cache != null && cache.lottieComposition != null && cache.lottieComposition.get() != null) {
                return cache.lottieComposition.get();
            }
        }
        return null;
    }

    //根据Request取消，移除队列中的请求
    public void cancelRequest(AbsLottieAction action) {
        // A null action is logged and still forwarded; performCancel ignores null.
        if (action == null) {
            UniApi.getLogger().e(TAG, "action is null");
        }
        mDispatcher.cancelAction(action);
    }

    //根据Tag暂停
    public void pauseTag(Object tag) {
        mDispatcher.dispatchPauseTag(tag);
    }

    //根据Tag恢复
    public void resumeTag(Object tag) {
        mDispatcher.dispatchResumeTag(tag);
    }

    //分发请求
    public void enqueueAction(AbsLottieAction action) {
        // A null action is logged and still queued; performRequest drops it without a callback.
        if (action == null) {
            UniApi.getLogger().e(TAG, "action is null");
        }
        mDispatcher.dispatchReqest(action);
    }

    //更新lottie view数据
    public static void setComposition(ZenvelixLottieView zenvelixLottieView, LottieComposition lottieComposition, boolean needPlay) {
        // Does nothing unless the view has a handler, as it does while attached to a window, and
        // has its inner animation view.
        if (zenvelixLottieView == null || zenvelixLottieView.getHandler() == null || zenvelixLottieView.mLottieAnimationView == null) {
            return;
        }
        // A running animation is stopped before the swap, and progress is reset to 0 so the new
        // composition starts from its first frame.
        if (zenvelixLottieView.mLottieAnimationView.isAnimating()) {
            zenvelixLottieView.mLottieAnimationView.cancelAnimation();
        }
        zenvelixLottieView.mLottieAnimationView.setComposition(lottieComposition);
        zenvelixLottieView.mLottieAnimationView.setProgress(0);
        if (needPlay) {
            zenvelixLottieView.mLottieAnimationView.playAnimation();
        }
        UniApi.getLogger().d(TAG, "set lottie view");
    }

    public static class Builder {
        private final Context context;
        private Downloader downloader;
        private ZenvelixLottieCache cache;

        public Builder(Context context) {
            this.context = context;
        }

        public ZenvelixLottieComponent build() {
            Context context = this.context;

            // Unset collaborators fall back to the process-wide singletons.
            if (downloader == null) {
                downloader = Downloader.getInstance();
            }
            if (cache == null) {
                cache = ZenvelixLottieCache.getInstance();
            }

            Stats stats = new Stats(cache);

            // Each build() creates a Dispatcher and so starts a new thread; ZenvelixLottieProvider
            // keeps a single component.
            Dispatcher dispatcher = new Dispatcher(context, null, downloader, cache, stats);

            return new ZenvelixLottieComponent(context, dispatcher, cache, stats);
        }

    }
}
