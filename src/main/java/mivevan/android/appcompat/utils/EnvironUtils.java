/*
 * Answers environment questions: the external storage state, the debuggable flag, network
 * connectivity and type, whether the process is 64-bit, and the device's OAID. The OAID lives in a
 * static cache shared by getOaid and setOaid. It is also written to SharedPreferences, so later
 * launches can read it back.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.openid.OpenDeviceId;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class EnvironUtils {
    /**
     * 判断是否存在SD Card, 只需要判断外部存储设备是否可读写，无需判断内部存储设备
     * 
     * @return true 已经存在, false不存在
     */
    public static boolean isExistsSD() {
        String externalStorage = Environment.getExternalStorageState();
        // Only a read-write mount counts; read-only storage gives false.
        return externalStorage.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断外部存储设备是否可读写
     */
    public static boolean isExternalStorageAvailable() {
        return isExistsSD();
    }

    /**
     * 判断外部存储设备是否为只读， 无需判断内部存储
     */
    public static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }

        return false;
    }

    public static boolean debuggable() {
        ApplicationInfo ai = StaticContext.context().getApplicationInfo();
        if (null != ai) {
            // Reads the debuggable flag the app was built with.
            return 0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE);
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the global one, and any exception gives false.
        if (context == null) {
            context = StaticContext.context();
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // API 21 and up checks only the active network. Older versions scan all networks for
            // any one that is connected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    // L版本及以上
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return ni != null && ni.isConnected();
            } else {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return false;
    }

    public static final String CONN_TYPE_NONE = "none";
    public static final String CONN_TYPE_WIFI = "wifi";
    public static final String CONN_TYPE_GPRS = "gprs";

    /**
     * Unlike isNetworkAvailable, the context must not be null here. Wi-Fi wins over mobile when
     * both are connected, and other network types give "none".
     */
    public static String getNetConnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return CONN_TYPE_NONE;
        }

        NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (niWifi != null) {
            State ns = niWifi.getState();
            if (NetworkInfo.State.CONNECTED == ns) {
                return CONN_TYPE_WIFI;
            }
        }

        NetworkInfo niMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (niMobile != null) {
            State ns = niMobile.getState();
            if (NetworkInfo.State.CONNECTED == ns) {
                return CONN_TYPE_GPRS;
            }
        }

        return CONN_TYPE_NONE;
    }

    public static boolean is64bitCPU(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 and up asks the platform directly.
            return android.os.Process.is64Bit();
        }

        boolean is64bit = false;

        // 采用反射方式准备兼容老版本
        try {
            ClassLoader cl = context.getClassLoader();
            // Older versions call the protected ClassLoader.findLibrary for "art" through
            // reflection. A path containing "lib64" counts as 64-bit, and a failed lookup gives
            // false.
            Method mstMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            mstMethod.setAccessible(true);
            String addr = (String) mstMethod.invoke(cl, "art");
            if (addr != null) {
                is64bit = addr.contains("lib64");
            }
        } catch (Exception e) {
            UniApi.getLogger().e("is64bitCPU", e);
        }


        return is64bit;
    }

    /**
     * Cached OAID, shared by getOaid and setOaid.
     */
    private static String oaid;

    private static final String TRIP_COMMON_OAID_FILE = "zenvelix_common_identify";
    private static final String TRIP_COMMON_OAID_KEY = "zenvelix_common_oaid";

    /**
     * Set after the first full lookup or after setOaid. From then on getOaid returns the cached
     * value, even if it is empty.
     */
    private static AtomicBoolean hasReadOaid = new AtomicBoolean(false);
    public static String getOaid() {
        if (TextUtils.isEmpty(oaid) && !hasReadOaid.get()) {
            // Lookup order: the stored value first, then the OpenDeviceId provider. The result is
            // then written back so that storage holds it for later calls.
            SharedPreferences oaidSp = FSharedPreferences.getSharedPreferences(TRIP_COMMON_OAID_FILE);
            if (oaidSp != null) {
                String storeOaid = oaidSp.getString(TRIP_COMMON_OAID_KEY, null);
                if (!TextUtils.isEmpty(storeOaid)) {
                    oaid = storeOaid;
                }
            }
            if (TextUtils.isEmpty(oaid)) {
                oaid = OpenDeviceId.getOAID(StaticContext.context());
            }
            if (oaidSp != null) {
                oaidSp.edit().putString(TRIP_COMMON_OAID_KEY, oaid).commit();
            }
            hasReadOaid.set(true);
            return oaid;
        }
        return oaid;
    }

    /**
     * 手动设置oaid并保存
     */
    public static void setOaid(String newOaid) {
        // An empty newOaid is ignored. Otherwise the new value replaces both the cache and the
        // stored copy, and getOaid no longer queries the provider.
        if (!TextUtils.isEmpty(newOaid)) {
            oaid = newOaid;
            SharedPreferences oaidSp = FSharedPreferences.getSharedPreferences(TRIP_COMMON_OAID_FILE);
            if (oaidSp != null) {
                oaidSp.edit().putString(TRIP_COMMON_OAID_KEY, oaid).commit();
            }
            hasReadOaid.set(true);
        }
    }

}
