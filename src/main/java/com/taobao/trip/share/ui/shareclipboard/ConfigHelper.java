/*
 * Holds the clipboard-share settings and an in-memory record of share codes under a saved key and
 * a deny key. updateConfig copies switches from the config center into a shared-preferences file
 * and into the static flags that ShareClipBoardIntentService reads, and getPref opens that file
 * lazily once. Share codes live only in mCache, keyed by one fixed key per list, so each save
 * replaces the earlier text for that key and nothing survives a process restart. The separators
 * used to wrap a code are read on every call from a JSON value stored in DBManager.
 */
package com.taobao.trip.share.ui.shareclipboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.share.ui.shareclipboard.password.TaoPasswordParser;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class ConfigHelper {

    /**
     * Opened on the first getPref call and reused for the rest of the process.
     */
    private static SharedPreferences mPref;
    private static final String CLIPBOARD_GLOBAL_LISTENER_ENABLE = "clipboard_listener_enable";
    // 粘贴提示开关
    public static final String CLIPBOARD_GLOBAL_NOTIFICATION_ENABLE = "clipboard_notification";
    // 弹出提示开关
    public static final String CLIPBOARD_GLOBAL_GOTO_PAGE_ENABLE = "clipboard_goto_page";
    // 微信卡片开关
    public static final String CLIPBOARD_GLOBAL_FRIENDSSHARE_DEGRADE = "wxFriendsShareSwitch";
    public static final String CLIPBOARD_GLOBAL_FRIENDS_SHARE_BY_CARD = "wxShareByCard";
    public static final String CLIPBOARD_GLOBAL_WX_MINI_PROGRAM_LIST = "wxMiniProgramWhiteList";
    public static final String CLIPBOARD_GLOBAL_WX_MINI_PROGRAM_DEFAULT = "wxMiniProgramDefault";
    public static final String CLIPBOARD_GLOBAL_PASSWORD_BACKGROUND_ERROR_IMAGE = "password_background_error_image";
    public static final String CLIPBOARD_GLOBAL_PASSWORD_BACKGROUND_RIGHT_IMAGE = "password_background_right_image";
    // 是否强制使用缓存图
    public static final String USECACHEIMAGE = "useCacheImage";
    // 是否是短连接转换成签名长链接
    public static final String ENABLE_CONVERT_LINK = "enableConvertLink";
    // 弹出提示类型选择
    public static final String GOTO_PAGE_TYPE = "gotoPage";
    public static final String NOTIFICATION_TYPE = "notification";
    public static final String DIALOG_TYPE = "dialog";

    public static final String CLIP_COPY_SHARE_CONFIG_NAME = "clip_copy_share_config_name";
    public static final String TRIP_SHARE_NAME_SPACE = "trip-share";
    public static final String TAO_PASSWORD_BIZ_ID = "hanglv_new";
    private static final String TRIP_PASSWORD_SPLITER = "￥";
    private static final String CLIP_COPY_SHARE_SP_CHECKED_KEY = "clip_copy_share_sp_checked_key";
    private static final String CLIP_COPY_SHARE_SP_CODE_KEY = "clip_copy_share_sp_code_key";
    private static final String CLIP_DENY_SHARE_SP_CODE_KEY = "clip_deny_share_sp_code_key";
    /**
     * Stays false until updateConfig reads the remote switch; ShareClipBoardIntentService takes a
     * snapshot of it before parsing.
     */
    public static boolean mEnableNotification;
    /**
     * True before updateConfig runs, and updateConfig also falls back to true when the config
     * center has no value.
     */
    public static boolean mEnableGotoPage = true;
    public static final String SHARE_BRAND_NAME = "飞猪";
    /**
     * Null means not yet read; shouldShowCheckBox fills it from preferences on first use, and
     * saveCheckedToSP sets it.
     */
    private static Boolean mShouldShowCheckBox;
    public final static String ALI_TRIP_PASSWORD_TITLE = "【飞猪口令】";

    /**
     * The save and contains methods keep one text per key, and a new save overwrites the old text
     * for that key.
     */
    public static LruCache<String, String> mCache = new LruCache<>(10);

    /**
     * Returns true when nothing has been stored yet, because that is the preference default.
     */
    public static boolean shouldShowCheckBox() {
        if (mShouldShowCheckBox != null) {
            return mShouldShowCheckBox;
        }

        mShouldShowCheckBox = getPref().getBoolean(CLIP_COPY_SHARE_SP_CHECKED_KEY, true);
        return mShouldShowCheckBox;
    }

    /**
     * Stores the inverse of the argument, so isChecked = true writes false. The cached value
     * becomes false for either argument, and shouldShowCheckBox returns that cached value for the
     * rest of the process.
     */
    public static void saveCheckedToSP(Boolean isChecked) {
        mShouldShowCheckBox = false;
        getPref().edit().putBoolean(CLIP_COPY_SHARE_SP_CHECKED_KEY, !isChecked).apply();
    }

    /**
     * Removes only the saved-code entry; the deny entry stays.
     */
    public static void clearShareCode() {
        if (mCache != null) {
            mCache.remove(CLIP_COPY_SHARE_SP_CODE_KEY);
        }
    }
    public static void saveShareCodeToSP(String text) {
       saveShareCodeToSP(text, CLIP_COPY_SHARE_SP_CODE_KEY);
    }

    public static void saveDenyShareCodeToSP(String text) {
        saveShareCodeToSP(text, CLIP_DENY_SHARE_SP_CODE_KEY);
    }

    /**
     * Null or empty text is ignored, so it never erases an existing entry.
     */
    public static void saveShareCodeToSP(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mCache.put(key, text);
    }

    public static boolean containsSavedShareCode(String text) {
       return containsSavedShareCode(text, CLIP_COPY_SHARE_SP_CODE_KEY);
    }

    public static boolean containsSavedDenyShareCode(String text) {
        return containsSavedShareCode(text, CLIP_DENY_SHARE_SP_CODE_KEY);
    }

    /**
     * Matches by substring of the saved text: saved "xx code yy" with text "code" returns true.
     * Null or empty text, or no entry for the key, returns false.
     */
    public static boolean containsSavedShareCode(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String saved = mCache.get(key);
        return !TextUtils.isEmpty(saved) && saved.contains(text);
    }


    /**
     * Each switch is read with its default (listener false, notification false, goto page true)
     * and written to preferences, and the last two also set the static flags. A throwable is
     * logged, and the values set before it stay in place. TaoPasswordParser receives the same
     * preferences.
     */
    public static void updateConfig() {
        try {
            SharedPreferences sp = getPref();
            boolean enableListener = UniApi.getConfigCenter().getBoolean(TRIP_SHARE_NAME_SPACE, CLIPBOARD_GLOBAL_LISTENER_ENABLE, false);
            sp.edit().putBoolean(CLIPBOARD_GLOBAL_LISTENER_ENABLE, enableListener).apply();

            mEnableNotification = UniApi.getConfigCenter().getBoolean(TRIP_SHARE_NAME_SPACE, CLIPBOARD_GLOBAL_NOTIFICATION_ENABLE, false);
            sp.edit().putBoolean(CLIPBOARD_GLOBAL_NOTIFICATION_ENABLE, mEnableNotification).apply();

            mEnableGotoPage = UniApi.getConfigCenter().getBoolean(TRIP_SHARE_NAME_SPACE, CLIPBOARD_GLOBAL_GOTO_PAGE_ENABLE, true);
            sp.edit().putBoolean(CLIPBOARD_GLOBAL_GOTO_PAGE_ENABLE, mEnableGotoPage).apply();

            TaoPasswordParser.updateConfig(sp);

        } catch (Throwable e) {
            UniApi.getLogger().e("share", e.toString());
        }
    }


    /**
     * Synchronized so that concurrent first calls open the file only once.
     */
    public synchronized static SharedPreferences getPref() {
        if (mPref != null) {
            return mPref;
        }
        mPref = StaticContext.context().getSharedPreferences(CLIP_COPY_SHARE_CONFIG_NAME, Context.MODE_MULTI_PROCESS);
        return mPref;
    }

    /**
     * Puts the separator on both sides: separator "#" and code "abc" give "#abc#". An empty code
     * returns "", and a null separator becomes empty, which leaves the bare code.
     */
    public static String getAliTripShareCodePill(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String separator = getAliTripShareCodeSeparator();

        if (separator == null) {
            separator = "";
        }
        return separator + code + separator;
    }

    public static String getAliTripShareCodeSeparator() {
        return  getTripPasswordSeparator();
    }


    /**
     * Reads the JSON under DB key trip_share_config2 and returns
     * version_v7_4_0.alitrip_password_mark. Returns "" when the stored value is empty or parsing
     * throws, including a missing version object whose null dereference is caught. Returns null
     * when the object exists but has no such mark.
     */
    protected static String getTripPasswordSeparator() {
        String separator = "";
        String valueFromKey = DBManager.getInstance().getValueFromKey("trip_share_config2");
        try {
            if (!TextUtils.isEmpty(valueFromKey)) {
                JSONObject root = JSON.parseObject(valueFromKey);
                JSONObject config = root.getJSONObject("version_v7_4_0");
                separator = config.getString("alitrip_password_mark");
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("Share", e.getMessage());
        }
        return separator;
    }

    /**
     * Same lookup as getTripPasswordSeparator, reading taobao_password_mark instead.
     */
    protected static String getTaoPasswordSeparator() {
        String separator = "";
        String valueFromKey = DBManager.getInstance().getValueFromKey("trip_share_config2");
        try {
            if (!TextUtils.isEmpty(valueFromKey)) {
                JSONObject root = JSON.parseObject(valueFromKey);
                JSONObject config = root.getJSONObject("version_v7_4_0");
                separator = config.getString("taobao_password_mark");
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("Share", e.getMessage());
        }
        return separator;
    }

    public static String getAliTripPasswordTitle() {
        return ALI_TRIP_PASSWORD_TITLE;
    }
}
