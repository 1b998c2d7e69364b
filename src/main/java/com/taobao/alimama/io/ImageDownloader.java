/*
 * Loads an image through Phenix and reports the outcome to a caller-supplied listener. The
 * constructor fixes a business id, a target size and a strategy config. downloadUsingPhenix may
 * rewrite the URL with ImageStrategyDecider using that size, tags the request with the business
 * id, and then fetches. On success it routes animated drawables apart from plain bitmaps, and each
 * callback gets both the original and the decided URL.
 */
package com.taobao.alimama.io;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

public class ImageDownloader {
    private String mBizId;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private ImageStrategyConfig mStrategy;

    public ImageDownloader(String bizId, int bitmapWidth, int bitmapHeight, ImageStrategyConfig strategy) {
        mBizId = bizId;
        mBitmapWidth = bitmapWidth;
        mBitmapHeight = bitmapHeight;
        mStrategy = strategy;
    }

    public void downloadUsingPhenix(boolean ignoreStrategy, final String urlStr, final DownloadListener listener) {
        String url = urlStr;
        // The URL is rewritten only when the strategy is not ignored and both dimensions are
        // positive. For example, width 300 and height 0 keep urlStr unchanged, so decidedUrl
        // equals originUrl.
        if (!ignoreStrategy && mBitmapWidth > 0 && mBitmapHeight > 0) {
            url = ImageStrategyDecider.decideUrl(url, mBitmapWidth, mBitmapHeight, mStrategy);
            TaoLog.Logd("AlimamaSdk", "Decide url: " + url);
        }
        // The URL is copied into a final local because the anonymous listeners below capture it,
        // and url itself is reassigned above.
        final String fUrl = url;
        PhenixCreator creator = Phenix.instance().load(url);
        // A null or empty bizId adds no loader extra.
        if (!TextUtils.isEmpty(mBizId)) {
            creator.addLoaderExtra("bundle_biz_code", mBizId);
        }
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Null drawables and intermediate events trigger no callback, so the listener
                // hears nothing for those events.
                if (event.getDrawable() != null && !event.isIntermediate()) {
                    BitmapDrawable bitmapDrawable = event.getDrawable();
                    if (listener != null) {
                        // Animated drawables go to onGifSucceeded; any other drawable is passed on
                        // as its Bitmap.
                        if (bitmapDrawable instanceof AnimatedImageDrawable) {
                            listener.onGifSucceeded(urlStr, fUrl, (AnimatedImageDrawable) bitmapDrawable);
                        } else {
                            listener.onSucceeded(urlStr, fUrl, bitmapDrawable.getBitmap());
                        }
                    }
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (listener != null) {
                    // The HTTP code is passed as a string, so 404 becomes "404".
                    listener.onFailed(urlStr, fUrl, String.valueOf(event.getHttpCode()), event.getHttpMessage());
                }
                return true;
            }
        }).fetch();
    }

    /**
     * These methods are called only from the Phenix success and failure listeners set up in
     * downloadUsingPhenix.
     */
    public static interface DownloadListener {

        void onSucceeded(String originUrl, String decidedUrl, Bitmap bitmap);

        void onGifSucceeded(String originUrl, String decidedUrl, AnimatedImageDrawable drawable);

        void onFailed(String originUrl, String decidedUrl, String errorCode, String errorMessage);
    }
}
