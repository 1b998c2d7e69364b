/*
 * Static helpers for the cache. They map the runtime environment to a code, build the master
 * config URL, and find the private root directory, caching the URL and the directory after first
 * use. They also check for Wi-Fi and run synchronous downloads whose timeouts depend on connection
 * type, read boolean query parameters, and trim URLs down to their path or file extension.
 */
package mivevan.android.fcache.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.download.DownloadException;
import mivevan.android.fcache.log.FLog;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class FCacheUtil {
    private static String masterUrl;
    private static final String FCACHE_CONFIG_GROUP = "fcache";
    private static File fcacheRootPath;

    /**
     * DAILY and DAILY2 give 2, PRECAST gives 1, and any other environment gives 0.
     */
    public static int getEnv() {
        int envValue = 0;
        switch (UniApi.getEnv().getEnvironmentName()) {
            case DAILY:
            case DAILY2:
                envValue = 2;
                break;
            case PRECAST:
                envValue = 1;
                break;
        }
        return envValue;
    }

    /**
     * Built once and then cached, so a later change of environment or metadata does not alter the
     * returned URL. Env 1 adds "pre/", env 2 adds "dev/", and env 0 adds nothing before the
     * "fcache_appkey" metadata value.
     */
    public static String getMasterUrl() {
        if (TextUtils.isEmpty(masterUrl)) {
            int env = getEnv();
            String envPrefix = "";
            if (env == 1) {
                envPrefix = "pre/";
            } else if (env == 2) {
                envPrefix = "dev/";
            }
            masterUrl = String.format("https://pigeon.alicdn.com/%s%s/android/main.json", envPrefix, MetaData.getMetaData("fcache_appkey"));
        }
        return masterUrl;
    }

    /**
     * Lazily resolved through Context.getDir with the name "fcache" and MODE_PRIVATE, which also
     * creates the directory if needed.
     */
    public static File getFCacheRootPath() {
        if (fcacheRootPath == null) {
            fcacheRootPath = StaticContext.context().getDir(FCACHE_CONFIG_GROUP, Context.MODE_PRIVATE);
        }
        return fcacheRootPath;
    }

    public static Network getNetwork(Context context) {
        DegradableNetwork degradableNetwork = new DegradableNetwork(context);
        return degradableNetwork;
    }

    /**
     * True only when the active network is of type Wi-Fi; no active network, or any exception,
     * counts as false.
     */
    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.w("isWifi", e);
        }
        return false;
    }

    public static boolean getBooleanQueryParameter(String uriStr, String key, boolean defaultValue) {
        try {
            if (!TextUtils.isEmpty(uriStr)) {
                return getBooleanQueryParameter(Uri.parse(uriStr), key, defaultValue);
            }
        } catch (Exception e) {
            FLog.e("getBooleanQueryParameter", e.getMessage(), e);
        }
        return defaultValue;
    }

    /**
     * The comparison ignores case, so "TRUE" and "1" are true and "yes" is false. A key that is
     * present but empty gives false, and only an absent key gives defaultValue.
     */
    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        if (uri != null) {
            String value = uri.getQueryParameter(key);
            if (value != null) {
                value = value.toLowerCase(Locale.ROOT);
                return "true".equals(value) || "1".equals(value);
            }
        }
        return defaultValue;
    }

    /**
     * Returns the whole body as an in-memory stream on HTTP 200. Any other status, or any
     * exception, is logged and ends in a DownloadException for the URL.
     */
    public static InputStream download(Context context, String url) throws DownloadException {
        try {
            FLog.d("download", "url：" + url);
            Network network = getNetwork(context);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);
            // Timeouts are in milliseconds: 5000 to connect and 6000 to read on Wi-Fi, and 10000
            // and 8000 otherwise.
            if (FCacheUtil.isWifi(context)) {
                request.setConnectTimeout(5000);
                request.setReadTimeout(6000);
            } else {
                request.setConnectTimeout(10000);
                request.setReadTimeout(8000);
            }
            Response response = network.syncSend(request, context);
            if (response.getStatusCode() == 200) {
                byte[] data = response.getBytedata();
                return new ByteArrayInputStream(data);
            }
        } catch (Throwable e) {
            FLog.e("download", url, e);
        }
        throw new DownloadException(url);
    }

    /**
     * For a combo URL, the '?' search starts after the "??", so "h/??a.js,b.js?v=1" becomes
     * "h/??a.js,b.js". A plain "h/a.js?v=1" becomes "h/a.js". A '?' at index 0 is never treated as
     * a query.
     */
    public static String cleanUrlParams(String url) {
        if (url != null) {
            if (url.indexOf("??") > 0) {
                int index = url.indexOf("?", url.indexOf("??") + 2);
                if (index > 0) {
                    url = url.substring(0, index);
                }
            } else if (url.indexOf("?") > 0) {
                url = url.substring(0, url.indexOf("?"));
            }

        }
        return url;
    }

    /**
     * The fragment is removed first, then the query, then everything up to the last '/':
     * "h/x/a.min.js?v=1#t" gives "js". A file name without a dot gives "".
     */
    public static String getFileExtensionFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int fragmentIndex = url.lastIndexOf('#');
            if (fragmentIndex > 0) {
                url = url.substring(0, fragmentIndex);
            }

            int queryIndex = url.lastIndexOf('?');
            if (queryIndex > 0) {
                url = url.substring(0, queryIndex);
            }

            int filenamePos = url.lastIndexOf('/');
            String filename = filenamePos >= 0 ? url.substring(filenamePos + 1) : url;

            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                return dotPos >= 0 ? filename.substring(dotPos + 1) : "";
            }
        }

        return "";
    }
}
