/*
 * Bridges the crash-report proxy interface onto the tcrash library. initialize copies the
 * configuration options into tcrash's global Configuration, builds a TCrashEnv from the
 * Application and creates a TCrashAdapter, whose manager then receives headers, listeners and
 * enable or disable calls. mEnv and mManager stay null until initialize runs, so property, header
 * and listener calls made before it do nothing. Several interface methods are left empty.
 */
package com.alibaba.motu.crashreporter3;

import android.app.Application;
import android.content.Context;

import com.alibaba.motu.crashreporter.Configuration;
import com.alibaba.motu.crashreporter.CrashReportProxy;
import com.alibaba.motu.crashreporter.ICrashReportSendListener;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.Options;
import com.alibaba.motu.crashreporter.Propertys;
import com.alibaba.motu.tbrest.utils.AppUtils;
import com.taobao.android.tcrash.JvmUncaughtCrashListener;
import com.taobao.android.tcrash.TBEnvAdapter;
import com.taobao.android.tcrash.TCrashAdapter;
import com.taobao.android.tcrash.UncaughtCrashManager;
import com.taobao.android.tcrash.UncaughtCrashType;
import com.taobao.android.tcrash.config.TCrashEnv;
import com.taobao.android.tcrash.core.Catcher;
import com.taobao.android.tcrash.tbrest.TBRestProxy;
import com.ut.mini.crashhandler.UTCrashHandlerWapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TCrashProxy implements CrashReportProxy {
  private TCrashEnv mEnv;
  private UncaughtCrashManager mManager;
  private TCrashAdapter mAdapter;
  private String mProcessName = null;

  @Override
  public void initialize(Context context, String appKey, String appSecret, String islandId, String aServerHost,
                         Configuration configuration) {
    // Entries with a null key or value are skipped, and only the option's value field is
    // forwarded; a null map skips the copy entirely.
    Map<String, Options.Option> data = configuration.data();
    if (null != data) {
      Iterator<Map.Entry<String, Options.Option>> iterator = data.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, Options.Option> entry = iterator.next();
        String key = entry.getKey();
        Options.Option value = entry.getValue();
        if (null != value && null != key) {
          com.taobao.android.tcrash.config.Configuration.instance()
              .add(key, value.value);
        }
      }
    }
    Map<String, Object> extInfo = new HashMap<>();
    // The process name is resolved once here and cached for ProcessName(); it is also placed in
    // both extInfo and the env.
    mProcessName = AppUtils.getMyProcessNameByAppProcessInfo(context);
    extInfo.put("PROCESS_NAME", mProcessName);
    // Accepts the Application itself or any Context whose application context is an Application;
    // otherwise the cast throws.
    Application app = (context instanceof Application) ? (Application) context
        : (Application) context.getApplicationContext();
    mEnv = new TCrashEnv(app);
    mEnv.add("STARTUP_TIME", System.currentTimeMillis());
    // Arguments go under keys that differ from their parameter names: appKey as APP_ID, appSecret
    // as APP_KEY, aServerHost as CHANNEL and islandId as APP_VERSION.
    mEnv.add("APP_ID", appKey);
    mEnv.add("APP_KEY", appSecret);
    mEnv.add("CHANNEL", aServerHost);
    mEnv.add("PROCESS_NAME", mProcessName);
    mEnv.add("APP_VERSION", islandId);
    TBEnvAdapter.init(app, appKey, appSecret, islandId, aServerHost, "", extInfo);
    mAdapter = TCrashAdapter.create(mEnv, extInfo);
    mAdapter.sendLastCrashToEmas(mEnv);
    mManager = mAdapter.getManager();
    // This header entry is added to the general uncaught-crash header, unlike addNativeHeaderInfo,
    // which targets the native-only header.
    mManager.getUncaughtCrashHeader().addHeaderInfo("core sdk", "tcrash");
  }

  @Override
  public void closeNativeSignalTerm() {

  }

  @Override
  public void registerLifeCallbacks(Context ctx) {

  }

  @Override
  public void setCrashCaughtListener(UTCrashHandlerWapper ut) {

  }

  @Override
  public String ProcessName() {
    return mProcessName;
  }

  @Override
  public void enable() {
    // Only acts when the manager implements Catcher; before initialize the instanceof test fails
    // on null, so the call is a no-op.
    if (mManager instanceof Catcher) {
      ((Catcher) mManager).enable();
    }
  }

  @Override
  public void disable() {
    if (mManager instanceof Catcher) {
      ((Catcher) mManager).disable();
    }
  }

  @Override
  public void setProperty(Propertys.Property property) {
    if (null != mEnv) {
      mEnv.add(property.name, property.value);
    }
  }

  @Override
  public String getProperty(String key) {
    if (mEnv != null) {
      return mEnv.getString(key, null);
    } else {
      return null;
    }
  }

  /**
   * Reads exactly like getProperty; nothing is written.
   */
  @Override
  public String getPropertyAndSet(String key) {
    if (mEnv != null) {
      return mEnv.getString(key, null);
    } else {
      return null;
    }
  }

  @Override
  public void refreshAppVersion(String version) {
    // Independent of initialize and does not update the APP_VERSION entry held in mEnv.
    TBRestProxy.refreshAppVersion(version);
  }

  @Override
  public void addNativeHeaderInfo(String key, String value) {
    if (mManager != null) {
      mManager.getUncaughtCrashHeaderByType(UncaughtCrashType.NATIVE_ONLY).addHeaderInfo(key, value);
    }
  }

  @Override
  public void changeHost(String host) {
    com.taobao.android.tcrash.config.Configuration.instance()
        .add("Configuration.adashxServerHost", host);
  }

  @Override
  public void setCrashCaughtListener(final IUTCrashCaughtListener iutListener) {
    if (mManager != null) {
      // Each call registers another wrapper; the map returned by the caller's listener becomes
      // tcrash's result for the JVM crash.
      mManager.addJvmUncaughtCrashListener(new JvmUncaughtCrashListener() {
        @Override
        public Map<String, Object> onJvmUncaughtCrash(Thread thread, Throwable throwable) {
          return iutListener.onCrashCaught(thread, throwable);
        }
      });
    }
  }

  @Override
  public void addSendLinster(ICrashReportSendListener mLinster) {

  }

  @Override
  public void removeSendLinster(ICrashReportSendListener mLinster) {

  }

  @Override
  public List<?> getAllUncaughtExceptionLinster() {
    // A new empty list on every call, since no listeners are tracked here.
    return new ArrayList<Object>();
  }
}
