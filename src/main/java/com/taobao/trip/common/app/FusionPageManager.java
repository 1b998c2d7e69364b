package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.api.TripUserTrack;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionProtocolManager;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class FusionPageManager {
    /**
     * Read once when the class loads; it only gates the debug logging of page names and bundles.
     */
    private static boolean mDebugFlag = EnvironUtils.debuggable();
    private static final String TAG = "FusionPageManager";
    /**
     * 存储页面名字和页面信息映射
     */
    private Map<String, FusionPage> mPageMap = new HashMap<String, FusionPage>();

    /**
     * App name to app id. It is filled by the constructor and mapAppId2Name.
     */
    private Map<String, String> mAppMap = new ConcurrentHashMap<String, String>();
    /**
     * Reverse cache from id to app name, filled lazily by getAppNameById.
     */
    private Map<String, String> mAppIdMap = new ConcurrentHashMap<String, String>();

    /**
     * The JVM initializes this holder on the first getInstance call, so exactly one manager is
     * built, lazily and without explicit locking.
     */
    private static class Holder {
        static FusionPageManager instance = new FusionPageManager();
    }

    public void init() {

    }

    public void flush() {
    }


    /**
     * Seeds the four built-in app names with their ids, so lookups by those names work before any
     * other registration.
     */
    private FusionPageManager() {
        mapAppId2Name("flight", "21");
        mapAppId2Name("hotel", "22");
        mapAppId2Name("train", "23");
        mapAppId2Name("ticket", "24");


    }

    public static FusionPageManager getInstance() {
        return Holder.instance;
    }

    /**
     * The context is ignored; this returns the same instance as the no-argument overload.
     */
    public static FusionPageManager getInstance(Context context) {
        return Holder.instance;
    }

    /**
     * A later call with the same name overwrites its id. An id already cached in mAppIdMap keeps
     * its cached name.
     */
    public void mapAppId2Name(String name, String id) {
        mAppMap.put(name, id);
    }

    /**
     * Uses the page's registered app name when present; otherwise it uses the text before the
     * first underscore. For example, unregistered "hotel_detail" gives "hotel", which gives "22";
     * "train" gives "23"; an unknown prefix gives null.
     */
    public String getAppIdByName(String pageName) {
        FusionPage page = getFusionPage(pageName);
        String appName = null;
        if (page == null || TextUtils.isEmpty(page.getAppName())) {
            String[] idName = pageName.split("_");
            if (idName.length > 1) {
                appName = idName[0];
            } else {
                appName = pageName;
            }
            return mAppMap.get(appName);
        } else {
            return mAppMap.get(page.getAppName());
        }
    }

    /**
     * Locks on the class. A cached name is returned at once. On a miss, it scans a copy of
     * mAppMap, caching every entry it passes, and returns at the first value equal to id. HashMap
     * order is unspecified, so a hit may cache only some entries. It returns null when no id
     * matches or the scan throws.
     */
    public String getAppNameById(String id) {
        synchronized (FusionPageManager.class) {
            String name = mAppIdMap.get(id);

            if (!TextUtils.isEmpty(name)) {
                return name;
            }

            try {
                // Iterating a snapshot keeps the scan independent of concurrent mapAppId2Name
                // calls.
                Map<String, String> tmpAppMap = new HashMap<>(mAppMap);
                for (Map.Entry<String, String> entry : tmpAppMap.entrySet()) {
                    if (entry == null) {
                        continue;
                    }

                    mAppIdMap.put(entry.getValue(), entry.getKey());
                    if (entry.getValue().equals(id)) {
                        return entry.getKey();
                    }
                }

                return null;
            } catch (Throwable e) {
                Log.w(TAG, e);
                return null;
            }
        }
    }

    /**
     * Prefers the registered app name, otherwise it derives one from the page name. For example,
     * unregistered "flight_list" gives "flight".
     */
    public String getAppNameByPageName(String pageName) {
        FusionPage page = getFusionPage(pageName);
        if (page != null && !TextUtils.isEmpty(page.getAppName())) {
            return page.getAppName();
        } else {
            return getDefaultAppName(pageName);
        }
    }

    /**
     * A "host" key in the page's params JSON names the page to redirect to. Unregistered pages,
     * and pages without "host", return the actor unchanged.
     */
    public String getRedirectPageName(String actor) {
        FusionPage page = getFusionPage(actor);
        if (page == null) {
            return actor;
        }
        if (page.getParams() != null) {
            JSONObject param = JSONObject.parseObject(page.getParams());
            if (param.containsKey("host")) { // get target page from scheme with host
                return param.getString("host");
            }
        }
        return actor;
    }

    /**
     * Returns null for an unregistered page or one without a "host" param. Otherwise it returns a
     * Bundle holding every param key, including "host" itself, converted through putValue.
     */
    public Bundle getRedirectBundle(String actor) {
        FusionPage page = getFusionPage(actor);
        if (page == null) {
            return null;
        }
        Bundle newBundle = null;
        if (page != null && page.getParams() != null) {
            JSONObject param = JSONObject.parseObject(page.getParams());
            if (param.containsKey("host")) { // get target page from scheme with host
                newBundle = new Bundle();
                JSONObject bundle = JSONObject.parseObject(page.getParams());
                if (bundle != null) {
                    Set<String> keySet = bundle.keySet();
                    if (keySet != null) {
                        for (String key : keySet) {
                            putValue(newBundle, key, bundle.get(key));
                        }
                    }
                }
            }
        }
        return newBundle;
    }

    /**
     * Always allows opening over the old page and resolves the fragment by page name, not from the
     * activity's own meta-data.
     */
    protected Fragment openPage(Activity activity, FragmentManager fragmentManager, String pageName, Bundle bundle,
                                int[] animations, boolean replace) {
        return openPageWithNewFragmentManager(activity, true, fragmentManager, pageName, bundle, animations, replace, false);
    }

    /**
     * If a fragment tagged pageName already exists, the back stack is popped down to it, it
     * receives the new bundle through onFragmentDataReset, and mPageStack is trimmed to match.
     * Otherwise a new page is opened. It returns the reused fragment, or null when a new one was
     * opened.
     */
    public Fragment gotoPage(Activity activity, FragmentManager fragmentManager, String pageName, Bundle bundle, int[] animations) {
        if (mDebugFlag) {
            UniApi.getLogger().d(TAG, "gotoPage,pageName:" + pageName);
            if (bundle != null) {
                UniApi.getLogger().d(TAG, "bundle:" + bundle.toString());
            }
        }
        Fragment targetFragment = null;
        if (fragmentManager != null)
            targetFragment = fragmentManager.findFragmentByTag(pageName);
        if (targetFragment != null) {
            try {
                // Flag 0 keeps the named entry and removes only the entries above it.
                fragmentManager.popBackStackImmediate(pageName, 0);
                ((TripBaseFragment) targetFragment).onFragmentDataReset(bundle);
            } catch (Exception e) {
                Log.w("StackTrace",e);
            }
            // Trims the internal stack the same way, so getCurFusionPage reflects the reused page.
            popBack(pageName);
        } else {
            openPage(activity, fragmentManager, pageName, bundle, animations, true);
        }
        return targetFragment;
    }


    public Fragment openPageWithNewFragmentManager(Activity activity, boolean allowOpenOverOld, FragmentManager fragmentManager, String pageName, Bundle bundle,
                                                   int[] animations, boolean replace, boolean useFromMdName) {
        if (mDebugFlag) {
            UniApi.getLogger().d(TAG, "openPageWithNewFragmentManager,pageName:" + pageName);
            if (bundle != null) {
                UniApi.getLogger().d(TAG, "bundle:" + bundle.toString());
            }
        }
        // mSkipCheck is shared by both open overloads and has no locking of its own, so its
        // check-and-update runs under this lock.
        synchronized (mSkipCheck) {
            if (mSkipCheck.isFastClick(pageName)) {
                return null;
            }
        }
        try {
            String fragment = null;
            String paramsInString = null;

            // The calling activity's own meta-data; it is used only when useFromMdName is true.
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);

            if (useFromMdName && activityInfo != null) {
                fragment = activityInfo.metaData.getString("fragment");
                // A missing "params" entry defaults to "{}", so buildBundle parses an empty
                // object.
                paramsInString = URLDecoder.decode(activityInfo.metaData.getString("params", "{}"));
            } else {

                // Resolves an implicit VIEW intent limited to this package. Null means no activity
                // declares this page's URI, and the open is abandoned.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(activity.getPackageName());
                intent.setData(Uri.parse("zenvelix://" + pageName));
                activityInfo = intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_META_DATA);
                if (activityInfo == null) {
                    return null;
                }
                fragment = activityInfo.metaData.getString("fragment");
                paramsInString = URLDecoder.decode(activityInfo.metaData.getString("params", "{}"));
            }


            // Loads the class by name and instantiates it reflectively. It must be a
            // TripBaseFragment with a public no-argument constructor; any failure reaches the
            // catch and yields null.
            TripBaseFragment target = (TripBaseFragment) activity.getClassLoader().loadClass(fragment).newInstance();
            // Static meta-data params go in first; putAll then lets the caller's bundle override
            // keys with the same name.
            Bundle mybundle = buildBundle(null, new FusionPage(null, null, paramsInString));
            if (bundle != null) {
                mybundle.putAll(bundle);
            }
            target.setArguments(mybundle);
            target.setPageName(pageName);
            // The back-stack tag defaults to pageName, but a "nickname" argument replaces it. The
            // fragment's own page name stays pageName.
            String tag = pageName;
            if(mybundle.containsKey("nickname")){
                tag = mybundle.getString("nickname");
            }
            FragmentTransaction tx = fragmentManager.beginTransaction();
            boolean bFinded = false;
            // The four ids are enter, exit, pop-enter and pop-exit. The current fragment is hidden
            // only when the exit animation is slide_out_left or the pop-exit animation is
            // slide_out_right.
            if (animations != null && allowOpenOverOld) {
                tx.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
                Fragment old = fragmentManager.findFragmentById(getFragmentContainerId(activity));
                if (old != null && (R.anim.slide_out_left == animations[1] || R.anim.slide_out_right == animations[3])) {
                    bFinded = true;
                    tx.hide(old);
                }

            }
            // The leave event is tracked only when the old page was not hidden and there is
            // already something on the back stack.
            if (!bFinded && fragmentManager.getBackStackEntryCount() > 0) {
                TripUserTrack.getInstance().trackPageLeave(TripUserTrack.getInstance().getObject());
            }
            // The fragment is added over existing ones, not swapped in, into the container
            // returned by getFragmentContainerId.
            tx.add(getFragmentContainerId(activity), target, tag);
            tx.addToBackStack(tag);
            // This commit does not throw after the activity has saved its state; the transaction
            // runs asynchronously.
            tx.commitAllowingStateLoss();

            // The entry looks like "hotel_detail-14:03:22.517". Readers split it at the first "-"
            // to get the tag back.
            mPageStack.push(tag + PAGE_STACK_SPLITER + getTimeString());
            return target;
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().e(TAG, "Fragment.error:" + pageName, e);
        }
        return null;
    }

    /**
     * Builds a new formatter on each call, so no SimpleDateFormat instance is shared.
     */
    private String getTimeString() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    private static final String PAGE_STACK_SPLITER = "-";
    /**
     * Holds "tag-time" entries. Only the open methods push, and only the popBack overloads pop.
     */
    private Stack<String> mPageStack = new Stack<String>();
    /**
     * Names registered through registerTemplateApiName and queried by isTemplate.
     */
    private Set<String> mTemplateApiName = new HashSet<String>();

    /**
     * Pops entries until the top tag equals tag, leaving that entry in place. For example, [a,b,c]
     * with tag "a" leaves [a]. When no entry matches, the stack ends up empty.
     */
    @Deprecated
    public void popBack(String tag) {
        if (mPageStack.size() == 0) {
            return;
        }

        try {

            while (mPageStack.size() > 0) {
                String[] tmp = mPageStack.peek().split(PAGE_STACK_SPLITER);
                if (tmp[0].equals(tag)) {
                    return;
                } else {
                    mPageStack.pop();
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Removes just the top entry; it does nothing on an empty stack.
     */
    @Deprecated
    public void popBack() {
        if (mPageStack.size() == 0) {
            return;
        }
        try {
            mPageStack.pop();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Returns the live stack itself, so callers' changes affect this manager.
     */
    @Deprecated
    public Stack<String> getPageStack() {
        return mPageStack;
    }

    /**
     * Looks up the registered page for the top tag. It is null when the stack is empty or the tag,
     * for example a nickname, was never registered.
     */
    @Deprecated
    public FusionPage getCurFusionPage() {
        if (mPageStack.size() == 0) {
            return null;
        }
        String page = mPageStack.peek();
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        return getFusionPage(page.split(PAGE_STACK_SPLITER)[0]);
    }

    /**
     * Asks the given activity if it is an IPageSwitcher, otherwise the current top activity; false
     * when neither is available.
     */
    public boolean isFragmentTop(Context activity, String tag) {
        if (activity != null && activity instanceof IPageSwitcher) {
            return ((IPageSwitcher) activity).isFragmentTop(tag);
        } else {
            IPageSwitcher topActivity = TripBaseActivity.getTopActivity();
            if (topActivity != null) {
                return topActivity.isFragmentTop(tag);
            }
        }

        return false;
    }

    /**
     * Same flow as the other overload, but the instance lock serializes calls, and an explicit
     * nickName can set the tag. The fragment's page name is set to that tag, not to pageName.
     */
    public synchronized Fragment openPageWithNewFragmentManager(Activity activity, boolean allowOpenOverOld, FragmentManager fragmentManager, String pageName, String nickName, Bundle bundle,
                                                   int[] animations, boolean replace, boolean useFromMdName) {
        if (mDebugFlag) {
            UniApi.getLogger().d(TAG, "openPageWithNewFragmentManager,pageName:" + pageName);
            if (bundle != null) {
                UniApi.getLogger().d(TAG, "bundle:" + bundle.toString());
            }
        }
        synchronized (mSkipCheck) {
            if (mSkipCheck.isFastClick(pageName)) {
                return null;
            }
        }
        try {
            String fragment = null;
            String paramsInString = null;

            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);

            if (useFromMdName && activityInfo != null) {
                fragment = activityInfo.metaData.getString("fragment");
                paramsInString = URLDecoder.decode(activityInfo.metaData.getString("params", "{}"));
            } else {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(activity.getPackageName());
                intent.setData(Uri.parse("zenvelix://" + pageName));
                activityInfo = intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_META_DATA);
                if (activityInfo == null) {
                    return null;
                }
                fragment = activityInfo.metaData.getString("fragment");
                paramsInString = URLDecoder.decode(activityInfo.metaData.getString("params", "{}"));
            }


            TripBaseFragment target = (TripBaseFragment) activity.getClassLoader().loadClass(fragment).newInstance();
            Bundle mybundle = buildBundle(null, new FusionPage(null, null, paramsInString));
            if (bundle != null) {
                mybundle.putAll(bundle);
            }
            target.setArguments(mybundle);

            // Tag precedence: the nickName argument, then a "nickname" argument, then pageName.
            String tag = nickName;
            if(TextUtils.isEmpty(tag)) {
                if (mybundle.containsKey("nickname")) {
                    tag = mybundle.getString("nickname");
                } else {
                    tag = pageName;
                }
            }
            target.setPageName(tag);
            FragmentTransaction tx = fragmentManager.beginTransaction();
            boolean bFinded = false;
            if (animations != null && allowOpenOverOld) {
                tx.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
                Fragment old = fragmentManager.findFragmentById(getFragmentContainerId(activity));
                if (old != null && (R.anim.slide_out_left == animations[1] || R.anim.slide_out_right == animations[3])) {
                    bFinded = true;
                    tx.hide(old);
                }

            }
            if (!bFinded && fragmentManager.getBackStackEntryCount() > 0) {
                TripUserTrack.getInstance().trackPageLeave(TripUserTrack.getInstance().getObject());
            }
            tx.add(getFragmentContainerId(activity), target, tag);
            tx.addToBackStack(tag);
            tx.commitAllowingStateLoss();

            mPageStack.push(tag + PAGE_STACK_SPLITER + getTimeString());
            return target;
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().e(TAG, "Fragment.error:" + pageName, e);
        }
        return null;
    }

    /**
     * 打开页面
     *
     * @param allowOpenOverOld 新页面是否要覆盖老的页面
     * @param fragmentManager  管理Fragment的帮助类
     * @param fusionMessage    页面信息
     * @return Fragment
     */
    public Fragment openPage(Activity activity, boolean allowOpenOverOld, FragmentManager fragmentManager,
                             FusionMessage fusionMessage, boolean replace) {
        // Without a fragment manager, nothing can be committed, so this logs and returns null.
        if (fragmentManager == null) {
            UniApi.getLogger().e(TAG, "FragmentManager: is null.");
            return null;
        }
        // Only messages with the Page scheme open a fragment; anything else returns null.
        if (fusionMessage != null && fusionMessage.getScheme() == FusionMessage.SCHEME.Page) {
            String pageName = fusionMessage.getActor();
            if (TextUtils.isEmpty(pageName)) {
                return null;
            }
            // Holds only the message params. The page's static params are merged later, and these
            // values override them.
            Bundle bundle = buildBundle(fusionMessage, null);
            // Runs before getAnimations() is read below, with the message's "anime_type" param.
            FusionProtocolManager.handleAnimation(fusionMessage, (Integer) fusionMessage.getParam("anime_type"));
            TripBaseFragment tripfragment = (TripBaseFragment) openPageWithNewFragmentManager(activity,
                    allowOpenOverOld, fragmentManager, pageName, bundle,
                    fusionMessage.getAnimations(), replace, false);
            return tripfragment;
        }
        return (null);
    }

    /**
     * Passes false for allowOpenOverOld, so no custom animations are applied and the current
     * fragment is never hidden.
     */
    public Fragment gotoPageWithFragmentManager(Activity activity, FragmentManager fragmentManager, FusionMessage fusionMessage, boolean replace) {
        return gotoPageWithFragmentManager(activity, false, fragmentManager, fusionMessage, replace);
    }

    /**
     * 前往某个页面
     */
    public Fragment gotoPageWithFragmentManager(Activity activity, boolean allowOpenOverOld, FragmentManager fragmentManager,
                                                FusionMessage fusionMessage, boolean replace) {
        // The body matches openPage. It always opens a new fragment and never reuses an existing
        // one with the same tag.
        if (mDebugFlag && fusionMessage != null) {
            UniApi.getLogger().d(TAG, "gotoPageWithFragmentManager:pageName" + fusionMessage.getActor());
        }
        if (fragmentManager == null) {
            UniApi.getLogger().e(TAG, "FragmentManager: is null.");
            return null;
        }
        if (fusionMessage != null && fusionMessage.getScheme() == FusionMessage.SCHEME.Page) {
            String pageName = fusionMessage.getActor();
            if (TextUtils.isEmpty(pageName)) {
                return null;
            }
            Bundle bundle = buildBundle(fusionMessage, null);
            FusionProtocolManager.handleAnimation(fusionMessage, (Integer) fusionMessage.getParam("anime_type"));
            TripBaseFragment tripfragment = (TripBaseFragment) openPageWithNewFragmentManager(activity,
                    allowOpenOverOld, fragmentManager, pageName, bundle,
                    fusionMessage.getAnimations(), replace, false);
            return tripfragment;
        }
        return (null);
    }

    /**
     * 处理页面跳转
     */
    public FusionPage handleRedirect(String pageName) {

        // Null for unregistered pages. When the params JSON has "host", it returns a new page with
        // the target's app name, page name, fragment and actions, but keeping this page's params.
        // The target must itself be registered.
        FusionPage page = getFusionPage(pageName);
        if (page == null) {
            return page;
        }
        if (page != null && page.getParams() != null) {
            JSONObject param = JSONObject.parseObject(page.getParams());
            if (param.containsKey("host")) { // get target page from scheme with host
                String targetPageName = param.getString("host");
                String jsonParams = page.getParams();
                page = getFusionPage(targetPageName);
                page = new FusionPage(page.getAppName(), page.getPageName(), page.getFragment(), jsonParams, page.getActions());

                return page;
            }
        }
        return page;
    }

    /**
     * Public entry point that converts only a message's params, with no static page params.
     */
    public static Bundle getBundleFromMsg(FusionMessage message) {
        return buildBundle(message, null);
    }

    /**
     * 构建bundle
     */
    private static Bundle buildBundle(FusionMessage message, FusionPage page) {
        // Page params are written first and message params second, so a key in both ends up with
        // the message's value.
        Bundle bundle = new Bundle();
        //处理静态数据（page中的静态数据）
        if (page != null && page.getParams() != null) {
            JSONObject param = JSONObject.parseObject(page.getParams());
            if (param != null) {
                Set<String> keySet = param.keySet();
                if (keySet != null) {
                    for (String key : keySet) {
                        putValue(bundle, key, param.get(key));
                    }
                }
            }
        }
        if (message != null) {
            Map<String, Object> param = message.getParams();
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                Object value = entry.getValue();
                putValue(bundle, entry.getKey(), value);
            }
        }
        return bundle;
    }

    /**
     * Branch order matters. Boxed numbers and maps are matched before the general Serializable
     * branch, so numbers keep their typed puts and maps are stored as JSON text. Null values are
     * skipped, leaving the key absent.
     */
    private static void putValue(Bundle bundle, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            mapString2Object(key, (String) value, bundle);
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
            // Nested maps, including parsed JSON objects, become their JSON string form.
            mapString2Object(key, JSON.toJSONString(value), bundle);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else {
            // Any other type is stored as its JSON string.
            mapString2Object(key, JSON.toJSONString(value), bundle);
        }
    }

    private static void mapString2Object(String key, String value, Bundle bundle) {
        bundle.putString(key, value);
    }

    /**
     * Exact-name lookup; null when the page was never registered.
     */
    public FusionPage getFusionPage(String actor) {
        return mPageMap.get(actor);
    }

    /**
     * 注册页面
     *
     */
    public FusionPageManager register(String pageName, String fragment) {
        // Registers with empty params and no app name, so the app name is later derived from the
        // page name.
        return register(pageName, fragment, null, null);
    }

    /**
     * 注册页面
     *
     */
    public FusionPageManager register(String pageName, String fragment, String params) {
        return register(pageName, fragment, params, null);
    }

    /**
     * Empty params become "{}" so later JSON parsing always yields an object. Every page gets the
     * single action "init". Registering the same name again replaces the earlier page.
     */
    public FusionPageManager register(String pageName, String fragment, String params, String appName) {
        if (TextUtils.isEmpty(params)) {
            params = "{}";
        }
        FusionPage fusionPage = new FusionPage(appName, pageName, fragment, params, new String[]{"init"});
        mPageMap.put(pageName, fusionPage);
        return this;
    }

    /**
     * Empty names are ignored; duplicates collapse in the set.
     */
    public FusionPageManager registerTemplateApiName(String templateApiName) {
        if (!TextUtils.isEmpty(templateApiName)) {
            mTemplateApiName.add(templateApiName);
        }
        return this;
    }

    public boolean isTemplate(String templateApiName) {
        return mTemplateApiName.contains(templateApiName);
    }

    /**
     * 默认用规则取appName
     */
    private String getDefaultAppName(String pageName) {
        // Takes the text before the first underscore. For example, "flight_search" gives "flight",
        // "a_b_c" gives "a", and a name without an underscore is returned whole.
        String defaultAppName = null;
        String[] idName = pageName.split("_");
        if (idName.length > 1) {
            defaultAppName = idName[0];
        } else {
            defaultAppName = pageName;
        }
        return defaultAppName;
    }


    /**
     * One instance shared by every open call, so the one-second window spans both overloads.
     */
    private SkipCheck mSkipCheck = new SkipCheck();

    /**
     * 检查是否点击过快
     */
    class SkipCheck {
        /**
         * Time and page name of the last accepted open. Rejected opens never update them.
         */
        private long mLastClickValidClickTimeMs = System.currentTimeMillis();
        private String mLastValidPageName = "";

        /**
         * True when pageName matches the last accepted open and less than 1000 ms have passed. For
         * example, A at 0 ms is accepted, A at 600 ms is skipped, and A at 1100 ms is accepted.
         * Any different page is always accepted and restarts the window.
         */
        public boolean isFastClick(String pageName) {
            long curTime = System.currentTimeMillis();

            if (mLastValidPageName != null && mLastValidPageName.equals(pageName)) {
                if ((curTime - mLastClickValidClickTimeMs) < 1000) {
                    UniApi.getLogger().i("SkipCheck", "isFastClick,pageName=" + pageName + ",lastClickTime:" + mLastClickValidClickTimeMs + ", curTime=" + curTime + ",timeGap=" + (curTime - mLastClickValidClickTimeMs) + " Ms");
                    return true;
                }
            }
            mLastValidPageName = pageName;
            mLastClickValidClickTimeMs = curTime;

            return false;
        }
    }

    /**
     * Uses the id of the first child of android.R.id.content, so the activity's root layout must
     * exist and carry the id that fragments are added to.
     */
    public static int getFragmentContainerId(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getId();
    }
}
