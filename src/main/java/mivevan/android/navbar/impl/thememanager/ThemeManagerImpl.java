/*
 * Keeps one server-provided navigation-bar theme and decides for each page whether it applies.
 * request fetches the theme through the mtop client and stores it in mThemeData. It then caches it
 * as JSON in shared preferences and hands it to mProcessThemeDataRunnable, which checks whether
 * the theme id changed and queues mUpdateThemeModelRunnable to derive the model, id, whitelists
 * and JSON view before listeners are notified. At construction the cached JSON goes through the
 * same path, so the last theme is available before any reply arrives. getZenvelixTheme snapshots
 * the derived state into a ZenvelixTheme, whose getters return fixed defaults whenever no theme is
 * active.
 */
package mivevan.android.navbar.impl.thememanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.phenix.request.SchemeInfo;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.location.LocationManager;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.ThemeData;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.navbar.thememanager.ThemeUpdateCallback;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

@Singleton
public final class ThemeManagerImpl extends ThemeManager {
    private static final String TAG = "ThemeManager";
    /**
     * Preferences file that holds both the cached theme JSON under the key "data" and the
     * manual-theme flag.
     */
    private static final String THEME_SP_NAME = "theme_manager";
    private static final String THEME_SP_IS_OPEN_MANUAL_THEME = "is_open_manual_theme";
    /**
     * Page kinds returned by weexOrH5 and switched on in isPageNeedTheme.
     */
    private static final int PAGE_NATIVE = 0;
    private static final int PAGE_H5 = 1;
    private static final int PAGE_WEEX = 2;

    /**
     * Static master switch changed through setEnable; when false, hasNetTheme and hasThemeFromNet
     * both report no theme.
     */
    private static boolean sIsEnable = true;
    /**
     * Guards init so the callback list is created and the disk cache is read only once.
     */
    private boolean mHasInit = false;
    private volatile ThemeData mThemeData = null;

    private String mUserId;

    /**
     * URL fragments from the navbar whitelist, replaced or nulled by mUpdateThemeModelRunnable and
     * clearTheme; a null list matches no page.
     */
    private List<String> weexWhiteList = new ArrayList<>();
    private List<String> h5WhiteList = new ArrayList<>();
    /**
     * Id of the theme currently applied; mProcessThemeDataRunnable compares it with a new result's
     * id to detect a theme change.
     */
    private String mId;

    /**
     * Posts listener notifications from executor work onto the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private List<ThemeUpdateCallback> mCallbacks;

    /**
     * Map view of mThemeModel with the bean's property names; its presence is required by
     * hasNetTheme and hasThemeFromNet.
     */
    private JSONObject mThemeJSONObject;
    /**
     * First entry of mThemeData's result list; each ZenvelixTheme captures this model when it is
     * created.
     */
    private ThemeData.ResultBean mThemeModel;

    /**
     * True only when the last derived model had a non-empty id; ZenvelixTheme.enable reads it
     * live.
     */
    private static boolean mIsThemeEnable;

    public ThemeManagerImpl() {
        init();
    }

