/*
 * Delivers a load result to one view. Success applies the composition and calls onSuccess, while
 * failure optionally shows an asset placeholder and calls onFail. Cancelling drops the callback so
 * neither is reported afterwards.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.zenvelix.commonui.widget.ZenvelixLottieView;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

/**
 * @Description fliggylottieVIew加载处理
 */

public class ZenvelixLottieViewAction extends AbsLottieAction {
    private static String TAG = "ZenvelixLottieComponent";

    private ZenvelixLottieView mZenvelixLottieView;
    private String mErrorResId;
    private RequestCreator.ZenvelixRequestCallback mCallback;

    ZenvelixLottieViewAction(ZenvelixLottieComponent zenvelixLottieComponent, ZenvelixLottieRequest request,
                           ZenvelixLottieView zenvelixLottieView, String errorResId, RequestCreator.ZenvelixRequestCallback callback) {
        super(zenvelixLottieComponent, request);
        this.mZenvelixLottieView = zenvelixLottieView;
        this.mErrorResId = errorResId;
        this.mCallback = callback;
    }

    @Override
    void complete(String path, Object resource) {
        // Dispatcher passes a LottieComposition; any other type would throw ClassCastException
        // here.
        LottieComposition composition = (LottieComposition)resource;
        ZenvelixLottieComponent.setComposition(mZenvelixLottieView, composition, request.needPlay);
        if (null != mCallback) {
            mCallback.onSuccess();
        }
    }

    @Override
    void error(String message) {

        if (mErrorResId != null && mErrorResId.startsWith("asset://")) {
            LottieComposition.Factory.fromAssetFileName(StaticContext.context(), mErrorResId.substring("asset://".length()), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    ZenvelixLottieComponent.setComposition(mZenvelixLottieView, composition, request.needPlay);
                }
            });
        }
        UniApi.getLogger().d(TAG, message);
        // onFail does not wait for the placeholder, which loads through its own listener.
        if (null != mCallback) {
            mCallback.onFail();
        }
    }

    @Override
    Object getTarget() {
        return mZenvelixLottieView;
    }

    @Override
    void cancel() {
        // Only the callback is cleared, so a later complete still updates the view.
        super.cancel();
        if (mCallback != null) {
            mCallback = null;
        }
    }
}
