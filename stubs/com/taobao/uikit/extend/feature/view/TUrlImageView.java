// Stand-in for the Taobao UI kit (com.taobao.uikit): an image view that shows the image at a URL, loaded through
// its image-load feature.
package com.taobao.uikit.extend.feature.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.feature.view.TImageView;

public class TUrlImageView extends TImageView {
    /** Rewrites the URL that is finally loaded, given the view's size. */
    public interface FinalUrlInspector {
        String inspectFinalUrl(String url, int width, int height);
    }

    private static boolean sAutoSizeSkippedGlobally;
    /** Speed mode: image loaders cancel a stale ticket at once and start the new load in a later main-thread message. */
    public static boolean sIsSpeed;
    private static FinalUrlInspector sGlobalFinalUrlInspector;

    private final ImageLoadFeature mImageLoadFeature = new ImageLoadFeature();

    public TUrlImageView(Context context) {
        super(context);
        addFeature(mImageLoadFeature);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addFeature(mImageLoadFeature);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addFeature(mImageLoadFeature);
    }

    /** Called once at start; the real kit pauses loads of stopped activities, this one loads as asked. */
    public static void registerActivityCallback(Application application) {
    }

    public static boolean isAutoSizeSkippedGlobally() {
        return sAutoSizeSkippedGlobally;
    }

    public static FinalUrlInspector getGlobalFinalUrlInspector() {
        return sGlobalFinalUrlInspector;
    }

    public void setImageUrl(String url) {
        mImageLoadFeature.setImageUrl(url);
    }

    public void setImageUrl(String url, PhenixOptions options) {
        mImageLoadFeature.setImageUrl(url, options);
    }

    public String getImageUrl() {
        return mImageLoadFeature.getImageUrl();
    }

    public void setSkipAutoSize(boolean skip) {
        mImageLoadFeature.skipAutoSize(skip);
    }

    public void setPlaceHoldImageResId(int resId) {
        mImageLoadFeature.setPlaceHoldImageResId(resId);
    }

    public void setErrorImageResId(int resId) {
        mImageLoadFeature.setErrorImageResId(resId);
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        mImageLoadFeature.setPlaceHoldForeground(drawable);
    }

    /** Accepted; images appear without a fade in this kit. */
    public void setFadeIn(boolean fadeIn) {
    }

    /** Accepted; bitmaps are left to the image loader's memory cache. */
    public void setAutoRelease(boolean enable) {
    }

    public void setStrategyConfig(Object config) {
        mImageLoadFeature.setStrategyConfig(config);
    }

    public void reload() {
        mImageLoadFeature.reload();
    }

    public void pause() {
        mImageLoadFeature.pause();
    }

    public void resume() {
        mImageLoadFeature.resume();
    }

    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        return mImageLoadFeature.succListener(listener);
    }

    public ImageLoadFeature failListener(IPhenixListener<FailPhenixEvent> listener) {
        return mImageLoadFeature.failListener(listener);
    }

    public boolean isDrawableSameWith(Drawable drawable) {
        return getDrawable() == drawable;
    }

    public boolean isViewBitmapDifferentWith(Bitmap bitmap) {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != bitmap;
    }
}