    /**
     * Stores the user's manual-theme choice and persists it on an executor. Only turning it on
     * notifies listeners here; callers that turn it off, such as the id-change path, notify on
     * their own.
     */
    public void setManuallyThemeAvailability(boolean mIsOpenManuallyTheme) {
        this.mIsOpenManuallyTheme = mIsOpenManuallyTheme;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(THEME_SP_NAME);
               SharedPreferences.Editor editor = sharedPreferences.edit();
               // Reads the field when the task runs rather than the argument, so the value written
               // is whatever the flag holds at that moment.
               editor.putBoolean(THEME_SP_IS_OPEN_MANUAL_THEME, ThemeManagerImpl.mIsOpenManuallyTheme);
               editor.apply();
            }
        });
        if (ThemeManagerImpl.mIsOpenManuallyTheme) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyThemeUpdate();
                }
            });
        }
    }

    /**
     * True only for a theme the user turned on that the server did not auto-enable: auto false
     * with manual true gives true, while auto true gives false either way.
     */
    public boolean getIsOpenedManuallyTheme() {
        return !mIsAutoEnable && mIsOpenManuallyTheme;
    }

    /**
     * True when either the server or the user turned the theme on. Most ZenvelixTheme getters are
     * gated on this.
     */
    public static boolean isOpenedTheme() {
        return mIsAutoEnable || mIsOpenManuallyTheme;
    }

    /**
     * Reads the cached JSON on an executor. When it is present, the JSON is parsed into mThemeData
     * and processing runs inline on that thread; after that the manual flag is restored,
     * defaulting to false.
     */
    private synchronized void getDiskCache() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(THEME_SP_NAME);
                String data = sharedPreferences.getString("data", null);
                // An empty entry, which putDiskCache writes after a clear, skips processing and
                // leaves no theme loaded.
                if (!TextUtils.isEmpty(data)) {
                    UniApi.getLogger().v(TAG, "从缓存读取氛围");

                    try {
                        mThemeData = JSON.parseObject(data, ThemeData.class);
                    } catch (Exception e) {
                        UniApi.getLogger().w(TAG, "从缓存读取氛围失败");
                        // Unparseable cache still goes through processing, which then clears the
                        // theme and notifies listeners.
                        mThemeData = null;
                    }

                    mProcessThemeDataRunnable.run();
                }
                // On the first load mId is still empty, so processing cannot take the id-change
                // path that resets this flag.
                mIsOpenManuallyTheme = sharedPreferences.getBoolean(THEME_SP_IS_OPEN_MANUAL_THEME, false);
            }
        });
    }

    /**
     * Serialises mThemeData as it is when the task runs. A null value or a serialisation error
     * writes an empty string, which getDiskCache treats as no cache.
     */
    private void putDiskCache() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dataStr = "";
                if (mThemeData != null) {
                    try {
                        dataStr = JSON.toJSONString(mThemeData);
                    } catch (Exception e) {
                        UniApi.getLogger().w(TAG, e);
                    }
                }

                UniApi.getLogger().v(TAG, "缓存");

                SharedPreferences sharedPreferences = FSharedPreferences
                        .getSharedPreferences(THEME_SP_NAME);

                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("data", dataStr);
                edit.apply();
            }
        });
    }

    /**
     * Synchronized together with mHasInit, so repeated calls have no effect.
     */
    private synchronized void init() {
        if (!mHasInit) {
            mHasInit = true;
            mCallbacks = new ArrayList<>();
            getDiskCache();
        }
    }

    public boolean isEnable() {
        return sIsEnable;
    }

    /**
     * Acts only on an actual change. Enabling sends a request without location, while disabling
     * clears the theme and notifies listeners on the calling thread.
     */
    public void setEnable(boolean enable) {
        if (sIsEnable != enable) {
            sIsEnable = enable;
            if (sIsEnable) {
                request(null, null, null);
            } else {
                clearTheme();
                notifyThemeUpdate();
            }
        }
    }

    @Override
    public void request(Double longitude, Double latitude, String cityCode, String userId) {
        if (TextUtils.isEmpty(userId)) {
            mUserId = null;
            request(longitude, latitude, cityCode);
        } else if (!TextUtils.equals(mUserId, userId)) {
            mUserId = userId;
            request(longitude, latitude, cityCode);
        }
    }

    @Override
    public void request(Double longitude, Double latitude, String cityCode) {
        final ThemeNet.Request clientRequest = new ThemeNet.Request();
        if (LocationManager.getInstance().checkLocationPermission() && LocationManager.getInstance().isLocationEnabled()) {
            clientRequest.setLatitude(latitude);
            clientRequest.setLongitude(longitude);
            clientRequest.setCityCode(cityCode);
        }
        clientRequest.setVersion(VersionUtils.getAppVersion(StaticContext.context()));
        String corpId = PreferenceManager
                .getDefaultSharedPreferences(StaticContext.context()).getString("alibtrip_corpid", null);
        String icon = "{\"icons\":\"*\",\"corp_id\":\"%s\", \"needOriginalSvg\": true}";
        // The corp id read from default preferences is formatted into a JSON string; a missing id
        // produces the text null in that slot.
        clientRequest.fcData = String.format(icon, corpId);
        mivevan.android.mtop.Request request = mivevan.android.mtop.Request.from(clientRequest);
        UniApi.getMtop().<JSONObject>build(request).enqueue(new mivevan.android.mtop.Callback<JSONObject>() {
            @Override
            public void onResponse(mivevan.android.mtop.Response<JSONObject> response) {
                // If any parsing step below throws, mThemeData keeps its previous value, and
                // processing and the cache write still run on it.
                if (response != null) {
                    try {
                        final JSONObject responseData = response.getData();
                        JSONObject notifyResultMessage = responseData.getJSONObject("result");
                        String dataStr = notifyResultMessage.getString("data");
                        // The server's result.data is itself a JSON string, so it is parsed again
                        // into one ResultBean and wrapped in a one-element list to fit ThemeData.
                        ThemeData.ResultBean dataBean = JSONObject.parseObject(dataStr, ThemeData.ResultBean.class);
                        List<ThemeData.ResultBean> results = new ArrayList<>();
                        results.add(dataBean);
                        mThemeData = new ThemeData();
                        mThemeData.setResult(results);
                    } catch (Exception e) {
                    }
                    // Processing and caching are queued as separate executor tasks; the cache task
                    // serialises whatever mThemeData holds when it runs.
                    GlobalExecutorService.getInstance().execute(mProcessThemeDataRunnable);
                    putDiskCache();
                } else {
                    // A null response is handled like a failure, with the theme cleared and
                    // listeners notified on the callback thread.
                    clearTheme();
                    notifyThemeUpdate();
                }
            }

            @Override
            public void onFailure(mivevan.android.mtop.Response<JSONObject> response) {
                clearTheme();
                notifyThemeUpdate();
            }
        });
    }

    /**
     * Rebuilds all derived state from the first result. Everything is nulled first, so a model
     * without a navbar or whitelist leaves the lists null. When no model exists, the posted task
     * also clears the theme before notifying; the method is synchronized on the runnable so
     * overlapping executor runs do not interleave.
     */
    private final Runnable mUpdateThemeModelRunnable = new Runnable() {
        @Override
        public synchronized void run() {
            weexWhiteList = null;
            h5WhiteList = null;
            mThemeJSONObject = null;
            mThemeModel = null;
            boolean needNotRun = false;
            if (mThemeData != null && mThemeData.getResult() != null && mThemeData.getResult().size() > 0) {
                mThemeModel = mThemeData.getResult().get(0);
                if (mThemeModel != null) {
                    ThemeData.ResultBean.NavbarBean navbarBean = mThemeModel.getNavbar();
                    if (navbarBean != null) {
                        ThemeData.ResultBean.WhiteListBean whiteListBean = navbarBean.getWhiteList();
                        if (whiteListBean != null) {
                            weexWhiteList = whiteListBean.getWeex();
                            h5WhiteList = whiteListBean.getH5();
                        }
                    }

                    mId = mThemeModel.getId();
                    // isOpenedTheme reads this flag together with the manual flag.
                    mIsAutoEnable = mThemeModel.isAutoEnable();
                    // The theme counts as enabled only when the server gave a non-empty id;
                    // ZenvelixTheme.enable() reads this flag.
                    mIsThemeEnable = !TextUtils.isEmpty(mId);
                    try {
                        // A round trip through a JSON string turns the bean into the map view used
                        // for the navbar key checks.
                        mThemeJSONObject = (JSON.parseObject(JSON.toJSONString(mThemeModel)));
                    } catch (Exception e) {
                        mThemeJSONObject = null;
                    }
                } else {
                    needNotRun = true;
                }
            } else {
                needNotRun = true;
            }
            // Copied into a final local so the posted runnable can read it.
            final boolean needToClearTheme = needNotRun;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!needToClearTheme) {
                        notifyThemeUpdate();
                    } else {
                        clearTheme();
                        notifyThemeUpdate();
                    }
                }
            });
        }
    };

    /**
     * Detects a theme change before rebuilding. idChanged is set only when an earlier id exists
     * and differs: mId "a" with result "b" counts as a change, mId null with result "b" does not,
     * and mId "a" with a null result id does. On a change the manual flag is turned off and the
     * screen state is cleared and notified on the main thread before the rebuild is queued.
     * Without a usable result the rebuild still runs and clears the theme.
     */
    private final Runnable mProcessThemeDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (mThemeData != null && CollectionUtils.isNotEmpty(mThemeData.getResult()) && mThemeData.getResult().get(0) != null) {
                ThemeData.ResultBean resultBean = mThemeData.getResult().get(0);
                String id = mId;
                String resultId = resultBean.getId();

                boolean idChanged = false;
                if (!TextUtils.isEmpty(id) && !TextUtils.equals(resultId, id)) {
                    idChanged = true;
                }

                if (idChanged) {
                    setManuallyThemeAvailability(false);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            clearScreenThemeOnly();
                            notifyThemeUpdate();
                            // 如果id变了，氛围也只能变成自动选项，不能进行手动操作
                            GlobalExecutorService.getInstance().execute(mUpdateThemeModelRunnable);
                        }
                    });
                } else {
                    GlobalExecutorService.getInstance().execute(mUpdateThemeModelRunnable);
                }
            } else {
                GlobalExecutorService.getInstance().execute(mUpdateThemeModelRunnable);
            }
        }
    };

    /**
     * Drops the theme data as well as the derived state and writes the now-empty cache.
     * mThemeModel is left as it is, so getZenvelixTheme still passes the last model on.
     */
    public void clearTheme() {
        weexWhiteList = null;
        h5WhiteList = null;
        mThemeJSONObject = null;
        mThemeData = null;
        mId = null;
        mIsThemeEnable = false;
        putDiskCache();
    }

    /**
     * Like clearTheme, but mThemeData and the disk cache stay intact because the rebuild that
     * follows reads them.
     */
    private void clearScreenThemeOnly() {
        weexWhiteList = null;
        h5WhiteList = null;
        mThemeJSONObject = null;
        mId = null;
        mIsThemeEnable = false;
    }

    @Override
    public void registerChangeCallback(ThemeUpdateCallback callback) {
        // Duplicates are allowed, so a callback added twice is called twice per update; remove
        // drops one occurrence.
        mCallbacks.add(callback);
    }

    @Override
    public void unregisterChangeCallback(ThemeUpdateCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Each callback gets its own try, so one failing listener does not stop the rest. The outer
     * catch covers errors from the loop itself, such as the list being changed while it is
     * iterated.
     */
    private void notifyThemeUpdate() {
        try {
            for (ThemeUpdateCallback tu : mCallbacks) {
                if (tu != null) {
                    try {
                        tu.onThemeUpdate();
                    } catch (Throwable e) {
                        UniApi.getLogger().e(TAG, "single callback error", e);
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * Whether the page gets the theme is decided here, once. The ZenvelixTheme captures the current
     * model and JSON view at this moment.
     */
    @Override
    public IZenvelixTheme getZenvelixTheme(Context activity) {
        String currentPageSpmCntOrUrlPath = getCurrentPageSpmCntOrUrlPath(activity);
        boolean hasTheme = isPageNeedTheme(currentPageSpmCntOrUrlPath);
        // After clearTheme the model may still be set, but the JSON view is null, so hasNetTheme
        // on a theme created now reports false.
        ZenvelixTheme zenvelixTheme = new ZenvelixTheme(hasTheme, mThemeModel, mThemeJSONObject);
        return zenvelixTheme;
    }

    /**
     * Native pages are never themed. For H5 or Weex, a force flag of 0 means the page must match
     * the matching whitelist, and any other value themes every page of that kind. For example, a
     * URL starting with http and containing _wx_tpl is Weex, and with forceAllWeexPageEnable 0 it
     * is themed only if some Weex whitelist entry is a substring of it.
     */
    private boolean isPageNeedTheme(String currentUrl) {
        // Read once into a local so all the checks below see the same model.
        ThemeData.ResultBean themeModel = mThemeModel;
        if (!TextUtils.isEmpty(currentUrl) && themeModel != null && themeModel.getNavbar() != null) {
            boolean isNeedTheme = false;
            int pageType = weexOrH5(currentUrl);
            switch (pageType) {
                case PAGE_H5:
                    if (themeModel.getNavbar().getForceAllH5PageEnable() == 0) {
                        isNeedTheme = isInWhiteList(currentUrl, h5WhiteList);
                    } else {
                        isNeedTheme = true;
                    }
                    break;
                case PAGE_WEEX:
                    if (themeModel.getNavbar().getForceAllWeexPageEnable() == 0) {
                        isNeedTheme = isInWhiteList(currentUrl, weexWhiteList);
                    } else {
                        isNeedTheme = true;
                    }
                    break;
                case PAGE_NATIVE:
                default:
                    isNeedTheme = false;
            }

            return isNeedTheme;
        }

        return false;
    }

    /**
     * Matches by substring anywhere in the URL, not by prefix. Empty entries are skipped because
     * every string contains the empty string, and a null or empty list gives false.
     */
    private boolean isInWhiteList(String currentUrl, List<String> currentList) {
        boolean inWhiteList = false;
        if (!TextUtils.isEmpty(currentUrl) && currentList != null && !currentList.isEmpty()) {
            for (String white : currentList) {
                if (!TextUtils.isEmpty(white) && currentUrl.contains(white)) {
                    inWhiteList = true;
                    break;
                }
            }
        }

        return inWhiteList;
    }

    /**
     * Only strings starting with http, which includes https, count as web pages, and either Weex
     * marker upgrades them to Weex. The caller must pass a non-null string; isPageNeedTheme checks
     * that first.
     */
    private int weexOrH5(String url) {
        int type = PAGE_NATIVE;
        if (url.startsWith("http")) {
            type = PAGE_H5;
            if (url.contains("_wx_tpl") || url.contains("wh_weex=true")) {
                type = PAGE_WEEX;
            }
        }

        return type;
    }

    /**
     * Tries, in order, the spm value and then the page URL of a TrackUrlParams context. For a
     * FragmentActivity it instead invokes getPageSpmCnt on the activity by reflection, then
     * getSpmCnt on the top back-stack fragment. Reflection errors are logged and give null. An spm
     * value does not start with http, so weexOrH5 rates it native, and only a URL result can lead
     * to a theme.
     */
    private String getCurrentPageSpmCntOrUrlPath(Context activity) {
        String currentPageSpm = null;
        if (activity != null) {
            if (activity instanceof TrackUrlParams) {
                currentPageSpm = ((TrackUrlParams)activity).getPageSpmCnt();
                if (!TextUtils.isEmpty(currentPageSpm)) {
                    return currentPageSpm;
                } else {
                    currentPageSpm = ((TrackUrlParams)activity).getPageUrl();
                    if (!TextUtils.isEmpty(currentPageSpm)) {
                        return currentPageSpm;
                    }
                }
            } else if (activity instanceof FragmentActivity) {
                try {
                    currentPageSpm = (String) ReflectionUtils.invoke(activity, "getPageSpmCnt");
                    if (!TextUtils.isEmpty(currentPageSpm)) {
                        return currentPageSpm;
                    }
                    Fragment currentFragment = getActiveFragment((FragmentActivity) activity);
                    if (currentFragment != null) {
                        currentPageSpm = (String) ReflectionUtils.invoke(currentFragment, "getSpmCnt");
                        if (!TextUtils.isEmpty(currentPageSpm)) {
                            return currentPageSpm;
                        }
                    }
                } catch (Throwable t) {
                    UniApi.getLogger().e(TAG, t);
                }
            }
        }

        return null;
    }

    /**
     * Finds only fragments placed on the back stack, by looking up the top entry's name as a
     * fragment tag. An empty back stack or a finishing activity gives null.
     */
    private Fragment getActiveFragment(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                int index = fragmentManager.getBackStackEntryCount();
                String tag;
                if (index > 0) {
                    // Pre-decrement selects the top entry: with 3 entries, index 2 is read.
                    tag = fragmentManager.getBackStackEntryAt(--index).getName();

                    try {
                        return fragmentManager.findFragmentByTag(tag);
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, "获取Fragment错误");
                        return null;
                    }
                }
            }
        }

        return null;
    }

    /**
     * True only with the master switch on and a navbar key in the JSON view. Unlike
     * ZenvelixTheme.hasNetTheme, it ignores the auto and manual flags and page eligibility.
     */
    public boolean hasThemeFromNet() {
        if (!sIsEnable || mThemeJSONObject == null) {
            return false;
        }
        if (!mThemeJSONObject.containsKey("navbar")) {
            return false;
        }

        return true;
    }

    /**
     * Snapshot of the model and JSON view taken at creation, so later manager updates do not
     * change them. sIsEnable, the auto and manual flags and mIsThemeEnable are still read live on
     * each call. Getters gated on hasNetTheme return theme values, or else fixed defaults.
     */
    public static class ZenvelixTheme implements IZenvelixTheme {
        private JSONObject mJsonData;
        private boolean mHasTheme;
        private ThemeData.ResultBean mInnerData;
        private ThemeData.ResultBean.NavbarBean mNavbarBean;
        private boolean forceSwitch;
        private boolean mUseWhiteIcon;
        private String mInnerId;

        private ZenvelixTheme(boolean hasTheme, final ThemeData.ResultBean resultBean, final JSONObject resultModel) {
            mHasTheme = hasTheme;
            // forceSwitch keeps the page-eligibility decision from creation so disable can restore
            // it.
            forceSwitch = hasTheme;
            mInnerData = resultBean;
            mJsonData = resultModel;
            if (mInnerData != null) {
                mInnerId = mInnerData.getId();
                mNavbarBean = mInnerData.getNavbar();
                if (mNavbarBean != null) {
                    // Only the exact string "1" selects white icons.
                    mUseWhiteIcon = TextUtils.equals(mInnerData.getNavbar().getUseWhiteIcon(), "1");
                }
            }
        }

        @Override
        public boolean hasNetTheme() {
            // All five conditions must hold; for example, a whitelisted page still gets no theme
            // while both the user and server flags are off.
            return mJsonData != null && mHasTheme && sIsEnable && mNavbarBean != null && ThemeManagerImpl.isOpenedTheme();
        }

        @Override
        public void enable() {
            // Replaces page eligibility with whether the server theme has an id. This can theme a
            // page outside the whitelist, or unset a theme whose model had no id.
            mHasTheme = mIsThemeEnable;
        }

        @Override
        public void disable() {
            // Restores the eligibility decided at creation.
            mHasTheme = forceSwitch;
        }

        @Override
        public boolean isThemeForceOpen() {
            return forceSwitch;
        }

        @Deprecated
        @Override
        public JSONObject getNavbarData() {
            // Gated only on isOpenedTheme, not on page eligibility. It returns an empty object
            // when the theme is off, and fastjson's getJSONObject gives null when the navbar key
            // is missing.
            if (ThemeManagerImpl.isOpenedTheme() && mJsonData != null) {
                return mJsonData.getJSONObject("navbar");
            }

            return new JSONObject();
        }

        @Override
        public ThemeData.ResultBean.NavbarBean getNavbarModel() {
            if (hasNetTheme()) {
                return mNavbarBean;
            }
            return null;
        }

        @Deprecated
        @Override
        public String getBackgroudColor() {
            String color = "#ffc900";
            if (hasNetTheme()) {
                try {
                    String colorStr = mNavbarBean.getThemeColor();
                    // parseColor serves only as a check: an invalid or null value throws, and the
                    // default color is kept.
                    Color.parseColor(colorStr);
                    color = colorStr;
                } catch (Exception e) {
                    color = "#ffc900";
                }
            }

            return color;
        }

        @Override
        public String getThemeColor() {
            return getThemeColor(true);
        }

        @Override
        public String getThemeColor(boolean isUserDefaultColor) {
            String color = null;
            if (hasNetTheme()) {
                try {
                    String colorStr = mNavbarBean.getThemeColor();
                    Color.parseColor(colorStr);
                    color = colorStr;
                } catch (Exception e) {
                    UniApi.getLogger().w(TAG, e);
                    color = null;
                }
            }

            if (isUserDefaultColor && TextUtils.isEmpty(color)) {
                return "#ffc900";
            }

            return color;
        }

        @Override
        public JSONObject getExtraInfo() {
            // Gated only on isOpenedTheme, so the extra map is returned even for pages not
            // eligible for the theme.
            if (ThemeManagerImpl.isOpenedTheme() && mInnerData != null) {
                return mInnerData.getExtraMap();
            }

            return null;
        }

        @Deprecated
        public String getBackgroudImage() {
            String backgroudImage = SchemeInfo.wrapRes(R.drawable.bg_navbar);
            if (hasNetTheme()) {
                try {
                    backgroudImage = mNavbarBean.getBackgroundImageUrl();
                } catch (Exception e) {
                    backgroudImage = SchemeInfo.wrapRes(R.drawable.bg_navbar);
                }
            }

            return backgroudImage;
        }

        @Override
        public String getBackgroundImageUrl() {
            // The default is a bundled drawable wrapped as a resource scheme. A null URL from the
            // theme is returned as null, not replaced by the default.
            String backgroudImage = SchemeInfo.wrapRes(R.drawable.bg_navbar);
            if (hasNetTheme()) {
                try {
                    backgroudImage = mNavbarBean.getBackgroundImageUrl();
                } catch (Exception e) {
                    backgroudImage = SchemeInfo.wrapRes(R.drawable.bg_navbar);
                }
            }

            return backgroudImage;
        }

        @Override
        public String getBackgroundExtraImageUrl() {
            // Has no default, so it returns null whenever no theme applies.
            String backgroundExtraImageUrl = null;
            if (hasNetTheme()) {
                backgroundExtraImageUrl = mNavbarBean.getBackgroundExtraImageUrl();
            }

            return backgroundExtraImageUrl;
        }

        @Override
        public String getForegroundColor() {
            // The foreground and the text, hint and icon colors below follow the same
            // validate-or-default pattern, each with its own fallback color.
            String foregroundColor = "#FFF7D4";
            if (hasNetTheme()) {
                try {
                    String foregroundColorStr = mNavbarBean.getForegroundColor();
                    Color.parseColor(foregroundColorStr);
                    foregroundColor = foregroundColorStr;
                } catch (Exception e) {
                    foregroundColor = "#FFF7D4";
                }
            }

            return foregroundColor;
        }

        @Override
        public String getForegroundIconColor() {
            String foregroundIconColor = "#666666";
            if (hasNetTheme()) {
                try {
                    String foregroundIconColorStr = mNavbarBean.getForegroundIconColor();
                    Color.parseColor(foregroundIconColorStr);
                    foregroundIconColor = foregroundIconColorStr;
                } catch (Exception e) {
                    foregroundIconColor = "#666666";
                }
            }

            return foregroundIconColor;
        }

        @Override
        public String getTextColor() {
            String textColor = "#333333";
            if (hasNetTheme()) {
                try {
                    String textColorStr = mNavbarBean.getTextColor();
                    Color.parseColor(textColorStr);
                    textColor = textColorStr;
                } catch (Exception e) {
                    textColor = "#333333";
                }
            }

            return textColor;
        }

        @Override
        public String getHintColor() {
            String hintColor = "#666666";
            if (hasNetTheme()) {
                try {
                    String hintColorStr = mNavbarBean.getHintColor();
                    Color.parseColor(hintColorStr);
                    hintColor = hintColorStr;
                } catch (Exception e) {
                    hintColor = "#666666";
                }
            }

            return hintColor;
        }

        @Override
        public String getSearchTextColor() {
            String searchTextColor = "#333333";
            if (hasNetTheme()) {
                try {
                    String searchTextColorStr = mNavbarBean.getSearchTextColor();
                    Color.parseColor(searchTextColorStr);
                    searchTextColor = searchTextColorStr;
                } catch (Exception e) {
                    searchTextColor = "#333333";
                }
            }

            return searchTextColor;
        }

        @Override
        public String getHighlightTextColor() {
            String highlightTextColor = "#333333";
            if (hasNetTheme()) {
                try {
                    String highlightTextColorStr = mNavbarBean.getHighlightTextColor();
                    Color.parseColor(highlightTextColorStr);
                    highlightTextColor = highlightTextColorStr;
                } catch (Exception e) {
                    highlightTextColor = "#333333";
                }
            }

            return highlightTextColor;
        }

        @Override
        public String getBackgroundExtraTabbarImageUrl() {
            // Falls back to a bundled tab-bar background drawable when no theme applies.
            String bgPic = SchemeInfo.wrapRes(R.drawable.bg_tabbar_below_navbar_default);
            if (hasNetTheme()) {
                try {
                    bgPic = mNavbarBean.getBackgroundExtraTabbarImageUrl();
                } catch (Exception e) {
                    bgPic = SchemeInfo.wrapRes(R.drawable.bg_tabbar_below_navbar_default);
                }
            }

            return bgPic;
        }

        @Deprecated
        @Override
        public String getBizData(String url) {
            if (TextUtils.equals(url, "navbar")) {
                return getNavData();
            } else {
                return "";
            }
        }

        public String getNavData() {
            // Serialises the captured navbar bean on each call, gated only on isOpenedTheme.
            if (ThemeManagerImpl.isOpenedTheme() && mNavbarBean != null) {
                return JSON.toJSONString(mNavbarBean);
            }

            return null;
        }
        @Override
        public JSONObject getAppThemeConfig() {
            // Returns the whole captured JSON view when either flag is on, regardless of page
            // eligibility.
            if (ThemeManagerImpl.isOpenedTheme()) {
                return mJsonData;
            }
            return null;
        }

        @Override
        public ThemeData.ResultBean.TabbarBean getTabbar() {
            // Not gated by any flag, so the tab-bar model is returned whenever a model was
            // captured.
            if (mInnerData != null) {
                return mInnerData.getTabbar();
            }
            return null;
        }

        @Override
        public boolean useWhiteIcon() {
            // The white-icon choice counts only when the theme actually applies to this page.
            if (hasNetTheme()) {
                return mUseWhiteIcon;
            }
            return false;
        }
    }
}
