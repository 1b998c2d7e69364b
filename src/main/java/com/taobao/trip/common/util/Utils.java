/*
 * Static helpers for an Android app: reading package and device facts, checking and reformatting
 * user-entered strings such as phone numbers, ID numbers, dates and money in cents, copying and
 * hashing files, reporting errors to the analytics tracker, copying saved cookies into the WebView
 * store and deciding from a URL's query whether it opens in Weex. The methods are independent of
 * each other apart from a few direct calls, such as the ID-card check chaining isNum,
 * converCharToInt, getPowerSum and getCheckCode18. Shared state lives in static fields that cache
 * lazily computed results (app name, package name, debug flag, platform flag, MAC address, device
 * ID) or remember the last click time, and they are filled without locking. Several helpers read
 * StaticContext instead of the Context they are given. Many catch exceptions, log them and return
 * a neutral value such as null, false, "" or "-".
 */
package com.taobao.trip.common.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.analytics.utils.MapUtils;
import com.alibaba.analytics.utils.ReflectUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ta.utdid2.device.DeviceInfo;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.IMTOPDataObject;

import org.json.JSONObject;

/**
 * Every member is static and the fields act as process-wide state; only the two deprecated version
 * getters are synchronized, on the class lock.
 */
public class Utils {
    private static final String TAG = "common.utils";
    public static String appName = null;
    public static String packageName = null;
    /**
     * Tri-state cache for isDebugable: null until the first call, then the computed flag for the
     * rest of the process, false also when the lookup failed.
     */
    private static Boolean isDebugMode;
    /**
     * Same tri-state caching for isYunOs; null means the manifest meta-data has not been read yet.
     */
    private static Boolean mIsYunOs;
    private static String mTTID;
    private static TelephonyManager telephonyManager;
    /**
     * validateIdCard18 accepts only strings of exactly this length: 17 digits followed by one
     * check character.
     */
    private static final int CHINA_ID_MAX_LENGTH = 18;
    /**
     * Milliseconds per day, hour and minute: 24 × 3,600,000 = 86,400,000 and 60 × 60,000 =
     * 3,600,000.
     */
    static final long ONE_DAY = 86400000L;
    static final long ONE_HOUR = 3600000L;
    static final long ONE_MINUS = 60000L;
    //核对身份证号用的.
    public static final int[] power = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    public static final String ACTION_NAME = "action_name";
    public static final String ACTION_START_WWMSG_LIST = "action_startWWMsgList";
    public static final String ACTION_START_CHAT = "action_startChat";

    public static final String LOGTAG = "alicorp trip :";
    /**
     * Cache for getLocalDeviceID; while it is empty the next call reads preferences again.
     */
    public static String localDeviceID;
    public static final String ITEMID = "itemid";
    public static final String USERID = "userid";
    public static final String ORDERID = "orderid";
    public static final String BACKTIP = "backtip";
    public static final String CALLER = "caller";
    public static final String TOUSER = "to_user";
    /**
     * Used both as the SharedPreferences file name and as the key inside it where
     * getLocalMacAddress keeps the last non-empty MAC address.
     */
    public static final String MACADDRESS = "mac_address";

    /**
     * Handler captured by saveDefaultUncaughtExceptionHandler; volatile so a restore on another
     * thread sees the saved value.
     */
    private static volatile Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Returned by isAppOnForeground; nothing in this class writes it, so it reads true until it is
     * set from outside.
     */
    public static boolean mIsApplicationOnForcekground = true;

    /**
     * Only the first call captures a handler; later calls keep that one even if the default
     * handler was replaced since.
     */
    public static void saveDefaultUncaughtExceptionHandler() {
        if (mDefaultHandler == null)
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Does nothing until a handler was saved, so the save method must run first.
     */
    public static void restoreDefaultUncaughtExceptionHandler() {
        if (mDefaultHandler != null)
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
    }

    /**
     * 获得当前应用的版本号
     */
    public static String GetAppVersion(Context context) {
        String version = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // A null versionName throws on split and is caught below, so the method then returns
            // null.
            version = packInfo.versionName;
            if (version.split("\\.").length > 3) {
                int lastDotIndex = version.lastIndexOf('.');
                version = version.substring(0, lastDotIndex);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Failures are logged and null is returned, so callers must handle a null version.
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return version;
    }

    /**
     * 获取当前完整的版本号
     *
     * @param context {@link Activity}
     * @return 当前app版本号.
     */
    public static String GetAllAppVersion(Context context) {
        // Unlike GetAppVersion, every segment of versionName is kept, so a four-part name is
        // returned unchanged.
        String version = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return version;
    }


    /**
     * Both overloads delegate to VersionUtils; the synchronized modifier makes callers take turns
     * on the class lock.
     */
    @Deprecated
    public synchronized static String getDynamicAppVersion() {
        return VersionUtils.getAppVersion(StaticContext.context());
    }

    @Deprecated
    public synchronized static String getDynamicAppVersion(Context context) {
        return VersionUtils.getAppVersion(context);
    }

    /**
     * Lazily cached in the public appName field; while it is null, every call queries the package
     * manager again.
     */
    public static String GetAppName(Context context) {
        if (appName == null) {
            // 得到应用程序的包管理器
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // Only NameNotFoundException is caught, so an error from getString with this label
                // id reaches the caller.
                int labelRes = packageInfo.applicationInfo.labelRes;
                appName = context.getResources().getString(labelRes);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("StackTrace", e);
            }
        }
        return appName;
    }

    /**
     * Returns the cached packageName field typed as Object; it stays null, and is looked up again
     * on the next call, if the lookup fails.
     */
    public static Object getPackageName(Context context) {
        if (packageName == null) {
            // 得到应用程序的包管理器
            PackageManager packageManager = context.getPackageManager();
            try {
                // 获取当前应用的包信息
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                packageName = packInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("StackTrace", e);
            }
        }
        return packageName;
    }

    /**
     * 通过版本号判断是否需要更新
     *
     * @param context
     * @param filterVersion 过滤版本号字符串
     * @return 若需要升级，则返回true，反之false
     */
    public static boolean checkNeedUpdate(Context context, String filterVersion, String appVersion) {
        // Missing input on either side is treated as needing an update.
        if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(filterVersion)) {
            return true;
        }
        // Both versions are split on dots and compared position by position up to the shorter
        // length; the first three positions are read as numbers, any later position as text.
        String[] vA = appVersion.split("\\.");//新版本的版本
        String[] vB = filterVersion.split("\\.");//更新成功的版本信息
        boolean needUpdate = false;
        int vaLen = vA.length;
        int vbLen = vB.length;
        int miniLen = vaLen < vbLen ? vaLen : vbLen;
        try {
            // 为了过滤形如 "1.1.1-beta"的版本号，用long取前三段的版本号，用string取最后一段的版本号
            for (int i = 0; i < miniLen; i++) {
                // From the fourth position on, only that one position is compared as a string and
                // the loop stops whatever the result; "1.2.3.b" against "1.2.3.a" returns true.
                if (i > 2) {
                    if (vA[i].compareTo(vB[i]) > 0) {
                        needUpdate = true;
                    }
                    break;
                } else {
                    // Numeric comparison makes "1.2.10" newer than "1.2.9": at index 2, 10 > 9
                    // sets needUpdate and stops; a lower value stops the loop without setting it.
                    long vaL = Long.parseLong(vA[i]);
                    long vbL = Long.parseLong(vB[i]);
                    if (vaL > vbL) {
                        needUpdate = true;
                        break;
                    } else if (vaL < vbL) {
                        break;
                    }
                }
            }
            if (!needUpdate && vaLen > vbLen) {
                needUpdate = true;
            }
        } catch (Throwable error) {
            UniApi.getLogger().e(LOGTAG, error.toString());
        }
        return needUpdate;
    }

    public static boolean isValidEmail(String email) {

        if (TextUtils.isEmpty(email)) {
            return false;
        }

        // Only the first '@' splits the address; index < 1 rejects a missing '@' and an empty user
        // part, and any second '@' lands in the domain, whose pattern then fails.
        int index = email.indexOf('@');
        if (index < 1) {
            return false;
        }

        String userName = email.substring(0, index);
        String domain = email.substring(index + 1);

        // The user part must start with a letter or digit and may then hold letters, digits, '_',
        // '.' and a literal '|', since inside a character class '|' is not alternation.
        String userNameRegexp = "^[a-zA-Z0-9]+([a-zA-Z0-9_|\\.]*)";
        Pattern pattern = Pattern.compile(userNameRegexp);
        Matcher matcher = pattern.matcher(userName);

        if (!matcher.matches())
            return false;

        // The domain needs labels joined by '_', '|' or '.', ending in a dot and a two- or
        // three-letter suffix: "mail.example.com" passes, "example.info" fails.
        String domainRegexp = "([a-zA-Z0-9]+[_|\\.])*[a-zA-Z0-9]+\\.[a-zA-Z]{2,3}$";
        pattern = Pattern.compile(domainRegexp);
        matcher = pattern.matcher(domain);

        if (!matcher.matches())
            return false;

        return true;
    }

    /**
     * 验证姓名是否合法
     *
     * @return
     */
    public static boolean isValidUserName(String numText) {

        if (TextUtils.isEmpty(numText)) {
            return false;
        }

        // Accepts one or more CJK ideographs in the range U+4E00 to U+9FA5 or word characters
        // (ASCII letters, digits, '_'); spaces and punctuation fail.
        String mobileRegexp = "^[\\u4e00-\\u9fa5\\w]+$";
        Pattern pattern = Pattern.compile(mobileRegexp);
        Matcher matcher = pattern.matcher(numText);

        return matcher.matches();
    }

    /**
     * 字符串是否为数字
     *
     * @return
     */
    public static boolean isNumeric(String str) {

        if (str == null) {
            return false;
        }
        // "[0-9]*" also matches the empty string, so "" returns true here while isNum returns
        // false for it.
        String mobileRegexp = "[0-9]*";
        Pattern pattern = Pattern.compile(mobileRegexp);
        Matcher matcher = pattern.matcher(str);

        return matcher.matches();
    }

    /**
     * 验证固定电话合法
     *
     * @return
     */
    public static boolean isValidTelephoneNo(String numText) {

        //固定电话
        //格式，
        //区号的格式：零到四位，区号省略或包含在括弧中或使用分隔号；
        //区号后的电话号码，至少七位数字。
        String mobileRegexp = "^(\\(\\d{0,4}\\)|\\d{0,4}-)?(\\(\\d{0,4}\\)|\\d{0,4}-)?\\d{7,}$";
        // Up to two optional prefixes, each 0-4 digits in brackets or followed by '-', then at
        // least seven digits: "(010)12345678" and "0571-1234567" match, "123-456" does not. There
        // is no null check, so a null argument throws from matcher.
        Pattern pattern = Pattern.compile(mobileRegexp);
        Matcher matcher = pattern.matcher(numText);

        if (!matcher.matches())
            return false;

        return true;
    }

    /**
     * 验证手机号合法
     *
     * @return
     */
    public static boolean isValidPhoneNo(String numText) {

        // Strips one leading country prefix; "+0086" does not start with "+86", so each prefix is
        // matched only by its own branch. A null argument throws here.
        if (numText.startsWith("+86")) {
            numText = numText.substring(3);
        } else if (numText.startsWith("0086")) {
            numText = numText.substring(4);
        } else if (numText.startsWith("+0086")) {
            numText = numText.substring(5);
        }
        // First alternative: an optional leading 0, then 13x, 15x, 17x or 18x and eight more
        // digits, so "+8613000000000" becomes "13000000000" and matches. Second: a 3-4 digit area
        // code, '-', 7-8 digits and an optional '-' extension of 1-4 digits.
        String mobileRegexp = "(^0?(13[0-9]|15[0-9]|17[0-9]|18[0-9])[0-9]{8}$)|(^\\d{3,4}-\\d{7,8}(-\\d{1,4})?$)";
        Pattern pattern = Pattern.compile(mobileRegexp);
        Matcher matcher = pattern.matcher(numText);

        if (!matcher.matches())
            return false;

        return true;
    }

