/*
 * Turns shortcut items into system dynamic shortcuts. For each item, setupAppShortcuts builds a
 * VIEW intent whose data URI wraps the item's url and ttid in a fixed smartbanner link. It adds
 * the labels, the disabled message and a drawable icon looked up by name. setupShortcuts then
 * clears the existing dynamic shortcuts and publishes the new list. A null or empty input removes
 * all dynamic shortcuts instead. Each public or system-facing step checks for API 25, and
 * ShortcutManager errors are logged rather than thrown.
 */
package mivevan.android.launcher.btrip.appshortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AppShortcutsManager {
    private static final String TAG = "AppShortcutsManager";

    private Context context;

    public AppShortcutsManager(Context context) {
        this.context = context;
    }

    public void setupAppShortcuts(List<AppShortcutItem> shortcuts) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        // 删除
        if (shortcuts == null || shortcuts.size() == 0) {
            removeAllShortcuts();
            return;
        }
        List<ShortcutInfo> list = new ArrayList<>();
        ShortcutInfo info = null;
        // ShortcutInfo.Builder rejects an empty id and build() requires a short label. Such an
        // exception is not caught in this method.
        for (AppShortcutItem shortcutItem : shortcuts) {
            String urlString = shortcutItem.url;
            String ttid = shortcutItem.ttid;
            String id = shortcutItem.id;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String uri = getUri(urlString, ttid);
            intent.setData(Uri.parse(uri));
            info = new ShortcutInfo.Builder(context, id).setShortLabel(shortcutItem.shortLabel).setLongLabel(shortcutItem.longLabel).setDisabledMessage(shortcutItem
                    .disabledMessage).setIcon(createIcon(shortcutItem)).setIntent(intent).build();
            list.add(info);
        }
        setupShortcuts(list);
    }

    private String getUri(String url, String ttid) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("alibtrip://smartbanner");
        stringBuilder.append("?");
        stringBuilder.append("shortcut=true");
        if (!TextUtils.isEmpty(url)) {
            String cusUrl = url;
            // A url that already contains '%' is treated as encoded and appended unchanged, so it
            // is not encoded twice.
            if (!url.contains("%")) {
                cusUrl = URLEncoder.encode(url);
            }
            stringBuilder.append("&");
            stringBuilder.append("url=");
            stringBuilder.append(cusUrl);
        }
        if (!TextUtils.isEmpty(ttid)) {
            stringBuilder.append("&");
            stringBuilder.append("sctdid=");
            stringBuilder.append(ttid);
        }
        return stringBuilder.toString();
    }

    private void setupShortcuts(List<ShortcutInfo> shortcutInfoList) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        if (shortcutInfoList == null || shortcutInfoList.size() == 0) {
            removeAllShortcuts();
            return;
        }
        // The current dynamic shortcuts are cleared before the new list is published.
        removeAllShortcuts();
        try {
            context.getSystemService(ShortcutManager.class).setDynamicShortcuts(shortcutInfoList);
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, "setDynamicShortcuts:", t);
        }

    }

    public void removeAllShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            context.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, "removeAllShortcuts:", t);
        }
    }

    private Icon createIcon(AppShortcutItem shortcutInfo) {
        // Icon resources need API 23. Below that, and whenever the name resolves to no drawable,
        // the result is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getIdentifier returns 0 when no drawable has that name, so the shortcut is then
            // built without an icon.
            int iconId = context.getResources().getIdentifier(shortcutInfo.iconResName, "drawable", context.getPackageName());
            if (iconId > 0) {
                return Icon.createWithResource(context, iconId);
            }
        }
        return null;
    }

}
