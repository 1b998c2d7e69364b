/*
 * Prefetches one resource before the WebView asks for it and hands the result to whichever
 * consumer claims it first. prefetch schedules prefetchInternal on a worker HandlerThread, or runs
 * it inline when no thread is available. prefetchInternal sends the request through the SSR
 * service when SsrFilter accepts the URL, and through DegradableNetwork otherwise. Network
 * callbacks either call onResponse/onReceiveData/onError/onFinish at once or, until a consumer
 * appears, queue NetworkEvents in mCachedEvent under mLock. bindUCEventHandler replays the queue
 * into a UC EventHandler and switches to live delivery, while shouldInterceptRequest waits for the
 * request to end and replays the queue into a byte buffer returned as a WebResourceResponse;
 * mPrefetchUsed lets only the first of them succeed.
 */
package android.taobao.windvane.extra.uc.prefetch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.APIContextHelper;
import android.taobao.windvane.extra.uc.AliRequestAdapter;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.interfaces.EventHandler;
import android.taobao.windvane.util.CommonUtils;
import android.text.TextUtils;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.Request;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RVLLog;
import com.taobao.android.tbexecutor.tbhandler.HandlerThreadFactory;
import com.taobao.mtop.IssrRequestCallback;
import com.taobao.mtop.IssrService;
import com.taobao.mtop.SsrAdapter;
import com.taobao.mtop.SsrFilter;
import com.taobao.mtop.SsrRequest;
import com.taobao.mtop.SsrResponse;
import com.taobao.tao.Globals;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Prefetch实现类。URL通过SSR校验时使用SSR进行预取，否则使用TNet(DegradableNetwork)请求。
 * <p>
 * 请求过程中的网络事件会先缓存下来，等待WebView绑定EventHandler，
 * 或在shouldInterceptRequest阶段拦截并拼成完整的response。
 * </p>
 */
class PrefetchRequestImpl {

    private static final String MODULE = "WindVane/Prefetch";

    /**
     * Counted down only when an ON_ERROR or ON_FINISHED event is queued, so waiting on it means
     * waiting for the whole queued response, not just its headers.
     */
    private final CountDownLatch mWaitForResponseHeader = new CountDownLatch(1);
    /**
     * Guards mCachedEvent and the switch to live delivery, so a callback cannot append an event
     * between a replay and the flag change.
     */
    private final Object mLock = new Object();

    /**
     * Written by prefetchInternal on the worker thread and read by prefetch on the caller thread,
     * hence volatile.
     */
    private volatile boolean mPrefetchSent = false;
    /**
     * Claimed by compareAndSet in both consumers, so only the first one gets the prefetch;
     * prefetchInternal also sets it when the SSR service is missing, which makes both consumers
     * give up at once.
     */
    private final AtomicBoolean mPrefetchUsed = new AtomicBoolean(false);
    /**
     * Chooses where the four handlers send data: true fills mByteArrayOutputStream, false forwards
     * to mEventHandler.
     */
    private boolean mShouldInterceptRequest = false;
    /**
     * True once bindUCEventHandler has replayed the queue; callbacks then call the handlers
     * directly instead of queuing.
     */
    private boolean mDispatchNetworkEventNow = false;

    private volatile EventHandler mEventHandler;
    /**
     * Cleared by clearStates after an error or finish, after which isPrefetchedUrl returns false
     * and the handlers skip their logging.
     */
    private volatile ResourceRequest mPrefetchedRequest;
    /**
     * Events in arrival order; only touched under mLock.
     */
    private List<NetworkEvent> mCachedEvent;

    /**
     * Parsed from Content-Type in intercept mode; either may stay null and is passed as is to
     * WebResourceResponse.
     */
    private volatile String mMimeType;
    private volatile String mEncoding;

    /**
     * Collects the body in intercept mode; null means the intercept fails, and it is set to null
     * by a non-2xx response or by an error.
     */
    private volatile ByteArrayOutputStream mByteArrayOutputStream;
    /**
     * Uptime in ms; each log reports elapsed time from this point.
     */
    private volatile long mPrefetchStartTime;

