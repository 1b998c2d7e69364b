/*
 * Reads the shortcut config on a background executor and passes the resulting item list to
 * AppShortcutsManager. The enable flag defaults to true, and when it is false nothing is changed.
 * A non-empty shortcutsData value is parsed as JSON into AppShortcutData. An empty value falls
 * back to one built-in scan shortcut. A parse failure leaves the list null, which the manager
 * treats as a request to remove all dynamic shortcuts.
 */
package mivevan.android.launcher.btrip.appshortcut;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class AppShortcutSetup {
    public static void setup(final Context context) {
        // Dynamic shortcuts need API 25 (N_MR1), so older devices return before any work is
        // queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        if (context == null) {
            return;
        }
        // The config reads and the JSON parsing run off the caller's thread; the context is
        // captured as final for use inside the task.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean enable = UniApi.getConfigCenter().getBoolean("zenvelix_app_shortcuts", "enable", true);
                String shortcutData = UniApi.getConfigCenter().getString("zenvelix_app_shortcuts", "shortcutsData", "");
                UniApi.getLogger().d("AppShortcutSetup", "enable：" + enable + ", app shortcut data:" + shortcutData);
                if (enable) {
                    List<AppShortcutItem> pAppShortcutItems = null;
                    if (!TextUtils.isEmpty(shortcutData)) {
                        try {
                            // JSON that has no shortcuts key also gives null here, and that leads
                            // to removing all shortcuts.
                            pAppShortcutItems = JSON.parseObject(shortcutData, AppShortcutData.class).shortcuts;
                        } catch (Throwable e) {
                            UniApi.getLogger().e("AppShortcutSetup", e);
                        }
                    } else {
                        pAppShortcutItems = getDefaultData().shortcuts;
                    }
                    AppShortcutsManager appShortcutsManager = new AppShortcutsManager(context);
                    appShortcutsManager.setupAppShortcuts(pAppShortcutItems);
                }
            }
        });
    }

    private static AppShortcutData getDefaultData() {
        AppShortcutData pAsd = new AppShortcutData();
        pAsd.shortcuts = new ArrayList<>();
        AppShortcutItem item = new AppShortcutItem();
        item.iconResName = "ic_sc_scan";
        item.iconUrl = "";
        item.id = "shortcut_scan";
        item.longLabel = "扫一扫";
        item.shortLabel = "扫一扫";
        item.url = "page://scan";
        item.disabledMessage = "不可用，如果是快捷方式请删除";
        item.ttid = "shortcut";
        pAsd.shortcuts.add(item);
        return pAsd;
    }
}
