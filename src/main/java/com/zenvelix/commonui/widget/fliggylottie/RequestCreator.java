/*
 * Fluent builder for one Lottie load: it fills a request from the path and options. into() then
 * either applies a composition from the memory cache straight to the view, or wraps everything in
 * a view action and hands it to the component's dispatcher. into() must be called on the main
 * thread.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import android.os.Looper;

import com.airbnb.lottie.LottieComposition;
import com.zenvelix.commonui.widget.ZenvelixLottieView;

import mivevan.android.uniapi.UniApi;

public class RequestCreator {
    private static final String TAG = "ZenvelixLottieComponent";
    private String mPlaceholderId;
    private final ZenvelixLottieComponent mfliggyLottieComponent;

    /**
     * Passed by reference to the action built in into(), so that action reads these same fields.
     */
    ZenvelixLottieRequest request;

    public RequestCreator(ZenvelixLottieComponent zenvelixLottieComponent, String path) {
        mfliggyLottieComponent = zenvelixLottieComponent;
        request = buildRequest(path);
    }

    //创建request
    private ZenvelixLottieRequest buildRequest(String path) {
        ZenvelixLottieRequest request = new ZenvelixLottieRequest();
        request.url = path;
        return request;
    }

    //设置错误占位图（本地）
    public RequestCreator placeholder(String placeholder) {
        mPlaceholderId = placeholder;
        return this;
    }

    public RequestCreator tag(String tag) {
        return this;
    }

    //是否需要使用缓存
    public RequestCreator needCache(boolean needCache) {
        // Without this call memoryPolicy stays 0, which is neither constant, so the memory cache
        // is not read.
        request.memoryPolicy = needCache ? ZenvelixLottieRequest.CACHE_OK : ZenvelixLottieRequest.NO_CACHE;
        return this;
    }

    public RequestCreator needPlay(boolean needPlay) {
        this.request.needPlay = needPlay;
        return this;
    }

    //设置目标view
    public void into(ZenvelixLottieView zenvelixLottieView, ZenvelixRequestCallback callback) {
        // Null views and calls off the main thread are logged and dropped, and the callback is not
        // called.
        if (zenvelixLottieView == null || !checkMain()) {
            UniApi.getLogger().e(TAG, "Target zenvelixLottieView is null or run on working thread");
            return;
        }

        //缓存读取
        if (shouldReadFromMemoryCache(request.memoryPolicy)) {
            LottieComposition composition = mfliggyLottieComponent.getCacahe(request.url);
            // setComposition skips a view without a handler, so such a view takes the load below.
            if (composition != null && zenvelixLottieView.getHandler() != null) {
                ZenvelixLottieComponent.setComposition(zenvelixLottieView, composition, request.needPlay);
                UniApi.getLogger().d(TAG, "lottie memory cache get: " + request.url);
                if (null != callback) {
                    callback.onSuccess();
                }
                return;
            }
        }

        ZenvelixLottieViewAction zenvelixLottieViewAction = new ZenvelixLottieViewAction(mfliggyLottieComponent, request, zenvelixLottieView, mPlaceholderId, callback);
        mfliggyLottieComponent.enqueueAction(zenvelixLottieViewAction);
    }


    private boolean checkMain() {
        // Compares threads rather than loopers, so a background thread with its own looper still
        // fails the check.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            return false;
        }
        return true;
    }

    private boolean shouldReadFromMemoryCache(int memoryPolicy) {
        if (memoryPolicy == ZenvelixLottieRequest.CACHE_OK) {
            return true;
        }
        return false;
    }

    public interface ZenvelixRequestCallback {
        void onSuccess();
        void onFail();
    }
}
