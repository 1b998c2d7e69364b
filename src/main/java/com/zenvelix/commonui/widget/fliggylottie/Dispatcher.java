/*
 * Runs Lottie load requests on one dedicated handler thread. The public dispatch methods only post
 * messages, and the handler calls the matching perform method, so submits and cancels are handled
 * one at a time in the order sent. A submit is routed by URL scheme to an asset load or a network
 * load. The network path tries the disk cache first and otherwise downloads on the shared
 * executor. The JSON is then parsed into a composition, which goes to the action and into the
 * memory cache inside a soft reference.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.ZenvelixLottieCache;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.LottieCacheBean;
import com.taobao.downloader.Downloader;
import com.taobao.trip.gemini.convert.GlobalExecutorService;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;

/**
 * @Description Dispatcher负责接收任务并执行。
 */

public class Dispatcher {
    static final int REQUEST_SUBMIT = 1; //加载资源
    static final int REQUEST_CANCEL = 2; //取消资源请求
    static final int NETWORK_STATE_CHANGE = 3; //网络状态变化
    static final int TAG_PAUSE = 5; //根据Tag暂停
    static final int TAG_RESUME = 6; //根据Tag恢复

    private static String TAG = "ZenvelixLottieComponent";
    /**
     * Each cast of msg.obj matches what the corresponding dispatch method put in, so a new message
     * type needs both sides changed.
     */
    private static class DispatcherHandler extends Handler {
        private final Dispatcher dispatcher;

