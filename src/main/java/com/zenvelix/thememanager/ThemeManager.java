/*
 * Keeps one app-wide navigation-bar theme fetched from a remote service and decides, page by page,
 * whether that theme applies. request sends the query, and its callback stores the parsed result
 * in mThemeData under themeDataLock. mProcessThemeDataRunnable then runs on the global executor
 * and checks whether the theme id changed. mUpdateThemeModelRunnable derives the model,
 * whitelists, JSON map and enable flags from mThemeData, then posts clearing and listener
 * notification to the main thread. getZenvelixTheme builds a ZenvelixTheme snapshot for a fragment
 * or activity; most of its getters return theme values only while hasNetTheme holds and otherwise
 * fall back to defaults or null.
 */
package com.zenvelix.thememanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.navbar.impl.thememanager.ThemeNet;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton. The model, whitelists and callbacks live on the instance, while the
 * master switch and the enable/opened flags are static, so every ZenvelixTheme snapshot reads
 * their current values.
 */
public final class ThemeManager {

    private static final String TAG = "ThemeManager";
    /**
     * Written only inside the synchronized getInstance, so concurrent first calls create a single
     * instance.
     */
    private static ThemeManager sInstance;

    /**
     * 总开关
     */
    private static boolean sIsEnable = true;

    /**
     * 主题数据的JSON形式，供外部取值
     */
    private JSONObject mThemeJSONObject;
    /**
     * First entry of mThemeData's result list, set by mUpdateThemeModelRunnable; isPageNeedTheme
     * and getZenvelixTheme read it without taking themeDataLock.
     */
    private ThemeData.ResultBean mThemeModel;
    /**
     * Each entry is matched as a substring of the page URL; the list is replaced by the navbar
     * whitelist on every update and is null whenever no whitelist exists or the theme is cleared.
     */
    private List<String> weexWhiteList = new ArrayList<>();
    private List<String> h5WhiteList = new ArrayList<>();

    /**
     * Makes init do its work once even if it is called again.
     */
    private boolean mHasInit = false;

    /**
     * Written under themeDataLock by the request callback and clearTheme, and read under the same
     * lock by both runnables.
     */
    private volatile ThemeData mThemeData = null;
    private final Object themeDataLock = new Object();
    /**
     * True when the current model has a non-empty id; ZenvelixTheme.enable copies it into a
     * snapshot's mHasTheme.
     */
    private static boolean mIsThemeEnable;
    // 主题接口的autoEnable字段，用来区分自动开启还是手动开启
    private static boolean mIsAutoEnable = true;

    /**
     * 存这次登录的用户id
     */
    private String mUserId;
    /**
     * Id of the theme last applied, compared with the incoming id to detect a change; it is null
     * after any clear, so the next theme is not treated as a change.
     */
    private String mId;
    /**
     * 用户是否手动开启了主题
     */
    private static boolean mIsOpenManuallyTheme;

    //kv持久化存储
    private static final String THEME_SP_NAME = "theme_manager";
    /**
     * Key of the persisted manual-open flag in the theme_manager preferences.
     */
    private static final String THEME_SP_IS_OPEN_MANUAL_THEME = "is_open_manual_theme";

    /**
     * Created in init before any registration; notifications reach every entry in insertion order.
     */
    private List<ThemeUpdateCallback> mCallbacks;

