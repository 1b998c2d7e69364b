/*
 * Supplies the speech SDK credentials and a process-wide debug flag. init either reads id and
 * secret from the security guard static data store or takes them directly. It logs an error for
 * each one that is empty and stores them in VoiceNlsClient's static fields. gloabalInit runs its
 * body once per process and sets VoiceDebug.debugable from the app's debuggable flag. getAppId and
 * getAppSecret load their values lazily into static caches.
 */
package com.taobao.trip.nlsclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class VoiceNlsClientConfig {
    public final static String SEC_KEY_SDK_ID = "VoiceNlsClientId";
    public final static String SEC_KEY_SDK_SECRET = "VoiceNlsClientSecret";
    static String appId;
    static String appSecret;

    /**
     * Guarded by the synchronized gloabalInit, so the debug flag is computed only once even under
     * concurrent calls.
     */
    private static boolean hasGlobalInit = false;

    public static void init(Context context) {
        init(context,
                getExtraData(context, VoiceNlsClientConfig.SEC_KEY_SDK_ID ),
                getExtraData(context, VoiceNlsClientConfig.SEC_KEY_SDK_SECRET ));
    }

    public static void init(Context context, String id, String secret) {
        gloabalInit(context);
        if (TextUtils.isEmpty(id)) {
            Log.e("VoiceNlsClient", "Get VoiceNlsSdkId is null!");
        }
        if (TextUtils.isEmpty(secret)) {
            Log.e("VoiceNlsClient", "Get VoiceNlsSdkSecret is null!");
        }

        VoiceNlsClient.setSdkId(id);
        VoiceNlsClient.setSdkSecret(secret);
    }

    static synchronized void gloabalInit(Context context) {
        // A null context neither sets the flag nor consumes the one-time init, so a later call
        // with a context still runs it.
        if (context == null) return;

        if(!hasGlobalInit){
            hasGlobalInit = true;
            VoiceDebug.debugable = isDebugable(context);
        }
    }

    /**
     * Any exception while reading the application info leaves the result false.
     */
    private static boolean isDebugable(Context context){
        boolean debugable = false;
        try{
            // ApplicationInfo.FLAG_DEBUGGABLE
            debugable = (context.getApplicationInfo().flags&2) != 0;
        }catch (Exception e){

        }
        return debugable;
    }

    /**
     * Returns null when the security component or its data store is absent. Catching Throwable
     * also covers the library's classes failing to load, not just ordinary exceptions.
     */
    private static String getExtraData(Context context, String key){
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if(securityGuardManager != null) {
                IStaticDataStoreComponent staticDataStoreComponent = securityGuardManager.getStaticDataStoreComp();
                if(staticDataStoreComponent != null) {
                    return staticDataStoreComponent.getExtraData(key);
                }
            }
        }catch (Throwable e){
            Log.e("VoiceNlsClient","no SecurityGuard");
        }

        return null;
    }


    public static String getAppId(Context context){
        // A null or empty cached value is looked up again on every call, so a missing entry is
        // retried rather than cached.
        if (TextUtils.isEmpty(appId)) {
            appId = getExtraData(context, VoiceNlsClientConfig.SEC_KEY_SDK_ID);
        }
        return appId;
    }

    public static String getAppSecret(Context context){
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = getExtraData(context, VoiceNlsClientConfig.SEC_KEY_SDK_SECRET);
        }
        return appSecret;
    }
}
