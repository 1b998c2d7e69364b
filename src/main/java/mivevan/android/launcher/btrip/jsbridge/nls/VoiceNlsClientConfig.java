/*
 * Supplies the speech SDK's id and secret, either from caller arguments or from the
 * SecurityGuardManager static data store, looked up under the SEC_KEY_* names. init copies the
 * values into VoiceNlsClient's static fields and logs empty ones. getAppId and getAppSecret read
 * the store lazily into this class's own fields. gloabalInit only records that a non-null context
 * was seen.
 */
package mivevan.android.launcher.btrip.jsbridge.nls;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class VoiceNlsClientConfig {
    public static final String SEC_KEY_SDK_ID = "VoiceNlsClientId";
    public static final String SEC_KEY_SDK_SECRET = "VoiceNlsClientSecret";
    private static final String TAG = "VoiceNlsClient";

    private static boolean hasGlobalInit = false;
    static String appId, appSecret;

    /**
     * Empty values are logged but still passed on, so a null id replaces any earlier one. The
     * appId parameter shadows the static field, which stays unchanged.
     */
    public static void init(Context context, String appId, String appSecret) {
        gloabalInit(context);

        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "Get VoiceNlsSdkId is null!");
        }
        if (TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "Get VoiceNlsSdkSecret is null!");
        }
        VoiceNlsClient.setSdkId(appId);
        VoiceNlsClient.setSdkSecret(appSecret);
    }

    static synchronized void gloabalInit(Context context) {
        if (context == null) {
            return;
        }

        if (!hasGlobalInit) {
            hasGlobalInit = true;
        }
    }

    public static void init(Context context) {
        init(context, getExtraData(context, SEC_KEY_SDK_ID), getExtraData(context, SEC_KEY_SDK_SECRET));
    }

    /**
     * Returns null when the manager or the store is unavailable, or when any Throwable is raised
     * during the lookup.
     */
    private static String getExtraData(Context context, String key) {
        try {
            SecurityGuardManager smgr = SecurityGuardManager.getInstance(context);
            if (smgr != null) {
                IStaticDataStoreComponent sd = smgr.getStaticDataStoreComp();
                if (sd != null) {
                    return sd.getExtraData(key);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "no SecurityGuard");
        }
        return null;
    }

    /**
     * Caches the first non-empty value; while the store yields null or empty, every call looks it
     * up again.
     */
    public static String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            appId = getExtraData(context, SEC_KEY_SDK_ID);
        }
        return appId;
    }

    public static String getAppSecret(Context context) {
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = getExtraData(context, SEC_KEY_SDK_SECRET);
        }
        return appSecret;
    }

}
