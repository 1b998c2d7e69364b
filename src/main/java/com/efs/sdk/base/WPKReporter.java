/*
 * Acts as the single process-wide entry point of a log reporting SDK. The one instance stores the
 * app id, secret and config in GlobalState, then hands all start-up work to a Handler on a shared
 * background looper. That init message registers the log processors, starts the send scheduler,
 * refreshes remote config and optionally starts the stat sender, then marks the reporter ready.
 * Logs given to send before then are queued as messages behind init; afterwards they go straight
 * to a worker thread, pass through the registered processors and listeners, and reach SendManager
 * as upload requests. The remaining methods change shared config, headers and listeners, or upload
 * a file synchronously.
 */
package com.efs.sdk.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.efs.sdk.base.core.cache.CachedLog;
import com.efs.sdk.base.core.cache.LogCacheModule;
import com.efs.sdk.base.core.config.GlobalState;
import com.efs.sdk.base.core.config.remote.ConfigCenter;
import com.efs.sdk.base.core.processor.AppStartCollector;
import com.efs.sdk.base.core.processor.ContextCollector;
import com.efs.sdk.base.core.processor.DeviceInfoCollector;
import com.efs.sdk.base.core.processor.HeaderCollector;
import com.efs.sdk.base.core.processor.SendScheduler;
import com.efs.sdk.base.core.request.UploadRequest;
import com.efs.sdk.base.core.send.SendManager;
import com.efs.sdk.base.core.stat.WaStatSender;
import com.efs.sdk.base.core.upload.FlowLimiter;
import com.efs.sdk.base.core.upload.LogFlusher;
import com.efs.sdk.base.core.upload.LogSendHandler;
import com.efs.sdk.base.core.util.ActivityLifeCycleManager;
import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.DirectoryUtils;
import com.efs.sdk.base.core.util.IdGenerator;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.base.core.util.concurrent.WorkThreadUtil;
import com.efs.sdk.base.http.HttpResponse;
import com.efs.sdk.base.listener.IWPKConfigListener;
import com.efs.sdk.base.listener.IWPKExceptionListener;
import com.efs.sdk.base.listener.IWPKLogListener;
import com.efs.sdk.base.module.processor.LogProcessor;
import com.efs.sdk.base.module.processor.ProcessorRegistry;
import com.efs.sdk.base.module.stat.WaStatHolder;
import com.efs.sdk.base.processor.action.ILogEncryptAction;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.io.File;
import java.util.Map;

public class WPKReporter implements Handler.Callback {

    /**
     * volatile so the double-checked locking in createInstanceEx publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WPKReporter instance = null;

    /**
     * handleMessage tells its three message kinds apart by comparing msg.what against these fields
     * in order, so the values must differ from each other.
     */
    private final int initWhat = IdGenerator.nextId();
    private final int logWhat = IdGenerator.nextId();
    private final int flushWhat = IdGenerator.nextId();

    private Handler handler;

    /**
     * Set only by the init message on the background thread and read by send on any thread, hence
     * volatile.
     */
    private volatile boolean ready = false;

    /**
     * GlobalState is filled before the init message is posted, because the init work on the
     * background thread reads context, appId and config from it.
     */
    private WPKReporter(Application context, String appId, String sec, WPKConfig config) {
        // save argument
        GlobalState.context = context;
        GlobalState.appId = appId;
        GlobalState.appSecret = sec;
        GlobalState.config = config;
        ActivityLifeCycleManager.getInstance().init(context);
        DirectoryUtils.init(config.mRootDirName);
        // background thread handle
        handler = new Handler(BackGroundThreadUtil.sHandlerThread.getLooper(), this);
        // run init on the background thread
        handler.sendEmptyMessage(initWhat);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs once, on the background looper, so registration and network setup never block the
        // thread that created the reporter.
        if (msg.what == initWhat) {
            // add default collector
            ProcessorRegistry.Holder.getInstance().register(HeaderCollector.Holder.getInstance());
            ProcessorRegistry.Holder.getInstance().register(new ContextCollector(GlobalState.context));
            ProcessorRegistry.Holder.getInstance().register(new AppStartCollector());
            ProcessorRegistry.Holder.getInstance().register(new DeviceInfoCollector(GlobalState.context));
            // The scheduler is initialised and kicked with its own message before being
            // registered, so it is already running when it starts seeing logs as a processor.
            SendScheduler.init(GlobalState.context);
            SendScheduler scheduler = SendScheduler.getInstance();
            scheduler.handler.sendEmptyMessage(scheduler.messageWhat);
            ProcessorRegistry.Holder.getInstance().register(SendScheduler.getInstance());
            // Called only for its side effect of creating the flusher singleton during init.
            LogFlusher.Holder.getInstance();
            // config refresh
            ConfigCenter.getInstance().refresh();
            // init wastat
            if (GlobalState.config.mEnableWaStat) {
                WaStatHolder.sender = new WaStatSender(GlobalState.appId, GlobalState.sdkKey, GlobalState.context, this);
                WaStatHolder.setIntl(GlobalState.config.mIsIntl);
                if (GlobalState.config.mIsQuark) {
                    WaStatHolder.useAlternateHost();
                }
                if (WaStatHolder.sender != null) {
                    WaStatHolder.sender.start();
                }
            }

            // ready flips only after every collector is registered, so a log submitted directly by
            // send always sees the full processor chain.
            ready = true;
            // schedule log sending after the configured delay
            LogSendHandler.getInstance().sendEmptyMessageDelayed(LogSendHandler.sendWhat, GlobalState.config.mLogSendDelayMills);
            handler.sendEmptyMessageDelayed(flushWhat, GlobalState.config.mLogSendDelayMills);
        } else if (msg.what == logWhat) {
            // arg1 carries the immediate flag that send encoded as 1 or 0.
            if (msg.obj != null && msg.obj instanceof ILogProtocol) {
                submitLog((ILogProtocol) msg.obj, msg.arg1 > 0);
            }
        } else if (msg.what == flushWhat) {
            if (WaStatHolder.sender != null) {
                WaStatHolder.sender.flush();
            }
        }
        // Returning true marks every message as handled, including ones with an unknown what.
        return true;
    }