    /**
     * 手机是否存在存储卡
     *
     * @return
     */
    public static Boolean isExistsSD() {
        // Only MEDIA_MOUNTED counts; read-only or removed storage returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
            return true;
        }
        return false;
    }

    /**
     * 比较时间与当前客户端的时间是否是同一天
     *
     * @param date
     * @param pattern
     * @return
     */
    public static boolean isEqualNowTime(String date, String pattern) {

        // The target is parsed with the caller's pattern in the default time zone and compared
        // with now; a parse failure returns false, while an invalid pattern throws from the
        // SimpleDateFormat constructor.
        Date now = new Date();

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            Date target = format.parse(date);

            Calendar calendarNow = Calendar.getInstance();
            Calendar calendarTarget = Calendar.getInstance();

            calendarNow.setTime(now);
            calendarTarget.setTime(target);

            // Year, month and day of month must all match; the time of day is ignored.
            if (calendarNow.get(Calendar.YEAR) == calendarTarget.get(Calendar.YEAR)) {
                if (calendarNow.get(Calendar.MONTH) == calendarTarget.get(Calendar.MONTH)) {
                    if (calendarNow.get(Calendar.DATE) == calendarTarget.get(Calendar.DATE)) {
                        return true;
                    }
                }
            }

        } catch (ParseException e) {
            Log.w("StackTrace", e);
            return false;
        }
        return false;
    }

    /**
     * 获取显示的格式为yyyy-MM-dd_HH-mm-ss_SS的时间
     */
    public static String getFileName() {
        // "SS" prints milliseconds padded to at least two digits (7 ms gives "07", 123 ms gives
        // "123"), and the pattern holds no spaces or colons, so the text is usable as a file name.
        Format dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SS");
        Timestamp date = new Timestamp(System.currentTimeMillis());
        return dateFormat.format(date);
    }

    /**
     * 处理证件号显示.
     *
     * @param cardNo 证件号码.
     */
    public static String getCertificateID(String cardNo) {

        // 处理证件号显示.
        if (cardNo.length() > 7) {
            // 首三位、末四位显示，中间用星号替代
            char[] cardChars = cardNo.toCharArray();
            // Strings of eight or more characters keep indexes 0-2 and the last four: "12345678"
            // becomes "123*5678". Shorter strings are returned unchanged, and a null argument
            // throws.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < cardChars.length; i++) {
                if (i > 2 && i < cardChars.length - 4) {
                    stringBuffer.append('*');
                } else {
                    stringBuffer.append(cardChars[i]);
                }
            }
            cardNo = stringBuffer.toString();
        }

        return cardNo;
    }

    /**
     * 判断手机GPS是否打开
     *
     * @param context
     */
    public static boolean isGPSEnable(Context context) {
        // The setting is a comma-separated provider list; a substring test for "gps" decides, and
        // a missing setting means false.
        String allowedProviders = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (allowedProviders != null) {
            return allowedProviders.contains("gps");
        } else {
            return false;
        }
    }

    /**
     * 判断综合定位信息是否打开
     *
     * @param context
     * @return
     */
    public static boolean isLocationEnable(Context context) {
        // Any non-empty provider list counts as location being on.
        String provider = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (TextUtils.isEmpty(provider)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 强制开启GPS
     *
     * @param context
     * @param enabled
     */
    public static void setGPSEnable(Context context, boolean enabled) {
        // 状态已一致时不处理
        if (enabled == isGPSEnable(context)) {
            // When the requested state already holds nothing is sent, so the broadcast below is
            // only sent to change the state.
            return;
        }

        // 通过设置小部件切换GPS状态
        Intent gpsIntent = new Intent();
        // The broadcast is addressed explicitly by package and class to the settings widget
        // provider, with the ALTERNATIVE category and a fixed data URI.
        gpsIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            // Request code and flags are 0; any Throwable from creating or sending the
            // PendingIntent is logged and swallowed, so the caller gets no result.
            PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * 修改File的权限捷径
     *
     * @param permission 权限
     * @param path       File路径
     */
    public static void chmod(String permission, String path) {
        try {
            // Runtime.exec(String) splits the command on whitespace, so a path containing spaces
            // becomes several arguments.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            // The process is started but not waited for and its exit status is not read, so the
            // mode may not have changed yet when the method returns.
            runtime.exec(command);
        } catch (IOException e) {
            Log.w("StackTrace", e);
        }
    }


    /**
     * 获取移动设备本地IMEI
     *
     * @param context
     * @return 移动设备本地IMEI
     */
    public static String GetImeiNum(Context context) {
        return DeviceInfo.getDevice(context).getImei();
    }

    /**
     * 获取移动设备本地IMSI
     *
     * @param context
     * @return 移动设备用户IMSI
     */
    public static String GetImsiNum(Context context) {
        return DeviceInfo.getDevice(context).getImsi();
    }

    /**
     * Cache for getLocalMacAddress; only a non-empty value stops later lookups.
     */
    private static String mLocalMacAddress = null;

    //获取MAC地址
    public static String getLocalMacAddress(Context context) {
        if (!TextUtils.isEmpty(mLocalMacAddress)) {
            return mLocalMacAddress;
        }

        String mac = null;
        try {
            // From API 23 the address is read from the interface file directly; below that
            // WifiInfo is asked first.
            if (Build.VERSION.SDK_INT >= 23) {
                mac = getMac();
            } else {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
                // An empty result or the fixed value "02:00:00:00:00:00" falls back to the
                // interface file.
                if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
                    mac = getMac();
                }
            }
        }catch (Throwable e){
            Log.w("StackTrace", e);
        }

        // A found address is saved with commit(), a synchronous write; when none is found the last
        // saved one is used, or "" if nothing was ever saved.
        if(mac==null || "".equals(mac)){
            SharedPreferences pref = context.getSharedPreferences(MACADDRESS,Context.MODE_PRIVATE);
            mac = pref.getString(MACADDRESS, "");
        }else{
            SharedPreferences pref = context.getSharedPreferences(MACADDRESS,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(MACADDRESS, mac);
            editor.commit();
        }
        // The result is cached even when it is "", but the emptiness check at the top makes the
        // next call look it up again.
        mLocalMacAddress = mac;
        return mac;
    }

    // 读取网卡地址文件获取MAC地址
    public static String getMac() {
        // Runs "cat" on the wlan0 address file in a child process and keeps its first line,
        // trimmed; failures leave the result "".
        String macSerial = "";
        String line = "";

        try {
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop stops at the first non-null line, so only that line is used; with no output
            // readLine returns null and the loop ends.
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }

        // Fallback for an empty result: reads the eth0 address file, upper-cases it and keeps the
        // first 17 characters, the length of six two-digit hex pairs plus five colons; a shorter
        // or missing file is logged and "" is returned.
        if (macSerial == null || "".equals(macSerial)) {
            try {
                return loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }

        }

        return macSerial;
    }

    /**
     * Reads the whole file with the platform default charset; exceptions propagate to the caller.
     */
    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Appends 4096-character chunks until read returns -1; the reader is left open for the caller
     * to close.
     */
    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    /**
     * 获得手机序列号
     *
     * @return 序列号字符串
     */
    public static String getSerialNum() {
        // Passes "unknown" as the fallback value for the property; null is returned only if
        // SystemProperties.get throws.
        String serial = null;
        try {
            serial = SystemProperties.get("ro.serialno", "unknown");
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
        return serial;
    }

    /**
     * Return the Android ID
     *
     * @param context the context
     * @return the Android ID
     */
    public static String getAndroidId(Context context) {
        return PhoneInfo.getAndroidId(context);
    }

    /**
     * 判断手机型号
     *
     * @return 手机型号字符串
     */
    public static String GetPhoneType() {
        return Build.MODEL;
    }

    /**
     * 判断手机操作系统
     *
     * @return 手机操作系统字符串
     */
    public static String GetPhoneOS() {
        // Build.VERSION.SDK is the API level as a string, so API 23 gives "Android23".
        return "Android" + Build.VERSION.SDK;
    }

    /**
     * 获取移动设备屏幕信息
     *
     * @param context
     * @return 移动设备屏幕信息结构体
     */
    public static DisplayMetrics GetPhoneMetrics(Context context) {
        // Fills a fresh DisplayMetrics from the window manager's default display.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }
    /**
     * 根据URL获得Bitmap, 需要在非UI线程处理
     *
     * @param
     * @return
     */
    public static Bitmap getBitmapFromURL(String picUrl) {
        try {
            // Does network I/O, so it must run off the main thread; any failure, including
            // OutOfMemoryError while decoding, returns null.
            if (TextUtils.isEmpty(picUrl)) {
                return null;
            }
            URL url = new URL(picUrl);
            // file: URLs are decoded straight from the local path without opening a connection.
            if ("file".equals(url.getProtocol())) {
                String filePath = url.getPath();
                if (TextUtils.isEmpty(filePath))
                    return null;
                File file = new File(filePath);
                FileInputStream fis = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                return bitmap;
            }
            // Other protocols are cast to HttpURLConnection; a protocol whose connection is not
            // HTTP fails the cast, which the generic catch turns into null. decodeStream returns
            // null for data that is not an image.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.w("StackTrace", e);
        } catch (OutOfMemoryError e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    /**
     * 删除指定目录
     *
     * @param
     * @return
     */
    public static boolean delAllFile(String path) {
        // Deletes depth first: each subdirectory is emptied by recursion before it is deleted, and
        // the path itself is removed at the end.
        boolean isSuccess = false;
        try {
            File destFile = new File(path);
            if (destFile.exists() && destFile.isDirectory()) {
                File[] tempList;
                if (destFile.listFiles().length == 0) {
                    destFile.delete();
                } else {
                    tempList = destFile.listFiles();
                    for (int i = 0; i < tempList.length; i++) {
                        if (tempList[i].isDirectory()) {
                            delAllFile(tempList[i].getAbsolutePath());
                        }
                        tempList[i].delete();
                    }
                }
            }
            // Also removes a plain file or an already emptied directory; delete() results are not
            // checked.
            destFile.delete();
            // true means no exception was thrown, not that everything was deleted.
            isSuccess = true;
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return isSuccess;
    }

    /**
     * 复制文件
     *
     * @param oldPath 源文件路径
     * @param newPath 要保存的目标路径
     * @return boolean
     */
    public static boolean copy(String oldPath, String newPath) {
        // A plain file is copied byte for byte, replacing any existing target; a directory is
        // copied recursively. A missing source returns false.
        boolean result = false;
        // 创建目录
        File destDir = new File(newPath);
        File sourceDir = new File(oldPath);
        try {
            if (sourceDir.exists()) {
                if (!sourceDir.isDirectory()) {
                    FileInputStream fin = new FileInputStream(sourceDir);
                    FileOutputStream fout = new FileOutputStream(destDir);
                    int bytesRead;
                    byte[] buf = new byte[256];
                    while ((bytesRead = fin.read(buf)) > 0) {
                        fout.write(buf, 0, bytesRead);
                    }
                    fin.close();
                    fout.close();
                    result = true;
                } else {
                    boolean ok = true;
                    if (!destDir.exists()) {
                        // mkdir creates only the last level, so the parent of newPath must already
                        // exist.
                        ok = destDir.mkdir();
                    }
                    File[] files = sourceDir.listFiles();
                    // Ensures children are joined as newPath plus separator plus name.
                    if (!newPath.endsWith("\\") && !newPath.endsWith("/")) {
                        newPath = newPath + File.separator;
                    }
                    // Stops at the first child that fails, or at once when mkdir failed, and
                    // reports false; files already copied stay in place.
                    for (int i = 0; ok && i < files.length; i++) {
                        ok = copy(files[i].getAbsolutePath(), newPath + files[i].getName());
                    }
                    result = ok;
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return result;
    }

    /**
     * 把asset下的指定文件复制到指定路径
     *
     * @param context   context
     * @param dirName   asset下的文件夹
     * @param targetDir 目标目录
     * @return boolean
     */
    public static boolean copyAssetToDir(Context context, String dirName, String targetDir) {
        // Copies the direct entries of an asset folder into targetDir without recursing; a
        // subfolder entry makes open throw, and any exception gives false.
        boolean result = false;
        // 创建目录
        try {
            File destDir = new File(targetDir);
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            String[] sourceFiles = context.getAssets().list(dirName);

            if (sourceFiles != null && sourceFiles.length > 0) {
                for (String assetFile : sourceFiles) {
                    InputStream in = context.getAssets().open(dirName + File.separator + assetFile);
                    FileOutputStream fout = new FileOutputStream(targetDir + File.separator + assetFile);
                    int bytesRead;
                    byte[] buf = new byte[256];
                    while ((bytesRead = in.read(buf)) > 0) {
                        fout.write(buf, 0, bytesRead);
                    }
                    in.close();
                    fout.close();
                    // Becomes true once one file is copied; an empty or missing asset folder
                    // leaves false.
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * 将url中?以后参数值取出   (没校验参数格式) 空的暂时无法使用
     *
     * @param url 结果包含带域名的url
     * @return HashMap 参数集合Map
     */
    public static HashMap<String, String> getParametersFromUrl(String url) {
        HashMap<String, String> parameterMap = new HashMap<String, String>();
        if (url != null) {
            // Splits on '&', ',' and '?' alike because they sit in one character class, so commas
            // inside values split too; "p?a=1&b=2" gives the pieces "p", "a=1" and "b=2".
            String[] parameterArr = url.split("[&,?]");
            for (String param : parameterArr) {
                try {
                    // A piece without '=' (like "p") or with an empty value throws on index 1;
                    // that is logged and the piece skipped. "a=b=c" keeps only "b", and a repeated
                    // key keeps its last value.
                    parameterMap.put(param.split("=")[0], param.split("=")[1]);
                } catch (Exception e) {
                    UniApi.getLogger().w(TAG, e);
                }
            }
        }
        return parameterMap;
    }

    /**
     * 去掉城市名中的“市”字
     */
    public static String formatterCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return cityName;
        }
        // Removes every "市" in the name, not only a trailing one.
        cityName = cityName.replace("市", "");
        return cityName;
    }


    /**
     * 获取本程序的apk的系统路径
     *
     * @return 如：/data/app/com.taobao.trip-1.apk
     */
    public static String getApkPath(Context context) {
        // 包的管理者
        PackageManager mgr = context.getPackageManager();
        try {
            ApplicationInfo info = mgr.getApplicationInfo(context.getPackageName(), 0);
            return info.publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
            return null;
        }

    }

    /**
     * 写入UA
     *
     * @param
     */
    public static String getWebviewUA(Context context, String myUA) {

        // If GetAppVersion returns null, the text "null" is embedded in both places.
        String appVersion = Utils.GetAppVersion(context);
        String versionName = appVersion + ")";
        String version = "LX/" + versionName + " AliTrip/" + appVersion;
        // The result is myUA, a space, then a bracketed token ending in the trimmed version and a
        // second token carrying the same version, so version "1.2.3" appears twice.
        String newUA = myUA + " AliApp(" + version;
        return newUA;
    }

    /**
     * 退出当前整个App
     */
    public static void exitApp(final Context context) {
        exitApp(context, false);
    }

    public static String size(long size) {
        // Thresholds use integer division: 1,572,864 bytes shows "1.5MB" ("#.##" drops trailing
        // zeros), 1,536 bytes shows "1KB" because the KB branch truncates, and 1,023 shows
        // "1023B".
        if (size / (1024 * 1024) > 0) {
            float tmpSize = (float) (size) / (float) (1024 * 1024);
            DecimalFormat df = new DecimalFormat("#.##");
            return "" + df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            return "" + (size / (1024)) + "KB";
        } else
            return "" + size + "B";
    }

    /**
     * 监测网络是否可用.
     *
     * @param context {@link Context}
     * @return {@link Boolean}
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            // The context argument is not read; the system service comes from
            // StaticContext.application().
            ConnectivityManager conn = (ConnectivityManager) StaticContext
                    .application().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                return false;
            }
            // From API 21 each network's NetworkInfo is checked and the first CONNECTED one
            // returns true; an exception at any step is logged and false is returned.
            if (Build.VERSION.SDK_INT >= 21) {
                Network[] networks = conn.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = conn.getNetworkInfo(network);
                    if (networkInfo.getState().equals(
                            NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // Before API 21 the older getAllNetworkInfo list is checked the same way.
                NetworkInfo[] info = conn.getAllNetworkInfo();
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

    /**
     * 中文 数字
     */
    public static String getChineseNumByArabicNum(int arabicNum) {

        // Each digit is followed by a unit looked up by how many digits remain, zeros included:
        // 305 gives "三百零十五" and 10 gives "一十零".
        Map<Integer, String> chineseNumMap = new HashMap<Integer, String>();
        chineseNumMap.put(0, "零");
        chineseNumMap.put(1, "一");
        chineseNumMap.put(2, "二");
        chineseNumMap.put(3, "三");
        chineseNumMap.put(4, "四");
        chineseNumMap.put(5, "五");
        chineseNumMap.put(6, "六");
        chineseNumMap.put(7, "七");
        chineseNumMap.put(8, "八");
        chineseNumMap.put(9, "九");
        Map<Integer, String> chineseUnitMap = new HashMap<Integer, String>();
        chineseUnitMap.put(2, "十");
        chineseUnitMap.put(3, "百");
        chineseUnitMap.put(4, "千");
        chineseUnitMap.put(5, "万");
        chineseUnitMap.put(6, "十万");
        chineseUnitMap.put(7, "百万");
        chineseUnitMap.put(8, "千万");
        chineseUnitMap.put(9, "亿");

        // String.valueOf keeps a '-' sign, which parseInt cannot read as a digit, so negative
        // input throws NumberFormatException.
        String arabicNumStr = String.valueOf(arabicNum);

        if (arabicNumStr.length() == 1) {
            return chineseNumMap.get(arabicNum);
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < arabicNumStr.length(); i++) {
                sb.append(chineseNumMap.get(Integer.parseInt(arabicNumStr.charAt(i) + "")));
                // Units cover up to nine digits; a ten-digit value looks up key 10, gets null, and
                // StringBuffer appends "null".
                sb.append(arabicNumStr.length() - i > 1 ? chineseUnitMap.get(arabicNumStr.length() - i) : "");
            }
            return sb.toString();
        }
    }

    /**
     * 功能描述：判断字符串是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNum(CharSequence str) {

        // Only ASCII '0' to '9' count; empty or null input returns false, unlike isNumeric.
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {

            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }

        }
        return true;
    }

    /**
     * 描述：隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // Nothing happens when no view has focus; exceptions are logged.
        try {
            View view = activity.getWindow().getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * 描述：隐藏键盘
     */
    public static void hideKeyboard(View view, Activity activity) {
        try {

            // A null view falls back to the window's focused view; with neither, the keyboard is
            // left alone.
            if (view == null)
                view = activity.getWindow().getCurrentFocus();

            if (view != null) {

                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * 展示键盘
     */
    public static void showKeyboard(View view, final Activity activity) {
        // Unlike hideKeyboard there is no try/catch; a null activity, or no view and no focus,
        // returns early.
        if (activity == null) {
            return;
        }

        if (view == null) {
            view = activity.getCurrentFocus();
            if (view == null) {
                return;
            }
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 根据生日计算年龄，仅以自然月和自然日来比较，过了那个月为一岁
     *
     * @param birthDay 生日
     * @return 年龄
     * @throws Exception
     */
    public static int getAge(Date birthDay, Calendar targetTime) throws Exception {
        // A target earlier than birthDay throws; equal times give age 0.
        if (targetTime.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = targetTime.get(Calendar.YEAR);
        int monthNow = targetTime.get(Calendar.MONTH) + 1;  //注意此处，月份从计算机中取出来后都少了一个月。所以+1
        int dayOfMonthNow = targetTime.get(Calendar.DAY_OF_MONTH);

        // targetTime is reused to read the birth fields, so the caller's Calendar is left set to
        // birthDay.
        targetTime.setTime(birthDay);
        int yearBirth = targetTime.get(Calendar.YEAR);
        int monthBirth = targetTime.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = targetTime.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // One year comes off when the target month is earlier, or the same month with an earlier
        // day: born month 5 day 20, target ten years later on month 5 day 19 gives 10 - 1 = 9, on
        // day 20 gives 10.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth)
                    age--;
            } else {
                age--;
            }
        }

        return age;
    }

    /**
     * 计算年龄类型
     *
     * @param targetDate     车票日期
     * @param targetBirthday 乘客生日
     * @return 年龄类型(0=成人，1=儿童，2=婴儿，3=学生，4=老人)
     */
    public static int getAgeType(String targetDate, String targetBirthday) {

        // 0 is also the result when either date fails to parse.
        int ageType = 0;
        try {
            long betweenTime = 0L;
            int betweenYears = 0;

            // 年龄差
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Only the first whitespace-separated token is parsed, so input with a time part
            // works; targetBirthday must be plain "yyyy-MM-dd".
            String[] dateArray = targetDate.split("\\s+");
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(format.parse(dateArray[0]));
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(format.parse(targetBirthday));
            betweenYears = dateCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
            // 毫秒差
            dateCal.set(Calendar.YEAR, birthCal.get(Calendar.YEAR));
            betweenTime = dateCal.getTimeInMillis() - birthCal.getTimeInMillis();

            // Bands by year difference: under 2 → 2; 2 → 1 once the birthday is reached, else 2;
            // 3-11 → 1; 12 → 3 once reached, else 1; 13-17 → 3; 18 → 0 once reached, else 3; 19-89
            // → 0; 90 → 4 once reached, else 0; above 90 → 4. A birthday after the target gives a
            // negative difference and 2.
            if (betweenYears < 2) {
                ageType = 2;
            } else if (betweenYears == 2) {
                if (betweenTime >= 0) {
                    ageType = 1;
                } else {
                    ageType = 2;
                }
            } else if (betweenYears > 2 && betweenYears < 12) {
                ageType = 1;
            } else if (betweenYears == 12) {
                if (betweenTime < 0) {
                    ageType = 1;
                } else {
                    ageType = 3;
                }
            } else if (betweenYears > 12 && betweenYears < 18) {
                ageType = 3;
            } else if (betweenYears == 18) {
                if (betweenTime >= 0) {
                    ageType = 0;
                } else {
                    ageType = 3;
                }
            } else if (betweenYears > 18 && betweenYears < 90) {
                ageType = 0;
            } else if (betweenYears == 90) {
                if (betweenTime < 0) {
                    ageType = 0;
                } else {
                    ageType = 4;
                }
            } else if (betweenYears > 90) {
                ageType = 4;
            }

        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return ageType;
    }

    /**
     * 方法说明：解析头中的字符集
     *
     * @param headers
     * @return
     */
    public static String parseCharset(Map<String, String> headers) {

        // Null headers, and any header without a usable charset, fall back to "UTF-8".
        if (headers == null) {
            return "UTF-8";
        }
        // Only the exact "Content-Type" key and its all-lower-case form are tried.
        String contentType = headers.get("Content-Type");
        if (contentType == null) {
            contentType = headers.get("Content-Type".toLowerCase());
        }
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Starts at index 1 to skip the media type; each parameter must split into exactly two
            // parts on '='.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    // The name match is case-sensitive and the value is returned as written:
                    // "text/html; charset=ISO-8859-1" gives "ISO-8859-1", but "Charset=..." falls
                    // back to UTF-8.
                    if ("charset".equals(pair[0])) {
                        return pair[1];
                    }
                }
            }
        }

        return "UTF-8";
    }

    /**
     * 方法说明： 取得返回数据的字符编码
     *
     * @param headers
     * @return
     */
    public static String parseCharSetName(Map<String, List<String>> headers) {
        // For multi-valued headers each value containing "charset" is tried in turn; null headers
        // or no values give "UTF-8".
        if (headers == null) {
            return "UTF-8";
        }

        List<String> contentTypes = headers.get("Content-Type");
        if (contentTypes == null) {
            contentTypes = headers.get("Content-Type".toLowerCase());
        }

        if (contentTypes == null || contentTypes.size() <= 0) {
            return "UTF-8";
        }

        for (String type : contentTypes) {
            if (type != null && type.contains("charset")) {
                // The whole value is split on '=', so it works only with exactly one '=':
                // "text/html; charset=utf-8" gives "utf-8", while a value with a further parameter
                // such as "; q=1" is skipped.
                String[] kv = type.split("=");
                if (kv != null && kv.length == 2) {
                    return kv[1];
                }
            }
        }

        return "UTF-8";
    }

    /**
     * 方法说明： 身份证号分段加空格
     */
    public static String getIDNumber(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return null;
        }
        idNumber = idNumber.replace(" ", "");

        StringBuffer sb = new StringBuffer(idNumber);

        if (sb.length() < 7) {
            return sb.toString();
        }
        // Spaces are removed first, then a space goes after the sixth character and, for 16 or
        // more original characters, after the next eight: "123456789012345678" becomes "123456
        // 78901234 5678". Empty input gives null and fewer than seven characters come back
        // unchanged.
        sb.insert(6, ' ');
        if (sb.length() > 16) {
            sb.insert(15, ' ');
        }
        return sb.toString();
    }

    /**
     * 电话号码：3 4 4
     */
    public static String getPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        phone = phone.replace(" ", "");

        StringBuffer sb = new StringBuffer(phone);
        if (sb.length() < 4) {
            return sb.toString();
        }
        // A space goes after the third character and, for 9 or more original characters, after the
        // seventh: "12345678901" becomes "123 4567 8901". Empty input gives null and fewer than
        // four characters come back unchanged.
        sb.insert(3, ' ');
        if (sb.length() > 9) {
            sb.insert(8, ' ');
        }
        return sb.toString();
    }

    /**
     * 18位身份证验证
     */
    public static boolean validateIdCard18(String Id18) {
        boolean bTrue = false;

        if (Id18 == null)
            return bTrue;

        // Only exactly 18 characters qualify; the first 17 must be ASCII digits and the last is
        // checked against their weighted sum.
        if (Id18.length() == CHINA_ID_MAX_LENGTH) {
            //前17位
            String Id17 = Id18.substring(0, 17);
            //第18位
            String sId18 = Id18.substring(17, 18);

            if (isNum(Id17)) {
                char[] iArrayId17 = Id17.toCharArray();
                if (iArrayId17 != null) {
                    // isNum above ensures only digits reach converCharToInt, so it returns a full
                    // 17-entry array here.
                    int iSum17 = getPowerSum(converCharToInt(iArrayId17));

                    //获取第18位
                    String sVal = getCheckCode18(iSum17);
                    if (sVal.length() > 0) {
                        // The compare ignores case, so a final 'X' matches the computed "x".
                        if (sVal.equalsIgnoreCase(sId18)) {
                            bTrue = true;

                        }
                    }
                }
            }
        }
        return bTrue;
    }

    /**
     * 将char转换为int
     */
    public static int[] converCharToInt(char[] iArrays) {
        // Each char is parsed as one decimal digit; at the first non-digit the error is logged and
        // the array is returned with zeros from that index on.
        int iArrayLen = iArrays.length;
        int[] iArray = new int[iArrayLen];
        try {
            for (int i = 0; i < iArrayLen; ++i) {
                iArray[i] = Integer.parseInt(String.valueOf(iArrays[i]));
            }
        } catch (NumberFormatException e) {
            Log.w("StackTrace", e);
            return iArray;
        }
        return iArray;
    }


    /**
     * 计算身份证前17位的加权和
     */
    public static int getPowerSum(int[] iArray) {
        // Multiplies each digit by the weight at the same index; the nested loops only act when i
        // == j. An array not exactly as long as power gives 0. Seventeen 1s give
        // 7+9+10+5+8+4+2+1+6+3+7+9+10+5+8+4+2 = 100.
        int iSum = 0;

        if (power.length == iArray.length) {
            for (int i = 0; i < iArray.length; i++) {
                for (int j = 0; j < power.length; j++) {
                    if (i == j) {
                        iSum = iSum + iArray[i] * power[j];
                    }
                }
            }
        }
        return iSum;
    }


    /**
     * 返回最尾后一位
     */
    public static String getCheckCode18(int iSum) {
        String sCode = "";
        // The remainder mod 11 picks the check character; continuing the example, 100 % 11 = 1
        // gives "0", and a remainder of 2 gives lower-case "x". A negative sum leaves a negative
        // remainder, no case matches, and "" is returned.
        switch (iSum % 11) {
            case 10:
                sCode = "2";
                break;
            case 9:
                sCode = "3";
                break;
            case 8:
                sCode = "4";
                break;
            case 7:
                sCode = "5";
                break;
            case 6:
                sCode = "6";
                break;
            case 5:
                sCode = "7";
                break;
            case 4:
                sCode = "8";
                break;
            case 3:
                sCode = "9";
                break;
            case 2:
                sCode = "x";
                break;
            case 1:
                sCode = "0";
                break;
            case 0:
                sCode = "1";
                break;
        }
        return sCode;
    }

    /**
     * @param changeJonureyTime
     * @param changeArrivalTime
     * @return 计算两个时间之间相差的天数、小时数、分钟数。// HH:mm
     */
    public static String getBetweenTime(String changeJonureyTime, String changeArrivalTime) {

        // Both times must be "yyyy-MM-dd HH:mm"; a parse failure returns null without logging.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date dateLeft;
        Date dateRight;
        try {
            dateLeft = timeFormat.parse(changeJonureyTime);
            dateRight = timeFormat.parse(changeArrivalTime);

            // An arrival before departure returns null; equal times also end in null because the
            // text stays empty.
            if (dateRight.before(dateLeft)) {
                return null;
            } else {
                // Whole days first, then hours from what is left; the variable named seconds holds
                // minutes. A gap of 1 day, 2 hours and 30 minutes prints "1天2小时30分", and zero
                // parts are left out, so exactly 2 hours prints "2小时".
                long days = (dateRight.getTime() - dateLeft.getTime()) / 1000;  //得到两个时间之间的差，单位：秒
                days = days / (60 * 60 * 24);     //换算成“以天为单位”

                long minus = (dateRight.getTime() - dateLeft.getTime() - days * (60 * 60 * 24 * 1000)) / 1000;  //计算出剩除天数以后的秒数
                long hours = minus / (60 * 60);
                minus = minus % (60 * 60);

                long seconds = minus / 60;
                StringBuilder timeBuilder = new StringBuilder();
                if (0 != days) {
                    timeBuilder.append(days + "天");
                }
                if (0 != hours) {
                    timeBuilder.append(hours + "小时");
                }
                if (0 != seconds) {
                    timeBuilder.append(seconds + "分");
                }

                if (!TextUtils.isEmpty(timeBuilder.toString())) {
                    return timeBuilder.toString();
                }
            }
        } catch (ParseException e) {

        }

        return null;
    }

    /**
     * 根据时间字符串，按照 yyyy-MM-dd 输出 月日，１月１５日
     */
    public static String getMonthDay(String date) {
        // The input must include the "HH:mm" part; a bare "yyyy-MM-dd" fails to parse and gives
        // null. Output keeps leading zeros, such as "01月15日".
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat formatDateMonth = new SimpleDateFormat("MM月dd日");
        Date manetiDate;

        try {
            manetiDate = formatDate.parse(date);
            return formatDateMonth.format(manetiDate);
        } catch (ParseException e) {
            return null;
        }

    }

    /**
     * 将money转换为##.##
     */
    public static String changeStringToMoney(String money) {
        // Input is an amount in cents; changeStringToMoneyWithFlag documents the two layouts.
        return changeStringToMoneyWithFlag(money, 1);
    }

    /**
     * 缴费查询:需要新增一种转换方法,小数点始终有值，结尾有几位写几位
     */
    public static String changeStringToMoneyWithEnd20(String money) {
        return changeStringToMoneyWithFlag(money, 2);
    }

    /**
     * Returns "-" for empty input and also when parsing fails, since result is replaced only after
     * a successful parse.
     */
    private static String changeStringToMoneyWithFlag(String money, int flag) {

        String result = "-";

        // 给个默认值
        if (TextUtils.isEmpty(money)){
            return "-";
        }

        if (flag == 2){
            // Pads short strings so the last two characters exist: "5" becomes "005".
            if (money.length() < 3){
                money = "00" + money;
            }
            // Flag 2 keeps both decimals unless they are "00", with the half-width sign U+00A5:
            // "5" → "¥0.05", "150" → "¥1.50", "100" → "¥1". Input must be digits; "-5" becomes
            // "00-5", fails to parse and returns "-".
            try {
                // 结尾有几位写几位，且"¥1.00"-->"¥1";
                result = String.valueOf((Long.parseLong(money) / 100))
                        // 所有长度的money都需要对后两位取小数(后两位小数点不对除尽)
                        + "." + money.substring(money.length() - 2, money.length());
                if(result.endsWith(".00")){
                    result = result.replace(".00", "");
                }
                result = "\u00a5" + result;
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }

        } else {
            // Flag 1 uses the full-width sign U+FFE5 and drops one trailing zero: "150" → "￥1.5",
            // "105" → "￥1.05", "110" → "￥1.1", "100" → "￥1".
            try {

                // 转元钱
                result = "\uffe5" + (Long.parseLong(money) / 100);
                // 获取分
                long jiao = Long.parseLong(money) % 100;

                // 拼接小数位
                if (jiao > 0) {
                    result += ".";
                    // Pads one-digit cents so 5 cents reads ".05", not ".5".
                    if (jiao < 10) {
                        result += "0";
                    }
                    result += jiao;

                    // 将最后为0的去掉
                    if (result.endsWith("0")) {
                        // At most one zero can trail here, since the cents are between 1 and 99.
                        result = result.substring(0, result.length() - 1);
                    }
                }

            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }

        return result;
    }
    /**
     * 缴费查询:需要新增一种转换方法,小数点始终有值，结尾有几位写几位
     */
    public static String changeStringToMoneyWithEnd20NoMoneySign(String money) {
        // Same layout as flag 2 of changeStringToMoneyWithFlag without a currency sign: "150" →
        // "1.50", "100" → "1", "7" → "0.07"; empty or unparsable input gives "-".
        String result = "-";

        // 给个默认值
        if (TextUtils.isEmpty(money)){
            return "-";
        }
        if (money.length() < 3) {
            money = "00" + money;
        }
        try {
            // 结尾有几位写几位，且"1.00"-->"1";
            result = String.valueOf((Long.parseLong(money) / 100))
                    // 所有长度的money都需要对后两位取小数(后两位小数点不对除尽)
                    + "." + money.substring(money.length() - 2, money.length());
            if (result.endsWith(".00")) {
                result = result.replace(".00", "");
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return result;
    }

    /**
     * 方法说明：convertStreamToString
     */
    public static String convertStreamToString(InputStream is) {
        /*
         * To convert the InputStream to String we use the
         * BufferedReader.readLine() method. We iterate until the BufferedReader
         * return null which means there's no more data to read. Each line will
         * appended to a StringBuilder and returned as String.
         */
        if (is == null) {
            return null;
        }
        // Decodes with the platform default charset; each line is followed by line.separator, so
        // the result ends with a separator even if the input did not, and "\r\n" line ends are
        // replaced.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer("");
        String line = null;

        String separator = System.getProperty("line.separator");
        try {
            // An IOException keeps the lines read so far; the stream and the reader are closed in
            // finally either way.
            while ((line = reader.readLine()) != null) {
                sb.append(line + separator);
            }
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
                reader.close();
            } catch (IOException e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        return sb.toString();
    }

    /**
     * 判断是否可以输出调试日志
     */
    public static boolean isDebugable(Context mContext) {
        // The first result is cached for the process, false after a failure included, so later
        // calls ignore their argument.
        if (isDebugMode != null)
            return isDebugMode;

        try {
            if (isDebugMode == null) {
                if (mContext == null)
                    mContext = StaticContext.context();

                // Reads FLAG_DEBUGGABLE from the application info; a null argument falls back to
                // StaticContext.context().
                isDebugMode = (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Throwable e) {
            isDebugMode = false;
        }
        return isDebugMode;
    }

    /**
     * 输出 时:分 格式的时间
     */
    public static String getTimeHHmm(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        // Takes the part after the first space and keeps its first two ':' fields, so "yyyy-MM-dd
        // 08:30:00" gives "08:30"; input without a space is returned unchanged.
        String[] times = time.split(" ");
        if (times.length > 1) {
            // 时间 时：分，而不是时：分：秒
            String[] timeSplit = times[1].split(":");
            if (timeSplit.length > 1) {
                time = timeSplit[0] + ":" + timeSplit[1];
            }
        }
        return time;
    }

    /**
     * 日期 yyyy-MM-dd
     */
    public static String getDateyyyyMMdd(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        // Returns the text before the first space; input without a space comes back as it is.
        String[] times = time.split(" ");
        if (times.length > 0) {
            time = times[0];
        }
        return time;
    }

    /**
     * 2013-11-01==〉01日 返回01日或者31日、1号格式
     */
    public static String getDateDay(String fromFormat, String toFormat,
                                    String date) {

        if (!TextUtils.isEmpty(date)) {
            try {
                // Empty input or a parse failure gives "".
                SimpleDateFormat sDateFormat = new SimpleDateFormat(fromFormat);

                Date lastDate = sDateFormat.parse(date);
                SimpleDateFormat sDateFormat2 = new SimpleDateFormat(toFormat);
                return sDateFormat2.format(lastDate);
            } catch (ParseException e) {
                Log.w("StackTrace", e);
            }
        }
        return "";
    }

    /**
     * 方法说明： 机票：舱位类型
     */
    public static String getFlightCabinType(String flag) {
        String resultFlag = "";
        Integer intFlag;
        try {
            // A flag that is not an integer gives ""; integers other than 0, 1 and 2 also give "".
            intFlag = Integer.valueOf(flag);
        } catch (Exception e) {
            return resultFlag;
        }

        switch (intFlag) {
            case 0:
                resultFlag = "头等舱";
                break;
            case 1:
                resultFlag = " 商务舱";
                break;
            case 2:
                resultFlag = "经济舱";
                break;
        }
        return resultFlag;
    }

    /**
     * 方法说明： 机票飞行时长
     */
    public static String getFlightTimeOnLine(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(startTime)) {
            return null;
        }
        // Both times are parsed as "yyyy-MM-dd HH:mm:ss"; leftover seconds are dropped, so a span
        // under one minute gives "".
        SimpleDateFormat sim = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        try {
            Date startDate = sim.parse(startTime);
            Date endDate = sim.parse(endTime);
            long stime = startDate.getTime();
            long etime = endDate.getTime();
            // 90,061 s is 1 day with 3,661 s left, which is 1 hour and 61 s, which is 1 minute,
            // giving "1天1小时1分". An end before the start gives negative parts: -3,600 s gives
            // "-1小时".
            long seconds = (etime - stime) / 1000;
            long days = seconds / (60 * 60 * 24);     //换算成“以天为单位”

            long minus = seconds % (60 * 60 * 24);
            long hours = minus / (60 * 60);
            minus = minus % (60 * 60);

            long minuss = minus / 60;
            StringBuilder timeBuilder = new StringBuilder();
            if (0 != days) {
                timeBuilder.append(days + "天");
            }
            if (0 != hours) {
                timeBuilder.append(hours + "小时");
            }
            if (0 != minuss) {
                timeBuilder.append(minuss + "分");
            }
            return timeBuilder.toString();
        } catch (Exception e) {
            Log.w("StackTrace", e);

        }
        return null;
    }

    /**
     * 将日期格式化为 年月日
     */
    public static String getChineseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        // Exactly three '-' parts are joined with 年, 月 and 日, leading zeros kept; any other shape
        // is returned unchanged.
        String[] dateSplit = date.split("-");
        if (dateSplit.length == 3) {
            return dateSplit[0] + "年" + dateSplit[1] + "月" + dateSplit[2] + "日";
        }
        return date;
    }

    /**
     * 获取 months 个月后的日期
     */
    public static Calendar getMonthsLater(Date date, int monthsLater) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add clamps to the target month's length, so day 31 plus one month can land on
        // day 30 or the last day of that month.
        calendar.add(Calendar.MONTH, monthsLater);
        return calendar;
    }

    /*判断是否在前台*/
    public static boolean isAppOnForeground(Context context) {
        // Both branches return the static flag; the context only picks the branch.
        if (context != null){
            return mIsApplicationOnForcekground;
        }else{
            return mIsApplicationOnForcekground;
        }
    }

    public static HashMap<String, String> getUrlPamamatersHashMap(String url) {
        HashMap<String, String> parmMap = new HashMap<String, String>();
        if (url == null)
            return parmMap;

        // Only text after the first '?' is parsed, split on '&'; pairs that do not split into
        // exactly two parts on '=' are dropped, so "a=" and "a=b=c" are skipped. Values are not
        // URL-decoded and a "#fragment" stays in the last value.
        int index = url.indexOf("?");
        if (index != -1) {
            try {
                String parameters = url.substring(index + 1);
                String[] pairs = parameters.split("&");
                for (String pairStr : pairs) {
                    String[] pair = pairStr.split("=");
                    if (pair.length == 2) {
                        parmMap.put(pair[0], pair[1]);
                    }
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        return parmMap;
    }

    public static String getAnchor(String url) {
        String anchor = "";
        // The anchor runs from '#' to the end, or up to '?' when a '?' follows it: "p#top?x=1" and
        // "p?x=1#top" both give "#top". No '#' gives ""; a null url throws.
        int index = url.indexOf("#");
        if (index != -1) {
            int i = url.indexOf("?");
            if (i != -1) {
                if (i < index) {
                    anchor = url.substring(index);
                } else {
                    anchor = url.substring(index, i);
                }
            } else {
                anchor = url.substring(index);
            }
        }
        return anchor;
    }

    /**
     * 描述：获取日历格式的时间
     *
     * @param lTime
     * @return
     */
    public static String getFormattedTime(long lTime) {
        // Non-positive times give null; others are formatted in the device's default time zone.
        if (lTime <= 0) {
            return null;
        }
        Object dateTransform = DateFormat.format(
                "yyyy-MM-dd HH:mm:ss", lTime);
        return String.valueOf(dateTransform);
    }


    /**
     * 获取完整融合页面
     */
    public static String makeFusionPageUrl(String url) {
        // The url is written into a JSON string without escaping, so it must not contain a double
        // quote or backslash; the result is not URL-encoded either.
        StringBuffer newUrl = new StringBuffer("page://goto?");
        newUrl.append("params=")
                .append("{\"page_name\":\"act_webview\"")
                .append(",\"data\":{\"url\":\"").append(url).append("\"}}");
        return newUrl.toString();
    }

    /**
     * 将url进行解码
     *
     * @param encodedUrl 编码后的url地址
     * @return
     */
    public static String decodeURL(String encodedUrl) {
        try {
            // UTF-8 decoding also turns '+' into a space; malformed '%' sequences throw
            // IllegalArgumentException, which is not caught.
            return URLDecoder.decode(encodedUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
        }
        return encodedUrl;
    }

    /**
     * 将url进行编码
     *
     * @param decodeUrl 编码前的url地址
     * @return
     */
    public static String encodeURL(String decodeUrl) {
        // Form encoding: spaces become '+' and characters such as '/' and ':' are percent-escaped.
        try {
            return URLEncoder.encode(decodeUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
        }
        return decodeUrl;
    }

    private static StringBuffer sBuffer = new StringBuffer(16);

    /**
     * 方法说明：在前缀后拼接 HH:mm 格式的时间
     *
     * @param hour
     * @param minus
     */
    private static String convertHourAndMinus(String startTime, long hour, long minus) {
        sBuffer.delete(0, sBuffer.length());
        sBuffer.append(startTime);
        if (hour < 10) {
            sBuffer.append('0');
        }
        sBuffer.append(hour);
        sBuffer.append(':');
        if (minus < 10) {
            sBuffer.append('0');
        }
        sBuffer.append(minus);
        startTime = sBuffer.toString();
        return startTime;
    }

    /**
     * 根据文件返回MD5校验码
     */

    public static String getMD5(String path) {
        // Returns 32 lowercase hex characters, or null for a null path or any failure, a missing
        // file included.
        if (path == null) {
            return null;
        }
        MessageDigest digest;
        FileInputStream fis = null;
        FileChannel ch = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(path);
            ch = fis.getChannel();
            // The file is read through its channel in 100 KB blocks.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 100);
            while ((ch.read(byteBuffer)) != -1) {
                // Only the bytes up to position are hashed; setting position back to 0 reuses the
                // buffer for the next read, since the limit stays at capacity.
                digest.update(byteBuffer.array(), 0, byteBuffer.position());
                byteBuffer.position(0);
                // Pauses 1 ms per block, so a 10 MB file adds roughly 100 ms; an interrupt throws
                // InterruptedException, caught below, and null is returned.
                Thread.sleep(1);
            }
            return byteToHexString(digest.digest());
        } catch (Exception ex) {
            Log.w("StackTrace", ex);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    UniApi.getLogger().w("StackTrace",e);
                }
            }
            if (ch != null) {
                try {
                    ch.close();
                } catch (IOException e) {
                    UniApi.getLogger().w("StackTrace",e);
                }
            }
        }
    }

    /**
     * Lower-case hex digits indexed by nibble value.
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Reads exactly the first 16 bytes, the length of an MD5 digest; a shorter array throws and
     * any extra bytes are ignored.
     */
    public static final String byteToHexString(byte[] tmp) {
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = tmp[i];
            // The byte is sign-extended to int before >>>, and & 0xf still isolates the high
            // nibble: byte -1 becomes 0xffffffff, shifted 0x0fffffff, masked 0xf, so it prints
            // "ff".
            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(str);
    }

    public static String[] addUid2CookieArr(String[] cookies, String uid) {
        if (cookies == null) {
            return cookies;
        }

        // A HashSet removes duplicates, so the returned order does not follow the input; a null
        // array is returned as null.
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < cookies.length; i++) {
            set.add(cookies[i]);
        }

        // Adds four "unb" cookies for fixed domains and one "cnaui" cookie, each carrying uid; a
        // null uid is written as "null".
        set.add("unb=" + uid + ";Domain=.taobao.com");
        set.add("unb=" + uid + ";Domain=.tmall.com");
        set.add("unb=" + uid + ";Domain=.etao.com");
        set.add("unb=" + uid + ";Domain=.alitrip.com");

        set.add("cnaui=" + uid + ";Domain=.mmstat.com");

        String[] cookiesNew = new String[set.size()];
        set.toArray(cookiesNew);
        return cookiesNew;
    }

    /**
     * Time of the last accepted click; -1 makes the first call always accepted.
     */
    private static long mLastClickTime = -1;
    private static final long MAX_DOUBLE_CLICK_TIME = 500L;

    public static boolean isFastDoubleClick() {

        long time = System.currentTimeMillis();
        // 两次差值
        long timeD = time - mLastClickTime;
        // A click within 500 ms of the last accepted one returns true without moving the
        // timestamp, so taps at 0, 300 and 600 ms give false, true, false. A clock set backwards
        // gives timeD ≤ 0, which counts as accepted; the timestamp is shared by every caller.
        if (0 < timeD && timeD < MAX_DOUBLE_CLICK_TIME) {
            return true;
        }
        mLastClickTime = time;

        return false;
    }

    public static boolean patternCheck(String content, String pattern) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        // The pattern is compiled on each call and find() is used, so a match anywhere in content
        // is enough; an invalid regex throws PatternSyntaxException.
        Pattern p = Pattern.compile(pattern);

        Matcher m = p.matcher(content);
        return m.find();
    }

    /**
     * 方法说明：计算两个日期之间的天数差
     */
    public static int getDaysBetween(String dateLeft, String dateRight, String format) {
        SimpleDateFormat sim = new SimpleDateFormat(format);
        int d = 0;
        try {
            Date dStart = sim.parse(dateLeft);
            Date dEnd = sim.parse(dateRight);
            long stime = dStart.getTime();
            long etime = dEnd.getTime();
            // Integer division truncates toward zero: 36 hours apart gives 1, an earlier right
            // date gives a negative count, and a parse failure gives 0.
            d = (int) (((etime - stime) / 1000) / (60 * 60 * 24));
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return d;
    }

    /**
     * 方法说明：通过byte流转成Drawable
     *
     * @param ins
     * @param drawable
     * @return
     */
    public static Drawable writeDrawableByStream(InputStream ins, Drawable drawable) {

        // The drawable argument is returned unchanged when decoding throws; a stream that decodes
        // to null still yields a BitmapDrawable around null.
        if (ins == null) {
            UniApi.getLogger().w("trip", "writeDrawableByStream failed");
            return null;
        }

        try {
            Bitmap mBitmap = BitmapFactory.decodeStream(ins);
            drawable = new BitmapDrawable(mBitmap);
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }

        return drawable;
    }

    /**
     * @param changeJonureyTime
     * @param changeArrivalTime
     * @return 通用//HH:mm
     */
    public static String getTimeInterval(String changeJonureyTime, String changeArrivalTime) {
        // Same breakdown as getFlightTimeOnLine, but both times are "yyyy-MM-dd HH:mm"; empty
        // input or a parse failure gives null, and a span under a minute gives "".
        if (TextUtils.isEmpty(changeJonureyTime) || TextUtils.isEmpty(changeArrivalTime)) {
            return null;
        }

        SimpleDateFormat simTimeLeft = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");

        try {
            Date dateLeft = simTimeLeft.parse(changeJonureyTime);

            Date dateRight = simTimeLeft.parse(changeArrivalTime);

            long stime = dateLeft.getTime();
            long etime = dateRight.getTime();
            long seconds = (etime - stime) / 1000;
            long days = seconds / (60 * 60 * 24);     //换算成“以天为单位”

            long minus = (seconds) % (60 * 60 * 24);
            long hours = minus / (60 * 60);
            minus = minus % (60 * 60);

            long minuss = minus / 60;

            StringBuilder timeBuilder = new StringBuilder();
            if (0 != days) {
                timeBuilder.append(days + "天");
            }
            if (0 != hours) {
                timeBuilder.append(hours + "小时");
            }
            if (0 != minuss) {
                timeBuilder.append(minuss + "分");
            }

            return timeBuilder.toString();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    /**
     * 方法说明：string 转化为int类型
     */
    public static int stringToInt(String str) {
        // -1 signals empty or unparsable input, so a parsed "-1" cannot be told apart from a
        // failure.
        int result = -1;

        if (!TextUtils.isEmpty(str)) {
            try {
                result = Integer.parseInt(str);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }

        return result;
    }

    /**
     * 方法说明：证件号打码的工具
     */
    public static String hideCertificateNoToAstrick(String cardNo) {

        // 处理证件号显示.
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 2) {
            // 首尾显示，中间用*替代
            char[] cardChars = cardNo.toCharArray();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < cardChars.length; i++) {
                // Keeps only the first and last characters: "abcd" becomes "a**d"; two or fewer
                // characters, empty or null input come back unchanged.
                if (i > 0 && i < cardChars.length - 1) {
                    stringBuffer.append('*');
                } else {
                    stringBuffer.append(cardChars[i]);
                }
            }
            cardNo = stringBuffer.toString();
        }

        return cardNo;
    }

    /**
     * 判断当前是否为wifi网络
     */
    public static boolean isWifi(Context mContext) {
        // Uses StaticContext.application() instead of the argument and looks only at the active
        // network; errors give false.
        try {
            ConnectivityManager cm = (ConnectivityManager) StaticContext
                    .application().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }

        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }

        return false;
    }

    public static boolean isStandardScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith("http://") ||
                url.startsWith("https://") ||
                url.startsWith("ftp://");
    }

    /**
     * 查看网络类型（2G/3G/4G/5G/WiFi）
     */
    public static String getWifiOr2gOr3G(Context mContext) {
        String netType = "";
        try {
            // The argument is only null-checked; the service comes from
            // StaticContext.application(). No connection gives "", and exceptions are swallowed,
            // also giving "".
            if (mContext != null) {
                ConnectivityManager cm = (ConnectivityManager) StaticContext
                        .application().getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // A network that is still connecting counts as well.
                if (info != null && info.isConnectedOrConnecting()) {
                    netType = info.getTypeName().toLowerCase();
                    if ("wifi".equals(netType)) {
                        netType = "WF";
                    } else {
                        // Mobile networks default to "2G"; subtype codes not listed below keep
                        // that value.
                        netType = "2G";
                        switch (info.getSubtype()) {
                            case 12:
                            case 5:
                            case 6:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                netType = "3G";
                                break;
                            case 15:
                                netType = "3G";
                                break;
                            case 14:
                                netType = "3G";
                                break;
                            case 13:
                                netType = "4G";
                                break;
                            case 20:
                                netType = "5G";
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return netType;
    }

    /**
     * 数字格式化:分转成元
     */
    public static String changeF2Y(String price) {
        // Treats price as cents and moves the decimal point two places, handling a leading '-'
        // separately.
        String priceTmp = price;
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        boolean isNegative = false;
        if (priceTmp.charAt(0) == '-') {
            isNegative = true;
            priceTmp = priceTmp.substring(1);
        }

        StringBuffer priceBuf = new StringBuffer();

        // One- and two-digit amounts get leading zeros: "5" → "0.05", "50" → "0.50".
        if (priceTmp.length() == 1) {
            priceBuf.append("0.0").append(priceTmp);
        } else if (priceTmp.length() == 2) {
            priceBuf.append("0.").append(priceTmp);
        } else {
            // The loop appends the yuan digits last to first and reverse() restores them, so the
            // yuan part equals the input minus its last two digits.
            String first = priceTmp.substring(0, priceTmp.length() - 2);
            for (int i = 1; i <= first.length(); i++) {
                priceBuf.append(first.substring(first.length() - i,
                        first.length() - i + 1));
            }
            priceBuf.reverse();
            priceBuf.append(".").append(priceTmp.substring(priceTmp.length() - 2));
        }

        // Strips ".00": "100" → "1", "-150" → "-1.50", "00" → "0".
        return (isNegative ? "-" + priceBuf.toString() : priceBuf.toString()).replaceAll("\\.00", "");
    }

    /**
     * 解析Intent,并将其转换成为对应的json
     */
    public static String parseIntent2JsonString(Intent intent) {
        // Serializes the map built by parseIntent with fastjson.
        return JSON.toJSONString(parseIntent(intent));
    }

    /**
     * 解析Intent
     */
    public static Map<String, Object> parseIntent(Intent intent) {

        // A null intent or one without extras gives an empty map; otherwise every extra key maps
        // to the value Bundle.get returns.
        Map<String, Object> newMap = new HashMap<String, Object>();

        if (intent == null || intent.getExtras() == null) {
            return newMap;
        }

        Bundle bundle = intent.getExtras();
        Set<String> nameSet = bundle.keySet();

        for (String key : nameSet) {
            newMap.put(key, bundle.get(key));
        }

        return newMap;
    }

    /**
     * 发送mtop业务异常
     */
    public static void commitMtopBizError(IMTOPDataObject mtopObject, int errorCode,
                                          String errorMsg, String errorDescription) {
        // Reads the fields named "API_NAME" and "VERSION" from the object through ReflectionUtils
        // and casts each to String before reporting.
        String api = (String) ReflectionUtils.getFieldValue(mtopObject, "API_NAME");
        String v = (String) ReflectionUtils.getFieldValue(mtopObject, "VERSION");
        commitMtopBizError(api, v, errorCode, errorMsg, errorDescription);
    }

    /**
     * 发送mtop网络异常
     */
    public static void commitMtopNetError(IMTOPDataObject mtopObject, int errorCode,
                                          String errorMsg, String errorDescription) {
        String api = (String) ReflectionUtils.getFieldValue(mtopObject, "API_NAME");
        String v = (String) ReflectionUtils.getFieldValue(mtopObject, "VERSION");
        commitMtopNetError(api, v, errorCode, errorMsg, errorDescription);
    }

    /**
     * 发送mtop业务异常
     */
    public static void commitMtopBizError(String api, String version, int errorCode,
                                          String errorMsg, String errorDescription) {
        // Properties rejects null values, so api and version must be non-null or setProperty
        // throws NullPointerException.
        Properties p = new Properties();
        p.setProperty("api", api);
        p.setProperty("v", version);
        p.setProperty("errorCode", String.valueOf(errorCode));
        // The optional fields are sent only when non-empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            p.setProperty("errorMsg", errorMsg);
        }
        if (!TextUtils.isEmpty(errorDescription)) {
            p.setProperty("errorDescription", errorDescription);
        }
        // The event name is what separates this from commitMtopNetError; both send through the
        // default tracker.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("mtop_biz_error");
        builder.setProperties(MapUtils.convertPropertiesToMap(p));
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(builder.build());
    }

    /**
     * 发送mtop网络异常
     */
    public static void commitMtopNetError(String api, String version, int errorCode,
                                          String errorMsg, String errorDescription) {
        // Same properties as commitMtopBizError under the event "mtop_net_error"; api and version
        // must be non-null.
        Properties p = new Properties();
        p.setProperty("api", api);
        p.setProperty("v", version);
        p.setProperty("errorCode", String.valueOf(errorCode));
        if (!TextUtils.isEmpty(errorMsg)) {
            p.setProperty("errorMsg", errorMsg);
        }
        if (!TextUtils.isEmpty(errorDescription)) {
            p.setProperty("errorDescription", errorDescription);
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("mtop_net_error");
        builder.setProperties(MapUtils.convertPropertiesToMap(p));
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(builder.build());
    }

    /**
     * lua异常信息上报
     */
    public static void commitLuaError(String script, String method, String params, String errorInfo) {
        // script and method must be non-null for the same Properties reason; error and args are
        // optional.
        Properties p = new Properties();
        p.setProperty("script", script);
        p.setProperty("func", method);
        if (!TextUtils.isEmpty(errorInfo)) {
            p.setProperty("error", errorInfo);
        }
        if (!TextUtils.isEmpty(params)) {
            p.setProperty("args", params);
        }

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("lua_error");
        builder.setProperties(MapUtils.convertPropertiesToMap(p));
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(builder.build());
    }

    public static Map<String, Object> getHashMapFromJson(String jsonText) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(jsonText)) {
            // Invalid JSON throws from JSON.parse, and JSON that parses to an array or a scalar
            // fails the Map cast with ClassCastException; empty text gives an empty map.
            map = (Map<String, Object>) JSON.parse(jsonText);
            return map;
        }
        return map;
    }

    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            context = StaticContext.context();
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding; a null context uses StaticContext.context().
     */
    public static int px2dip(Context context, float pxValue) {
        if (context == null) {
            context = StaticContext.context();
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font size setting, unlike the dp conversions.
     */
    public static int px2sp(Context context, float pxValue) {
        if (context == null) {
            context = StaticContext.context();
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        if (context == null) {
            context = StaticContext.context();
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static void cleanCookies(Context mContext) {
        // Removes every WebView cookie between startSync and sync, so the emptied store is also
        // written to persistent storage.
        CookieSyncManager mCookieManager = CookieSyncManager.createInstance(mContext);//Turns  on  the  syncing  of  cookies  in  memory  into  persistent  storage.
        mCookieManager.startSync();
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.removeAllCookie();
        manager.removeExpiredCookie();
        mCookieManager.sync();//Sync  cookies  from  RAM  to  localstorage.
    }


    /**
     * 同步cookies
     */
    public static void syncCookies_(Context mContext) {
        // Copies saved raw cookie strings into the WebView CookieManager, using each string's
        // Domain attribute as the URL key.
        SessionManager sessionManager = SessionManager.getInstance(mContext);
        sessionManager.copyAlitripCookie();

        List<String> domains = new ArrayList<String>();
        List<String> cookies = new ArrayList<String>();

        Preferences pref = Preferences.getPreferences(mContext);
        // Each entry is a whole cookie string with its attributes, read from the "COOKIES"
        // preference.
        List<String> cookeisList = pref.getStringArrayPref("COOKIES");
        if (cookeisList != null && cookeisList.size() > 0) {
            String[] urls2 = cookeisList.toArray(new String[]{});

            if (urls2 != null && urls2.length > 0) {

                for (String url : urls2) {
                    if (!TextUtils.isEmpty(url)) {
                        // The string is split on ';' and the first trimmed part containing
                        // "Domain" supplies the key.
                        String[] cookieArray = url.split(";");
                        if (cookieArray != null) {
                            for (int i = 0; i < cookieArray.length; i++) {
                                String cookie = cookieArray[i].trim();
                                int index = cookie.indexOf("Domain");
                                if (index != -1) {
                                    // Skips the 6 letters of "Domain" and the '=': "a=1;
                                    // Domain=.example.org; Path=/" gives ".example.org".
                                    String domain = cookie.substring(index + 6 + 1, cookie.length());
                                    domains.add(domain);
                                    // The whole original string, attributes included, becomes the
                                    // cookie set for that domain; strings without a Domain part
                                    // are skipped.
                                    cookies.add(url);
                                    break;
                                }
                            }
                        }
                    }
                }

                // The WebView cookie store is touched only when at least one string had a domain.
                if (domains.size() > 0) {

                    CookieSyncManager mCookieManager = CookieSyncManager.createInstance(mContext);//Turns  on  the  syncing  of  cookies  in  memory  into  persistent  storage.
                    mCookieManager.startSync();
                    CookieManager manager = CookieManager.getInstance();
                    manager.setAcceptCookie(true);
                    for (int i = 0; i < domains.size(); i++) {
                        manager.setCookie(domains.get(i), cookies.get(i));
                        UniApi.getLogger().d("syncookie", "key:" + domains.get(i) + ",value:" + cookies.get(i));
                    }
                    mCookieManager.sync();//Sync  cookies  from  RAM  to  localstorage.
                }
            }
        }
    }

    /**
     * 同步cookies，由配置中心开关控制
     *
     * @param mContext
     */
    public static void synCookies(Context mContext) {
        String isEnable = null;
        try {
            // Reads the switch from the config center by reflection with default "false"; any
            // failure leaves isEnable null and no sync happens.
            Object tripConfig = ReflectUtils.invokeStaticMethod("com.taobao.trip.common.api.configcenter.TripConfigCenter", "getInstance");
            isEnable = (String) ReflectUtils.invokeMethod(tripConfig, "getString",
                    new Object[]{"wctrl_alitrip_android_1",
                            "is_syncookie_enable", "false"}, String.class, String.class, String.class);
            UniApi.getLogger().d("syncookie", "is_syncookie_enable:" + isEnable);
        } catch (Throwable e) {
            UniApi.getLogger().e("syncookie", e.toString());
            Log.w("StackTrace", e);
        }
        // Only the exact lower-case "true" turns the sync on.
        if ("true".equals(isEnable)) {
            syncCookies_(mContext);
        }
    }

    /**
     * create the order info. 创建订单信息
     */

    public static String getOrderInfo(Context mContext, String token, String tradeNo) {
        // 订单
        StringBuilder orderInfo = new StringBuilder();
        // Builds key="value" pairs joined by '&'; trade_no is left out when tradeNo is null.
        if (tradeNo != null) {
            orderInfo.append("trade_no=\"" + tradeNo + "\"" + "&");
        }

        // token is inserted as is, so null becomes "null"; the partner, app name and app id parts
        // are fixed text.
        orderInfo.append("extern_token=\"" + token + "\"" + "&");
        orderInfo.append("partner=\"PARTNER_TAOBAO_ORDER\"" + "&");
        orderInfo.append("app_name=\"tb\"" + "&");
        orderInfo.append("app_id=\"APP_ID_PLACEHOLDER\"" + "&");

        String version = "version=" + Utils.GetAppVersion(mContext);

        // The appenv value joins its fields with '^' and ends with the version from GetAppVersion;
        // no '&' follows this last pair.
        orderInfo.append("appenv=" + "\""
                + ("appid=APP_ID_PLACEHOLDER^system=android^" + version) + "\"");
        return orderInfo.toString();
    }

    /**
     * 从本地缓存的设备信息中读取deviceId
     */
    public static String getLocalDeviceID(Context context, String key) {
        // Cached in localDeviceID; while it is empty every call re-reads the default preferences,
        // and a null context skips the lookup.
        if (TextUtils.isEmpty(localDeviceID)) {
            if (context != null) {
                SharedPreferences sharePrefs = FSharedPreferences.getDefaultSharedPreferences();
                if (sharePrefs != null) {
                    String deviceInfo = sharePrefs.getString("deviceId_jsoniInfo", "");
                    UniApi.getLogger().d("trip", "getLocalDeviceID:deviceInfo:" + deviceInfo);
                    if (!TextUtils.isEmpty(deviceInfo)) {
                        try {
                            JSONObject js = new JSONObject(deviceInfo);
                            // optString gives "" when the key is missing, which keeps the cache
                            // empty; invalid JSON resets it to null.
                            localDeviceID = js.optString("deviceId");
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                            localDeviceID = null;
                        }
                    }
                }
            }
        }
        UniApi.getLogger().d("trip", "getLocalDeviceID:localDeviceID:" + localDeviceID);
        return localDeviceID;
    }


    /**
     * 读取文件的文本
     */
    public static String getFileText(String filePath) {
        BufferedReader reader = null;
        StringBuilder buff = new StringBuilder();

        try {
            // Lines are joined without separators, so "a\nb" reads as "ab"; on failure the text
            // read so far is returned, "" if nothing.
            reader = new BufferedReader(new FileReader(new File(filePath)));
            String line;
            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        return buff.toString();
    }

    public static boolean isReleaseVersion(Context context) {
        boolean isRelease;

        Context appContext = context.getApplicationContext();
        try {
            Resources resource = appContext.getResources();
            String productid = context.getString(
                    resource.getIdentifier("log_productid",
                            "string", context.getPackageName()));
            // Release is decided by the "log_productid" string resource equalling a fixed value.
            isRelease = "QUA-ANDROID".equals(productid);
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
            // If the resource is missing or anything else fails, the build counts as release.
            isRelease = true;
        }
        return isRelease;
    }


    public static boolean isYunOs() {
        // The first answer is cached for the process.
        if (mIsYunOs != null)
            return mIsYunOs;

        try {
            Context context = StaticContext.context();
            ApplicationInfo packageInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads "os_platform" from the app's manifest meta-data; without meta-data the
            // NullPointerException is caught and false is cached.
            String OSPlatform = packageInfo.metaData.getString("os_platform");
            if ("YunOS".equals(OSPlatform)) {
                mIsYunOs = true;
            } else {
                mIsYunOs = false;
            }
        } catch (Exception e) {
            mIsYunOs = false;
        }
        return mIsYunOs;
    }


    /**
     * (获取yunos device)
     */
    public static boolean isYunOsDevice() {
        String version = null;
        try {
            // A non-empty "ro.yunos.version" property answers true; otherwise isYunOSSystem checks
            // further signs.
            version = SystemProperties.get("ro.yunos.version");
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
        if (!TextUtils.isEmpty(version)) {

            return true;
        } else {
            return isYunOSSystem();
        }
    }

    public static boolean isYunOSSystem() {
        // True if the VM name contains "lemur", the Java system property "ro.yunos.version" is
        // set, or the system property "ro.yunos.build.version" is non-empty.
        return (System.getProperty("java.vm.name") != null && System
                .getProperty("java.vm.name").toLowerCase().contains("lemur"))
                || System.getProperty("ro.yunos.version") != null
                || !TextUtils.isEmpty(getSystemProperties("ro.yunos.build.version"));
    }


    /**
     * 获取系统属性（只读）
     *
     * @param key 我们所需要获取的属性键（key）
     * @return 属性值（调用异常失败返回null）。
     */
    public static String getSystemProperties(String key) {
        // Returns null when SystemProperties.get throws; the error is logged.
        String propertyValue = null;
        try {
            propertyValue = SystemProperties.get(key);
        } catch (Throwable e) {
            UniApi.getLogger().e("common.utils", "Exception", e);
        }
        return propertyValue;
    }

    /**
     * 判断是否支持阿里云账号单点登录
     */
    public static boolean isSupportAliyunSso() {
        // The device check must pass before the account package is inspected.
        if (!isYunOsDevice()) {
            return false;
        }
        UniApi.getLogger().d("common.utils", "Phone OS is aliyunOS");


        boolean isYunOSAccount = false;
        try {
            // Fetches the account package with its signatures; a missing package throws
            // NameNotFoundException, caught below as false.
            PackageInfo packageInfo = StaticContext.context().getPackageManager()
                    .getPackageInfo("com.aliyun.ams.tyid",
                            PackageManager.GET_SIGNATURES);
            // The first signature must equal YUNOS_ACCOUNT_SIGN exactly and versionCode must reach
            // the fixed threshold; versionName is compared as text, so "2.10.0" sorts below
            // "2.5.3" and fails.
            if (YUNOS_ACCOUNT_SIGN.equals(packageInfo.signatures[0]
                    .toCharsString()) && packageInfo.versionCode >= 20160114
                    && packageInfo.versionName.compareTo("2.5.3") >= 0) {
                isYunOSAccount = true;
                UniApi.getLogger().d("common.utils", "aliyunOS account versionCode:" + packageInfo.versionCode);
                UniApi.getLogger().d("common.utils", "aliyunOS account versionName" + packageInfo.versionName);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("common.utils", "aliyunOS" + e.toString());
            isYunOSAccount = false;

        }

        return isYunOSAccount;
    }

    /**
     * Whole expected signing certificate text, compared character for character with
     * Signature.toCharsString().
     */
    private static final String YUNOS_ACCOUNT_SIGN = "3082022730820190a00302010202045257ca75300d06092a864886f70d01010505003057310b300906035504061302636e310b3009060355040813027a6a310b300906035504071302687a310e300c060355040a130579756e6f73310e300c060355040b130579756e6f73310e300c0603550403130579756e6f733020170d3133313031313039353235335a180f32303638303731343039353235335a3057310b300906035504061302636e310b3009060355040813027a6a310b300906035504071302687a310e300c060355040a130579756e6f73310e300c060355040b130579756e6f73310e300c0603550403130579756e6f7330819f300d06092a864886f70d010101050003818d003081890281810093c02568065cfd72d809ed5fe3eb4ee4d42816dd8d5545527debcf1db7991559c67b8636e5f33dd4c6a66e7bf82c6f1a70a16a22d46ee57284380a5b923cd47f3249aec7cb56749698bbbba21ece6017f6bf8919f3d76d01b3306708187498d945818c8a8518ad21fd6d2b73c9c7e91d9359d19b91975b34fd7a0a5e564f744b0203010001300d06092a864886f70d0101050500038181000070f16368cd63fa3f81556daa419cdfed7dd3f8b50f52485d66f83796f0222019246a3ff0eb4b4c6ad271c746c98606f9b8af65e37788cd9492e85ccc9d2fea5b043e7cb5c9445c05e80ac7b51971188349a685c1082ec00e4d8135f965c7ab663239278926dbf19f50c4094513fc152b3e6a52ad7b67376ab6025edf38829f";

    /**
     * Negation of isReleaseVersion, so any failure there makes this false.
     */
    public static boolean isTestVersion(Context context) {
        return !isReleaseVersion(context);
    }


    /**
     * 设置组件的启用状态
     * <p>
     * 根据参数启用或禁用指定类名的组件（不杀死应用）。
     */
    public static void setComponentEnabled(Context activity, String className, boolean enable) {
        // A null context or empty class name does nothing.
        if (activity == null || TextUtils.isEmpty(className))
            return;
        UniApi.getLogger().d("setComponentEnabled", "setEnabled:" + className + "," + enable);
        ComponentName componentName = new ComponentName(activity, className);
        // DONT_KILL_APP keeps the process running; the package manager stores the new state, so it
        // persists across restarts.
        activity.getPackageManager().setComponentEnabledSetting(componentName,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * 开启硬件加速
     */
    public static void openGpuAccelerated(Activity act) {
        if (act == null)
            return;

        try {
            // FLAG_HARDWARE_ACCELERATED exists from API 11, hence the guard; errors are logged.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                act.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("openGpuAccelerated", e.toString());
        }
    }

    /**
     * Bitmap 转 png 图片
     */
    public static String handleBitmap2UriPathString(Context context, Bitmap bitmap) {
        // Writes the bitmap as PNG into the external cache folder under a name holding the current
        // time in milliseconds.
        if (bitmap == null) {
            return null;
        }
        String path = context.getExternalCacheDir() + "/";
        // 创建文件
        File cacheDir = new File(path);
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        String flName = cacheDir.getAbsolutePath() + "/trip_pic_tmp" +
                System.currentTimeMillis() + ".png";
        File file = new File(flName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (IOException e) {
            Log.w("StackTrace", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.w("StackTrace", e);
                }
            }
        }
        // The path is returned whether or not writing succeeded, so callers cannot detect a failed
        // write from it.
        return file.getAbsolutePath();
    }

    /**
     * Captures the view first; if that capture gives null, this returns null too.
     */
    public static String handleBitmap2UriPathString(Context context, View view) {
        return handleBitmap2UriPathString(context, getBitmapFromView(view));
    }

    /**
     * 根据一个View获取Bitmap
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            // Views not sized MATCH_PARENT are measured with unspecified specs (0, 0) to get their
            // wrap-content size; MATCH_PARENT views keep their current measurement.
            if (view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                view.measure(0, 0);
            }
            // A zero width or height makes createBitmap throw, and missing layout params throw
            // earlier; both end in null.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Lays the view out at the origin with its measured size before drawing, which changes
            // the view's current bounds.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 大航海appId
     */
    private static boolean isDaHanghai(String appId) {
        return "10000335".equals(appId);
    }

    /**
     * 是否是系统应用
     *
     * @param context
     * @return
     */
    private static boolean isYunOSSystemApp(Context context) {
        String version = null;
        try {
            version = SystemProperties.get("ro.yunos.version");
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
        if (TextUtils.isEmpty(version)) {
            return false;
        }

        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        }

        UniApi.getLogger().d(TAG, "package name: " + packageInfo.packageName);
        boolean isYunOSSystem = packageInfo != null
                && (isSystemApp(packageInfo) || isSystemUpdateApp(packageInfo)
                || VendorAppUtils.isVendorAppNoDelete(context.getApplicationInfo()));

        UniApi.getLogger().d(TAG, "isYunosSystemApp" + isYunOSSystem);
        return isYunOSSystem;
    }

    private static boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private static boolean isSystemUpdateApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * 通过反射调用配置中心获取布尔值
     *
     * @param group
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getBooleanByTripConfigCenter(String group, String key, boolean defaultValue) {
        try {
            // The config center class and its getInstance and getBoolean methods are looked up by
            // reflection on every call.
            Class<?> cls = Class.forName("com.taobao.trip.common.api.configcenter.TripConfigCenter");
            Object configCenter = cls.getMethod("getInstance").invoke(null);
            // The boxed result is turned into text and parsed back, so a null result gives false;
            // any reflection failure returns defaultValue.
            return Boolean.parseBoolean(String.valueOf(
                    cls.getMethod("getBoolean", String.class, String.class, Boolean.TYPE).invoke(configCenter, group, key, defaultValue)));
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers registered in this process get it; a
     * null context does nothing.
     */
    public static void exitApp(final Context context, boolean EXIT_ALL_PROCESS) {
        if (context == null)
            return;

        Intent intent = new Intent();
        // The "exit_all_process" extra is present only when true, so receivers must treat its
        // absence as false.
        if(EXIT_ALL_PROCESS)
            intent.putExtra("exit_all_process",true);

        intent.setPackage(context.getPackageName());
        intent.setAction("com.taobao.trip.EXIT_APP_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static String getHostIp() {
        return PhoneInfo.getHostIp();
    }

    private static boolean checkBlackList(String url){
        try {
            // The blacklist is a JSON array of regexes from config, default "[]"; a pattern found
            // anywhere in the url blacklists it.
            JSONArray blacklist = JSON.parseArray(UniApi.getConfigCenter().getString("wctrl_alitrip_android_1","weex_blacklist","[]"));
            for(int i=0;i<blacklist.size();i++){
                if (Pattern.compile(blacklist.getString(i)).matcher(url).find()) {
                    return true;
                }
            }
        }catch (Throwable e){
            // Bad JSON or an invalid regex is logged and the url counts as not blacklisted.
            UniApi.getLogger().e("weex",url,e);
        }
        return false;
    }

    public static boolean isForceWebview(Uri uri){
        try{
            // parseBoolean accepts "true" in any case; a missing parameter is null and gives
            // false, and an opaque URI makes getQueryParameter throw, caught as false.
            return Boolean.parseBoolean(uri.getQueryParameter("_fli_webview"));
        }catch (Exception e){
            UniApi.getLogger().e("weex",e);
            return false;
        }
    }

    /**
     * Same rule as isForceWebview, for the "_fli_weex" parameter.
     */
    public static boolean isForceWeex(Uri uri){
        try{
            return Boolean.parseBoolean(uri.getQueryParameter("_fli_weex"));
        }catch (Exception e){
            UniApi.getLogger().e("weex",e);
            return false;
        }
    }

    public static boolean isWeex(String url) {
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            String wx_tpl = uri.getQueryParameter("_wx_tpl");
            String wx_weex = uri.getQueryParameter("wh_weex");

            //黑名单过滤
            if(!checkBlackList(url)){
                // && binds tighter than ||, so this reads ((tpl starts with "http" or wh_weex is
                // "true") and not forced to WebView) or forced to Weex; the Weex force wins over
                // the WebView force.
                if((wx_tpl!=null&& wx_tpl.startsWith("http")|| "true".equalsIgnoreCase(wx_weex)) && !isForceWebview(uri) || isForceWeex(uri)){
                    return true;
                }
            }


            // Debuggable builds also accept local dev-server URLs matching these patterns, even
            // when the url is blacklisted.
            if(isDebugable(StaticContext.context())){
                String[] debugReg = {"http://.+?:\\d+/.+\\?(_wx_tpl|_wx_devtool)=","http://.+?:8081/.+?(\\.we|wsport=8082)"};
                for(int i=0; i<debugReg.length;i++){
                    if (Pattern.compile(debugReg[i]).matcher(url).find()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Rebuilds the query without key; each other name is re-added once with its first value, so
     * "a=1&a=2&b=3" without "b" gives "a=1". Values are re-encoded; path and fragment are kept.
     */
    public static Uri removeUriQueryParameter(Uri uri, String key) {
        final Set<String> params = uri.getQueryParameterNames();
        final Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String param : params) {
            if(key.equals(param)){
                continue;
            }
            builder.appendQueryParameter(param, uri.getQueryParameter(param));
        }
        return builder.build();
    }

    public static String formatDataSize(long size) {

        String retSize;
        // "####.00" always prints two decimals and no zero before the point.
        DecimalFormat format = new DecimalFormat("####.00");
        // 512 gives "512bytes", 1,536 gives "1.50KB", 1,572,864 gives "1.50MB"; negative sizes
        // also take this branch.
        if (size < 1024) {
            retSize = size + "bytes";
        } else if (size < (1024 * 1024)) {
            float kSize = (float) size / 1024;
            retSize = format.format(kSize) + "KB";
        } else if (size < (1024 * 1024 * 1024)) {
            float mSize = (float) size / 1024 / 1024;
            retSize = format.format(mSize) + "MB";
        } else if (size > 0) {
            float gSize = (float) size / 1024 / 1024 / 1024;
            retSize = format.format(gSize) + "GB";
        } else {
            retSize = "size: error";
        }
        return retSize;
    }

    public static boolean multiEquals(CharSequence str1, CharSequence... strs){

        // True if str1 equals any candidate by TextUtils.equals, which treats two nulls as equal;
        // with no candidates the result is false.
        for (int i = 0; i < strs.length; i++) {
            if(TextUtils.equals(str1, strs[i])){
                return true;
            }
        }
        return false;
    }

    public static Bundle convertArguments(Map<String,?> properties){
        // A null map gives an empty Bundle; entries with null values are skipped in putValue.
        Bundle arguments = new Bundle();
        if(properties!= null){
            for (Map.Entry<String, ?> entry : properties.entrySet()) {
                putValue(arguments, entry.getKey(), entry.getValue());
            }
        }
        return arguments;
    }

    private static void putValue(Bundle bundle, String key, Object value) {
        if(value==null){
            return;
        }
        // Branch order matters: Map is tested before Serializable, so a HashMap is stored as a
        // JSON string rather than as a Serializable, and types no branch matches are stored as
        // JSON strings too.
        if (value instanceof String) {
            mapString2Object(key,(String)value, bundle);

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

        } else if (value instanceof Map) {
            mapString2Object(key,JSON.toJSONString(value), bundle);

        }  else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);

        } else if (value instanceof Parcelable) {

            bundle.putParcelable(key, (Parcelable) value);

        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        }

        else if( value instanceof int[]){
            bundle.putIntArray(key, (int[])value);

        } else {
            mapString2Object(key,JSON.toJSONString(value), bundle);

        }
    }

    private static void mapString2Object(String key,String value, Bundle bundle){
        bundle.putString(key, value);
    }

    /**
     * Matches http or https URLs whose host is "login.", one alphanumeric label and one of two
     * fixed domain suffixes, followed by the login page path.
     */
    private static final String patternLogin  = "https?:\\/\\/login\\.[a-zA-Z0-9]+\\.(taobao|etao)\\.com\\/login\\.htm";//默认登录
    /**
     * The logout form uses the same host shape with a different path for each of the two suffixes.
     */
    private static final String patternLogout = "https?:\\/\\/login\\.[a-zA-Z0-9]+\\.(taobao\\.com\\/logout\\.htm|etao\\.com\\/j\\.sso)";//默认登出

    /**
     * The patterns are handed out as text; callers compile them.
     */
    public static String getPatternlogin(){
        return patternLogin;
    }

    public static String getPatternlogout(){
        return patternLogout;
    }

}
