/*
 * Coordinates prefetched network requests. Each request is handed to its own policy on a dedicated
 * handler thread. The manager tracks each prefetch key's response and status (RUNNING, FINISH,
 * FAIL) in an LRU memory cache, and can copy responses to a disk cache. The public entry points
 * (prefetch, prefetchRaw, sendMessage) and the package-level callbacks onTaskFinish, onTaskFail
 * and onTaskPersist only post Messages, so the cache updates they trigger run one at a time on the
 * "Prefetch" thread. When sendMessage meets a key whose prefetch is still RUNNING, the message is
 * parked on that key's CacheItem and re-sent on the FusionBus once the task finishes or fails;
 * otherwise it goes to the bus at once. Disk writes are handed to the global executor.
 */
package mivevan.android.mtop.prefetch;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;

import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.disk.FileCache;
import mivevan.android.cache.memory.LruCachePolicy;
import mivevan.android.cache.memory.MemoryCache;
import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.common.utils.EncryptionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 预请求管理类
 */
public class PrefetchManager {
    public static final String TAG = "mtop." + PrefetchManager.class.getSimpleName();
    /**
     * Message.what codes that the handler switches on; each kind of work posted to the Prefetch
     * thread has its own code.
     */
    private static final int PREFETCH_MESSAGE = 1;
    private static final int SEND_MESSAGE = 2;
    private static final int TASK_FAILED = 3;
    private static final int TASK_FINISH = 4;
    private static final int TASK_FINISH_PERSIST = 5;
    private static final int PREFETCH_RAW_MESSAGE = 6;
    /**
     * Interval of the self-rescheduling wake-up posted by flushStackLocalLeaks: 1 * 60 * 1000 =
     * 60000 ms, one minute.
     */
    private static final long THREAD_LEAK_CLEANING_MS = 1 * 60 * 1000;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    static volatile PrefetchManager singleton = null;

    /**
     * Keyed by prefetch key; keys pass through the MD5 KeyTransformer built in the constructor.
     */
    private MemoryCache<String, CacheItem> mMemCache;
    private FileCache mDiskCache;
    private Context mContext = StaticContext.context();
    /**
     * Stays null when its construction in initEncrption throws; it is passed as it is to
     * CacheItem's byte conversions.
     */
    private EncryptionUtils mEncryptionUtils;

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    /**
     * Holds the network message softly, so a message posted through sendMessage can be reclaimed
     * by the garbage collector before the handler reaches it; messageByHandler then drops it.
     */
    static class MessageRef {
        private SoftReference<MTopNetTaskMessage> msgRef;

        public MessageRef(MTopNetTaskMessage msg) {
            msgRef = new SoftReference<>(msg);
        }

        public SoftReference<MTopNetTaskMessage> getMsgRef() {
            return msgRef;
        }
    }

    /**
     * Payload of PREFETCH_MESSAGE and PREFETCH_RAW_MESSAGE, carrying the request and the class its
     * response is parsed into.
     */
    private static class PrefetchMessage<T extends BaseOutDo> {
        public IMTOPDataObject request;
        public Class<T> responseClass;
        public Object lk;
    }

    /**
     * Payload of TASK_FINISH and TASK_FINISH_PERSIST, bundling the key with the original message
     * and the response message.
     */
    private static class PrefetchTask {
        public String requestKey;
        public MTopNetTaskMessage mtopMsg;
        public FusionMessage rspMsg;
    }

