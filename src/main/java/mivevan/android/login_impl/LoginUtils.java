/*
 * Manages the app's display language. It picks the current locale from a stored preference or the
 * device default, maps it to a display name, language code or cookie value, writes language
 * cookies on the BTRIP_DOMAIN and TAOBAO_DOMAIN domains, and restarts the app. A switch starts in
 * updateLanguage, which asks the user in a dialog; on confirmation updateLanguageInner saves the
 * code, then setLanguageCookieForAll reads it back through getCurrentLocale, so the save must come
 * first, and restartApp runs last. The three static maps are lookup tables shared by every caller,
 * and each lookup falls back to the Chinese entry for unmapped languages.
 */
package mivevan.android.login_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.taobao.btrip.R;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.session.cookie.Cookie;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.login_impl.login_impl.LoginContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Locale;

public class LoginUtils {
    private static final String TAG = "LoginUtils_TAG";


    public static int requestCode = -1;

    public static final int LOGIN_FROM_DEFAULT = -1;

    public static final int LOGIN_FROM_LAUNCHER = 101;
    public static final int LOGIN_FROM_HOME_MAIN = 102;

    /**
     * Keyed by the ISO language string from Locale.getLanguage(), e.g. "zh" or "en"; the name map
     * also carries script-style keys.
     */
    public static HashMap<String, String> sLanguageNameMap = new HashMap<String, String>();
    public static HashMap<String, String> sLanguageCodeMap = new HashMap<String, String>();
    public static HashMap<String, String> sLanguageCookieMap = new HashMap<String, String>();

    static {
        //name
        sLanguageNameMap.put(Locale.CHINESE.getLanguage(), "简体中文");
        // These keys let a name be looked up by the code values held in sLanguageCodeMap, e.g.
        // "zh-Hans" gives 简体中文.
        sLanguageNameMap.put("zh-Hans", "简体中文");
        sLanguageNameMap.put("zh-Hant", "繁体中文");
        sLanguageNameMap.put(Locale.ENGLISH.getLanguage(), "English");
        //languageCode
        sLanguageCodeMap.put(Locale.CHINESE.getLanguage(), "zh-Hans");
        sLanguageCodeMap.put(Locale.ENGLISH.getLanguage(), "en");
        //languageCookie
        sLanguageCookieMap.put(Locale.CHINESE.getLanguage(), "zh_CN");
        sLanguageCookieMap.put(Locale.ENGLISH.getLanguage(), "en_US");
    }

    /**
     * Default Constructor
     */
    private LoginUtils() {
    }

    /**
     * get the LoginUtils instance
     */
    public static LoginUtils getInstance() {
        // The holder class is initialised on the first call, so the single instance is created
        // lazily and only once.
        return SingletonHolder.INSTANCE;
    }

    public static final String SP_KEY_ALIBTRIP_LANGUAGE = "alibtrip_current_language";
    public static final String COOKIE_KEY_LANGUAGE = "x-hng";
    public static final String COOKIE_KEY_LANGUAGE_SSR = "ice_locale";
    public static final String BTRIP_DOMAIN = ".alibtrip.com";
    public static final String TAOBAO_DOMAIN = ".taobao.com";

    /**
     * Per-instance locale, set and read only through this accessor pair; the static language logic
     * below never consults it.
     */
    private Locale mLocale;

    public Locale getLocale() {
        return mLocale;
    }

    public void setLocale(Locale mLocale) {
        this.mLocale = mLocale;
    }

