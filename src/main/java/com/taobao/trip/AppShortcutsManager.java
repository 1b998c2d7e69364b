package com.taobao.trip;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.trip.common.util.TLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import mivevan.android.launcher.btrip.appshortcut.AppShortcutItem;

@TargetApi(25)
public class AppShortcutsManager {
    private static final String TAG = "AppShortcutsManager";
    /**
     * Used for the builders, the resource lookup and the ShortcutManager service; the constructor
     * does not check it for null.
     */
    private Context context;

    public AppShortcutsManager(Context context) {
        this.context = context;
    }

    public void setupAppShortcuts(List<AppShortcutItem> data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        if (data == null || data.size() == 0) {
            removeAllShortcuts();
            return;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
        Intent intent = null;
        // Each item gets its own Intent because each ShortcutInfo keeps the one it is given.
        // ShortcutInfo.Builder rejects an empty id or short label with an exception that nothing
        // in this method catches.
        for (AppShortcutItem item : data) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getUri(item.url, item.ttid)));

            shortcuts.add(
                    new ShortcutInfo.Builder(context, item.id)
                            .setShortLabel(item.shortLabel)
                            .setLongLabel(item.longLabel)
                            .setDisabledMessage(item.disabledMessage)
                            .setIcon(createIcon(item))
                            .setIntent(intent)
                            .build()
            );
        }
        setupShortcuts(shortcuts);
    }

    private String getUri(String url, String ttid) {
        // taobaotravel://smartbanner?shortcut=true&url=page%3A%2F%2Fflight_home&sctdid=shortcut
        StringBuilder builder = new StringBuilder();
        builder.append("taobaotravel://smartbanner?shortcut=true");
        if (!TextUtils.isEmpty(url)) {
            String encodedUrl = url;
            // A URL that already contains % is treated as encoded and appended unchanged, so it is
            // not encoded twice. Otherwise the one-argument URLEncoder.encode uses the platform
            // default charset and escapes : / ? & =, so the inner URL cannot split the outer
            // query.
            if (!url.contains("%")) {
                encodedUrl = URLEncoder.encode(url);
            }
            builder.append("&");
            builder.append("url=");
            builder.append(encodedUrl);
        }
        if (!TextUtils.isEmpty(ttid)) {
            builder.append("&");
            builder.append("sctdid=");
            // ttid is appended without encoding, so an & or = inside it would break the query.
            builder.append(ttid);
        }
        return builder.toString();
    }

    @TargetApi(25)
    private void setupShortcuts(List<ShortcutInfo> shortcutInfos) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        if (shortcutInfos == null || shortcutInfos.size() == 0) {
            removeAllShortcuts();
            return;
        }
        // Clearing before publishing means that if setDynamicShortcuts throws, the app is left
        // with no dynamic shortcuts rather than the old set.
        removeAllShortcuts();
        try {
            ShortcutManager shortcutManager =
                    context.getSystemService(ShortcutManager.class);
            // Replaces the whole dynamic set. Its boolean result is ignored, and exceptions such
            // as passing more shortcuts than the system allows are only logged.
            shortcutManager.setDynamicShortcuts(shortcutInfos);
        } catch (Throwable e) {
            TLog.e(TAG, "setDynamicShortcuts:", e);
        }
    }

    @TargetApi(25)
    public void removeAllShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            ShortcutManager shortcutManager =
                    context.getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
        } catch (Throwable e) {
            TLog.e(TAG, "removeAllShortcuts:", e);
        }
    }

    /**
     * Looks up iconResName as a drawable in this app's package; an unknown name gives id 0, and
     * the shortcut is then built with no icon. The API 23 check always passes when called from
     * setupAppShortcuts, which already requires 25.
     */
    @TargetApi(23)
    private Icon createIcon(AppShortcutItem item) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        int icon = context.getResources().getIdentifier(item.iconResName, "drawable", context.getPackageName());//获取图片id
        Icon finalIcon = null;
        if (icon <= 0) {
            return null;
        }
        finalIcon = Icon.createWithResource(context, icon);
        return finalIcon;
    }
}