    private PrefetchManager() {
        LruCachePolicy<String, CacheItem> lruCachePolicy = new LruCachePolicy<String, CacheItem>() {
            @Override
            public int computeValueSize(CacheItem value) {
                return 0;
            }

            @Override
            public int maxCacheSize() {
                return CacheUtil.calculateMemoryCacheSize(mContext);
            }
        };
        // Turns each cache key into 32 lowercase hex characters of its MD5 digest; the same
        // transformer is given to the disk cache, so both caches use the same names. Keys must be
        // Strings, since the cast below fails on anything else.
        KeyTransformer keyTransformer = new KeyTransformer() {
            @Override
            public <K> K transform(K key) {
                String k = null;
                try {
                    StringBuffer sb = new StringBuffer();
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(((String) key).getBytes());
                    byte b[] = md.digest();
                    int i;
                    // Each signed byte is moved into 0..255 and written as two hex digits: byte -1
                    // becomes 255, giving "ff", and byte 10 becomes "0a" because of the padding
                    // zero.
                    for (int offset = 0; offset < b.length; offset++) {
                        i = b[offset];
                        if (i < 0)
                            i += 256;
                        if (i < 16)
                            sb.append("0");
                        sb.append(Integer.toHexString(i));
                    }
                    k = sb.toString();
                } catch (NoSuchAlgorithmException e) {
                    // Without MD5 the key falls back to the decimal text of its hashCode.
                    k = String.valueOf(key.hashCode());
                }
                return (K)k;
            }
        };
        mMemCache = new MemoryCache<>(lruCachePolicy, keyTransformer);

        // The handler below runs on this single thread, so the read-modify-write steps on cache
        // items that are routed through it never interleave with each other.
        mHandlerThread = new HandlerThread("Prefetch");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                UniApi.getLogger().d("Prefetch", "message = " + msg.what);
                // Any exception thrown by a case is logged as a warning and swallowed, so one bad
                // message does not stop the looper from handling later ones.
                try {
                    switch (msg.what) {
                        case PREFETCH_MESSAGE:
                            if (msg.obj instanceof PrefetchMessage) {
                                PrefetchMessage message = (PrefetchMessage) msg.obj;
                                prefetchByHandler(message, false);
                            }
                            break;
                        case PREFETCH_RAW_MESSAGE:
                            if (msg.obj instanceof PrefetchMessage) {
                                PrefetchMessage message = (PrefetchMessage) msg.obj;
                                prefetchByHandler(message, true);
                            }
                        case SEND_MESSAGE:
                            if (msg.obj instanceof MessageRef) {
                                MessageRef ref = (MessageRef) msg.obj;
                                messageByHandler(ref);
                            }
                            break;
                        case TASK_FAILED:
                            if (msg.obj instanceof String) {
                                String requestKey = (String) msg.obj;
                                notifyTaskFail(requestKey);
                            }
                            break;
                        case TASK_FINISH:
                            if (msg.obj instanceof PrefetchTask) {
                                PrefetchTask task = (PrefetchTask) msg.obj;
                                // The response is stored before the status flips to FINISH, so the
                                // item already carries it by the time notifyTaskFinish re-sends
                                // the parked messages.
                                saveResponse(task.requestKey, task.mtopMsg, task.rspMsg);
                                notifyTaskFinish(task.requestKey);
                            }
                            break;
                        case TASK_FINISH_PERSIST:
                            if (msg.obj instanceof PrefetchTask) {
                                PrefetchTask task = (PrefetchTask) msg.obj;
                                // Same as TASK_FINISH, except the response is also written to
                                // disk.
                                persistResponse(task.requestKey, task.mtopMsg, task.rspMsg);
                                notifyTaskFinish(task.requestKey);
                            }
                            break;
                        default:
                            break;
                    }
                }catch(Exception e) {
                    UniApi.getLogger().w("Prefetch", "exception: " + e.getLocalizedMessage());
                }
                super.handleMessage(msg);
            }
        };

        // Built with the same key transformer, so a key maps to the same MD5 name in memory and on
        // disk.
        mDiskCache = MtopFileCache.mtopFileCache(mContext, keyTransformer);
        // Starts the one-minute wake-up loop on the Prefetch looper.
        flushStackLocalLeaks(mHandlerThread.getLooper());
        initEncrption();
    }

    /**
     * Reads the app key from the environment; any failure is swallowed and leaves the field null.
     */
    private void initEncrption() {
        if(mEncryptionUtils==null) {
            try {
                mEncryptionUtils = new EncryptionUtils(UniApi.getEnv().getAppKey());
            } catch (Exception e) {

            }
        }
    }

    public static PrefetchManager getInstance() {
        // Double-checked locking: the unsynchronised check avoids locking once the instance
        // exists, and the second check stops two threads that both saw null from each building a
        // manager.
        if (singleton == null) {
            synchronized(PrefetchManager.class) {
                if (singleton == null) {
                    singleton = new PrefetchManager();
                }
            }
        }
        return singleton;
    }

    /**
     * 清空预请求缓存
     */
    public void shutdown() {
        // Quits the Prefetch thread and empties both caches. The singleton itself is kept, so
        // later posts from this instance go to a looper that has quit and are not handled.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        if (mMemCache != null) {
            mMemCache.clear();
        }
        if (mDiskCache != null) {
            mDiskCache.clear();
        }
    }

    /**
     * Only responses of PrefetchRequest messages are cached, and null messages are ignored. An
     * existing item is updated in place, so its status and parked task list survive; with no item,
     * a fresh one is created.
     */
    void saveResponse(String requestKey, MTopNetTaskMessage mtopMsg, FusionMessage rspMsg) {
        if (mtopMsg != null && rspMsg != null) {
            if (mtopMsg.getRequest() instanceof PrefetchRequest) {
                CacheItem cacheValue = mMemCache.get(requestKey);
                if (cacheValue == null) {
                    cacheValue = new CacheItem();
                }
                cacheValue.setResponse(rspMsg.getResponseData());
                mMemCache.save(requestKey, cacheValue);
            }
        }
    }

    /**
     * Works like saveResponse, then also queues a disk copy of the response stamped with the
     * item's timestamp.
     */
    void persistResponse(String requestKey, MTopNetTaskMessage mtopMsg, FusionMessage rspMsg) {
        if (mtopMsg != null && rspMsg != null) {
            if (mtopMsg.getRequest() instanceof PrefetchRequest) {
                CacheItem cacheItem = mMemCache.get(requestKey);
                if (cacheItem == null) {
                    cacheItem = new CacheItem();
                }
                cacheItem.setResponse(rspMsg.getResponseData());
                mMemCache.save(requestKey, cacheItem);
                write2Disk(requestKey, rspMsg, cacheItem);
            }
        }
    }

    private void write2Disk(final String key, final FusionMessage message, final CacheItem cacheItem) {
        // The file item is filled here on the calling thread; only encoding and the disk write run
        // on the executor.
        final FileCacheItem file = new FileCacheItem();
        file.setResponse(message.getResponseData());
        file.setTimestamp(cacheItem.getTimestamp());
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = CacheItem.convertToBytes(mEncryptionUtils, file);
                // When the conversion yields null, nothing is written.
                if(bytes!=null) {
                    try {
                        mDiskCache.save(key, new ByteArrayInputStream(bytes));
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    }
                }
            }
        });
    }

    CacheItem getMemCacheValue(String requestKey) {
        if (mMemCache != null) {
            return mMemCache.get(requestKey);
        }
        return null;
    }

    /**
     * Rebuilds a CacheItem from the disk entry. Only a decoded FileCacheItem is accepted, and only
     * its response and timestamp are copied, so status and parked tasks are not restored.
     */
    CacheItem getDiskCacheValue(String requestKey) {
        if(mDiskCache!=null) {
            InputStream ins = mDiskCache.get(requestKey);
            Object o = CacheItem.convertToObject(mEncryptionUtils, ins);
            if(o!=null && o instanceof FileCacheItem) {
                CacheItem item = new CacheItem();
                FileCacheItem fo = (FileCacheItem)o;
                item.setResponse(fo.getResponse());
                item.setTimestamp(fo.getTimestamp());
                return item;
            }
        }
        return null;
    }

    /**
     * 获取预请求返回数据
     */
    public Object getPrefetchResponse(MTopNetTaskMessage message) {
        // Looks the value up through the request's own policy rather than this manager's caches; a
        // non-prefetch request, a missing policy or no cached item each yield null.
        IMTOPDataObject dataObject = message.getRequest();
        if (dataObject != null && dataObject instanceof PrefetchRequest) {
            PrefetchRequest prefetchRequest = (PrefetchRequest) dataObject;
            PrefetchPolicy policy = prefetchRequest.getPrefetchPolicy();
            if (policy != null) {
                CacheItem item = policy.getPrefetchValue();
                return item != null ? item.getResponse() : null;
            }
        }
        return null;
    }


    /**
     * 发起预请求
     *
     * @param request 预请求对象
     */
    public <T extends BaseOutDo> void prefetch(IMTOPDataObject request, Class<T> responseClass) {
        // Posts the request to the Prefetch thread, where prefetchByHandler wraps it so that only
        // the BaseOutDo data is delivered as the converted result.
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = PREFETCH_MESSAGE;
            PrefetchMessage prefetchMessage = new PrefetchMessage<>();
            prefetchMessage.request = request;
            prefetchMessage.responseClass = responseClass;
            message.obj = prefetchMessage;
            mHandler.sendMessage(message);
        }
    }

    public <T extends BaseOutDo> void prefetch(IMTOPDataObject request, Class<T> responseClass, Fragment fragment) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = PREFETCH_MESSAGE;
            PrefetchMessage prefetchMessage = new PrefetchMessage<>();
            prefetchMessage.request = request;
            prefetchMessage.responseClass = responseClass;
            message.obj = prefetchMessage;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 不对返回数据做转化
     *
     * @param request 预请求对象
     */
    public <T extends BaseOutDo> void prefetchRaw(IMTOPDataObject request, Class<T> responseClass) {
        // Posts a PREFETCH_RAW_MESSAGE, so the task message keeps the default conversion of
        // MTopNetTaskMessage instead of unwrapping getData().
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = PREFETCH_RAW_MESSAGE;
            PrefetchMessage prefetchMessage = new PrefetchMessage<>();
            prefetchMessage.request = request;
            prefetchMessage.responseClass = responseClass;
            message.obj = prefetchMessage;
            mHandler.sendMessage(message);
        }
    }

    public <T extends BaseOutDo> void prefetchRaw(IMTOPDataObject request, Class<T> responseClass, Fragment fragment) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = PREFETCH_RAW_MESSAGE;
            PrefetchMessage prefetchMessage = new PrefetchMessage<>();
            prefetchMessage.request = request;
            prefetchMessage.responseClass = responseClass;
            message.obj = prefetchMessage;
            mHandler.sendMessage(message);
        }
    }


    /**
     * Mtop网络请求消息
     */
    public void sendMessage(MTopNetTaskMessage message) {
        // Wraps the message in a MessageRef and posts it; messageByHandler later decides whether
        // it joins a running prefetch or goes straight to the bus.
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = SEND_MESSAGE;
            msg.obj = new MessageRef(message);
            mHandler.sendMessage(msg);
        }
    }

    void sendMessageOnFusionBus(MTopNetTaskMessage message) {
        if (message != null) {
            UniApi.getLogger().d(TAG, "send message");
            FusionBus.getInstance(mContext).sendMessage(message);
        }
    }

    void notifyTaskFail(String requestKey) {
        UniApi.getLogger().d(TAG, "notifyTaskFail -- requestKey : " + requestKey);

        if (mMemCache != null) {
            CacheItem value = mMemCache.get(requestKey);
            if (value != null) {
                value.setStatus(CacheItem.PrefetchStatus.FAIL);

                notifyTasks(value);
                mMemCache.save(requestKey, value);
            }
        }
    }

    void notifyTaskFinish(String requestKey) {
        UniApi.getLogger().d(TAG, "notifyTaskFinish -- requestKey : " + requestKey);

        if (mMemCache != null) {
            CacheItem value = mMemCache.get(requestKey);
            if (value != null) {
                value.setStatus(CacheItem.PrefetchStatus.FINISH);

                notifyTasks(value);
                mMemCache.save(requestKey, value);
            }
        }
    }

    /**
     * Precondition: an item must already exist for the key. messageByHandler meets this by calling
     * here only after finding an item in RUNNING state.
     */
    void addMtopTask(String requestKey, MTopNetTaskMessage message) {
        UniApi.getLogger().d(TAG, "addMtopTask -- requestKey : " + requestKey);
        if (mMemCache != null) {
            CacheItem value = mMemCache.get(requestKey);
            value.addMtopNetMessage(message);
            mMemCache.save(requestKey, value);
        }
    }

    /**
     * Decides whether a prefetch for this key may start. It returns false for a duplicate while
     * one is RUNNING, or when an item exists and the policy still yields a cached value. Otherwise
     * it replaces any old item with a new RUNNING one, dropping that item's response and parked
     * tasks, then sends the message and returns true. Example: an empty cache gives RUNNING and
     * true; a second call before completion gives false.
     */
    boolean notifyTaskStart(String requestKey, MTopNetTaskMessage message) {
        UniApi.getLogger().d(TAG, "notifyTaskStart -- requestKey : " + requestKey);
        if (mMemCache != null) {
            CacheItem value = mMemCache.get(requestKey);
            if (value != null && value.getStatus() == CacheItem.PrefetchStatus.RUNNING) {
                UniApi.getLogger().d(TAG, "notifyTaskStart : dup prefetch task");
                return false;
            } else if (value != null && ((PrefetchRequest) message.getRequest()).getPrefetchPolicy().getPrefetchValue() != null) {
                UniApi.getLogger().d(TAG, "notifyTaskStart : cache is not expired.");
                return false;
            } else {
                CacheItem item = new CacheItem();
                item.setRequest(message.getRequest());
                item.setStatus(CacheItem.PrefetchStatus.RUNNING);
                mMemCache.save(requestKey, item);
                this.sendMessageOnFusionBus(message);
                UniApi.getLogger().d(TAG, "notifyTaskStart : send prefetch task");
                return true;
            }
        }
        return false;
    }

    /**
     * Callback for a completed request; it only posts TASK_FINISH, so the cache update runs on the
     * Prefetch thread.
     */
    void onTaskFinish(String requestKey, MTopNetTaskMessage mtopMsg, FusionMessage responseData) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = TASK_FINISH;
            PrefetchTask task = new PrefetchTask();
            task.requestKey = requestKey;
            task.mtopMsg = mtopMsg;
            task.rspMsg = responseData;
            message.obj = task;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posts TASK_FAILED with just the key; notifyTaskFail then marks the item FAIL and releases
     * its parked messages.
     */
    void onTaskFail(String requestKey) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = TASK_FAILED;
            message.obj = requestKey;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posts TASK_FINISH_PERSIST, which stores the response in memory and on disk before marking
     * the item FINISH.
     */
    void onTaskPersist(String requestKey, MTopNetTaskMessage mtopMsg, FusionMessage rspMsg) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = TASK_FINISH_PERSIST;
            PrefetchTask task = new PrefetchTask();
            task.mtopMsg = mtopMsg;
            task.requestKey = requestKey;
            task.rspMsg = rspMsg;
            message.obj = task;
            mHandler.sendMessage(message);
        }
    }

    void removeCacheValue(String requestKey) {
        if (mMemCache != null) {
            mMemCache.save(requestKey, null);
        }
        if (mDiskCache != null) {
            mDiskCache.save(requestKey, null);
        }
    }


    /**
     * Posts an empty message to a handler on the Prefetch looper that re-posts itself every
     * THREAD_LEAK_CLEANING_MS, so the thread wakes once a minute for as long as the looper runs.
     */
    private void flushStackLocalLeaks(Looper looper) {
        final Handler sAwaken = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                sendMessageDelayed(obtainMessage(), THREAD_LEAK_CLEANING_MS);
            }
        };
        sAwaken.sendMessageDelayed(sAwaken.obtainMessage(), THREAD_LEAK_CLEANING_MS);
    }

    /**
     * Only PrefetchRequest requests are handled, and their policy must be non-null because
     * sendPrefetch is called on it directly.
     */
    private <T extends BaseOutDo> void prefetchByHandler(PrefetchMessage message, boolean isRaw) {
        if (message.request != null && message.request instanceof PrefetchRequest) {
            PrefetchRequest prefetchRequest = (PrefetchRequest) message.request;
            PrefetchPolicy policy = prefetchRequest.getPrefetchPolicy();
            MTopNetTaskMessage mTopNetTaskMessage;
            if(isRaw) {
                mTopNetTaskMessage = new MTopNetTaskMessage<>(message.request, message.responseClass);
            } else {
                // Non-raw mode unwraps the parsed BaseOutDo to its getData(); if the parsed object
                // is not a BaseOutDo, the error is logged and null is returned.
                mTopNetTaskMessage = new MTopNetTaskMessage(message.request, message.responseClass) {
                    @Override
                    public Object convertToNeedObject(Object object) {
                        try {
                            return ((BaseOutDo) object).getData();
                        } catch (ClassCastException e) {
                            UniApi.getLogger().e(TAG, e.getMessage());
                            return null;
                        }
                    }
                };
            }
            policy.sendPrefetch(mTopNetTaskMessage);
        }
    }


    /**
     * Routes one posted network message. A reclaimed soft reference is dropped, and a message
     * whose prefetch key is RUNNING is parked on that item. Every other case (not a prefetch
     * request, no policy, no item, FINISH or FAIL) goes to the bus right away.
     */
    private void messageByHandler(MessageRef ref) {
        if (ref != null && ref.getMsgRef() != null) {
            MTopNetTaskMessage mtopNetMsg = ref.getMsgRef().get();
            if(mtopNetMsg==null) {
                return;
            }
            IMTOPDataObject object = mtopNetMsg.getRequest();
            boolean sendMsg = true;
            if (object instanceof PrefetchRequest) {
                PrefetchRequest prefetchRequest = (PrefetchRequest) object;
                PrefetchPolicy prefetchPolicy = prefetchRequest.getPrefetchPolicy();
                if (prefetchPolicy != null) {
                    String requestKey = prefetchPolicy.getPrefetchKey();
                    // The lookup uses the policy's prefetch key, so any message whose request
                    // shares that key joins the same prefetch.
                    CacheItem prefetchCache = mMemCache.get(requestKey);
                    if (prefetchCache != null) {
                        UniApi.getLogger().d(TAG, "sendMessage status : " + prefetchCache.getStatus().name());
                        switch (prefetchCache.getStatus()) {
                            case RUNNING:
                                addMtopTask(requestKey, mtopNetMsg);
                                sendMsg = false;
                                break;
                            case FINISH:
                            case FAIL:
                                sendMsg = true;
                                break;
                        }
                    }
                }
            }
            if (sendMsg) {
                sendMessageOnFusionBus(mtopNetMsg);
            }
        }
    }

    /**
     * Re-sends each parked message on the bus, then clears the list so a later notification for
     * the same item cannot send them twice.
     */
    private void notifyTasks(CacheItem cacheItem) {
        ArrayList<MTopNetTaskMessage> taskMessageList = cacheItem.getTaskList();
        if (taskMessageList != null && taskMessageList.size() > 0) {
            UniApi.getLogger().d(TAG, "notify message list: " + taskMessageList.size());
            for (MTopNetTaskMessage message : taskMessageList) {
                sendMessageOnFusionBus(message);
            }
            taskMessageList.clear();
        }
    }

}