    /**
     * process log
     *
     * @param logProtocol protocol
     * @param immediate   is imme
     */
    private void submitLog(final ILogProtocol logProtocol, final boolean immediate) {
        if (logProtocol == null) {
            return;
        }
        WorkThreadUtil.submit(new Runnable() {
            @Override
            public final void run() {
                try {
                    // log modify
                    for (LogProcessor processor : ProcessorRegistry.Holder.getInstance().processors) {
                        processor.process(logProtocol);
                    }
                    // log output
                    if (!"wa".equalsIgnoreCase(logProtocol.getLogType())) {
                        for (int i = 0; i < GlobalState.logListeners.size(); i++) {
                            // Each listener has its own try, so one failing listener neither stops
                            // the others nor cancels the upload.
                            try {
                                GlobalState.logListeners.get(i).onLogGenerate(logProtocol);
                            } catch (Throwable throwable) {
                                Log.e("WPK.Log", throwable);
                            }
                        }
                    }
                    // With sending disabled, processors and listeners have still run; only the
                    // upload is skipped.
                    if (!GlobalState.config.mEnableSendLog) {
                        // 日志开关
                        return;
                    }
                    UploadRequest request = UploadRequest.from(logProtocol);
                    request.setImmediate(immediate);
                    SendManager.Holder.getInstance().send(request);
                } catch (Throwable throwable) {
                    Log.e("WPK.Reporter", "log send error", throwable);
                }
            }
        });
    }

    /**
     * create instance
     *
     * @param context   context
     * @param appId     app id
     * @param appSecret app secret
     * @param debugMode is debug
     * @return instance
     */
    public static WPKReporter createInstanceEx(Application context, String appId, String appSecret, boolean debugMode) {
        return createInstanceEx(context, appId, appSecret, debugMode, null);
    }

    /**
     * create reporter instance
     *
     * @param context   context
     * @param appId     app id
     * @param appSecret app secret
     * @param debugMode debug enable
     * @param config    config
     * @return wpk reporter instance
     */
    public static WPKReporter createInstanceEx(Application context, String appId, String appSecret,
                                               boolean debugMode, WPKConfig config) {
        // The first null check avoids locking once the instance exists; the second stops two
        // racing threads from both constructing one.
        if (instance == null) {
            synchronized (WPKReporter.class) {
                if (instance == null) {
                    // Arguments are validated only on first creation; a later call with bad
                    // arguments just returns the existing instance.
                    if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                        throw new RuntimeException("context cann't be null, appId and secret can not be empty");
                    }
                    DebugBridge.setDebugMode(debugMode);
                    // A null config falls back to a default WPKConfig, so GlobalState.config is
                    // never left null by creation.
                    if (config == null) {
                        config = new WPKConfig();
                    }
                    instance = new WPKReporter(context, appId, appSecret, config);
                }
            }
        }
        // On every call after the first, debugMode, config and the credentials passed in are
        // ignored.
        return instance;
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static WPKReporter getInstance() {
        // Returns null until createInstanceEx has succeeded once.
        return instance;
    }

    /**
     * get context
     *
     * @return context
     */
    public Context getApplicationContext() {
        return GlobalState.context;
    }

    /**
     * intl
     *
     * @param intl is intl
     */
    public void setIntl(boolean intl) {
        // The flag is written to the config first because the stat holder call below reads it back
        // from there.
        GlobalState.config.mIsIntl = intl;
        ConfigCenter.getInstance().endpoint.setIntl(intl);
        // wastat
        WaStatHolder.setIntl(GlobalState.config.mIsIntl);
    }

    /**
     * is quark
     */
    public void isQuark() {
        // Switches the config endpoint, the stored flag and the stat sender to the alternate host
        // together; a later init also reads mIsQuark to pick that host.
        ConfigCenter.getInstance().endpoint.host = "px.stat-alt.example";
        GlobalState.config.mIsQuark = true;
        WaStatHolder.useAlternateHost();
    }

