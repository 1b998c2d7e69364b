/*
 * Reads a remote config switch and a JSON shortcut list on a background executor, then hands the
 * resulting items to AppShortcutsManager to publish as dynamic launcher shortcuts. Nothing happens
 * below API 25 (N_MR1), with a null context, or while the enable flag is false. An empty config
 * string falls back to a built-in list of four shortcuts. A config string that fails to parse
 * leaves the list null, which the manager treats as a request to remove all dynamic shortcuts.
 */
package com.taobao.trip;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.TLog;
import mivevan.android.executor.GlobalExecutorService;

import java.util.ArrayList;
import java.util.List;
import mivevan.android.launcher.btrip.appshortcut.AppShortcutItem;
import mivevan.android.launcher.btrip.appshortcut.AppShortcutData;

public class AppShortcutSetup {
    public static void setup(Context context) {
        // ShortcutManager only exists from API 25, so older devices return before any background
        // task is queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        if (context == null) {
            return;
        }
        // The config reads and JSON parsing run off the calling thread, and the anonymous Runnable
        // captures context, so the context must stay usable until the task runs.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The false default means a missing switch skips setup entirely, and any shortcuts
                // already published are left untouched.
                boolean enabled = TripConfigCenter.getInstance().getBoolean("zenvelix_app_shortcuts", "enable", false);
                String configStr = TripConfigCenter.getInstance().getString("zenvelix_app_shortcuts", "shortcutsData", "");
                TLog.d("AppShortcutSetup", "enable：" + enabled + ", app shortcut data:" + configStr);
                if (enabled) {
                    List<AppShortcutItem> data = null;
                    if (!TextUtils.isEmpty(configStr)) {
                        try {
                            // A malformed string is only logged and leaves data null, so the
                            // manager call below then clears every dynamic shortcut rather than
                            // keeping the old ones.
                            data = JSON.parseObject(configStr, AppShortcutData.class).shortcuts;
                        } catch (Throwable throwable) {
                            TLog.e("AppShortcutSetup", throwable);
                        }
                    } else {
                        // Only an empty or missing config string reaches the built-in defaults.
                        data = getDefaultData().shortcuts;
                    }
                    AppShortcutsManager appShortcutsManager = new AppShortcutsManager(context);
                    appShortcutsManager.setupAppShortcuts(data);
                }
            }
        });
    }

    private static AppShortcutData getDefaultData() {
        AppShortcutData shortcutData = new AppShortcutData();
        List<AppShortcutItem> appShortcutItems = new ArrayList<AppShortcutItem>();
        shortcutData.shortcuts = appShortcutItems;
        AppShortcutItem appShortcutItem = new AppShortcutItem();
        appShortcutItem.iconResName = "ic_sc_train";
        appShortcutItem.iconUrl = "";
        appShortcutItem.id = "shortcut_train";
        appShortcutItem.longLabel = "火车票";
        appShortcutItem.shortLabel = "飞猪火车票";
        appShortcutItem.url = "page://train_home";
        appShortcutItem.disabledMessage = "不可用，如果是快捷方式请删除";
        appShortcutItem.ttid = "shortcut";
        appShortcutItems.add(appShortcutItem);

        appShortcutItem = new AppShortcutItem();
        appShortcutItem.iconResName = "ic_sc_flight";
        appShortcutItem.iconUrl = "";
        appShortcutItem.id = "shortcut_flight";
        appShortcutItem.longLabel = "机票";
        appShortcutItem.shortLabel = "飞猪机票";
        appShortcutItem.url = "page://flight_home";
        appShortcutItem.disabledMessage = "不可用，如果是快捷方式请删除";
        appShortcutItem.ttid = "shortcut";
        appShortcutItems.add(appShortcutItem);

        appShortcutItem = new AppShortcutItem();
        appShortcutItem.iconResName = "ic_sc_hotel";
        appShortcutItem.iconUrl = "";
        appShortcutItem.id = "shortcut_hotel";
        appShortcutItem.longLabel = "酒店";
        appShortcutItem.shortLabel = "飞猪酒店";
        appShortcutItem.url = "page://hotel_home";
        appShortcutItem.disabledMessage = "不可用，如果是快捷方式请删除";
        appShortcutItem.ttid = "shortcut";
        appShortcutItems.add(appShortcutItem);

        // This URL has a query string but no percent sign, so getUri encodes it whole, turning its
        // ? = and & into %3F %3D %26.
        appShortcutItem = new AppShortcutItem();
        appShortcutItem.iconResName = "ic_sc_search";
        appShortcutItem.iconUrl = "";
        appShortcutItem.id = "shortcut_search";
        appShortcutItem.longLabel = "搜索";
        appShortcutItem.shortLabel = "飞猪搜索";
        appShortcutItem.url = "https://h5.shop.example/trip/search/home/index.html?titleBarHidden=1";
        appShortcutItem.disabledMessage = "不可用，如果是快捷方式请删除";
        appShortcutItem.ttid = "shortcut";
        appShortcutItems.add(appShortcutItem);

        return shortcutData;
    }
}
