/*
 * Collects runtime logs in two ways. The log method works only once setEnable(true) is called; it
 * prints to logcat and appends a LogItem, stamped with the current page, to a bounded list held by
 * the singleton, and readers of that list get snapshots. The logForUt methods skip the list and
 * send a flat string map as a custom tracking event through the environment adapter. The PContext
 * variants also record the action's time on the context and add a cost measured from an earlier
 * tagged time.
 */
package com.zenvelix.android.performancev2.log;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 运行过程中的日志收集
 */
public class LogCenter {
    private static final String TAG = "LogCenter";

    /**
     * Cap on stored items; addLog drops the oldest entries first to stay at or below this count.
     */
    private static final int MAX_LOGS = 500;

    /**
     * Gates only log; the logForUt methods ignore it, and it is off until setEnable(true).
     */
    private static boolean mIsEnable = false;

    /**
     * Kept in insertion order with the oldest at index 0; every access in this class goes through
     * synchronized (this) on the singleton.
     */
    List<LogItem> mLogs = new LinkedList<>();

    public static LogCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LogCenter() {
        //禁止示例化
    }

    private static class SingletonHolder {
        public static final LogCenter INSTANCE = new LogCenter();
    }

    public void addLog(LogItem log) {
        synchronized (this) {
            // With 500 items stored, adding one more removes index 0 once, so the list holds 500
            // again after the add.
            while (mLogs.size() >= MAX_LOGS) {
                mLogs.remove(0);
            }
            mLogs.add(log);
        }
    }

    public List<LogItem> getAllLogs() {
        synchronized (this) {
            // Returns a copy, so callers can iterate while other threads keep adding.
            return new ArrayList<>(mLogs);
        }
    }

    public void clearLogs() {
        synchronized (this) {
            mLogs.clear();
        }
    }

    public static void setEnable(boolean enable){
        mIsEnable = enable;
    }

    public static void log(String event, String biz, String key, String msg) {
        if (!mIsEnable) {
            return;
        }
        Log.i(TAG, "event: " + event + ", biz: " + biz + ", keyId: " + key + ", msg:" + msg);
        // The logcat line above is printed even with no adapter; only the stored item needs the
        // adapter, for the page name.
        IEnvAdapter adapter = PerformanceKit.getInstance().getEnvAdapter();
        if (adapter == null) {
            return;
        }
        LogItem logItem = LogItem.getLogBuilder().setPageName(adapter.getCurrentPageName())
            .setBiz(biz)
            .setEvent(event).setKeyId(key)
            .setMsg(msg)
            .setTimeStamp(System.currentTimeMillis())
            .build();
        LogCenter.getInstance().addLog(logItem);
    }

    public static void logForUt(String action, String biz, String key, String scene) {
        IEnvAdapter adapter = PerformanceKit.getInstance().getEnvAdapter();
        if (adapter == null) {
            return;
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", action);
            map.put("biz", biz);
            map.put("time", String.valueOf(System.currentTimeMillis()));
            map.put("keyId", key);
            if (!TextUtils.isEmpty(scene)) {
                map.put("uniqueId", scene);
            }
            // Any Exception from building the map or from the adapter is caught and printed, so it
            // does not reach the caller.
            adapter.trackCustomEvent("FPerformanceRequestRecord", "FPerformance", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logForUt(String action, PContext context) {
        logForUt(action, null, context);
    }

    public static void logForUt(String action, String tag, PContext context) {
        logForUt(action, tag, context, null);
    }

    public static void logForUt(String action, String tag, PContext context, HashMap<String, String> addMap) {
        IEnvAdapter adapter = PerformanceKit.getInstance().getEnvAdapter();
        if (adapter == null || context == null) {
            return;
        }
        // Per-context switch, separate from setEnable.
        if(!context.isEnableActionLog()){
            return;
        }
        try {
            long time = System.currentTimeMillis();
            // Stores this action's time on the context; the cost below reads earlier times by tag
            // from the same context.
            context.addTimeLog(action, time);
            HashMap<String, String> map = new HashMap<>();
            // Extra entries go in first, so the fixed keys below overwrite any entries with the
            // same names.
            if (addMap != null) {
                map.putAll(addMap);
            }
            map.put("action", action);
            map.put("biz", context.getBiz());
            map.put("time", String.valueOf(time));
            map.put("scene", context.getScene());
            map.put("uniqueId", context.getUniqueId());
            map.put("keyId", context.getKeyId());
            // Track args are serialized to one JSON string because the event map holds only
            // strings.
            if(context.getTrackArgs() != null){
                map.put("trackArgs", JSON.toJSONString(context.getTrackArgs()));
            }
            // A zero time means the tag has no earlier time, so no cost is added; with a tag time
            // of 1000 and now 1250, cost is 250.
            if (context.getTimeByTag(tag) != 0) {
                map.put("cost", String.valueOf(time - context.getTimeByTag(tag)));
            }
            adapter.trackCustomEvent("FPerformanceRequestRecord", "FPerformance", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