    boolean isPrefetchedUrl(String url) {
        // The volatile field is read once so the null check and the comparison use the same object
        // even if clearStates runs meanwhile.
        final ResourceRequest prefetchedRequest = mPrefetchedRequest;
        if (prefetchedRequest == null) {
            return false;
        } else {
            if (prefetchedRequest.urlComparator == null) {
                return TextUtils.equals(url, prefetchedRequest.url);
            } else {
                // A comparator result of 0 counts as a match; without a comparator the strings
                // must be equal.
                return prefetchedRequest.urlComparator.compare(url, prefetchedRequest.url) == 0;
            }
        }
    }

    void prefetch(final ResourceRequest request) {
        if (request == null) {
            return;
        }
        // First check on the caller thread; since the flag is only set inside prefetchInternal,
        // that method checks again on the worker.
        if (mPrefetchSent) {
            RVLLog.log(RVLLevel.Error, MODULE, "prefetch has been sent");
            return;
        }
        // Taken before the thread starts, so reported times include the scheduling delay.
        this.mPrefetchStartTime = SystemClock.uptimeMillis();
        RVLLog.build(RVLLevel.Info, MODULE)
                .event("prefetch", null)
                .append("url", request.url)
                .append("header", request.headers)
                .append("timestamp", this.mPrefetchStartTime)
                .done();
        // The request is issued from this worker thread, and its Handler is also passed to the SSR
        // asyncSend.
        final HandlerThread handlerThread = HandlerThreadFactory.handlerThread("WindVanePrefetch");
        if (handlerThread != null) {
            try {
                // A start failure is only logged; a HandlerThread that is not alive returns a null
                // Looper, which leads to the branch below.
                handlerThread.start();
            } catch (Exception e) {
                RVLLog.log(RVLLevel.Error, MODULE, "failed to start HandlerThread, " + e.getMessage());
            }
            final Looper looper = handlerThread.getLooper();
            if (looper != null) {
                final Handler requestHandler = new Handler(looper);
                // Posting moves prefetchInternal onto the worker thread instead of the caller.
                requestHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        prefetchInternal(request, requestHandler);
                    }
                });
            } else {
                // Nothing is sent in this case, and mPrefetchSent stays false, so a later prefetch
                // call can still run.
                RVLLog.log(RVLLevel.Error, MODULE, "looper is null");
            }
        } else {
            // Without a thread the request is sent from the caller thread, and the SSR service
            // gets a null Handler.
            prefetchInternal(request, null);
        }
    }

    /**
     * Claims the prefetch for the network-delegate path: replays queued events into the given
     * EventHandler and returns true, or returns false if another consumer already claimed it.
     */
    boolean bindUCEventHandler(EventHandler eventHandler) {
        if (!mPrefetchUsed.compareAndSet(false, true)) {
            RVLLog.log(RVLLevel.Error, MODULE, "bindUCEventHandler prefetch has been used, can't use it more than once.");
            return false;
        }
        if (mPrefetchedRequest != null) {
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("webViewFetch", null)
                    .append("url", mPrefetchedRequest.url)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();
        }
        // Handler assignment, replay, clear and flag change happen in one locked block, so no
        // callback can slip an event in between and have it lost or delivered twice.
        synchronized (mLock) {
            mEventHandler = eventHandler;
            // mCachedEvent is created in prefetchInternal. If prefetch has not yet run on its
            // worker thread, an empty cache is created here.
            if (mCachedEvent == null) {
                mCachedEvent = new ArrayList<>();
            }
            // mShouldInterceptRequest is normally false here, so the replay forwards each event to
            // the handler; a replayed error or finish runs clearStates, which nulls mEventHandler
            // so later events reach no handler.
            for (NetworkEvent networkEvent : mCachedEvent) {
                if (networkEvent == null) {
                    continue;
                }
                switch (networkEvent.eventType) {
                    case EventType.ON_RESPONSE:
                        onResponse((int) networkEvent.params[0], networkEvent.params[1] != null ? (Map<String, List<String>>) networkEvent.params[1] : null);
                        break;
                    case EventType.ON_DATA_RECEIVED:
                        onReceiveData((byte[]) networkEvent.params[0], (int) networkEvent.params[1]);
                        break;
                    case EventType.ON_ERROR:
                        onError((int) networkEvent.params[0], networkEvent.params[1] != null ? (String) networkEvent.params[1] : null);
                        break;
                    case EventType.ON_FINISHED:
                        onFinish();
                        break;
                }
            }
            // Emptied so the same events cannot be replayed again.
            mCachedEvent.clear();
            // From here callbacks, which take the same lock, deliver events live.
            mDispatchNetworkEventNow = true;
            return true;
        }
    }

    /**
     * In intercept mode checks the status and parses Content-Type into mMimeType and mEncoding;
     * otherwise reports status and headers to the bound EventHandler; in both modes logs while a
     * request is set.
     */
    private void onResponse(int code, Map<String, List<String>> headers) {
        if (mShouldInterceptRequest) {
            // A non-2xx code, for example 404 or a 302 from the TNet path that does not follow
            // redirects, drops the buffer, so shouldInterceptRequest returns null.
            if (code < 200 || code >= 300) {
                mByteArrayOutputStream = null;
            }
            String contentType = null;
            String mimeType = null;
            String encoding = null;
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header == null) {
                    continue;
                }
                final String key = header.getKey();
                if (!(key != null && key.equalsIgnoreCase("Content-Type"))) {
                    continue;
                }
                final List<String> v = header.getValue();
                if (v != null && v.size() > 0) {
                    contentType = v.get(0);
                    if (!TextUtils.isEmpty(contentType)) {
                        try {
                            // Example: "text/html; charset=utf-8" splits into "text/html" and "
                            // charset=utf-8"; the trimmed second item splits into "charset" and
                            // "utf-8", giving mime "text/html" and encoding "utf-8". The key match
                            // is case-sensitive, and items without exactly one '=' are skipped.
                            final String[] items = contentType.split(";");
                            mimeType = items[0];
                            for (int i = 1; i < items.length; ++i) {
                                final String item = items[i].trim();
                                final String[] keyValue = item.split("=");
                                if (keyValue.length == 2 && keyValue[0].equals("charset")) {
                                    encoding = keyValue[1];
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }
                // 只解析第一个Content-Type
                break;
            }
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("parseContentType", null)
                    .append("mimeType", mimeType)
                    .append("encoding", encoding)
                    .append("contentType", contentType)
                    .done();
            // Both stay null when no Content-Type header is present or it is empty.
            mMimeType = mimeType;
            mEncoding = encoding;
        } else {
            // Local copy of the volatile handler, so the null check and the calls use the same
            // object.
            final EventHandler handler = mEventHandler;
            if (headers != null && handler != null) {
                // x-protocol为http/https或无x-protocol且无:status时上报0，否则上报2
                if (headers.containsKey("x-protocol")
                        && headers.get("x-protocol").size() != 0) {
                    String protocol = headers.get("x-protocol").get(0);
                    if (protocol.equals("http") || protocol.equals("https")) {
                        handler.status(0, 0, code, "");
                    } else {
                        handler.status(2, 0, code, "");
                    }
                } else {
                    if (headers.containsKey(":status")) {
                        handler.status(2, 0, code, "");
                    } else {
                        handler.status(0, 0, code, "");
                    }
                }
                // Headers are sent after the status call.
                handler.headers(headers);
            }
        }
        if (mPrefetchedRequest != null) {
            // Only the first value of each header is logged; a null or empty value list is logged
            // as null.
            final JSONObject headersJson = new JSONObject();
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    List<String> values = entry.getValue();
                    if (values != null && values.size() > 0) {
                        headersJson.put(key, values.get(0));
                    } else {
                        headersJson.put(key, null);
                    }
                }
            }
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("onResponse", null)
                    .append("code", code)
                    .append("headers", headersJson.toJSONString())
                    .append("url", mPrefetchedRequest.url)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();
        }
    }

    /**
     * Appends size bytes from the start of data to the buffer in intercept mode, or forwards them
     * to the bound handler; null data is ignored.
     */
    private void onReceiveData(byte[] data, int size) {
        if (data == null) {
            return;
        }
        if (mShouldInterceptRequest) {
            // The buffer may already be null after a non-2xx response or an error, and then the
            // chunk is dropped.
            final ByteArrayOutputStream os = mByteArrayOutputStream;
            if (os != null) {
                try {
                    os.write(data, 0, size);
                } catch (Exception e) {
                    //ignore
                }
            }
        } else {
            final EventHandler handler = mEventHandler;
            if (handler != null) {
                handler.data(data, size);
            }
        }
    }

    /**
     * In intercept mode discards the buffer, so the intercept fails; otherwise forwards the error
     * to the handler. Then logs and clears the state.
     */
    private void onError(int code, String message) {
        if (mShouldInterceptRequest) {
            final ByteArrayOutputStream os = mByteArrayOutputStream;
            // Nulled before closing so shouldInterceptRequest sees the failure even if close
            // throws.
            mByteArrayOutputStream = null;
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            final EventHandler handler = mEventHandler;
            if (handler != null) {
                handler.error(code, message);
            }
        }
        if (mPrefetchedRequest != null) {
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("onError", null)
                    .append("url", mPrefetchedRequest.url)
                    .append("code", code)
                    .append("msg", message)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();
        }
        // After this, mEventHandler is null, so later events reach no handler and isPrefetchedUrl
        // returns false.
        clearStates();
    }

    /**
     * Ends the response; in intercept mode the buffer is kept, because closing a
     * ByteArrayOutputStream has no effect and toByteArray still returns the collected body.
     */
    private void onFinish() {
        if (mShouldInterceptRequest) {
            final ByteArrayOutputStream os = mByteArrayOutputStream;
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            final EventHandler handler = mEventHandler;
            if (handler != null) {
                handler.endData();
            }
        }
        if (mPrefetchedRequest != null) {
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("onFinish", null)
                    .append("url", mPrefetchedRequest.url)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();
        }
        clearStates();
    }


    /**
     * Serves the prefetched body at the shouldInterceptRequest stage: blocks up to 10 seconds
     * until the request has ended, replays the queue into a new buffer, and returns it as a
     * response, or returns null on any failure.
     */
    WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (webView instanceof WVUCWebView) {
            // The buffered path is taken for any core type other than 3.
            mShouldInterceptRequest = (webView.getCurrentViewCoreType() != 3);
        } else {
            // For other WebViews mShouldInterceptRequest keeps its previous value, false unless
            // set before.
            RVLLog.log(RVLLevel.Error, MODULE, "request isn't from WVUCWebView.");
        }
        if (!mShouldInterceptRequest) {
            RVLLog.log(RVLLevel.Error, MODULE, "intercept at network delegate stage.");
            // Returning before the compareAndSet leaves the prefetch unclaimed, so
            // bindUCEventHandler can still take it.
            return null;
        }
        RVLLog.log(RVLLevel.Error, MODULE, "intercept at shouldInterceptRequest stage.");
        // Claimed before waiting, so even a failed or timed-out wait uses up the prefetch.
        if (!mPrefetchUsed.compareAndSet(false, true)) {
            RVLLog.log(RVLLevel.Error, MODULE, "shouldInterceptRequest prefetch has been used, can't use it more than once.");
            return null;
        }
        final boolean downloadFinished;
        RVLLog.log(RVLLevel.Error, MODULE, "start to wait for response");
        try {
            // Blocks the calling thread; await returns false after 10 seconds without a queued
            // error or finish, and the method then returns null.
            downloadFinished = mWaitForResponseHeader.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            RVLLog.log(RVLLevel.Error, MODULE, "response timeout");
            return null;
        }
        RVLLog.log(RVLLevel.Error, MODULE, "downloadFinished " + downloadFinished);

        if (downloadFinished) {
            // A fresh buffer gives the replayed onReceiveData calls somewhere to write; a non-2xx
            // response or an error in the queue sets it back to null.
            mByteArrayOutputStream = new ByteArrayOutputStream();

            synchronized (mLock) {
                // The latch is only counted down after prefetchInternal has created mCachedEvent,
                // so the list is not null here.
                for (NetworkEvent networkEvent : mCachedEvent) {
                    if (networkEvent == null) {
                        continue;
                    }
                    switch (networkEvent.eventType) {
                        case EventType.ON_RESPONSE:
                            onResponse((int) networkEvent.params[0], networkEvent.params[1] != null ? (Map<String, List<String>>) networkEvent.params[1] : null);
                            break;
                        case EventType.ON_DATA_RECEIVED:
                            onReceiveData((byte[]) networkEvent.params[0], (int) networkEvent.params[1]);
                            break;
                        case EventType.ON_ERROR:
                            onError((int) networkEvent.params[0], networkEvent.params[1] != null ? (String) networkEvent.params[1] : null);
                            break;
                        case EventType.ON_FINISHED:
                            onFinish();
                            break;
                    }
                }
                mCachedEvent.clear();
            }
            // Keeps any later callbacks queuing instead of calling the handlers.
            mDispatchNetworkEventNow = false;
            final ByteArrayOutputStream os = mByteArrayOutputStream;
            // Null here means the replay hit a non-2xx response or an error.
            if (os != null) {
                RVLLog.log(RVLLevel.Error, MODULE, "succeed to intercept preloaded resource.");
                byte[] byteArray = os.toByteArray();
                // The whole collected body is wrapped; a null mime type or encoding is passed
                // through unchanged.
                return new WebResourceResponse(mMimeType, mEncoding, new ByteArrayInputStream(byteArray, 0, byteArray.length));
            }
        }
        RVLLog.log(RVLLevel.Error, MODULE, "fail to intercept preloaded resource.");
        return null;
    }

    /**
     * Plain int constants naming the kind of each NetworkEvent; bindUCEventHandler and
     * shouldInterceptRequest switch on them.
     */
    public @interface EventType {
        int ON_RESPONSE = 0;
        int ON_DATA_RECEIVED = 1;
        int ON_ERROR = 2;
        int ON_FINISHED = 3;
    }

    /**
     * Combines the three listener interfaces so one anonymous object can receive the finish,
     * response-code and progress callbacks from asyncSend.
     */
    private interface TNetCallBack extends NetworkCallBack.FinishListener, NetworkCallBack.ResponseCodeListener, NetworkCallBack.ProgressListener {

    }

    /**
     * Runs once per instance: stores the request, creates the event queue, and sends the request
     * over SSR or TNet with callbacks that either queue events or deliver them live.
     */
    private void prefetchInternal(final ResourceRequest request, final Handler requestHandler) {
        if (request == null) {
            return;
        }
        if (mPrefetchSent) {
            RVLLog.log(RVLLevel.Error, MODULE, "prefetch has been sent");
            return;
        }
        // Set before sending so a second prefetch call returns early.
        mPrefetchSent = true;
        // The cache is created here, or as an empty one by bindUCEventHandler if it runs first, so
        // the intercept replay depends on this method having run.
        mCachedEvent = new ArrayList<>();

        // Stored before sending so callbacks and isPrefetchedUrl see it.
        mPrefetchedRequest = request;
        final String url = request.url;
        if (SsrFilter.validate(url)) {
            IssrService service = SsrAdapter.getService();
            if (service == null) {
                RVLLog.log(RVLLevel.Error, MODULE, "service is null");
                // Marking it used makes both consumers give up at once instead of waiting for a
                // request that was never sent; shouldInterceptRequest returns null without
                // blocking.
                mPrefetchUsed.set(true);
                return;
            }
            Map<String, String> headers = request.headers;
            // When request.headers is not null, the extra headers are put into the request's own
            // map.
            if (WVCommonConfig.commonConfig.enableAddClientContextHeader) {
                if (headers == null) {
                    headers = new HashMap<>();
                }
                //添加api client context数据
                headers.put("tb-client-context", CommonUtils.getClientContext());
                String apiCallRecords = APIContextHelper.getAPICallRecords(request.url);
                if (apiCallRecords != null) {
                    headers.put("api-context", apiCallRecords);
                }
            }
            SsrRequest ssrRequest = new SsrRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .method(request.method)
                    .build();
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("beforeSend", null)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();
            // Each callback takes mLock and either calls the matching handler now or queues the
            // event for a later replay.
            service.asyncSend(ssrRequest, new IssrRequestCallback() {
                @Override
                public void onResponse(SsrRequest request, int i, Map<String, List<String>> headerFields) {
                    RVLLog.build(RVLLevel.Info, MODULE)
                            .event("ssrOnResponse", null)
                            .append("url", mPrefetchedRequest.url)
                            .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                            .done();
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onResponse(i, headerFields);
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_RESPONSE, i, headerFields));
                        }
                    }
                }

                @Override
                public void onReceiveData(SsrRequest request, byte[] bytes) {
                    // Null chunks are dropped in both modes.
                    if (bytes == null) {
                        return;
                    }
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onReceiveData(bytes, bytes.length);
                        } else {
                            // The queued copy cannot be changed by later writes to the array
                            // passed into the callback.
                            byte[] copy = Arrays.copyOf(bytes, bytes.length);
                            mCachedEvent.add(new NetworkEvent(EventType.ON_DATA_RECEIVED, copy, copy.length));
                        }
                    }
                }

                @Override
                public void onError(SsrRequest request, SsrResponse ssrResponse) {
                    synchronized (mLock) {
                        // A null SsrResponse is ignored.
                        if (ssrResponse != null) {
                            if (mDispatchNetworkEventNow) {
                                PrefetchRequestImpl.this.onError(ssrResponse.code, ssrResponse.message);
                            } else {
                                mCachedEvent.add(new NetworkEvent(EventType.ON_ERROR, ssrResponse.code, ssrResponse.message));
                                // A terminal event releases the latch only when queued, since
                                // shouldInterceptRequest replays the queue only after that.
                                mWaitForResponseHeader.countDown();
                            }
                        }
                    }
                }

                @Override
                public void onFinish(SsrRequest request) {
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onFinish();
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_FINISHED));
                            mWaitForResponseHeader.countDown();
                        }
                    }
                }
            }, requestHandler);
        } else {
            Request tnetRequest = new RequestImpl(url);
            // Redirects are not followed, so a 3xx reaches onResponse as its code and fails
            // intercept mode.
            tnetRequest.setFollowRedirects(false);
            tnetRequest.setRetryTime(AliRequestAdapter.retryTimes);
            tnetRequest.setConnectTimeout(AliRequestAdapter.connectTimeout);
            tnetRequest.setReadTimeout(AliRequestAdapter.readTimeout);
            // Cookies are enabled only when WVUCWebView.isNeedCookie accepts the URL.
            tnetRequest.setCookieEnabled(WVUCWebView.isNeedCookie(url));
            tnetRequest.setMethod(request.method);

            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    tnetRequest.addHeader(header.getKey(), header.getValue());
                }
            }
            DegradableNetwork degradableNetwork = new DegradableNetwork(Globals.getApplication());
            degradableNetwork.asyncSend(tnetRequest, url, null, new TNetCallBack() {
                @Override
                public void onFinished(anetwork.channel.NetworkEvent.FinishEvent event, Object context) {
                    if (event == null) {
                        return;
                    }
                    int code = event.getHttpCode();
                    // A negative HTTP code is treated as an error, with the event description as
                    // the message.
                    if (code < 0) {
                        String desc = event.getDesc();
                        RVLLog.log(RVLLevel.Error, MODULE, "error code = " + code + ", desc=" + desc + ", url = " + url);
                        synchronized (mLock) {
                            // In this callback, a bound handler rather than
                            // mDispatchNetworkEventNow decides between live delivery and queuing;
                            // both are set in the same locked block of bindUCEventHandler.
                            if (mEventHandler != null) {
                                PrefetchRequestImpl.this.onError(code, desc);
                            } else {
                                mCachedEvent.add(new NetworkEvent(EventType.ON_ERROR, code, desc));
                                mWaitForResponseHeader.countDown();
                            }
                        }
                    } else {
                        synchronized (mLock) {
                            if (mEventHandler != null) {
                                PrefetchRequestImpl.this.onFinish();
                            } else {
                                mCachedEvent.add(new NetworkEvent(EventType.ON_FINISHED));
                                mWaitForResponseHeader.countDown();
                            }
                        }
                    }
                }

                @Override
                public void onDataReceived(anetwork.channel.NetworkEvent.ProgressEvent event, Object context) {
                    if (event == null) {
                        return;
                    }
                    synchronized (mLock) {
                        byte[] bytedata = event.getBytedata();
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onReceiveData(bytedata, event.getSize());
                        } else {
                            // Copied for the same reason as in the SSR path; the size comes from
                            // the event, not from the array length.
                            byte[] copy = Arrays.copyOf(bytedata, bytedata.length);
                            mCachedEvent.add(new NetworkEvent(EventType.ON_DATA_RECEIVED, copy, event.getSize()));
                        }
                    }
                }

                @Override
                public boolean onResponseCode(int code, Map<String, List<String>> headers, Object context) {
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onResponse(code, headers);
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_RESPONSE, code, headers));
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Drops the handler and the request after a terminal event, which ends live forwarding and
     * makes isPrefetchedUrl return false.
     */
    private void clearStates() {
        mEventHandler = null;
        mPrefetchedRequest = null;
    }

    /**
     * One queued callback: ON_RESPONSE holds (code, headers), ON_DATA_RECEIVED (bytes, size),
     * ON_ERROR (code, message) and ON_FINISHED no params, which is the layout the replay loops
     * cast to.
     */
    public static class NetworkEvent {

        @EventType
        final int eventType;

        final Object[] params;

        NetworkEvent(@EventType int eventType, Object... params) {
            this.eventType = eventType;
            this.params = params;
        }
    }
}