    /**
     * 弹出确认框，用户确认后切换语言
     */
    public static void updateLanguage(Locale locale, FusionCallBack fusionCallBack) {
        // A null locale, an empty language or a missing top activity returns silently, and the
        // callback is then never invoked.
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            final Activity activity = RunningPageStack.getTopActivity();
            if (null == activity) {
                return;
            }
            new UIHelper(activity).alert(activity.getString(R.string.language_switch_dialog_title),
                    activity.getString(R.string.language_switch_dialog_msg),
                    activity.getString(R.string.language_switch_dialog_switch),
                    (dialog, which) -> {
                        // On confirm, the language is saved and the restart is launched before
                        // onFinish receives an empty FusionMessage.
                        updateLanguageInner(locale);
                        if(fusionCallBack != null)
                            fusionCallBack.onFinish(new FusionMessage());
                    },
                    activity.getString(R.string.language_switch_dialog_cancel),
                    (dialog, which) -> {
                        // On cancel nothing is saved; the dialog closes and the caller gets
                        // onCancel.
                        dialog.dismiss();
                        if(fusionCallBack != null)
                            fusionCallBack.onCancel();
                    });
        }

    }

    public static void updateLanguage(Locale locale) {
        updateLanguage(locale, null);
    }
    /**
     * 语言切换以后：
     * 把语言标识存在偏好设置中 sp['alibtrip_current_language'] : languagecode
     * 在 cookie 中 x-hng : lang={value} value为：zh_CN  en_US
     * 在 cookie 中 ice_locale : zh_CN  en_US
     * 然后重启应用
     */
    public static void updateLanguageInner(Locale locale) {

        // Only the language part is stored, so Locale("en", "US") is saved as "en" and its country
        // is dropped.
        String languageCode = locale.getLanguage();

        // commit() writes synchronously, which matters because setLanguageCookieForAll re-reads
        // this key. A false result is only logged, and the cookie and restart steps still run.
        boolean commit = getDefaultSharedPreferences(StaticContext.context()).edit()
                .putString(SP_KEY_ALIBTRIP_LANGUAGE, languageCode)
                .commit();

        UniApi.getLogger().w(TAG, "spLanguage put key: " + SP_KEY_ALIBTRIP_LANGUAGE + " value: " + languageCode + " commit: " + commit);

        // Cookies are derived from the stored preference, so they must follow the commit. The
        // restart clears the task, so it comes last.
        setLanguageCookieForAll();
        restartApp();
    }

    /**
     * 国际化相关 cookie 两个域名都需要修改
     * domain: .alibtrip.com  和  .taobao.com 都需要，同域名下请求会自动携带cookies
     * <p>
     * 其中：
     * x-hng: lang=zh_CN  x-hng的格式如下： lang=zh_CN  lang=en_US
     * ice_locale: en_US  ice_locale的格式如下： zh_CN  en_US
     */
    public static void setLanguageCookieForAll() {
        // The locale comes from the stored preference or device fallback, not from any argument.
        Locale currentLocale = getCurrentLocale(StaticContext.context());

        // x-hng takes a "lang=" prefix while ice_locale takes the bare value. For English that
        // gives "lang=en_US" and "en_US" on both domains.
        setCookie(COOKIE_KEY_LANGUAGE, "lang=" + getLanguageCookieName(currentLocale), BTRIP_DOMAIN);
        setCookie(COOKIE_KEY_LANGUAGE_SSR, getLanguageCookieName(currentLocale), BTRIP_DOMAIN);
        setCookie(COOKIE_KEY_LANGUAGE, "lang=" + getLanguageCookieName(currentLocale), TAOBAO_DOMAIN);
        setCookie(COOKIE_KEY_LANGUAGE_SSR, getLanguageCookieName(currentLocale), TAOBAO_DOMAIN);


        // Both read-backs only feed the log lines and change no state.
        String cookie = CookieManager.getInstance().getCookie("https://www.alibtrip.com");
        UniApi.getLogger().w(TAG, "setAndGet Cookie domain: " + ".alibtrip.com" + " : " + cookie);
        cookie = CookieManager.getInstance().getCookie("https://www.taobao.com");
        UniApi.getLogger().w(TAG, "setAndGet Cookie domain: " + ".taobao.com" + " : " + cookie);
    }

    public static void setCookie(String key, String valueStr, String domain) {
        Cookie cookie = new Cookie();
        cookie.name = key;
        cookie.value = valueStr;
        cookie.domain = domain;
        // Expires about 999 days ahead: 1000 × 60 × 60 × 24 × 999 = 86,313,600,000 ms. The L
        // suffix keeps the product in long, since int arithmetic would overflow.
        cookie.expires = System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 999;
        cookie.secure = false;
        cookie.path = "/";

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are enabled before writing. The string from Cookie.toString is set with the
        // domain as the URL argument, and flush pushes the store to persistent storage.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(cookie.domain, cookie.toString());
        cookieManager.flush();
    }


    public static Locale getCurrentLocale(Context context) {
        //1.现在支持的语言 1.1 简体中文 1.2 英文
        //2.未保存用户的语言时，如果系统是中文，设置为中文，如果系统是英文，设置为英文；如果系统是其他的语言，如法国（对应value-fr），设置为中文

        String spLanguage = LoginUtils.getDefaultSharedPreferences(context)
                .getString(SP_KEY_ALIBTRIP_LANGUAGE, null);
        UniApi.getLogger().w(TAG, "spLanguage get: " + spLanguage);
        Locale currentLocale = null;
        // With no stored value the device language is used if it is a key of sLanguageCodeMap.
        // Otherwise Locale.CHINESE is chosen, so a French device yields Chinese.
        if (TextUtils.isEmpty(spLanguage)) {
            Locale deviceLocale = Locale.getDefault();
            String deviceLanguage = deviceLocale.getLanguage();
            if (!sLanguageCodeMap.containsKey(deviceLanguage)) {
                deviceLocale = Locale.CHINESE;
            }
            currentLocale = deviceLocale;
        } else {
            // A stored code becomes a language-only Locale; "en" gives a locale with an empty
            // country.
            currentLocale = new Locale(spLanguage);
        }
        return currentLocale;
    }

    public static String getLanguageCode(Locale locale) {
        // Defaults to the Chinese code, giving "fr" → "zh-Hans" and "en" → "en"; the locale must
        // be non-null.
        String languageCode = sLanguageCodeMap.get(Locale.CHINESE.getLanguage());
        String localeLanguage = locale.getLanguage();
        if (sLanguageCodeMap.containsKey(localeLanguage)) {
            languageCode = sLanguageCodeMap.get(localeLanguage);
        }
        return languageCode;
    }

    public static HashMap<String, String> getLanguageCodeMap() {
        // Returns the shared field itself, so a caller that changes it changes every later lookup.
        return sLanguageCodeMap;
    }

    public static String getLanguageName(Locale locale) {
        // Same fallback rule: unmapped languages get 简体中文.
        String languageName = sLanguageNameMap.get(Locale.CHINESE.getLanguage());
        String localeLanguage = locale.getLanguage();
        if (sLanguageNameMap.containsKey(localeLanguage)) {
            languageName = sLanguageNameMap.get(localeLanguage);
        }
        return languageName;
    }

    public static String getLanguageCookieName(Locale locale) {
        // Unmapped languages get "zh_CN", so "ja" yields "zh_CN".
        String languageCookieName = sLanguageCookieMap.get(Locale.CHINESE.getLanguage());
        String localeLanguage = locale.getLanguage();
        if (sLanguageCookieMap.containsKey(localeLanguage)) {
            languageCookieName = sLanguageCookieMap.get(localeLanguage);
        }
        return languageCookieName;
    }

    public static android.content.Context getCurrentLocaleContext(android.content.Context context) {
        // Builds a context whose resources use the chosen locale, leaving the passed context
        // itself unchanged. On API 24 and above it also replaces the process-wide default
        // LocaleList.
        Locale currentSetLocale = getCurrentLocale(context);
        Configuration configuration = context.getResources().getConfiguration();
        Context updateContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(currentSetLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            updateContext = context.createConfigurationContext(configuration);
        } else {
            configuration.setLocale(currentSetLocale);
            updateContext = context.createConfigurationContext(configuration);
        }
        return updateContext;
    }

    public static void restartApp() {
        Intent intent = new Intent();
        // Launches the restart activity by class name, so this string must match its fully
        // qualified name. NEW_TASK with CLEAR_TASK drops the current activity stack.
        intent.setClassName(LoginContext.getApplicationContext(), "mivevan.android.launcher.RestartActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LoginContext.getApplicationContext().startActivity(intent);
    }

    public static void exitApp() {
        try {
            UniApi.getLogger().d(TAG, "exitApp()");
            // Cleanup runs before the kill. If any step throws, the Throwable is logged and the
            // process is not killed.
            FSharedPreferences.onDestroy();
            LocationManager locationManager = LocationManager.getInstance();
            if (locationManager != null) {
                locationManager.onDestroy();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable e) {
            UniApi.getLogger().d(TAG, e.getMessage() + "");
        }
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        // Reads in getCurrentLocale and writes in updateLanguageInner both go through this one
        // named preferences file.
        return SharedPreferencesUtils.getSharedPreferences(context, "com.taobao.btrip_preferences");
    }

    /**
     * 静态类的实例化
     */
    private static class SingletonHolder {
        private static final LoginUtils INSTANCE = new LoginUtils();
    }
}