        DispatcherHandler(Looper looper, Dispatcher dispatcher) {
            super(looper);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case REQUEST_SUBMIT:
                    AbsLottieAction action = (AbsLottieAction) msg.obj;
                    dispatcher.performRequest(action);
                    break;
                case REQUEST_CANCEL:
                    AbsLottieAction cancelAction = (AbsLottieAction) msg.obj;
                    dispatcher.performCancel(cancelAction);
                    break;
                case NETWORK_STATE_CHANGE:
                    NetworkInfo networkInfo = (NetworkInfo) msg.obj;
                    dispatcher.performNetworkStateChange(networkInfo);
                    break;
                case TAG_PAUSE:
                    final Object tag = msg.obj;
                    dispatcher.performPauseTag(tag);
                    break;
                case TAG_RESUME:
                    final Object tag1 = msg.obj;
                    dispatcher.performResumeTag(tag1);
                    break;
                default:
                    break;
            }
        }
    }

    static class DispatcherThread extends HandlerThread {
        DispatcherThread() {
            // Concatenation yields the thread name "Zenvelix_Lottie10".
            super("Zenvelix_Lottie" + 10);
        }
    }

    private DispatcherThread dispatcherThread = new DispatcherThread();
    private Context context;
    private Stats stats;
    private Downloader downloader;
    private ZenvelixLottieCache cache;
    private final Handler dispatchHandler;

    public Dispatcher(Context context, Object config, Downloader downloader,
                      final ZenvelixLottieCache cache, final Stats stats) {
        // The thread must be started before getLooper(), which returns null for an unstarted
        // HandlerThread and otherwise blocks until the looper exists.
        dispatcherThread.start();
        this.context = context;
        this.downloader = downloader;
        this.cache = cache;
        this.stats = stats;
        dispatchHandler = new DispatcherHandler(dispatcherThread.getLooper(), this);
    }

    //分发请求
    public void dispatchReqest(AbsLottieAction action) {
        // Posting lets callers on the main thread return at once; performRequest runs later on the
        // dispatcher thread.
        dispatchHandler.sendMessage(dispatchHandler.obtainMessage(REQUEST_SUBMIT, action));
    }

    public void cancelAction(AbsLottieAction action) {
        // Queued behind earlier messages, so a cancel for a submit already handled only sets the
        // flag after that load has begun.
        dispatchHandler.sendMessage(dispatchHandler.obtainMessage(REQUEST_CANCEL, action));
    }

    public void dispatchPauseTag(Object tag) {
        dispatchHandler.sendMessage(dispatchHandler.obtainMessage(TAG_PAUSE, tag));
    }

    public void dispatchResumeTag(Object tag) {
        dispatchHandler.sendMessage(dispatchHandler.obtainMessage(TAG_RESUME, tag));
    }

    private void performCancel(AbsLottieAction action) {
        if (action != null) {
            // Only sets the action's cancelled flag; messages already queued for the action are
            // not removed.
            action.cancel();
        }
    }

    private void performRequest(AbsLottieAction action) {
        // Requests without an action, a request or a URL are dropped with no callback.
        if (action == null || action.request == null || TextUtils.isEmpty(action.request.url)) {
            return;
        }

        final String url = action.request.url;

        if (url.startsWith("asset://")) {
            loadAssetFile(action);
        } else if ((url.startsWith("http://") || url.startsWith("https://"))
                && url.endsWith("json")) {
            downloadNetFile(action);
        } else {
            action.error("resource path is invalid.");
        }
    }

    private void downloadNetFile(final AbsLottieAction action) {
        // The URL is parsed only to validate it; a malformed URL is logged and the request ends
        // without complete or error.
        URL u = null;
        try {
            u = new URL(action.request.url);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        if (u == null) {
            return;
        }
        //先读本地缓存
        if (cache != null) {
            // The disk cache is read on the dispatcher thread. A hit returns before any download,
            // even if parsing then throws.
            InputStream inputStream = cache.loadDiskCache(action.request.url);
            if (inputStream != null) {
                UniApi.getLogger().d(TAG,"lottie disk cache load success: " + action.request.url);
                try {
                    LottieComposition.Factory.fromInputStream(inputStream, new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                                // The action is told first, then the composition is stored in the
                                // memory cache keyed by URL, so later into() calls with caching
                                // enabled can skip the dispatcher.
                                action.complete(action.request.url, composition);
                                //保存memory cache
                                LottieCacheBean zenvelixLottieCacheBean = new LottieCacheBean(new SoftReference<LottieComposition>(composition));
                                cache.saveSync(action.request.url, zenvelixLottieCacheBean);
                        }
                    });
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG,e.getMessage());
                }
                return;//不走下载
            }
        }
        //无本地缓存走下载
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                byte[] responseBytes = download(action.request.url);
                //可能下载失败
                if (responseBytes != null) {
                    UniApi.getLogger().d(TAG,"lottie net load success: " + action.request.url);
                    InputStream inputStream = new ByteArrayInputStream(responseBytes);
                    try {
                        LottieComposition.Factory.fromInputStream(inputStream, new OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(LottieComposition composition) {
                                action.complete(action.request.url, composition);
                                //保存memory cache
                                LottieCacheBean zenvelixLottieCacheBean = new LottieCacheBean(new SoftReference<LottieComposition>(composition));
                                cache.saveSync(action.request.url, zenvelixLottieCacheBean);
                            }
                        });
                        //保存disk cache
                        boolean result = cache.saveDiskCache(action.request.url, responseBytes);
                        UniApi.getLogger().d(TAG,"lottie cache file save result: " + result);
                    } catch (Throwable e) {
                        UniApi.getLogger().e(TAG,e.getMessage());
                    }
                } else {
                    // A null result covers a null response, any non-200 status and an empty body.
                    action.error("download failed.");
                }
            }
        });

    }

    //同步下载，分发异步下载结果
    private byte[] download(final String url) {
        // Blocking call on the executor thread; only a 200 response with a non-empty body counts,
        // so a 304 or a 0-byte 200 returns null.
        RequestImpl request = new RequestImpl(url);
        request.setExtProperty("CheckContentLength", "true");
        DegradableNetwork degradableNetwork = new DegradableNetwork((Context)null);
        Response response = degradableNetwork.syncSend(request, null);
        if (response != null && response.getStatusCode() == 200
                && response.getBytedata() != null && response.getBytedata().length > 0) {
            return response.getBytedata();
        } else {
            return null;
        }
    }

    private void loadAssetFile(final AbsLottieAction action) {
        final String url = action.request.url;
        final String assetName = url.substring("asset://".length());
        // Uses the process-wide context from StaticContext, not this Dispatcher's context field.
        LottieComposition.Factory.fromAssetFileName(StaticContext.context(), assetName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                {
                    UniApi.getLogger().d(TAG,"lottie assets load success: " + action.request.url);
                    action.complete(url, composition);
                    //保存memory cache
                    LottieCacheBean zenvelixLottieCacheBean = new LottieCacheBean(new SoftReference<LottieComposition>(composition));
                    cache.saveSync(url, zenvelixLottieCacheBean);
                }
            }
        });
    }

    /**
     * Loads a composition from a file path, reports it under url and caches it in memory like the
     * other load paths.
     */
    private void loadLocalFile(final String url, String filePath, final AbsLottieAction action) {

        UniApi.getLogger().d(TAG,"lottie flie cache hit success: " + action.request.url);

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            // A missing file ends with the "file not found." error before any parsing.
            action.error("file not found.");
            return;
        }
        LottieComposition.Factory.fromInputStream(inputStream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                UniApi.getLogger().d(TAG,"lottie flie cache load success: " + action.request.url);
                action.complete(url, composition);
                //保存memory cache
                LottieCacheBean zenvelixLottieCacheBean = new LottieCacheBean(new SoftReference<LottieComposition>(composition));
                cache.saveSync(url, zenvelixLottieCacheBean);
            }
        });

    }


    private void performNetworkStateChange(NetworkInfo networkInfo) {

    }

    private void performPauseTag(Object tag) {

    }

    private void performResumeTag(Object tag) {

    }
}
