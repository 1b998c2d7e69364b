/*
 * Resolves the app's channel id from several sources. getDaHanghai reuses a channel cached in
 * default shared preferences while the app version is unchanged; otherwise it reads one from the
 * package comment through ZipCommentTtid, decoding it with a secret from the security component's
 * static data store, and falls back to the caller's default. filterHuaweiOTAChannelId records the
 * incoming id, then may swap it for an id read from a system property by reflection. The swap
 * happens only when that read succeeds with a non-empty value and the app's first install time,
 * cached in a static field, equals one fixed timestamp.
 */
package mivevan.android.environment.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.lang.reflect.Method;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class EnvUtils {

    private static final String TTID_VALUE_HUAWEIOTA = "36372412663307";
    private static final String TTID_KEY_ORIGINAL = "ttid_key_original";

    /**
     * 代表成功拿到HUAWEIOTA ID
     */
    public static final int HW_STATUS_SUCCESS = 0;

    /**
     * 代表SystemProperties找不到
     */
    public static final int HW_STATUS_NOT_FOUND = 1;

    /**
     * 代表NoSuchMethodException
     */
    public static final int HW_STATUS_NO_SUCH = 2;

    /**
     * 代表IllegalAccessException
     */
    public static final int HW_STATUS_ILLEGAL = 3;

    /**
     * 代表其他非法情况
     */
    public static final int HW_STATUS_ERROR = 4;


    /**
     * 获得大航海渠道号
     *
     * @param defaultChannel 全量包渠道号
     */
    public static String getDaHanghai(Context context, String defaultChannel) {
        String lastChannel = PreferenceManager.getDefaultSharedPreferences(context).getString("ttid_dahanghai_key", "");
        String lastVersion = PreferenceManager.getDefaultSharedPreferences(context).getString("ttid_dahanghai_appVersion", "");
        String nowVersion = VersionUtils.getAppVersion(context);
        // A stored channel is reused only when it is non-empty and was saved under the current app
        // version; for example, a channel saved under "1.0" is ignored after an upgrade to "1.1",
        // which forces a fresh read from the package.
        if (!TextUtils.isEmpty(lastChannel) && TextUtils.equals(lastVersion, nowVersion)) {
            UniApi.getLogger().d("dahanghai", "get ttid: " + lastChannel);
            return lastChannel;
        }
        String channel = null;
        // Any Throwable from fetching the secret or reading and decoding the comment is logged and
        // leaves channel null, so the default channel is returned.
        try {
            channel = ZipCommentTtid.getChannelId(context, EnvUtils.getLaiWangSecret(context));
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
        // An empty or null result is not persisted, so the next call tries the package read again.
        if (TextUtils.isEmpty(channel)) {
            return defaultChannel;
        } else {
            // The channel and the version it belongs to are written in two separate edits; the
            // version check above depends on both.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ttid_dahanghai_key", channel).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ttid_dahanghai_appVersion", nowVersion).apply();
            return channel;
        }
    }

    /**
     * Returns null when the manager, its static data store component or the stored entry is
     * absent, and that null secret is passed on unchanged to ZipCommentTtid.
     */
    public static String getLaiWangSecret(Context context) {
        String extSecret = null;
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
            if (staticDataStoreComp != null) {
                extSecret = staticDataStoreComp.getExtraData("laiwangsecurity");
            }
        }
        return extSecret;
    }

    public static boolean isDaHanghai(String ttid) {
        // Exact string comparison on the constant's side, so a null ttid gives false.
        return "10000335".equals(ttid);
    }

    private static final String TAG = "EnvUtils";

    /**
     * 判断是否为厂商预装
     */
    private static boolean isSystemApp(android.content.pm.PackageInfo sysInfo) {
        return ((sysInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * 判断是否为厂商升级包
     */
    private static boolean isSystemUpdateApp(android.content.pm.PackageInfo sysInfo) {
        return ((sysInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * -1 means the install time has not been read; it stays -1 after a failed lookup, so
     * getMyFirstInstallTime retries on its next call.
     */
    private static long sFirstInstallTime = -1;

    /**
     * 过滤华为OTA包渠道号
     */
    public static String filterHuaweiOTAChannelId(String channelId) {

        String originalChannel = FSharedPreferences.getDefaultSharedPreferences().getString(TTID_KEY_ORIGINAL, "");
        // The preference is written only when the id differs from the stored one, which avoids an
        // edit on every call.
        if (!TextUtils.equals(channelId, originalChannel)) {
            FSharedPreferences.getDefaultSharedPreferences().edit().putString(TTID_KEY_ORIGINAL, channelId).apply();
        }

        // An id already equal to this constant is returned without the reflective property lookup.
        if (TTID_VALUE_HUAWEIOTA.equals(channelId)) {
            return channelId;
        }

        Pair<Integer, String> hwChannel = getHuaweiOTAChannelId();
        // Any status other than HW_STATUS_SUCCESS (1 to 4) keeps the caller's id.
        if (hwChannel.first != 0) {
            return channelId;
        }
        String hwChanelId = hwChannel.second;
        if (TextUtils.isEmpty(hwChanelId)) {
            return channelId;
        }

        // 仅当首次安装时间恰好为该固定时间戳时使用华为渠道号
        final boolean isGoogleFirstInstalled = getMyFirstInstallTime() == 1533657660000l;
        return isGoogleFirstInstalled ? hwChanelId : channelId;
    }

    /**
     * 获取华为的渠道号
     */
    public static Pair<Integer, String> getHuaweiOTAChannelId() {
        try {
            // SystemProperties is not public API, so it is reached by reflection; each failure
            // kind maps to its own status code paired with an empty id.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class);
            String channelId = (String) getMethod.invoke(clazz, "ro.channel.com.taobao.trip");
            return Pair.create(HW_STATUS_SUCCESS, channelId);
        } catch (ClassNotFoundException e) {
            UniApi.getLogger().e(TAG, "filterHuaweiOTAChannelId meets ClassNotFoundException" + e.getMessage());
            return Pair.create(HW_STATUS_NOT_FOUND, "");
        } catch (NoSuchMethodException e) {
            UniApi.getLogger().e(TAG, "filterHuaweiOTAChannelId meets NoSuchMethodException" + e.getMessage());
            return Pair.create(HW_STATUS_NO_SUCH, "");
        } catch (IllegalAccessException e) {
            UniApi.getLogger().e(TAG, "filterHuaweiOTAChannelId meets IllegalAccessException" + e.getMessage());
            return Pair.create(HW_STATUS_ILLEGAL, "");
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "filterHuaweiOTAChannelId meets Exception" + e.getMessage());
            return Pair.create(HW_STATUS_ERROR, "");
        }
    }

    /**
     * 获取本APP的安装时间
     *
     * @return 本APP的安装时间
     */
    public static long getMyFirstInstallTime() {
        if (sFirstInstallTime == -1) {
            try {
                Context context = StaticContext.application();
                // The lookup is for a fixed package name; a missing package or any other exception
                // is caught and logged, and the cached value stays -1.
                sFirstInstallTime = context.getPackageManager()
                        .getPackageInfo("com.taobao.trip", 0)
                        .firstInstallTime;
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, "filterHuaweiOTAChannelId get time error: " + e);
            }
        }

        return sFirstInstallTime;
    }
}
