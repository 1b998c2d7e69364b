/*
 * Central entry point that wires a cache manager, config center, execute center, request center
 * and trigger into one shared ExecuteEnv, and exposes them mostly behind an env-adapter enable
 * check. An instance is built with Builder and installed once with initialize. Until then
 * getInstance returns a bare instance whose centers and env adapter are null. preRequest turns a
 * PContext into a task through the env adapter and runs it on a registered or default task plugin.
 * Cache reads and writes resolve a PerfContextManger context and go to CacheManager. Cache
 * listeners for a key receive the cached data at registration and again on each save.
 */
package com.zenvelix.android.performancev2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.cache.DefaultMemoryCacheAdapter;
import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.cache.protocol.ICacheSaveListener;
import com.zenvelix.android.performancev2.config.ConfigCenter;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.execute.ExecuteCenter;
import com.zenvelix.android.performancev2.execute.ExecuteEnv;
import com.zenvelix.android.performancev2.execute.ExecuteItem;
import com.zenvelix.android.performancev2.execute.RequestCenter;
import com.zenvelix.android.performancev2.log.LogCenter;
import com.zenvelix.android.performancev2.log.LogItem;
import com.zenvelix.android.performancev2.protocol.ICacheListener;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.IRequestResultListener;
import com.zenvelix.android.performancev2.protocol.ITaskExecutePlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;
import com.zenvelix.android.performancev2.pstate.MobileStateManager;
import com.zenvelix.android.performancev2.request.protocol.IRequest;
import com.zenvelix.android.performancev2.trigger.PerformanceTrigger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public class PerformanceKit {
    private static final String TAG = "PerformanceKit";
    /**
     * Set only by initialize and never reset, so every initialize call after the first is logged
     * and ignored.
     */
    private static boolean isInitialized = false;
    /**
     * Starts as an instance built by the no-arg constructor, so calls before initialize see null
     * collaborators. Methods that check mEnvAdapter or mExecuteCenter return early or fall back
     * instead.
     */
    private static PerformanceKit sInstance = new PerformanceKit();
    private Context mContext;
    private IEnvAdapter mEnvAdapter;
    private Executor mExecutor;
    private CacheManager mCacheManager;
    private ConfigCenter mConfigCenter;
    private ExecuteCenter mExecuteCenter;
    private ExecuteEnv mExecuteEnv;
    /**
     * Task plugins keyed by PContext type; preRequest falls back to mDefaultTaskExecutor when the
     * type is empty or not registered.
     */
    private Map<String, ITaskExecutePlugin> mTaskExecutePlugins = new ConcurrentHashMap<>();
    /**
     * Each key's set is a CopyOnWriteArraySet, so the save callback iterates a snapshot while
     * listeners are added or removed.
     */
    private Map<String, Set<ICacheListener>> mCacheListeners = new ConcurrentHashMap<>();
    private PerformanceTrigger mTrigger;
    private RequestCenter mRequestCenter;
    /**
     * Collects the context, executor and env adapter. build creates a new kit on every call but
     * does not install it; pass the result to initialize.
     */
    public static class Builder {
        private Context mContext;
        private Executor mExecutor;
        private IEnvAdapter mEnvAdapter;
        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setExecutor(Executor executor) {
            mExecutor = executor;
            return this;
        }

        public Builder setEnvAdapter(IEnvAdapter envAdapter) {
            this.mEnvAdapter = envAdapter;
            return this;
        }

        public PerformanceKit build() {
            PerformanceKit performanceKit = new PerformanceKit(mContext, mEnvAdapter, mExecutor);
            return performanceKit;
        }
    }

    private PerformanceKit() {

    }

    private PerformanceKit(Context context, IEnvAdapter envAdapter, Executor executor) {
        mContext = context;
        mExecuteEnv = new ExecuteEnv();
        mEnvAdapter = envAdapter;
        mExecutor = executor;
        mConfigCenter = new ConfigCenter(mContext);
        // On every save of a key, each listener registered for that key gets a fresh read of that
        // key with no biz or option. An exception from any listener or from the read is swallowed,
        // which ends delivery to the rest of that key's listeners.
        mCacheManager = new CacheManager(mContext, new ICacheSaveListener() {
            @Override
            public void onCacheSave(String key) {
                try {
                    if (mCacheListeners.get(key) != null) {
                        for (ICacheListener listener : mCacheListeners.get(key)) {
                            listener.onCache(key, getCacheData(null, key, null));
                        }
                    }
                } catch (Exception ex) {
                }

            }
        });
        // The executor is passed as given, null when the Builder never set one.
        mExecuteCenter = new ExecuteCenter(mExecutor);
        mRequestCenter = new RequestCenter();
        mTrigger = new PerformanceTrigger();
        MobileStateManager.getInstance().enable(mContext, mCacheManager);
        // This env is shared by every PContext built through getPContext, so tasks use this kit's
        // adapter, cache, config and request center.
        mExecuteEnv.mEnvAdapter = mEnvAdapter;
        mExecuteEnv.mCacheManager = mCacheManager;
        mExecuteEnv.mConfigCenter = mConfigCenter;
        mExecuteEnv.mRequestCenter = mRequestCenter;
        // A memory adapter is present under "default" before any caller registers its own
        // adapters.
        mCacheManager.registerCacheAdapter("default", new DefaultMemoryCacheAdapter());
    }

    /**
     * Synchronized, so when calls race only the first one installs its instance.
     */
    public static synchronized void initialize(PerformanceKit performanceKit) {
        if (isInitialized) {
            Log.e(TAG, "Do not initialize PerformanceKit twice");
            return;
        }
        sInstance = performanceKit;
        isInitialized = true;
    }


    public static PerformanceKit getInstance() {
        return sInstance;
    }

    public static boolean isIsInitialized() {
        return isInitialized;
    }

    public void registerCacheAdapter(String type, ICacheAdapter adapter) {
        mCacheManager.registerCacheAdapter(type, adapter);
    }

    public void registerRequestPlugin(IRequestPlugin plugin) {
        mRequestCenter.registerPlugin(plugin);
    }

    /**
     * Registering an existing type again replaces the earlier plugin.
     */
    public void registerTaskExecutePlugin(String type, ITaskExecutePlugin taskExecutePlugin) {
        mTaskExecutePlugins.put(type, taskExecutePlugin);
    }

    public void registerConfigPlugin(IConfigPlugin configPlugin) {
        mConfigCenter.registerConfigPlugin(configPlugin);
    }

    /**
     * preRequest ：发请求，仅执行，不返回结果
     * registerResponse：注册监听，监听请求结果，有缓存直接返回，没缓存等待是否有新的请求结果
     */

    public void preRequest(PContext pContext) {
        // The start is logged before the enable check, so a disabled kit records "sendStart"
        // followed by "requestFailed".
        String biz = pContext.getBiz();
        String scene = pContext.getScene();
        LogCenter.log("sendStart", biz, null, scene);
        if (null == mEnvAdapter || !mEnvAdapter.enable()) {
            LogCenter.log("requestFailed", pContext.getBiz(), null, "performance is not initialized or not enable");
            return;
        }

        LogCenter.logForUt("sendStart", pContext);
        // The env adapter may return a different context; that returned context's type selects the
        // plugin. For example, type "x" with no plugin registered under "x" runs the default
        // executor.
        PContext context = mEnvAdapter.onCreateTask(pContext);
        ITaskExecutePlugin taskExecutePlugin = null;
        if (!TextUtils.isEmpty(context.getType()) && mTaskExecutePlugins.containsKey(context.getType())) {
            taskExecutePlugin = mTaskExecutePlugins.get(context.getType());
        }
        if (taskExecutePlugin == null) {
            taskExecutePlugin = mDefaultTaskExecutor;
        }
        taskExecutePlugin.execute(context);
    }

    public void preRequest(String biz, Map<String, Object> param) {
        // The String-based overloads fill the missing scene or track arguments with null and reach
        // the four-argument form.
        preRequest(biz ,param, null, null);
    }

    public void preRequest(String biz, Map<String, Object> param, String scene) {
        preRequest(biz ,param, scene, null);
    }

    public void preRequest(String biz, Map<String, Object> param, String scene, Map<String, String> track) {
        // The request is built and sent through a SingleRequest from PerformanceProtocol rather
        // than by calling the PContext overload directly.
        PerformanceProtocol.createRequest()
                .withBiz(biz)
                .withParams(param)
                .withScene(scene)
                .withTrackArgs(track)
                .request();
    }

    public PerformanceTrigger getTrigger() {
        return mTrigger;
    }

    /**
     * Page events also refresh the biz config after the trigger handles them; other types reach
     * only the trigger.
     */
    public void onTriggerEvent(String type, String eventName, Map<String, Object> params) {
        mTrigger.onTriggerEvent(type, eventName, params);
        if (TextUtils.equals(type, "page")) {
            mConfigCenter.doUpdateBizConfig();
        }
    }

    public Set<String> getTriggerApi() {
        return mTrigger.getAllApi();
    }

    /**
     * Returns an empty map when keyId is empty, the kit is disabled, the resolved biz is disabled,
     * or anything throws. Otherwise it returns CacheManager's result unchanged, which may be null,
     * and whose "cache" and "expired" entries callers inspect.
     */
    public HashMap<String, Object> getCacheData(String biz, String keyId, Option option, String scene) {
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            if (TextUtils.isEmpty(keyId) || null == mEnvAdapter || !mEnvAdapter.enable()) {
                LogCenter.log("getCacheFailed", biz, keyId, "");
                return resultMap;
            }

            PerfContext perfContext = PerfContextManger.createContext(keyId, biz, option);
            PContext context = null;
            // The biz switch is checked only when the context resolves a biz. Without one the
            // cache is read unchecked, and the UT logs get a null context.
            if (!TextUtils.isEmpty(perfContext.getBiz())) {
                context = PContext.create(perfContext.getBiz(), null);
                context.setScene(scene);
                context.setOption(perfContext.getOption());
                context.init();
                if (!context.isEnable()) {
                    LogCenter.log("getCacheFailed", biz, keyId, "biz is not enable");
                    LogCenter.logForUt("blockSwitchDisabledGet", context);
                    return resultMap;
                } else {
                    LogCenter.logForUt("cacheGetStart", "sendStart", context);
                }
            }

            HashMap<String, Object> data = mCacheManager.getData(perfContext);
            // Success is logged only when "cache" is present and "expired" is absent, but expired
            // data is still returned to the caller.
            if (data != null && data.get("cache") != null && data.get("expired") == null) {
                LogCenter.logForUt("cacheGetSuccess", "cacheGetStart", context);
            }
            return data;
        } catch (Throwable e) {
            e.printStackTrace();
            return resultMap;
        }
    }

    public HashMap<String, Object> getCacheData(String biz, String keyId, Option option) {
        return this.getCacheData(biz, keyId, option, null);
    }

    /**
     * Returns quietly on an empty key or a disabled kit; errors are printed, not thrown.
     */
    public void cleanCacheData(String biz, String keyId, Option option) {
        try {
            if (TextUtils.isEmpty(keyId) || null == mEnvAdapter || !mEnvAdapter.enable()) {
                return;
            }

            PerfContext perfContext = PerfContextManger.createContext(keyId, biz, option);
            mCacheManager.cleanCache(perfContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both PContext factories pass the shared mExecuteEnv.
     */
    public PContext getPContext(IRequest request) {
        return new PContext(mContext, request, mExecuteEnv);
    }

    public PContext getPContext(String biz, Map<String, Object> params) {
        return new PContext(mContext, biz, params, mExecuteEnv);
    }

    /**
     * False when the kit is disabled, the key is empty, or an exception occurs; otherwise
     * CacheManager decides.
     */
    public boolean hasValidCache(String biz, String keyId, Option option) {
        if(null == mEnvAdapter || !mEnvAdapter.enable()) {
            return false;
        }

        try {
            if (TextUtils.isEmpty(keyId)) {
                return false;
            }

            PerfContext context = PerfContextManger.createContext(keyId, biz, option);
            return mCacheManager.hasValidCache(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calls the single-argument saveData with only the resolved context; no data or user info is
     * passed.
     */
    public void setCacheContext(String biz, String keyId, Option option) {
        if (null == mEnvAdapter || !mEnvAdapter.enable()) {
            return;
        }

        try {
            if (TextUtils.isEmpty(keyId)) {
                return;
            }

            PerfContext context = PerfContextManger.createContext(keyId, biz, option);
            mCacheManager.saveData(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCacheData(String biz, String keyId, Option option, Object data) {
        setCacheData(biz, keyId, option, null, data);
    }

    /**
     * Each early exit logs its reason. The biz switch is checked only when the context resolves a
     * biz, and the user info stored with the data comes from that biz's PContext, null when no biz
     * resolves.
     */
    public void setCacheData(String biz, String keyId, Option option, String scene, Object data) {
        try {
            if (TextUtils.isEmpty(keyId) || null == mEnvAdapter || !mEnvAdapter.enable()) {
                if (TextUtils.isEmpty(keyId)) {
                    LogCenter.log("setCacheFailed", biz, keyId, "keyId empty");
                } else {
                    LogCenter.log("setCacheFailed", biz, keyId, "env is not enable");
                }
                return;
            }

            PerfContext context = PerfContextManger.createContext(keyId, biz, option);
            Map<String, Object> userInfo = null;
            if (!TextUtils.isEmpty(context.getBiz())) {
                PContext pContext = PContext.create(context.getBiz(), null);
                pContext.setScene(scene);
                pContext.setOption(context.getOption());
                pContext.init();
                if (!pContext.isEnable()) {
                    LogCenter.log("setCacheFailed", biz, keyId, "biz is not enable");
                    LogCenter.logForUt("blockSwitchDisabledSet", pContext);
                    return;
                }
                userInfo = pContext.getUserInfo();
            }
            mCacheManager.saveData(context, data, userInfo);
        } catch (Exception e) {
            LogCenter.log("setCacheFailed", biz, keyId, "exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Cache is checked first and answers at once. Otherwise a running task for the key gets the
     * listener queued on the execute center, and with no task running the listener fails
     * immediately with null data.
     */
    public void registerResponse(String keyId, IRequestResultListener requestResultListener) {
        if (null == mEnvAdapter || !mEnvAdapter.enable()) {
            return;
        }

        if (TextUtils.isEmpty(keyId) || requestResultListener == null) {
            return;
        }
        HashMap<String, Object> cacheData = getCacheData(null, keyId, null);
        if (cacheData != null && cacheData.get("cache") != null) {
            requestResultListener.onSuccess(keyId, cacheData);
            return;
        }

        if (isTaskRunning(keyId)) {
            mExecuteCenter.registerResponse(keyId, requestResultListener);
        } else {
            requestResultListener.onFailure(keyId, null);
        }
    }

    public void registerCacheListener(String keyId, ICacheListener cacheListener) {
        if (null == mEnvAdapter || !mEnvAdapter.enable()) {
            return;
        }

        if (TextUtils.isEmpty(keyId) || cacheListener == null) {
            return;
        }

        // The listener is stored before the cache read below, so it receives current data right
        // away if present and later updates through the save callback.
        if (mCacheListeners.get(keyId) != null) {
            mCacheListeners.get(keyId).add(cacheListener);
        } else {
            Set<ICacheListener> set = new CopyOnWriteArraySet<>();
            set.add(cacheListener);
            mCacheListeners.put(keyId, set);
        }

        HashMap<String, Object> cacheData = getCacheData(null, keyId, null);
        if (cacheData != null && cacheData.get("cache") != null) {
            cacheListener.onCache(keyId, cacheData);
        }
    }

    /**
     * Removes the listener from every key's set; sets left empty stay in the map.
     */
    public void unRegisterCacheListener(ICacheListener cacheListener) {
        if (null == mEnvAdapter || !mEnvAdapter.enable()) {
            return;
        }

        if (cacheListener == null) {
            return;
        }

        for (Set<ICacheListener> listeners : mCacheListeners.values()) {
            if (listeners != null) {
                listeners.remove(cacheListener);
            }
        }
    }


    /**
     * Wraps the context in an ExecuteItem bound to the execute center. Any exception from building
     * or running it is logged as "requestFailed" and not rethrown.
     */
    private ITaskExecutePlugin mDefaultTaskExecutor = new ITaskExecutePlugin() {
        @Override
        public void execute(PContext context) {
            try {
                ExecuteItem item = new ExecuteItem(context, mExecuteCenter);
                mExecuteCenter.execute(item);
            } catch (Exception e) {
                LogCenter.log("requestFailed", context.getBiz(), null, e.getMessage());
            }
        }
    };

    public void registerRequestListener(String tag, RequestListener listener) {
        // The null check covers the bare pre-initialize instance, where the execute center was
        // never created.
        if (mExecuteCenter != null) {
            mExecuteCenter.registerRequestListener(tag, listener);
        }
    }

    public void unregisterRequestListener(String tag) {
        if (mExecuteCenter != null) {
            mExecuteCenter.unregisterRequestListener(tag);
        }
    }

    public IEnvAdapter getEnvAdapter() {
        return mEnvAdapter;
    }

    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    /**
     * False on the bare instance, so registerResponse there would report failure.
     */
    public boolean isTaskRunning(String keyId) {
        if (mExecuteCenter != null) {
            return mExecuteCenter.isTaskRunning(keyId);
        }
        return false;
    }

    public List<String> getAllBizs() {
        // Null on the bare instance, which has no config center.
        if (mConfigCenter != null) {
            return mConfigCenter.getAllBizs();
        }
        return null;
    }

    public JSONObject getConfigByBiz(String biz) {
        if (mConfigCenter != null) {
            return mConfigCenter.getCacheConfig(biz);
        }
        return null;
    }

    /**
     * Logs come from the LogCenter singleton, so they are shared across kit instances.
     */
    public List<LogItem> getAllLogs() {
        return LogCenter.getInstance().getAllLogs();
    }

    public void clearPerformanceLog() {
        LogCenter.getInstance().clearLogs();
    }

    public void setPerformanceLogEnable(boolean enable) {
        LogCenter.setEnable(enable);
    }
}
