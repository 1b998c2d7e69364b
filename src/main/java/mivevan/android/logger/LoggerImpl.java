/*
 * Implements Logger by passing each call directly to TLog at the matching level, with the module
 * field as the first tag, the caller's message string as the second, and the event string as the
 * logged text. The Throwable overloads append the exception's printed stack trace to the event
 * text, and the two-argument w and e Throwable overloads use the trace alone as the event.
 * uploadLog hands files to TLog's LogFileUploadManager and relays its results to a
 * LogUploadListener, tolerating a null listener.
 */
package mivevan.android.logger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Singleton
public class LoggerImpl implements Logger {
    private static AtomicBoolean sInited = new AtomicBoolean(false);

    private void initTLog(Context context) {
        try {
            final long begin = System.currentTimeMillis();
            Environment environment = GetIt.get(Environment.class);
            // customize tag to channel or taobao
            String process = SessionManager.getInstance(context).getProcessName();
            String tag = "TAOBAO";
            if (null != process && process.endsWith("channel")) {
                tag = "channel";
            }
            String nick = getUserNick(context);

            TLogInitializer.getInstance().accsServiceId = MetaData.getMetaData("tlogAccsServiceId");
            TLogInitializer.getInstance().ossBucketName = MetaData.getMetaData("tlogOssBucketName");
            TLogInitializer.getInstance().changeRsaPublishKey(MetaData.getMetaData("tlogRsaPublishKey"));

            TLogInitializer.getInstance().builder(context, LogLevel.D, "logs", tag,
                    environment.getAppKey(), VersionUtils.getAppVersion(context))
                    .setApplication((Application) context.getApplicationContext())
                    .setSecurityKey(MetaData.getMetaData("tlogSecurityKey"))
                    .setUserNick(nick)
                    .setUtdid(environment.getUtdid())
                    .init();
            TLogUploader logUploader = new TLogUploader();
            TLogInitializer.getInstance().setLogUploader(logUploader);
            // 使用统计
            Log.i("InitApp", tag + "_initTLog used: " + (System.currentTimeMillis() - begin));

            final String printLog = environment.getDebugConfig("printLog");

            if (Boolean.parseBoolean(printLog)) {
                TLogInitializer.getInstance().setDebugMode(true);
            }
        } catch (Throwable throwable) {
            Log.e("initTLog", throwable.getMessage(), throwable);
        }
    }

    private String getUserNick(Context context) {
        final SharedPreferences userInfoCache = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        if (userInfoCache != null) {
            return userInfoCache.getString("nick", "");
        }
        return "";
    }

    /**
     * Protected and empty at start; every logging method passes it as TLog's first argument.
     */
    protected String module = "";

    @Override
    @Deprecated
    public Logger setModule(String module) {
        return this;
    }

    @Override
    public void v(String message, String event) {
        TLog.logv(this.module, message, event);
    }

    /**
     * The event and the trace are joined with no separator, so an event "saved" with an
     * IOException whose message is "disk" logs "savedjava.io.IOException: disk" followed by the
     * stack frames.
     */
    @Override
    public void v(String message, String event, Throwable error) {
        TLog.logv(module, message, event + getStackTraceText(error));
    }

    @Override
    public void d(String message, String event) {
        TLog.logd(module, message, event);
    }

    @Override
    public void d(String message, String event, Throwable error) {
        TLog.logd(module, message, event + getStackTraceText(error));
    }

    @Override
    public void i(String message, String event) {
        TLog.logi(module, message, event);
    }

    @Override
    public void i(String message, String event, Throwable error) {
        TLog.logi(module, message, event + getStackTraceText(error));
    }

    @Override
    public void w(String message, String event) {
        TLog.logw(module, message, event);
    }

    /**
     * The trace becomes the whole event text; a null error gives an empty event.
     */
    @Override
    public void w(String message, Throwable error) {
        w(message, getStackTraceText(error));
    }

    @Override
    public void w(String message, String event, Throwable error) {
        TLog.logw(module, message, event + getStackTraceText(error));
    }

    @Override
    public void e(String message, String event) {
        TLog.loge(module, message, event);
    }

    @Override
    public void e(String message, Throwable error) {
        e(message, getStackTraceText(error));
    }

    @Override
    public void e(String message, String event, Throwable error) {
        TLog.loge(module, message, event + getStackTraceText(error));
    }

    /**
     * Returns "" for a null error, so Throwable overloads given null append nothing, and it also
     * returns "" if printing fails instead of throwing. Closing the PrintWriter flushes its buffer
     * into the StringWriter before the text is read.
     */
    private static String getStackTraceText(Throwable error) {
        if (error == null) {
            return "";
        }
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            pw.close();
            return sw.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    public String getModule() {
        return this.module;
    }

    @Override
    public void uploadLog(String logDate, String logFileName, Map<String, String> bussData, final LogUploadListener listen) {
        // A new manager is created on every call, using the static application context.
        LogFileUploadManager mgr = new LogFileUploadManager(StaticContext.context());
        // The callbacks pass their string arguments to the listener unchanged and in the same
        // order.
        mgr.uploadWithFilePrefix(logDate, logFileName, bussData, new FileUploadListener() {
            public void onError(String s, String s1, String s2) {
                // With a null listener the upload still runs, but its result is dropped.
                if (listen != null) {
                    listen.onError(s, s1, s2);
                }

            }

            public void onSucessed(String s, String s1) {
                if (listen != null) {
                    listen.onSucessed(s, s1);
                }

            }
        });
    }
}
