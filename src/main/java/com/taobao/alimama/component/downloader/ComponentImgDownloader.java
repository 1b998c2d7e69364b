/*
 * Downloads one component image, static or animated, through ImageDownloader and reports the
 * result to an OnFetchListener on an AdThreadExecutor task. The Builder collects the namespace,
 * URL, listener and image settings; setImageConfig must be called before build, or fetchImage with
 * a non-empty URL has no downloader to call. fetchImage creates a per-request MyDownloadListener
 * that retries failures with a delay and logs every attempt. On success it stores the bitmap or
 * drawable in a field. notifyDownloadCompleted then reads that field when its task runs and passes
 * it to the listener with a state code.
 */
package com.taobao.alimama.component.downloader;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.io.ImageDownloader;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.net.URLEncoder;

public class ComponentImgDownloader {
    /**
     * State codes passed to the listener: success, empty URL, or failure after all retries.
     */
    public static final int STATE_SUCCESS = 1;
    static final int STATE_URL_ERROR = 2;
    final static int STATE_NET_ERROR = 3;

    /**
     * Retries after the first try, so up to three attempts in total.
     */
    private final int MAX_RETRY_COUNT = 2;
    private String namespace;
    private String pid;

    private OnFetchListener listener;
    private Bitmap mBitmapResult;
    private AnimatedImageDrawable animatedImage;

    private String imgUrl;
    private ImageDownloader imageDownloader;

    public static class Builder {
        private String namespace;
        private OnFetchListener listener;
        private String url;
        private String pid;
        private ImageDownloader imageDownloader;

        public Builder(String namespace, String url) {
            this.namespace = namespace;
            this.url = url;
        }

        public Builder setOnFetchListener(OnFetchListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setImageConfig(int targetWidth, int targetHeight, AlimamaCpmAdConfig config,String pid) {
            // Assumes config is non-null; its bizId and imageConfig are read here.
            imageDownloader = new ImageDownloader(config.bizId,targetWidth,targetHeight,config.imageConfig);
            this.pid = pid;
            return this;
        }

        public ComponentImgDownloader build() {
            return new ComponentImgDownloader(this);
        }
    }

    private ComponentImgDownloader(Builder builder) {
        this.namespace = builder.namespace;
        this.imgUrl = builder.url;
        this.listener = builder.listener;
        this.imageDownloader = builder.imageDownloader;
        this.pid = builder.pid;
    }

    public void fetchImage(boolean isGif) {
        if (TextUtils.isEmpty(imgUrl)) {
            // Always reports through fetchComplete with a null bitmap, even when a gif was
            // requested.
            notifyDownloadCompleted(false,STATE_URL_ERROR);
            return;
        }

        imageDownloader.downloadUsingPhenix(isGif, imgUrl, new MyDownloadListener(isGif));
    }

    /**
     * The task reads mBitmapResult and animatedImage when it runs, not when it is scheduled. On
     * failure these are the values left from any earlier success, or null.
     */
    private synchronized void notifyDownloadCompleted(final boolean isGif, final int errorCode) {
        AdThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(listener!=null) {
                    if (isGif) {
                        listener.fetchGifComplete(animatedImage,errorCode);
                    } else {
                        listener.fetchComplete(mBitmapResult,errorCode);
                    }
                }
            }
        });
    }

    public interface OnFetchListener {
        void fetchComplete(Bitmap result, int errorCode);
        void fetchGifComplete(AnimatedImageDrawable result, int errorCode);
    }

    /**
     * 图片下载监听, 失败时重试
     */
    private class MyDownloadListener implements ImageDownloader.DownloadListener {

        private boolean isGif;

        /**
         * Shared across the retries of one request, because each retry reuses this same listener
         * instance.
         */
        private int retryCount = 0;

        private long startTime = 0;

        MyDownloadListener(boolean isGif) {
            this.isGif = isGif;
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onFailed (final String requestUrl,String url,String errorCode,String errorMsg) {
            String q = requestUrl;
            String z = url;
            try {
                // If encoding throws (for example on a null URL), the raw values are logged
                // instead.
                q = URLEncoder.encode(requestUrl,"UTF-8");
                z = URLEncoder.encode(url,"UTF-8");

            } catch (Exception e) {
                // do nothing
            }
            // Logged count is the retry number, and -1 on the final failure: the first failure
            // logs 0, the second 1, and the third logs -1 and reports STATE_NET_ERROR.
            int count = retryCount == MAX_RETRY_COUNT ? -1 : retryCount;
            String[] dim = {
                    "namespace=" + namespace,
                    "pid=" + pid,
                    "original_url=" + q,
                    "count=" + count,
                    "error_code=" + errorCode,
                    "error_msg=" + errorMsg,
                    "url=" + z,
                    "pic=" + (isGif ? "component_gif_image" : "component_image"),
            };
            UserTrackLogs.trackAdLog("image_download_fail", dim);
            KeySteps.mark("image_download_fail", dim);

            // 失败 重试机制
            if (retryCount < MAX_RETRY_COUNT) {
                TaoLog.Logd("AlimamaSdk","Retry image download...");
                retryCount ++;
                // Retries requestUrl, not the url reported back, with a delay argument of 100 on
                // AdThreadExecutor.
                AdThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        imageDownloader.downloadUsingPhenix(isGif, requestUrl, MyDownloadListener.this);
                    }
                }, 100);

            } else {
                notifyDownloadCompleted(isGif,STATE_NET_ERROR);
            }
        }

        @Override
        public void onSucceeded (String requestUrl,String url,Bitmap bitmap) {
            String q = requestUrl;
            String z = url;
            try {
                q = URLEncoder.encode(requestUrl,"UTF-8");
                z = URLEncoder.encode(url,"UTF-8");

            } catch (Exception e) {
                // do nothing
            }
            String[] dim = {
                    "namespace=" + namespace,
                    "pid=" + pid,
                    "url=" + z,
                    "count=" + retryCount,
                    "original_url=" + q,
                    "pic=component_image",
                    "duration=" + (SystemClock.elapsedRealtime() - startTime),
            };
            KeySteps.mark("image_download_success",dim);
            UserTrackLogs.trackAdLog("image_download_success",dim);

            mBitmapResult = bitmap;
            notifyDownloadCompleted(false,STATE_SUCCESS);
        }

        @Override
        public void onGifSucceeded(String requestUrl, String url, AnimatedImageDrawable drawable) {
            String q = requestUrl;
            String z = url;
            try {
                q = URLEncoder.encode(requestUrl,"UTF-8");
                z = URLEncoder.encode(url,"UTF-8");

            } catch (Exception e) {
                // do nothing
            }
            String[] dim = {
                    "namespace=" + namespace,
                    "pid=" + pid,
                    "url=" + z,
                    "count=" + retryCount,
                    "original_url=" + q,
                    "pic=component_gif_image",
                    "duration=" + (SystemClock.elapsedRealtime() - startTime),
            };
            KeySteps.mark("image_download_success",dim);
            UserTrackLogs.trackAdLog("image_download_success",dim);

            animatedImage = drawable;
            // The drawable is stored first so the scheduled notification task can read it.
            notifyDownloadCompleted(true,STATE_SUCCESS);
        }
    }
}
