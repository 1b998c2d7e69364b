/*
 * Static helpers for a WebView JavaScript bridge. They convert maps and intent extras to Bundles
 * or JSON, trim and repair URL and colour strings, and copy cookies into the WebView cookie store.
 * Other helpers turn base64 text, asset paths or HTTP responses into Bitmaps, find MediaStore
 * content URIs, read EXIF data and base64-encode files, report network type and carrier, and
 * upload photos through futures. Nearly every method catches its own failures, logs them through
 * JsBridgeLogger and returns null, false or a default label. The only shared state is the
 * application context that several methods read from StaticContext.
 */
package mivevan.android.jsbridge.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.DeviceInfo;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;
import com.taobao.trip.commonservice.utils.oss.OssForUrlCallBack;
import com.taobao.trip.commonservice.utils.oss.OssUitlSTS;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import java9.util.concurrent.CompletableFuture;

public class JsBridgeUtils {

    /**
     * Map 转 Bundle.
     *
     * @param map Map
     * @return Bundle
     */
    public static Bundle convertMapToBundle(Map<String, ?> map) {
        // A null map yields an empty Bundle rather than null, so callers can always pass the
        // result on.
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, ?> item : map.entrySet()) {
                String key = item.getKey();
                Object value = item.getValue();
                putValue(bundle, key, value);
            }
        }
        return bundle;
    }

    /**
     * Null values are skipped, so their keys are absent from the Bundle. Types are tested in order
     * and the first match wins. Boxed numbers and Boolean are Serializable too, so they must be
     * tested before the Serializable branch to keep their typed put methods. An object that is
     * both Serializable and Parcelable is stored with putSerializable. Anything that matches no
     * branch is stored as its fastjson string.
     */
    private static void putValue(Bundle bundle, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            bundle.putString(key, ((String) value));
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, ((String[]) value));
        }  else if (value instanceof int[]) {
            bundle.putIntArray(key, ((int[]) value));
        } else {
            // 其它类型，统称为字符串
            bundle.putString(key, JSON.toJSONString(value));
        }
    }

    /**
     * Cuts the URL at the first '?' or '#', whichever comes first. For "a/b#x?y=1", qIndex is 5
     * and jIndex is 3, so "a/b" is returned. A null or empty URL gives "", and a URL with neither
     * character comes back unchanged.
     */
    public static String getUrlWithoutQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int qIndex = url.indexOf("?");
        int jIndex = url.indexOf("#");
        if (qIndex >= 0 || jIndex >= 0) {
            if (qIndex < 0) {
                return url.substring(0, jIndex);
            } else if (jIndex < 0) {
                return url.substring(0, qIndex);
            } else {
                // #xxxxx?x=x，这种情况取#前面的部分
                return url.substring(0, qIndex > jIndex ? jIndex : qIndex);
            }
        }
        return url;
    }

    /**
     * 修复url，url以"//"开头，补全为https
     *
     * @param url url
     * @return 结果
     */
    public static String fixUrl(String url) {
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    /**
     * 处理颜色
     *
     * @param color 原color
     * @return 处理后的color
     */
    public static String fixColor(String color) {
        // Null passes through as null. Otherwise a missing leading '#' is added, so "ff0000"
        // becomes "#ff0000", while "#ff0000" is left alone.
        if (color != null && !color.startsWith("#")) {
            color = "#" + color;
        }
        return color;
    }

    /**
     * Each cookie is split on ';' and its parts are scanned for a "domain=" attribute, matched
     * without regard to case. For "a=1; domain=d", the second part gives domain "d" and the whole
     * cookie string is kept. A cookie with no domain, or with an empty value such as "domain=", is
     * dropped. The two lists stay index-aligned so that each cookie is set under its own domain.
     */
    public static void syncCookies(Context context, String[] cookies) {
        List<String> listStr = new ArrayList<>();
        List<String> listDomain = new ArrayList<>();
        for (String cookie : cookies) {
            if (!TextUtils.isEmpty(cookie)) {
                String[] co = cookie.split(";");
                for (int i = 0; co != null && i < co.length; i++) {
                    String[] atr = co[i].trim().split("=");
                    if (atr != null && atr.length > 1 && "domain".equalsIgnoreCase(atr[0])) {
                        listDomain.add(atr[1]);
                        listStr.add(cookie);
                        break;
                    }
                }
            }
        }

        // The sync manager is created and started before any cookie is set, and sync() is called
        // only after all setCookie calls. Nothing is touched when no cookie carries a domain.
        if (listDomain.size() > 0) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (int i = 0; i < listDomain.size(); i++) {
                cookieManager.setCookie(listDomain.get(i), listStr.get(i));
                JsBridgeLogger.d("syncCookies", "syncookie " + "key:" + listDomain.get(i) + ", value:" + listStr.get(i));
            }
            cookieSyncManager.sync();
        }

    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the given path. It returns the
     * images content URI with the row id appended, or null when no row matches or the query
     * throws. The cursor is closed in finally on every path.
     */
    public static Uri getImageContentUri(Context context, String imageFile) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();

            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{imageFile}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                return null;
            }
        } catch (Throwable e) {
            JsBridgeLogger.e("getImageContentUri", imageFile, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Unlike the image lookup, this method is not wrapped in a try block, so exceptions reach the
     * caller. The cursor is closed on both branches before returning.
     */
    public static Uri getVideoContentUri(Context context, String imageFile) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
            new String[]{imageFile}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/video/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // When no MediaStore row exists but the file is on disk, a new video row is inserted
            // with that path, and the insert's URI is returned. A missing file gives null.
            if (new File(imageFile).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, imageFile);
                return context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static Bitmap getBitmap(String imgUrl) {
        Bitmap bitmap;
        try {
            // Any data-URL header is removed before decoding, for example
            // "data:image/png;base64,AAAA" leaves "AAAA". A string that already starts with
            // "base64," at index 0 is not stripped. Invalid base64 makes Base64.decode throw,
            // which is caught here and turns into null.
            int base64Index = imgUrl.indexOf("base64,");
            if (base64Index > 0) {
                imgUrl = imgUrl.substring(base64Index + "base64,".length());
            }
            byte[] bitmapArray;
            bitmapArray = Base64.decode(imgUrl, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            JsBridgeLogger.e("getBitmap", e.getMessage(), e);
            return null;
        }
        return bitmap;
    }

    public static Bitmap getBitmapByUrl(String url) {
        Context context = StaticContext.context();
        Network networkWrapper = new HttpNetwork(context);
        Request request = new RequestImpl(url);
        request.setFollowRedirects(true);
        // Redirects are followed, and only a final 200 status produces a decoded bitmap. Every
        // other status returns null.
        Response response = networkWrapper.syncSend(request, context);
        Bitmap bit = null;
        if (response.getStatusCode() == 200) {
            byte[] bytedata = response.getBytedata();
            bit = BitmapFactory.decodeStream(new ByteArrayInputStream(bytedata));
        }
        return bit;
    }

    public static Bitmap getImgUrlBitmap(Context context, String imgUrl) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            // A string starting with "local" is read from the app's assets. Every other non-empty
            // string is treated as base64 image data, not as a URL to download. Null and empty
            // input both return null without logging.
            if (imgUrl.startsWith("local")) {
                bitmap = JsBridgeUtils.getBitmapFromAssets(context, imgUrl);
            } else {
                bitmap = JsBridgeUtils.getBitmap(imgUrl);
            }
            if (null == bitmap) {
                JsBridgeLogger.e("getImgUrlBitmap", "找不到文件: " + imgUrl);
            }
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromAssets(Context context, String jsonUrl) {
        InputStream stream = null;
        Bitmap image = null;
        try {
            if (jsonUrl.startsWith("local://")) {
                jsonUrl = jsonUrl.substring(8, jsonUrl.length());
            }
            stream = context.getAssets().open(jsonUrl);
            image = BitmapFactory.decodeStream(stream);
        } catch (FileNotFoundException e) {
            // 文件不存在时直接返回null
        } catch (Exception e) {
            JsBridgeLogger.e("getBitmapFromAssets", jsonUrl, e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable throw_e) {
            }
        }
        return image;
    }

    /**
     * 获取intent里携带的参数并转成json
     *
     * @param intent intent
     * @return 序列化json如最终取的参数：
     * {"param1":"value1","param2":"value2","param3":"value3"}
     */
    public static String parseIntent2JsonString(Intent intent) {
        return JSON.toJSONString(parseIntent(intent));
    }

    /**
     * 解析intent，如果有携带value则放入map集合
     *
     * @param intent intent
     */
    public static Map<String, Object> parseIntent(Intent intent) {
        // An intent that is null or has no extras gives an empty map. Values are copied from the
        // Bundle as raw objects, so parseIntent2JsonString relies on fastjson to serialise
        // whatever types they hold.
        Map<String, Object> result = new HashMap<>();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                result.put(key, bundle.get(key));
            }
        }
        return result;
    }

    /**
     * 判断app是否已安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 结果
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 ask only whether the package exists. NameNotFoundException is logged as a
            // warning and the method reports false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            JsBridgeLogger.w("isAppInstalled", e.getMessage(), e);
        }
        return packageInfo != null;
    }

    public static String getFormattedTime(long timestamp) {
        // The timestamp is in epoch milliseconds and is formatted with a 24-hour clock. Zero or
        // negative values return null instead of a formatted date.
        if (timestamp > 0) {
            return String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", timestamp));
        }
        return null;
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkType() {
        // "fail" means there is no active network. "other" covers types that are neither mobile
        // nor Wi-Fi, and any thrown exception. Mobile networks take their label from
        // getFastMobileNetwork's 0–3 result.
        String netType = "other";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) StaticContext.application().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null == networkInfo) {
                return "fail";
            }
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                int mobileNetwork = getFastMobileNetwork();
                if (mobileNetwork == 0) {
                    netType = "2g";
                } else if (mobileNetwork == 1) {
                    netType = "3g";
                } else if (mobileNetwork == 2) {
                    netType = "4g";
                } else if (mobileNetwork == 3) {
                    netType = "5g";
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            }
        } catch (Throwable e) {
            JsBridgeLogger.e("getNetworkType", e.getMessage(), e);
        }
        return netType;
    }

    public static int getFastMobileNetwork() {
        TelephonyManager telephonyManager = (TelephonyManager) StaticContext.application().getSystemService(Context.TELEPHONY_SERVICE);
        // Subtypes are grouped into the buckets 0 to 3, which getNetworkType maps to "2g", "3g",
        // "4g" and "5g". Unlisted or unknown subtypes fall to the default of 0, so they are
        // reported as "2g".
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 0;

            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 0;

            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 0;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 1;

            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 1;

            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return 1;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 1;

            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 0;

            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 1;

            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 1;

            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 1;

            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 1;

            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 1;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return 2;

            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;

            default:
                return 0;
        }
    }

    /**
     * get operator name
     */
    public static String getOperatorName(Context context) {
        // The IMSI is read through DeviceInfo. An empty value gives "other". Otherwise the two
        // characters at indexes 3 and 4 select one of three labels, and any other code also gives
        // "other".
        String SubscriberId = DeviceInfo.getDevice(context).getImsi();
        String ProvidersName = "other";
        if (TextUtils.isEmpty(SubscriberId)) {
            return ProvidersName;
        }
        String mobileNetworkCode = SubscriberId.substring(3, 5);
        if ("03".equals(mobileNetworkCode)) {
            ProvidersName = "china_telicom";
        } else if ("02".equals(mobileNetworkCode)) {
            ProvidersName = "china_mobile";
        } else if ("01".equals(mobileNetworkCode)) {
            ProvidersName = "china_unicom";
        }
        return ProvidersName;
    }

    /**
     * The EXIF source depends on the API level. From Q on, the path is parsed as a URI, and a path
     * without a "content" scheme is first resolved to a MediaStore URI through getImageContentUri.
     * Below Q, the file path is read directly. Null is returned when no EXIF can be read, when no
     * GPS position is present, or on any error. The "time" and "timeDate" keys carry the same
     * DATETIME value.
     */
    public static JSONObject getPhotoInfo(Context mContext, String mFilePath,
        ContentResolver mContentResolver, InputStream mInputStream) {
        ExifInterface exifInterface = null;
        float[] latlongs = new float[2];
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri contentUri = Uri.parse(mFilePath);
                if (!"content".equalsIgnoreCase(contentUri.getScheme())) {
                    contentUri = getImageContentUri(mContext, mFilePath);
                }
                if (contentUri != null) {
                    InputStream inputStream_exif = mContentResolver.openInputStream(contentUri);
                    if (inputStream_exif != null) {
                        exifInterface = new ExifInterface(inputStream_exif);
                        inputStream_exif.close();
                    }
                }
            } else {
                exifInterface = new ExifInterface(mFilePath);
            }
            if (null != exifInterface) {
                if (exifInterface.getLatLong(latlongs)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("lat", latlongs[0]);
                    jsonObject.put("lng", latlongs[1]);
                    jsonObject.put("time", exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
                    jsonObject.put("timeDate", exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
                    JsBridgeLogger.d("getLatLng-->", "lat:" + latlongs[0] + "  lng:" + latlongs[1]);
                    return jsonObject;
                }
            }
        } catch (Throwable t) {
            JsBridgeLogger.e("getLatLng", t.getMessage());
        }
        return null;
    }

    /**
     * The URI and stream handling matches getPhotoInfo. Here a JSON object is returned whenever
     * EXIF can be read, and lat and lng are added only when a GPS position exists. Tags that are
     * missing are stored as null values.
     */
    public static JSONObject getSelectedPhotoInfo(Context context, String filePath) {
        ExifInterface exifInterface = null;
        InputStream inputStream = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri contentUri = Uri.parse(filePath);
                if (!"content".equalsIgnoreCase(contentUri.getScheme())) {
                    contentUri = getImageContentUri(context, filePath);
                }
                if (contentUri != null) {
                    inputStream = context.getContentResolver().openInputStream(contentUri);
                    if (inputStream != null) {
                        exifInterface = new ExifInterface(inputStream);
                        inputStream.close();
                    }
                }
            } else {
                exifInterface = new ExifInterface(filePath);
            }
            if (null != exifInterface) {
                float[] latlongs = new float[2];
                JSONObject jsonObject = new JSONObject();
                if (exifInterface.getLatLong(latlongs)) {
                    jsonObject.put("lat", latlongs[0]);
                    jsonObject.put("lng", latlongs[1]);
                    JsBridgeLogger.d("getLatLng-->", "lat:" + latlongs[0] + "  lng:" + latlongs[1]);
                }
                jsonObject.put("time", exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
                jsonObject.put("timeDate", exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
                jsonObject.put("deviceMake", exifInterface.getAttribute(ExifInterface.TAG_MAKE));
                jsonObject.put("deviceModel", exifInterface.getAttribute(ExifInterface.TAG_MODEL));
                jsonObject.put("deviceFNumber", exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER));
                jsonObject.put("deviceFocalLength", exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
                return jsonObject;
            }
        } catch (Throwable t) {
            JsBridgeLogger.e("getLatLng", t.getMessage());
        }
        return null;
    }

    public static String getBase64Info(Context mContext, String mFilePath) {
        InputStream mInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // From Q on, the path is treated as a content URI. Its DATA column is read only to
            // recover a file path for the extension, while the bytes come from the resolver
            // stream. Below Q, the file is opened directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri contentUri = Uri.parse(mFilePath);
                if (null != contentUri) {
                    ContentResolver mContentResolver = mContext.getContentResolver();
                    Cursor cursor = mContentResolver.query(contentUri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            mFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        cursor.close();
                    }
                    mInputStream = mContentResolver.openInputStream(contentUri);
                }
            } else {
                mInputStream = new FileInputStream(mFilePath);
            }
            byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            // The stream is copied in 1024-byte chunks until read returns -1, so the whole file is
            // held in memory before encoding.
            while (-1 != (len = mInputStream.read(buffer))) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            if (mInputStream != null) {
                mInputStream.close();
            }
            String base64String = Base64.encodeToString(data, Base64.DEFAULT);
            base64String = "data:Image/" + getLastName(mFilePath) + ";base64," + base64String;
            // Base64.DEFAULT inserts line breaks into long output. They are removed so that the
            // data URL stays on a single line.
            base64String = base64String.replace("\n", "");
            JsBridgeLogger.d("getBase64Info-->", base64String);
            return base64String;
        } catch (Throwable t) {
            JsBridgeLogger.e("getByteInfo", t.getMessage());
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (Throwable t) {
                JsBridgeLogger.e("getByteInfo", t.getMessage());
            }
        }
        return null;
    }

    /**
     * 获取文件的后缀
     */
    private static String getLastName(String filePath) {
        // Returns the suffix including its dot, for example "a/b.jpg" gives ".jpg". A path with no
        // dot gives "".
        if (filePath.lastIndexOf(".") == -1) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf("."));
    }

    /**
     * 判断url是否命中配置中心的referer query截断黑名单
     */
    public static boolean isRemoveRefererQueryBlackUrl(String url) {
        try {
            // The config value is read as a JSON array of regular expressions, with "[]" as the
            // default. find() matches anywhere in the URL, so a pattern does not have to cover the
            // whole URL. An invalid pattern or unparsable JSON is caught and logged, ends the
            // scan, and gives false.
            String blacklistJson = UniApi.getConfigCenter().getString("zenvelix_unicorn", "mtop_refere_truncate_blacklist", "[]");
            JSONArray jsonArray = JSON.parseArray(blacklistJson);
            for (int i = 0; i < jsonArray.size(); i++) {
                String blacklistRegex = jsonArray.getString(i);
                if (!TextUtils.isEmpty(blacklistRegex)) {
                    Pattern pattern = Pattern.compile(blacklistRegex);
                    if (pattern.matcher(url).find()) {
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
            JsBridgeLogger.e("isRemoveRefererQueryBlackUrl", url, th);
        }
        return false;
    }

    public static CompletableFuture<String> uploadPhotoByCdn(Context context, String imgPath) {
        CompletableFuture<String> completableFuture = new CompletableFuture<>();
        PhotoUploadHelper photoUploadHelper = new PhotoUploadHelper(context);
        photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {

            @Override
            public void onUploadPhotoFailed(int errorCode, String errorString) {
                // A failed upload completes the future exceptionally with an IllegalStateException
                // carrying the helper's error text.
                completableFuture.completeExceptionally(new IllegalStateException(errorString));
            }

            @Override
            public void onUploadPhotoComplete(ArrayList<PhotoModel> list) {
                if (null != list && list.size()> 0){
                    // Only the URL of the first uploaded photo is used to complete the future.
                    completableFuture.complete(list.get(0).getUploadUrl());
                }
            }

            @Override
            public void onUploadPhotoStart() {
            }
        });
        PhotoModel photoModel = new PhotoModel(imgPath);
        photoUploadHelper.startUploadFile(photoModel);
        return completableFuture;
    }

    public static CompletableFuture<String> uploadPhotoByOSS(String imgPath) {
        String fileName = getUniqueFileName(imgPath);
        CompletableFuture<String> completableFuture = new CompletableFuture<>();
        // The remote name comes from getUniqueFileName, so repeated uploads of one local file get
        // different names.
        OssUitlSTS.getInstance().uploadFileForUrl(fileName, imgPath, new OssForUrlCallBack() {

            @Override
            public void onSuccess(String fileName, String localPath, String bucketName, String url) {
                completableFuture.complete((url));
                JsBridgeLogger.d("uploadPhotoByOSS", "onSuccess: " + url);
            }

            @Override
            public void onFailure(String fileName, String errMsg) {
                // Failure completes the future normally with null rather than exceptionally, so
                // callers must check for a null URL.
                completableFuture.complete(null);
                JsBridgeLogger.d("uploadPhotoByOSS", "onFailure: " + errMsg);
            }

            @Override
            public void onProgress(String fileName, int percent, int filesize) {
            }
        }, 2);
        return completableFuture;
    }

    private static String getUniqueFileName(String filePath) {
        String fileName = getNameFromPath(filePath);
        // The name is built as millis, then the UTUtdid value, then the file name, joined by "_".
        // For "/sd/a.jpg" at time 1000, it is "1000_<id>_a.jpg".
        return System.currentTimeMillis() + "_" + UTUtdid.instance(StaticContext.context()).getValue() + "_" + fileName;
    }

    public static String getNameFromPath(String filePath) {
        // Trailing empty pieces are dropped by split. So "dir/" gives "dir", while "/" splits to
        // an empty array and "" splits to [""], and both give "".
        String[] arr = filePath.split("/");
        return (arr.length > 0) ? arr[arr.length - 1] : "";
    }

    /**
     * 保存bitmap到本地缓存
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        Boolean saveSuccess = false;
        // The file is named by the current millisecond in the app cache directory. If a file with
        // that name already exists, nothing is written and null is returned.
        String fileName = System.currentTimeMillis() + ".jpg";
        File dir = context.getCacheDir().getAbsoluteFile();
        File file = new File(dir, fileName);
        if (!file.exists()) {
            try {
                String status = Environment.getExternalStorageState();
                // The bitmap is written only when external storage reports MEDIA_MOUNTED, as JPEG
                // at quality 100. In any other state, or when an exception is thrown, the result
                // is null.
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    saveSuccess = true;
                }
            } catch (Exception e) {
                JsBridgeLogger.e("saveBitmap", e.getMessage(), e);
            }
        }
        return saveSuccess ? file : null;
    }
}
