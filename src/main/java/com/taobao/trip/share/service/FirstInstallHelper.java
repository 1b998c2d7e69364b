/*
 * On the first run after install, reads the clipboard once and, if it holds text of the form
 * taobaotravel;<url>;<source>, opens that url and records the jump. init() decides first run from
 * a boolean flag in the share_preferences store and sets that flag before touching the clipboard.
 * formatData() then splits the text, and gotoPage() navigates, tracks success or failure, and
 * clears the clipboard only after a successful jump.
 */
package com.taobao.trip.share.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.trip.share.ZenvelixShareTrackHelper;
import com.taobao.trip.share.ui.shareclipboard.Utils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 首次安装启动后，检查剪切板，若有约定格式的跳转链接，则跳转
 */
public class FirstInstallHelper {

    private static final String SHARE_PREFERENCE_NAME = "share_preferences";
    private static final String FIRST_INSTALL_KEY = "taobaotravel";
    private static final String FIRST_INSTALL_SEPARATOR = ";";
    private static final String KEY_ARG = "first_install_jump";
    private static final String KEY_ERROR_ARG = "first_install_jump_failed";
    private static final String KEY_BACK_TYPE = "invokeBackType";
    private static final String BACK_TYPE_FIRST_SCHEME = "firstStartScheme";
    private static final String KEY_FROM = "from";
    private static final String KEY_URL = "url";

    public static void init(Context context) {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = FSharedPreferences.getSharedPreferences(SHARE_PREFERENCE_NAME);
        } catch (Throwable e) {
            UniApi.getLogger().e("FirstInstall", "something is error", e);
        }

        // Without the store there is no way to remember the first run, so the check is skipped
        // entirely.
        if (sharedPreferences == null) {
            return;
        }

        try {

            // A null context still sets the flag, so this install never gets a clipboard check
            // later.
            if (context == null) {
                sharedPreferences.edit().putBoolean(FIRST_INSTALL_KEY, true).apply();
                return;
            }

            boolean isFirstInstall = sharedPreferences.getBoolean(FIRST_INSTALL_KEY, false);
            if (!isFirstInstall) {
                // The flag is set before the clipboard is read, so a crash or failed jump below
                // cannot cause a second attempt on the next start.
                sharedPreferences.edit().putBoolean(FIRST_INSTALL_KEY, true).apply();
                CharSequence content = Utils.getClipData(context);
                if (!TextUtils.isEmpty(content)) {
                    String[] data = formatData(content.toString());
                    if (!TextUtils.isEmpty(data[0])) {
                        gotoPage(context, data[0], data[1]);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure also sets the flag, which keeps the check to a single try.
            sharedPreferences.edit().putBoolean(FIRST_INSTALL_KEY, true).apply();
            UniApi.getLogger().e("FirstInstall", "something is error", e);
        }
    }

    /**
     * Returns {url, source}, and either may be null. "taobaotravel;A;B" gives {A, B},
     * "taobaotravel;A" gives {A, null}, and "taobaotravel;;B" gives {null, B}, so no jump happens.
     * Text with any other first part gives {null, null}. split drops trailing empty parts, so
     * "taobaotravel;A;" also gives {A, null}.
     */
    private static String[] formatData(String content) {
        String[] result = new String[2];

        if (!TextUtils.isEmpty(content)) {
            String[] array = content.split(FIRST_INSTALL_SEPARATOR);
            if (array.length >= 2 && FIRST_INSTALL_KEY.equals(array[0])) {
                if (!TextUtils.isEmpty(array[1])) {
                    result[0] = array[1];
                }

                if (array.length > 2) {
                    result[1] = array[2];
                }
            }
        }

        return result;
    }

    private static void gotoPage(Context context, String url, String source) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        boolean success = UniApi.getNavigator().gotoPage(context, url, null);
        if (success) {
            doUserTrack(source, url);
            // Clearing stops the same text from being read again. On failure the clipboard is left
            // as it is.
            Utils.clearClipBoard(context);
        } else {
            doJumpFailedTrack(url);
        }
    }

    private static void doUserTrack(String source, String url) {
        Map<String, String> arg = new HashMap<>(3);
        arg.put(KEY_BACK_TYPE, BACK_TYPE_FIRST_SCHEME);
        arg.put(KEY_FROM, source);
        arg.put(KEY_URL, url);
        ZenvelixShareTrackHelper.putChannelAndType(arg, url);
        UniApi.getUserTracker().trackCommitEvent(KEY_ARG, null, arg);
    }

    private static void doJumpFailedTrack(String url) {
        Map<String, String> arg = new HashMap<>(2);
        arg.put(KEY_BACK_TYPE, BACK_TYPE_FIRST_SCHEME);
        arg.put(KEY_URL, url);
        UniApi.getUserTracker().trackCommitEvent(KEY_ERROR_ARG, null, arg);
    }


}