    /**
     * update config
     *
     * @param config new config
     */
    public void updateConfig(WPKConfig config) {
        if (config == null) {
            return;
        }
        // Replaces the whole shared config object, so values set earlier through setIntl, isQuark
        // or setUid are lost unless the new object carries them too.
        GlobalState.config = config;
    }

    /**
     * get config
     *
     * @return config
     */
    public WPKConfig getConfig() {
        return GlobalState.config;
    }

    /**
     * config callback
     *
     * @param configListener listener
     */
    public void addConfigListener(IWPKConfigListener configListener) {
        ConfigCenter.getInstance().configListeners.add(configListener);
    }

    /**
     * set config refresh action
     *
     * @param configRefreshAction action
     */
    public void setConfigRefreshAction(IConfigRefreshAction configRefreshAction) {
        ConfigCenter.getInstance().configRefreshAction = configRefreshAction;
    }

    /**
     * set log encrypt action
     *
     * @param encryptAction encrypt action
     */
    public void setLogEncryptAction(ILogEncryptAction encryptAction) {
        GlobalState.encryptAction = encryptAction;
    }

    /**
     * set exception listener
     *
     * @param exceptionListener listener
     */
    public void setExceptionListener(IWPKExceptionListener exceptionListener) {
        GlobalState.exceptionListener = exceptionListener;
    }

    /**
     * get config value
     *
     * @param config config
     * @param Default default
     * @return config
     */
    public String getConfig(String config, String Default) {
        return ConfigCenter.getInstance().getConfigValue(config, Default);
    }

    /**
     * get config map
     *
     * @return config map
     */
    public Map<String, String> getConfigMap() {
        return ConfigCenter.getInstance().getConfigMap();
    }

    /**
     * set uid
     *
     * @param uid uid
     */
    public void setUid(String uid) {
        // The uid is stored on the current config object only.
        GlobalState.config.setUid(uid);
    }

    /**
     * set log listener
     *
     * @param logListener listener
     */
    public void addLogListener(IWPKLogListener logListener) {
        GlobalState.logListeners.add(logListener);
    }

    /**
     * send
     *
     * @param logProtocol log protocol
     */
    public void send(ILogProtocol logProtocol) {
        this.send(logProtocol, false);
    }

    /**
     * send
     *
     * @param logProtocol log protocol
     * @param imme        is immediately
     */
    public void send(ILogProtocol logProtocol, boolean imme) {
        // Before init finishes, the log is queued on the background handler behind the init
        // message; when that message is later handled, ready is already true, so the log follows
        // the normal submit path.
        if (!ready) {
            Message msg = Message.obtain();
            msg.what = logWhat;
            msg.obj = logProtocol;
            msg.arg1 = imme ? 1 : 0;
            handler.sendMessage(msg);
            Log.w("WPK.Cache", "reporter is initing");
            return;
        }
        submitLog(logProtocol, imme);
    }

    /**
     * send sync immediately
     *
     * @param type     type
     * @param logLevel log level
     * @param uid      uid
     * @param isReal   is realtime
     * @param logFile  log file
     * @return result
     */
    public HttpResponse sendSyncImmediately(String type, int logLevel, String uid, boolean isReal, File logFile) {
        // Builds a file-backed request marked immediate and, unlike send, uploads it on the
        // caller's thread without going through the processors or SendManager.
        UploadRequest request = new UploadRequest(type, (byte) 2);
        request.setDataType(1);
        request.file = logFile;
        request.setUid(uid);
        request.setLogLevel(logLevel);
        request.options.realtime = isReal;
        request.setImmediate(true);
        // check sample
        if (!DebugBridge.isIRMAMode() && !ConfigCenter.getInstance().isSampled(type)) {
            HttpResponse response = new HttpResponse();
            response.data = "upload_sample";
            return response;
        }
        LogSendHandler sender = LogSendHandler.getInstance();
        // flow limit
        if (request.options.realtime && !FlowLimiter.getInstance().isAllowed(request.meta.logType, request.getDataSize())) {
            HttpResponse response = new HttpResponse();
            response.data = "flow_limit";
            return response;
        }
        return sender.uploader.upload(request, false);
    }

    /**
     * add header
     *
     * @param key   key
     * @param value value
     */
    public void addHeader(String key, String value) {
        HeaderCollector collector = HeaderCollector.Holder.getInstance();
        // The size check comes before the put, so the map can grow to 31 entries; once it holds
        // more than 30, even an existing key is no longer updated.
        if (collector.headers.size() <= 30) {
            collector.headers.put(key, value);
        }
    }

    /**
     * flush
     *
     * @param tag tag
     */
    public void flushRecordLog(String tag) {
        // Only the cache registered under type 1 is flushed; if there is none, the call does
        // nothing.
        CachedLog cachedLog = LogCacheModule.LogStorage.getInstance().cacheManager.getCache((byte) 1);
        if (cachedLog != null) {
            cachedLog.flush(tag);
        }
    }
}