    /**
     * Bound to the main looper, so posted clears and notifications run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 根据mThemeData刷新主题模型和白名单，没有可用数据时清除主题，最后在主线程通知回调
     */
    private final Runnable mUpdateThemeModelRunnable = new Runnable() {
        // Synchronized on this Runnable, so repeated executor submissions run one at a time; the
        // outputs are reset first, so a missing result leaves nothing stale behind.
        @Override
        public synchronized void run() {
            weexWhiteList = null;
            h5WhiteList = null;
            mThemeJSONObject = null;
            mThemeModel = null;
            // Stays true unless a non-null first result is found; in that case the posted
            // clearTheme also drops mThemeData.
            boolean needToClear = true;
            synchronized (themeDataLock) {
                ThemeData data = mThemeData;
                // Only the first entry is used; request always builds a one-element list.
                if (data != null && data.getResult() != null && data.getResult().size() > 0) {
                    mThemeModel = data.getResult().get(0);
                    if (mThemeModel != null) {
                        ThemeData.ResultBean.NavbarBean navbar = mThemeModel.getNavbar();
                        if (navbar != null) {
                            ThemeData.ResultBean.WhiteListBean whiteList = navbar.getWhiteList();
                            if (whiteList != null) {
                                weexWhiteList = whiteList.getWeex();
                                h5WhiteList = whiteList.getH5();
                            }
                        }
                        mId = mThemeModel.getId();
                        mIsAutoEnable = mThemeModel.isAutoEnable();
                        // Example: a model with id "" leaves mIsThemeEnable false even though
                        // mThemeModel is set.
                        mIsThemeEnable = !TextUtils.isEmpty(mId);
                        try {
                            // Round-trips the model through JSON to build the map handed out by
                            // getZenvelixTheme; a serialization failure leaves the model set but the
                            // map null, so hasNetTheme is false.
                            mThemeJSONObject = JSON.parseObject(JSON.toJSONString(mThemeModel));
                        } catch (Exception e) {
                            mThemeJSONObject = null;
                        }
                        needToClear = false;
                    }
                }
            }
            // Copied into a final local so the posted Runnable can read it.
            final boolean needToClearTheme = needToClear;
            // Posted so listeners are called on the UI thread after all fields above are final for
            // this run.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (needToClearTheme) {
                        clearTheme();
                    }
                    notifyThemeUpdate();
                }
            });
        }
    };

    /**
     * 主题id变化时先关闭手动主题并清除当前页面主题，再刷新主题模型
     */
    private final Runnable mProcessThemeDataRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (themeDataLock) {
                // Runs nothing when there is no data or no result. When parsing failed in request,
                // the previous mThemeData is still here and is processed again.
                if (mThemeData != null && CollectionUtils.isNotEmpty(mThemeData.getResult())) {
                    ThemeData.ResultBean bean = mThemeData.getResult().get(0);
                    String currentId = mId;
                    String newId = bean == null ? null : bean.getId();
                    // Example: mId "A" and new id "B" take the reset path; mId null (first theme,
                    // or after a clear) or the same id "A" goes straight to the model update.
                    if (bean != null && !TextUtils.isEmpty(currentId) && !TextUtils.equals(newId, currentId)) {
                        // Turns off and persists the manual opt-in, so a new theme id starts
                        // unopened unless it is auto-enabled.
                        setManuallyThemeAvailability(false);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // clearScreenThemeOnly is used instead of clearTheme because it
                                // keeps mThemeData, which the update queued just below still has
                                // to read.
                                clearScreenThemeOnly();
                                notifyThemeUpdate();
                                // Queued after the notification, so listeners first see the
                                // cleared state and are notified again with the new theme.
                                GlobalExecutorService.getInstance().execute(mUpdateThemeModelRunnable);
                            }
                        });
                    } else {
                        GlobalExecutorService.getInstance().execute(mUpdateThemeModelRunnable);
                    }
                }
            }
        }
    };

    // region 外部使用的IsOpened

    /**
     * 设置用户是否手动开启主题并持久化，开启时通知回调
     * @param isOpened
     */
    public void setManuallyThemeAvailability(boolean isOpened){
        // The static field is set at once, so isOpenedTheme reflects the change before the write
        // to disk.
        mIsOpenManuallyTheme = isOpened;
        // The write runs on the executor, off the calling thread. It stores the field's value at
        // execution time rather than the argument, so rapid calls persist the last value.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = FSharedPreferences.getSharedPreferences(THEME_SP_NAME);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(THEME_SP_IS_OPEN_MANUAL_THEME, mIsOpenManuallyTheme);
                editor.apply();
            }
        });

        // Only opening notifies here; closing relies on its callers to notify.
        if (mIsOpenManuallyTheme) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyThemeUpdate();
                }
            });
        }
    }

    /**
     * Example: autoEnable false with manual open true gives true; autoEnable true gives false
     * whatever the user chose.
     */
    public boolean getIsOpenedManuallyTheme(){
        return !mIsAutoEnable && mIsOpenManuallyTheme;
    }

    public static boolean isOpenedTheme(){
        // Example: autoEnable false and not opened manually gives false, which makes every
        // snapshot getter gated on it return its fallback.
        return mIsAutoEnable || mIsOpenManuallyTheme;
    }
    // endregion 外部使用的IsOpened

    private ThemeManager() {
        init();
    }

    public static synchronized ThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeManager();
        }
        return sInstance;
    }

    /**
     * Called from the constructor; it creates the callback list before any register call can run.
     */
    private synchronized void init() {
        if (!mHasInit) {
            mHasInit = true;

            mCallbacks = new ArrayList<>();
            getDiskCache();
        }
    }

    private synchronized void getDiskCache() {
    }

    private void putDiskCache() {
    }

    // region 总开关
    public boolean isEnable() {
        return sIsEnable;
    }

    public void setEnable(boolean isOpen) {
        // Acts only on a real change. Enabling requests the default theme with no location, while
        // disabling clears and notifies on the calling thread.
        if (sIsEnable != isOpen) {
            sIsEnable = isOpen;
            if (isOpen) {
                request(null, null, null);
            } else {
                clearTheme();
                notifyThemeUpdate();
            }
        }
    }
    // endregion 总开关

    /**
     * Asks the theme service for the theme at the given place; a null place asks for the default
     * theme. The answer replaces mThemeData and the disk cache; a failure clears the theme.
     */
    public void request(final Double latitude, final Double longitude, final String cityName) {
        ThemeNet.Request clientRequest = new ThemeNet.Request();
        clientRequest.setLatitude(latitude);
        clientRequest.setLongitude(longitude);
        clientRequest.setCityCode(cityName);
        clientRequest.setVersion(VersionUtils.getAppVersion(StaticContext.context()));
        UniApi.getMtop().<JSONObject>build(mivevan.android.mtop.Request.from(clientRequest))
                .enqueue(new mivevan.android.mtop.Callback<JSONObject>() {
            @Override
            public void onResponse(mivevan.android.mtop.Response<JSONObject> response) {
                // A null response is handled like a failure.
                if (response == null) {
                    clearTheme();
                    notifyThemeUpdate();
                    return;
                }
                try {
                    // Expects response data → result → data to hold a JSON string that parses into
                    // one ResultBean. A missing step throws, is logged, and leaves mThemeData
                    // unchanged.
                    String dataStr = response.getData().getJSONObject("result").getString("data");
                    List<ThemeData.ResultBean> results = new ArrayList<>();
                    results.add(JSON.parseObject(dataStr, ThemeData.ResultBean.class));
                    ThemeData themeData = new ThemeData();
                    themeData.setResult(results);
                    synchronized (themeDataLock) {
                        mThemeData = themeData;
                    }
                } catch (Exception e) {
                    UniApi.getLogger().w(TAG, e);
                }
                // Runs even after a parse failure, re-processing whatever mThemeData holds.
                GlobalExecutorService.getInstance().execute(mProcessThemeDataRunnable);
                putDiskCache();
            }

            @Override
            public void onFailure(mivevan.android.mtop.Response<JSONObject> response) {
                clearTheme();
                notifyThemeUpdate();
            }
        });
    }

    public void request(final Double latitude, final Double longitude, final String cityName, final String userName) {
        // An empty user name always requests and forgets the stored id. A non-empty one requests
        // only when it differs: "u1" then "u1" sends one request, while "u1", empty, "u1" sends
        // three.
        if (TextUtils.isEmpty(userName)) {
            mUserId = null;
            request(latitude, longitude, cityName);
        } else {
            if (!TextUtils.equals(mUserId, userName)) {
                mUserId = userName;
                request(latitude, longitude, cityName);
            }
        }
    }

    /**
     * Leaves mThemeModel as it is, but with the JSON map null, hasNetTheme is false for new
     * snapshots. It does not notify, so callers do that themselves.
     */
    public void clearTheme() {
        weexWhiteList = null;
        h5WhiteList = null;
        mThemeJSONObject = null;
        synchronized (themeDataLock) {
            mThemeData = null;
        }
        mId = null;
        mIsThemeEnable = false;
        putDiskCache();
    }

    /**
     * Unlike clearTheme, keeps mThemeData and does not touch the disk cache.
     */
    private void clearScreenThemeOnly() {
        weexWhiteList = null;
        h5WhiteList = null;
        mThemeJSONObject = null;
        mId = null;
        mIsThemeEnable = false;
    }

    public void registerChangeCallback(ThemeUpdateCallback callback) {
        // Duplicates are allowed and each copy is called; unregister removes one occurrence.
        mCallbacks.add(callback);
    }

    public void unregisterChangeCallback(ThemeUpdateCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Each callback has its own catch, so one failing listener does not stop the rest; the outer
     * catch covers the iteration itself, such as the list changing during the loop.
     */
    private void notifyThemeUpdate() {
        try {
            for (ThemeUpdateCallback callback : mCallbacks) {
                if (callback != null) {
                    try {
                        callback.onThemeUpdate();
                    } catch (Throwable ee) {
                        UniApi.getLogger().e(TAG, "single callback error", ee);
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * 返回当前页面的FliggyTheme
     *
     * @param fragment 当前Fragment
     * @return ZenvelixTheme
     */
    public ZenvelixTheme getZenvelixTheme(TripBaseFragment fragment) {
        // Captures the current model and map at call time; later theme updates need a fresh
        // ZenvelixTheme.
        return new ZenvelixTheme(isPageNeedTheme(getCurrentPageSpmCntOrUrlPath(fragment)), mThemeModel, mThemeJSONObject);
    }

    /**
     * 返回当前页面的FliggyTheme
     *
     * @param context 当前Activity
     * @return ZenvelixTheme
     */
    public ZenvelixTheme getZenvelixTheme(Context context) {
        // The activity variant takes the URL from the intent or, failing that, from the top
        // back-stack fragment.
        return new ZenvelixTheme(isPageNeedTheme(getCurrentPageSpmCntOrUrlPath(context)), mThemeModel, mThemeJSONObject);
    }

    /**
     * @param spmCntOrUrlPath
     * @return true 通过验证，false验证未通过
     */
    private boolean isPageNeedTheme(String spmCntOrUrlPath) {
        // Read once so the null checks and the switch below work on the same model.
        ThemeData.ResultBean themeModel = mThemeModel;
        if (TextUtils.isEmpty(spmCntOrUrlPath) || themeModel == null || themeModel.getNavbar() == null) {
            return false;
        }
        switch (weexOrH5(spmCntOrUrlPath)) {
            case PAGE_NATIVE:
                return false;
            case PAGE_H5:
                if (themeModel.getNavbar().getForceAllH5PageEnable() == 0) {
                    return isInWhiteList(spmCntOrUrlPath, h5WhiteList);
                } else {
                    return true;
                }
            case PAGE_WEEX:
                if (themeModel.getNavbar().getForceAllWeexPageEnable() == 0) {
                    return isInWhiteList(spmCntOrUrlPath, weexWhiteList);
                } else {
                    return true;
                }
        }
        return false;
    }

    private boolean isInWhiteList(String spmCntOrUrlPath, List<String> whiteList) {
        if (TextUtils.isEmpty(spmCntOrUrlPath) || whiteList == null || whiteList.isEmpty()) {
            return false;
        }
        for (String s : whiteList) {
            // Empty entries are skipped because contains("") would match every URL.
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (spmCntOrUrlPath.contains(s)) {
                return true;
            }
        }
        return false;
    }

    private static final int PAGE_NATIVE = 0;
    //H5页面
    private static final int PAGE_H5 = 1;
    //weex页面
    private static final int PAGE_WEEX = 2;

    /**
     * Anything not starting with "http" (which also covers "https") counts as native; the Weex
     * markers are checked only inside such URLs.
     */
    private int weexOrH5(String url) {
        int pageType = PAGE_NATIVE;
        if (url.startsWith("http")) {
            pageType = PAGE_H5;
            if (url.contains("_wx_tpl") || url.contains("wh_weex=true")) {
                pageType = PAGE_WEEX;
            }
        }
        return pageType;
    }

    /**
     * H5容器页面时返回参数中的url
     *
     * @param fragment 当前Fragment
     * @return 字符串
     */
    private String getCurrentPageSpmCntOrUrlPath(TripBaseFragment fragment) {
        // Only fragments from the h5container ui package yield their "url" argument; every other
        // fragment gives null, which makes isPageNeedTheme false.
        if (fragment != null && fragment.getClass().getName().startsWith("com.taobao.trip.h5container.ui")) {
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                return null;
            }
            String url = arguments.getString("url");
            if (url != null) {
                return url;
            }
            return null;
        }
        return null;
    }

    /**
     * 网页类路由打开的页面从Intent中取url，否则从当前Fragment中取
     *
     * @param context 当前Activity
     * @return 字符串
     */
    private String getCurrentPageSpmCntOrUrlPath(Context context) {
        if (context != null && context instanceof FragmentActivity) {
            try {
                Intent intent = ((FragmentActivity) context).getIntent();
                Uri uri = intent.getData();
                // For these zenvelix routes the page URL comes from the intent extra, not the data
                // URI itself.
                if (uri != null && ("zenvelix").equals(uri.getScheme())
                        && Utils.multiEquals(uri.getHost(), "webview", "act_webview", "weex_view", "weex_router")) {
                    return intent.getStringExtra("url");
                }
                TripBaseFragment activeFragment = getActiveFragment((FragmentActivity) context);
                if (activeFragment != null) {
                    return getCurrentPageSpmCntOrUrlPath(activeFragment);
                }
            } catch (Throwable e) {
                // Any error while reading the intent or fragments is logged and yields null, so
                // the page is not themed.
                UniApi.getLogger().e(TAG, e);
                return null;
            }
        }
        return null;
    }

    /**
     * 取回退栈最上层的Fragment
     *
     * @param activity 当前activity
     * @return
     */
    private TripBaseFragment getActiveFragment(FragmentActivity activity) {
        if (null == activity || activity.isFinishing()) {
            return null;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (null == fm) {
            return null;
        }
        // Finds a fragment only when it was added with a tag equal to its back-stack entry name; a
        // fragment of another type fails the cast, which is logged and yields null.
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            String tag = fm.getBackStackEntryAt(count - 1).getName();
            try {
                return (TripBaseFragment) fm.findFragmentByTag(tag);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, "获取Fragment错误");
            }
        }
        return null;
    }

    public boolean hasThemeFromNet() {
        // Unlike ZenvelixTheme.hasNetTheme, this ignores page whitelists and isOpenedTheme, and
        // checks only the master switch and the navbar key.
        return sIsEnable && mThemeJSONObject != null && mThemeJSONObject.containsKey("navbar");
    }

    /**
     * Per-page snapshot holding the model and map captured at creation, while sIsEnable and the
     * opened flags are read live on each call.
     */
    public static class ZenvelixTheme implements IZenvelixTheme {

        private JSONObject mJsonData;
        private ThemeData.ResultBean mInnerData;
        private String mInnerId;
        private boolean mHasTheme ;
        private boolean mUseWhiteIcon;
        private boolean forceSwitch;
        private ThemeData.ResultBean.NavbarBean mNavbarBean;

        /**
         * mHasTheme and forceSwitch both start as the page-match result; mUseWhiteIcon is true
         * only when the navbar's useWhiteIcon is exactly "1".
         */
        private ZenvelixTheme(boolean mHasTheme, ThemeData.ResultBean innerData, JSONObject jsonObject) {
            this.mHasTheme = mHasTheme;
            this.forceSwitch = mHasTheme;
            this.mInnerData = innerData;
            this.mJsonData = jsonObject;
            if (this.mInnerData != null) {
                this.mInnerId = this.mInnerData.getId();
                mNavbarBean=this.mInnerData.getNavbar();
                if (mNavbarBean!=null){
                    this.mUseWhiteIcon = TextUtils.equals( this.mInnerData.getNavbar().getUseWhiteIcon(),"1");
                }
            }
        }

        /**
         * 有网络主题
         *
         * @return
         */
        public boolean hasNetTheme() {
            // All five conditions are needed; since sIsEnable and isOpenedTheme are read live,
            // switching the theme off makes existing snapshots fall back to defaults.
            if (mJsonData != null && mHasTheme && sIsEnable && mNavbarBean!=null && isOpenedTheme()) {
                return true;
            }
            return false;
        }

        public void enable() {
            // Takes the manager's current mIsThemeEnable, which can turn the theme on for a page
            // that missed the whitelist.
            mHasTheme=mIsThemeEnable;
        }

        public void disable() {
            // Restores the construction-time page match, so a page that matched stays themed.
            mHasTheme=forceSwitch;
        }

        public boolean isThemeForceOpen() {
            return forceSwitch;
        }

        @Deprecated
        public JSONObject getNavbarData() {
            // Gated only by isOpenedTheme, not by the page match; when it is closed it returns a
            // new empty object rather than null.
            if (isOpenedTheme() && mJsonData != null) {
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
        public String getBackgroudColor() {
            String color = "#ffc900";
            if (hasNetTheme()) {
                try {
                    String themeColor = mNavbarBean.getThemeColor();
                    // Color.parseColor acts only as a validator here; a missing or unparseable
                    // value throws and the fallback is kept.
                    Color.parseColor(themeColor);
                    color = themeColor;
                } catch (Exception e) {
                    // 颜色不合法时使用默认值
                }
            }
            return color;
        }

        @Override
        public String getThemeColor() {
            return getThemeColor(true);
        }

        /**
         * 获取导航主题的背景色
         * 如果没有添加主题，则返回android本地的默认颜色
         *
         * @param checkNet 取不到主题色时是否返回默认颜色
         * @return 主题背景色
         */
        @Override
        public String getThemeColor(boolean checkNet) {
            // Stays null unless a valid theme color applies. With checkNet true the fallback
            // replaces null, and with false the caller gets null and can tell that no theme color
            // exists.
            String color=null;
            if (hasNetTheme()) {
                try {
                    Color.parseColor(mNavbarBean.getThemeColor());
                    color=mNavbarBean.getThemeColor();
                } catch (Exception e) {
                   UniApi.getLogger().w(TAG,e);
                }
            }
            if (checkNet && TextUtils.isEmpty(color)){
                color = "#ffc900";
            }
            return color;
        }

        @Override
        public JSONObject getExtraInfo() {
            // Extras are gated only by isOpenedTheme, so they are returned even for pages outside
            // the whitelist.
            if (isOpenedTheme() && mInnerData != null) {
                return mInnerData.getExtraMap();
            }
            return null;
        }

        @Deprecated
        public String getBackgroudImage() {
            // The fallback is a bundled drawable wrapped as a resource URI, replaced by the navbar
            // value whenever hasNetTheme holds.
            String imageUrl = SchemeInfo.wrapRes(R.drawable.bg_navbar) ;
            if (hasNetTheme()) {
                try {
                    imageUrl = mNavbarBean.getBackgroundImageUrl();
                } catch (Exception e) {
                    // 出错时使用默认值
                }
            }
            return imageUrl;
        }

        @Override
        public String getBackgroundImageUrl() {
            // Same resolution as getBackgroudImage.
            String imageUrl = SchemeInfo.wrapRes(R.drawable.bg_navbar) ;
            if (hasNetTheme()) {
                try {
                    imageUrl = mNavbarBean.getBackgroundImageUrl();
                } catch (Exception e) {
                    // 出错时使用默认值
                }
            }
            return imageUrl;
        }

        @Override
        public String getBackgroundExtraImageUrl() {
            if (hasNetTheme()) {
                // Null when no theme applies, since there is no bundled fallback.
                return mNavbarBean.getBackgroundExtraImageUrl();
            }
            return null;
        }

        @Override
        public String getForegroundColor() {
            // Each color getter below follows the getBackgroudColor pattern with its own fallback
            // color.
            String color = "#FFF7D4";
            if (hasNetTheme()) {
                try {
                    String foregroundColor = mNavbarBean.getForegroundColor();
                    Color.parseColor(foregroundColor);
                    color = foregroundColor;
                } catch (Exception e) {
                    // 颜色不合法时使用默认值
                }
            }
            return color;
        }

        @Override
        public String getForegroundIconColor() {
            String color = "#666666";
            if (hasNetTheme()) {
                try {
                    String foregroundIconColor = mNavbarBean.getForegroundIconColor();
                    Color.parseColor(foregroundIconColor);
                    color = foregroundIconColor;
                } catch (Exception e) {
                    // 颜色不合法时使用默认值
                }
            }
            return color;
        }

        @Override
        public String getTextColor() {
            String color = "#333333";
            if (hasNetTheme()) {
                try {
                    String textColor = mNavbarBean.getTextColor();
                    Color.parseColor(textColor);
                    color = textColor;
                } catch (Exception e) {
                    // 颜色不合法时使用默认值
                }
            }
            return color;
        }

        @Override
        public String getHintColor() {
            String color = "#666666";
            if (hasNetTheme()) {
                try {
                    String hintColor = mNavbarBean.getHintColor();
                    Color.parseColor(hintColor);
                    color = hintColor;
                } catch (Exception e) {
                    // 颜色不合法时使用默认值
                }
            }
            return color;
        }

        @Override
        public String getSearchTextColor() {
            String color = "#333333";
            if (hasNetTheme()) {
                try {
                    String searchTextColor = mNavbarBean.getSearchTextColor();
                    Color.parseColor(searchTextColor);
                    color = searchTextColor;
                } catch (Exception e) {
                    // 颜色不合法时使用默认值
                }
            }
            return color;
        }

        @Override
        public String getHighlightTextColor() {
            String color = "#333333";
            if (hasNetTheme()) {
                try {
                    String highlightTextColor = mNavbarBean.getHighlightTextColor();
                    Color.parseColor(highlightTextColor);
                    color = highlightTextColor;
                } catch (Exception e) {
                    // 颜色不合法时使用默认值
                }
            }
            return color;
        }

        @Override
        public String getBackgroundExtraTabbarImageUrl() {
            // The fallback is the bundled default tabbar drawable.
            String imageUrl = SchemeInfo.wrapRes(R.drawable.bg_tabbar_below_navbar_default) ;
            if (hasNetTheme()) {
                try {
                    imageUrl = mNavbarBean.getBackgroundExtraTabbarImageUrl();
                } catch (Exception e) {
                    // 出错时使用默认值
                }
            }
            return imageUrl;
        }

        @Deprecated
        public String getBizData(String bizName) {
            // Only "navbar" is handled; other names give "", while getNavData gives null when the
            // theme is closed.
            if(TextUtils.equals(bizName,"navbar")){
                return getNavData();
            }
            return "";
        }
        public String getNavData(){
             // Serializes the navbar model to a JSON string, gated only by isOpenedTheme.
             if (isOpenedTheme()&& mNavbarBean != null) {
                return JSON.toJSONString(mNavbarBean);
            }
            return null;
        }

        @Override
        public JSONObject getAppThemeConfig() {
            if (isOpenedTheme()) {
                // Returns the whole captured map, which can still be null while the theme is open.
                return mJsonData;
            }
            return null;
        }

        @Override
        public ThemeData.ResultBean.TabbarBean getTabbar() {
            // Not gated by any flag; returns the tabbar whenever the snapshot captured a model.
            return mInnerData==null?null:mInnerData.getTabbar();
        }

        @Override
        public boolean useWhiteIcon() {
            // The white-icon choice applies only while the network theme applies.
            return hasNetTheme() ? mUseWhiteIcon : false;
        }
    }
}
