/*
 * Builds and maintains the bottom tab bar of HomeActivity and the fragment behind each tab,
 * keeping the bar, the ViewPager2 and a list of TabbarItemBean entries in step. The constructor
 * renders the helper's default list. Later, updateBottomBar takes JSON, persists it and starts
 * Phenix downloads for any http icons; once every download has settled, it rebuilds the bar and
 * reselects the previously selected tab. Hidden tabs are skipped, so a bar position differs from a
 * list index, and mViewPos2TabIndexMap converts between them for every listener and page lookup.
 * Fragments are created lazily, and each selection is stored in a key-value cache.
 */
package com.taobao.trip.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.flutter.TripFlutterFragment;
import com.taobao.trip.home.net.BottomBar;
import com.taobao.trip.home.net.BottomBarRedDot;
import com.taobao.trip.home.utils.CommonUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.badge.request.BadgeMtopRequestHelper;
import mivevan.android.badge.request.MtopCallback;
import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.home.fliggycontainer.ZenvelixTabBarController;
import mivevan.android.launcher.home.fliggycontainer.ZenvelixTabBarDataHelper;
import mivevan.android.launcher.home.fliggycontainer.MainFragmentUt;
import mivevan.android.launcher.home.fliggycontainer.OnTabChangeListener;
import mivevan.android.launcher.home.fliggycontainer.Utils;
import mivevan.android.launcher.home.fliggycontainer.bean.TabbarItemBean;
import mivevan.android.launcher.home.old_combiz.CollectionsUtil;
import mivevan.android.launcher.home.utils.BtripTokenHelper;
import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Request;
import mivevan.android.mtop.Response;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.uikit.bottomtabbar.BottomTabBarItem;
import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.BaseWebviewFragment;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tab 容器
 */
public class ContainerManager3 {
    private final static String TAG = "ContainerManager3_TAG";
    /**
     * Host activity; it supplies strings, instantiates fragments and reads and changes the current
     * pager item.
     */
    private HomeActivity mContext;
    private BottomTabBar mTabBarView;

    private ViewPager2 mViewPager;
    private ViewPager2.OnPageChangeCallback mOnPageChangeCallback;
    /**
     * Every tab known to the data helper, hidden ones included; each entry also holds its created
     * fragment and its args bundle.
     */
    private List<TabbarItemBean> mTabList;
    private ZenvelixTabBarDataHelper mTabBarDataHelper;
    private ZenvelixTabBarController mZenvelixTabBarController;
    /**
     * Tab id to index in mTabList, as given by the data helper; initTabStatus uses it to resolve
     * the "tab_page" argument.
     */
    private HashMap<String, Integer> mIndexMap;
    /**
     * Set by initTabStatus just before it selects a tab programmatically, so that one reselect
     * callback is swallowed; any real select or unselect clears it.
     */
    private boolean isInitStatus;
    private MainFragmentUt mMianUt;

    /**
     * Bar position to index in mTabList, refilled by each rebuild. The constructor passes this
     * same instance to the controller, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final HashMap<Integer, Integer> mViewPos2TabIndexMap = new HashMap<>();
    /**
     * Copy of the previous mapping taken before each rebuild, so updateBottomBar can still turn
     * the old selected position into a tab index.
     */
    private HashMap<Integer, Integer> mOldViewPos2TabIndexMap = new HashMap<>();

    /**
     * Icon cache keyed by http url, and also the lock guarding mDrawableDownloadingCount; a null
     * value means the download is pending or ended without a drawable, so the url is never fetched
     * again.
     */
    private final HashMap<String, Drawable> mDrawableMap;
    /**
     * Last JSON accepted by updateBottomBar; while it is null, initTabBarView renders the default
     * list unchanged.
     */
    private String mBottomBarData = null;
    //下载icon数量
    private int mDrawableDownloadingCount = 0;
    /**
     * Key under which setBtripSelectTabKv stores the id of the selected tab.
     */
    public static final String KV_KEY_ALIBTRIP_SELECT_TAB = "alibtrip_select_tab";

    /**
     * Args keys: the local key holds the url derived from server data, and updateTabFragment
     * copies the url actually used into the render key.
     */
    public static final String BUNDLE_KEY_RENDER_URL = "renderUrl";
    public static final String BUNDLE_KEY_RENDER_URL_LOCAL = "localRenderUrl";
    public static final String BUNDLE_KEY_SHOW_TITLE = "isShowTitle";
    /**
     * Used for the "my" tab in the first environment branch and for any tab type getPageUrlByType
     * does not know.
     */
    public static final String DEFAULT_TAB_URL = "https://er.m.travel.example/app/alitriprx/ice-btrip-main-h5/user?ssr=true";
    /**
     * Update types for updateBottomBar; only the download type bypasses its same-data check,
     * because the JSON is unchanged when icon downloads finish.
     */
    public static final String UPDATE_TYPE_DOWNLOAD = "download";
    public static final String UPDATE_TYPE_RESUME = "resume";
    public static final String UPDATE_TYPE_SP_CHANGE = "sp_change";
    /**
     * First Flutter fragment built; every later tab that takes the Flutter branch in
     * updateTabFragment reuses this instance instead of building another.
     */
    private Fragment mHomeFragment = null;

    public ContainerManager3(HomeActivity context, BottomTabBar tabBar, ViewPager2 viewPager) {
        this.mContext = context;
        this.mTabBarView = tabBar;
        this.mViewPager = viewPager;
        this.mMianUt = new MainFragmentUt();

        // Order matters: the controller needs mIndexMap and the position map, and initTabBarView
        // needs mTabList and mDrawableMap, so all are set before the first render.
        this.mTabBarDataHelper = new ZenvelixTabBarDataHelper(mContext);
        this.mTabList = mTabBarDataHelper.getTabList();
        this.mIndexMap = mTabBarDataHelper.getIndexMap();
        mDrawableMap = new HashMap<>();
        mZenvelixTabBarController = new ZenvelixTabBarController(mTabBarView, mIndexMap, mViewPos2TabIndexMap);

        initTabBarView();
    }

    /**
     * 初始化TabBar
     */
    private boolean initTabBarView() {
        // Returns false without touching the UI when the list or view is missing, or while icons
        // are still downloading. Otherwise it applies the server data, re-adds every visible tab,
        // rewires both listeners and returns true.
        if (mTabList == null || mTabBarView == null) {
            return false;
        }

        // 若图片资源没加载完成，禁止刷新，防止页面中的选中tab和底部tab bar的选中tab不一致
        if (mBottomBarData != null) {
            // A parse failure yields null, and then the current list is rendered without server
            // changes.
            final ArrayList<BottomBar.BottomBarBean> list = parseBottomBarList(mBottomBarData);
            if (list != null) {
                //下载icon，如果图标下载错误或icon下载中则禁止调用，等待下载成功后，自动调用
                if (shouldInterceptByDownloadIcons(list)) {
                    // Each pending download ends in downloadIconLockedInternal, and the last one
                    // calls updateBottomBar with the download type, which retries this rebuild.
                    return false;
                }
                //更新TabBar
                updateTabListByBottomBar(list, true);
            }
        }

        // All items are removed and re-added, so bar positions restart from 0 on every rebuild.
        mTabBarView.clearAll();

        // Copied before clearing; updateBottomBar reads this copy after the rebuild returns.
        mOldViewPos2TabIndexMap = new HashMap<>(mViewPos2TabIndexMap);
        mViewPos2TabIndexMap.clear();

        // posIndex counts only visible tabs, so it becomes the bar position; visibility T, F, T
        // for indexes 0 to 2 gives the map {0 -> 0, 1 -> 2}.
        int posIndex = 0;
        for (int i = 0; i < mTabList.size(); i++) {
            final TabbarItemBean tabbarItemBean = mTabList.get(i);
            if (tabbarItemBean == null || !tabbarItemBean.isVisible()) {
                continue;
            }
            // Fallback title used if the bean throws while resolving its resource id.
            int uncheckedTitle = R.string.btrip_tab_name_home;
            try {
                uncheckedTitle = tabbarItemBean.getUncheckedTitleStringResId();
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage());
            }
            // The resource title builds the item, but a server-supplied unchecked title replaces
            // it through setNormalTitle.
            String normalTitle = mContext.getString(uncheckedTitle);
            BottomTabBarItem bottomTabBarItem = new BottomTabBarItem(tabbarItemBean.getUncheckedIcon(), normalTitle)
                .setSelectedIcon(tabbarItemBean.getCheckedIcon());
            if (tabbarItemBean.getUncheckedTitle() != null) {
                normalTitle = tabbarItemBean.getUncheckedTitle();
            }
            bottomTabBarItem.setNormalTitle(normalTitle);

            // The selected title stays empty when there is neither a resource nor a server title;
            // a server title wins over the resource one.
            String selectedTitle = "";
            Integer checkedTitleRes = tabbarItemBean.getCheckedTitleStringResId();
            if (checkedTitleRes != null) {
                selectedTitle = mContext.getString(checkedTitleRes);
            }

            if (tabbarItemBean.getCheckedTitle() != null) {
                selectedTitle = tabbarItemBean.getCheckedTitle();
            }
            bottomTabBarItem.setSelectedTitle(selectedTitle);
            mTabBarView.addItem(bottomTabBarItem);

            mViewPos2TabIndexMap.put(posIndex, i);
            posIndex++;
        }
        // initialise runs only after every visible item has been added.
        mTabBarView.initialise();
        // Each callback receives a bar position and maps it to a list index; an unmapped position
        // resolves to index 0.
        mTabBarView.setTabSelectedListener(new BottomTabBar.OnTabSelectedListener() {
            @Override
            public void onTabPreSelected(int position) {
                // Reports a "bottom_bar_select" event with the tab id, an spm built from that id,
                // and the track name when present; failures are only logged, so the selection
                // still proceeds.
                int index = getTabIndexByViewPos(position);
                TabbarItemBean currentTab = mTabList.get(index);
                if (currentTab == null) {
                    return;
                }
                try {
                    HashMap<String, String> params = new HashMap<>(8);
                    final String id = currentTab.id;
                    final String spm = "181.26182992.bottom_bar." + id;
                    params.put("id", id);
                    params.put("spm", spm);
                    String trackName = currentTab.getTrackName();
                    if (!TextUtils.isEmpty(trackName)) {
                        params.put("trackName", trackName);
                    }
                    UniApi.getUserTracker().trackCommitEvent("bottom_bar_select", null, params);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, e);
                }
            }

            @Override
            public void onTabSelected(int position) {
                UniApi.getLogger().d(TAG, "onTabSelected: " + position);
                // A real selection ends the init state, so later reselects are no longer
                // swallowed.
                isInitStatus = false;
                if (mTabList == null) {
                    return;
                }
                int index = getTabIndexByViewPos(position);
                TabbarItemBean currentTab = mTabList.get(index);
                if (currentTab != null) {
                    setBtripSelectTabKv(currentTab.id);
                    UniApi.getLogger().d(TAG, "onTabSelected: " + currentTab);
                }
                // The token is refreshed before the page switch.
                BtripTokenHelper.updateBtripToken(mContext);
                // The pager is given the bar position, not the list index, because getTabFragment
                // maps pager positions through the same table.
                mContext.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(int position) {
                // The fragment of the tab being left is told through OnTabChangeListener; its
                // exceptions are logged so the other callbacks still run.
                isInitStatus = false;
                int index = getTabIndexByViewPos(position);
                TabbarItemBean currentTab = mTabList.get(index);
                if (currentTab != null && (currentTab.fragment instanceof OnTabChangeListener)) {
                    try {
                        ((OnTabChangeListener)currentTab.fragment).onTabUnselected();
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, e);
                    }
                }
            }

            @Override
            public void onTabReselected(int position) {
                // Swallows exactly one reselect after initTabStatus, so selecting the
                // already-current tab at startup does not trigger the fragment's reselect action.
                if (isInitStatus) {
                    isInitStatus = false;
                    return;
                }
                int index = getTabIndexByViewPos(position);
                TabbarItemBean currentTab = mTabList.get(index);
                if (currentTab != null && (currentTab.fragment instanceof OnTabChangeListener)) {
                    try {
                        ((OnTabChangeListener)currentTab.fragment).onTabReselected();
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, e);
                    }
                }
            }
        });
        // The old callback is removed first; otherwise each rebuild would add one more and
        // fragments would get onTabSelected several times.
        if (mOnPageChangeCallback != null) {
            mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
        }
        // Tells the page's fragment it became visible whenever the pager selects a position,
        // whatever caused the change.
        mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                int index = getTabIndexByViewPos(position);
                TabbarItemBean currentTab = mTabList.get(index);
                if (currentTab != null && (currentTab.fragment instanceof OnTabChangeListener)) {
                    try {
                        ((OnTabChangeListener)currentTab.fragment).onTabSelected();
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, e);
                    }
                }
            }
        };
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
        return true;
    }


    /**
     * 解析底部bar的客户端更新
     */
    public static ArrayList<BottomBar.BottomBarBean> parseBottomBarList(String jsonText) {
        // Returns null for empty text, a non-object root, a missing "items" array or any parse
        // exception; otherwise it returns one bean per array element, so two items give a
        // two-element list.
        try {
            if (TextUtils.isEmpty(jsonText)) {
                return null;
            }
            JSONObject jb = JSONObject.parseObject(jsonText);
            if (jb == null) {
                return null;
            }
            JSONArray ja = jb.getJSONArray("items");
            if (ja == null) {
                return null;
            }
            ArrayList<BottomBar.BottomBarBean> list = new ArrayList<>();
            for (int i = 0; i < ja.size(); ++i) {
                BottomBar.BottomBarBean itemBean = ja.getObject(i, BottomBar.BottomBarBean.class);
                list.add(itemBean);
            }
            return list;
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        return null;
    }

    /**
     * Does nothing without a markKey. It hides the tab's badge point at once, then sends the
     * markKey to the badge request as a one-element JSON array. Both callbacks are empty, so the
     * server result never changes the UI.
     */
    public void mark(TabbarItemBean tabbarItemBean) {
        if (tabbarItemBean == null) {
            return;
        }

        if (TextUtils.isEmpty(tabbarItemBean.markKey)) {
            return;
        }
        try {
            mZenvelixTabBarController.hidePoint(tabbarItemBean.id);
            BadgeMtopRequestHelper helper = new BadgeMtopRequestHelper();
            helper.mark(JSON.toJSONString(CollectionsUtil.asArrayList(tabbarItemBean.markKey)), new MtopCallback() {
                @Override
                public void success(Object mtopResponse) {

                }

                @Override
                public void failed(Object mtopResponse) {

                }
            });
        } catch (Throwable e) {
        }
    }

    public int getTabBarViewSize() {
        // 0 when there is no bar view.
        return null == mTabBarView ? 0 : mTabBarView.getTabSize();
    }

    /**
     * 通过Index初始化Fragment
     */
    protected Fragment getTabFragment(int position) {
        // The position is a bar or pager position; an index outside the list returns null. The
        // fragment is created once and cached on the bean, so later calls return the same
        // instance.
        int index = getTabIndexByViewPos(position);
        if (mTabList == null || index <= -1 || index >= mTabList.size()) {
            return null;
        }
        final TabbarItemBean tabbarItemBean = mTabList.get(index);
        if (tabbarItemBean != null) {
            if (tabbarItemBean.fragment == null) {
                updateTabFragment(tabbarItemBean);
            }
            return tabbarItemBean.fragment;
        }
        return null;
    }

    private void updateTabFragment(TabbarItemBean tabbarItemBean) {
        // Any exception, including a missing class, is only logged and leaves the bean's fragment
        // as it was, possibly null, so getTabFragment may return null.
        try {
            String tabId = tabbarItemBean.id;
            UniApi.getLogger().d(TAG, "updateTabFragment tabId = " + tabId);
            if (tabbarItemBean.args == null) {
                tabbarItemBean.args = new Bundle();
            }
            Bundle args = tabbarItemBean.args;
            // localRenderUrl为空时使用tab类型对应的默认url
            String renderUrl = TextUtils.isEmpty(tabbarItemBean.args.getString(BUNDLE_KEY_RENDER_URL_LOCAL)) ? getPageUrlByType(tabId) :
                tabbarItemBean.args.getString(BUNDLE_KEY_RENDER_URL_LOCAL);
            args.putString(BUNDLE_KEY_RENDER_URL, renderUrl);
            args.putBoolean(BUNDLE_KEY_SHOW_TITLE, false);
            tabbarItemBean.args = args;
            // With a page url set, the args go through the navigator's virtualNav, and the
            // resulting intent extras replace them; the Flutter check below then reads those
            // extras.
            if (!TextUtils.isEmpty(tabbarItemBean.uniqueCurrentPageUrl)) {
                Intent intent = UniApi.getNavigator().virtualNav(tabbarItemBean.uniqueCurrentPageUrl, args);
                processFlutterPageArgs(intent);
                tabbarItemBean.args = intent.getExtras();
            }
            // The Flutter branch runs when there is no class name, or when the args ask for
            // Flutter (the un_flutter flag and a flutter_path) and a Flutter fragment class is
            // configured.
            if (TextUtils.isEmpty(tabbarItemBean.className) || (checkFlutterPage(tabbarItemBean.args) && !TextUtils.isEmpty(tabbarItemBean.flutterFragmentClass))) {
                if (mHomeFragment == null) {
                    // The configured class is cast to a TripFlutterFragment subclass without a
                    // type check.
                    Class<?> flutterClass = Class.forName(tabbarItemBean.flutterFragmentClass);
                    Class<? extends TripFlutterFragment> clazz = (Class<? extends TripFlutterFragment>) flutterClass;
                    tabbarItemBean.fragment = buildFlutterPageFragment(tabbarItemBean.args, tabbarItemBean.flutterPath, clazz);
                    mHomeFragment = tabbarItemBean.fragment;
                } else {
                    tabbarItemBean.fragment = mHomeFragment;
                }

            } else {
                //已有WebView页面时直接加载新的url，否则创建fragment
                if (tabbarItemBean.fragment instanceof BaseWebviewFragment) {
                    // An existing WebView fragment loads the new url in place, so the pager keeps
                    // the instance it already holds.
                    String url = args.getString(BUNDLE_KEY_RENDER_URL);
                    ((BaseWebviewFragment) tabbarItemBean.fragment).loadWebviewUrl(url);
                } else {
                    // asSubclass throws when the named class is not a Fragment; that is caught
                    // below.
                    final Class<? extends Fragment> clazz = Class.forName(tabbarItemBean.className).asSubclass(Fragment.class);
                    tabbarItemBean.fragment = mContext.instantiate(clazz, tabbarItemBean.args);
                }
            }

        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * 处理Flutter页面的参数
     */
    private void processFlutterPageArgs(final Intent intent) {
        // Only intents whose data host is flutter_view or flutter_transparent are handled. Each
        // query parameter of an http(s) "url" extra becomes a string extra and overwrites a key of
        // the same name; a url ending in ?a=1&b=2 adds a="1" and b="2".
        if (intent.getData() != null && StringUtils.multiEquals(intent.getData().getHost(), "flutter_view", "flutter_transparent")) {
            String url = intent.getStringExtra("url");
            Bundle bundle = intent.getExtras();
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (StringUtils.multiEquals(uri.getScheme(), "http", "https")) {
                    for (String key : uri.getQueryParameterNames()) {
                        bundle.putString(key, uri.getQueryParameter(key));
                    }

                    // getExtras returns a copy, so the changed bundle has to be put back into the
                    // intent.
                    intent.putExtras(bundle);
                }
            }
        }
    }

    private boolean checkFlutterPage(final Bundle bundle) {
        // True only when the un_flutter flag is set and flutter_path is non-empty.
        return null != bundle && bundle.getBoolean("un_flutter", false) && !TextUtils.isEmpty(bundle.getString("flutter_path"));
    }

    /**
     * 创建flutter页面Fragment
     */
    private Fragment buildFlutterPageFragment(Bundle arguments, String path, Class<? extends TripFlutterFragment> clazz) {
        // A flutter_path in the args wins over the bean's path. Every arg is serialized into one
        // JSON string under "__flutter_arguments__", and the page is built on a cached engine with
        // texture rendering and transparency.
        String flutterPath = arguments.getString("flutter_path");
        String targetPath = TextUtils.isEmpty(flutterPath) ? path : flutterPath;
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> args = new HashMap<>();
        for (String key : arguments.keySet()) {
            // 处理URI跳转协议参数
            params.put(key, arguments.get(key));
        }
        args.put("__flutter_arguments__", JSON.toJSONString(params));
        if (null == clazz) {
            clazz = TripFlutterFragment.class;
        }
        return new FlutterBoostFragment.CachedEngineFragmentBuilder(clazz)
            .renderMode(RenderMode.texture)
            .transparencyMode(TransparencyMode.transparent)
            .url(targetPath)
            .urlParams(args)
            .build();
    }

    private void updateBottomBarRedDot() {
        // Asynchronous: reads data.module.haveRedDot, where a missing flag counts as false. It
        // shows a point on the msg_center tab or clears it, while a missing response, data or
        // module is only logged and leaves the badge as it was.
        BottomBarRedDot.Request req = new BottomBarRedDot.Request();
        UniApi.getMtop().<JSONObject>build(Request.from(req)).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                try {
                    if (response == null) {
                        UniApi.getLogger().e(TAG, "BottomBarRedDot response == null");
                        return;
                    }

                    JSONObject data = response.getData();
                    if (data == null) {
                        UniApi.getLogger().e(TAG, "BottomBarRedDot data == null");
                        return;
                    }

                    JSONObject module = data.getJSONObject("module");
                    if (module == null) {
                        UniApi.getLogger().e(TAG, "BottomBarRedDot module == null");
                        return;
                    }
                    boolean haveRedDot = module.getBooleanValue("haveRedDot");
                    UniApi.getLogger().d(TAG, "BottomBarRedDot haveRedDot: " + haveRedDot);
                    mZenvelixTabBarController.setBadgePoint("msg_center", "",
                        haveRedDot ? BadgePointItem.PointType.POINT : BadgePointItem.PointType.NULL);
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, "BottomBarData onResponse error: " + e);
                }
            }

            @Override
            public void onFailure(Response<JSONObject> response) {
                UniApi.getLogger().e(TAG, "bottomBarCall onFailure: " + (response != null ? response.toString() : " null"));
            }
        });
    }

    //修改对应的选中tab，需要传入的是position，不是index
    protected void setSelectTab(int position) {
        // The position must be below the list size, and a negative value is clamped to 0, so the
        // -1 that getViewPosByTabIndex returns for a hidden tab selects the first position.
        if (mTabBarView != null && mTabList != null && position < mTabList.size()) {
            if (position < 0) {
                position = 0;
            }
            mTabBarView.selectTab(position);

            int index = getTabIndexByViewPos(position);
            TabbarItemBean currentTab = mTabList.get(index);
            if (currentTab != null) {
                setBtripSelectTabKv(currentTab.id);
            }
        }
    }

    protected int getCurrentTabViewPos() {
        return mZenvelixTabBarController != null ? mZenvelixTabBarController.getCurrentTabViewPos() : 0;
    }

    protected void initTabStatus(Bundle bundle) {
        // An id missing from mIndexMap falls back to index 0, and an index past the list end stops
        // here.
        String tabPage = bundle.getString("tab_page", "home");
        int rightIndex = 0;
        if (mIndexMap.containsKey(tabPage)) {
            rightIndex = mIndexMap.get(tabPage);
        }

        if (rightIndex >= mTabList.size()) {
            return;
        }

        TabbarItemBean currentTab = mTabList.get(rightIndex);
        if (currentTab == null) {
            return;
        }

        // An existing fragment gets the new bundle; storing the bundle as args also means a
        // fragment created later starts from it.
        if (currentTab.fragment instanceof OnGotoDataReset) {
            ((OnGotoDataReset)currentTab.fragment).onGotoDataReset(bundle);
        }
        currentTab.args = bundle;
        // Must be set before setSelectTab so the reselect this may cause is ignored once.
        isInitStatus = true;
        setSelectTab(getViewPosByTabIndex(rightIndex));
    }

    public ZenvelixTabBarController getZenvelixTabBarController() {
        return mZenvelixTabBarController;
    }

    //位置变了，得到到实际索引，大体使用在viewpager.setCurrentItem(int)和ViewPager2.OnPageChangeCallback#onPageSelected(int)
    public int getTabIndexByViewPos(int position) {
        // Uses the current mapping; updateBottomBar uses the static form with the old one.
        return getTabIndexByViewPos(mViewPos2TabIndexMap, position);
    }

    /**
     * 位置转索引的映射
     */
    public HashMap<Integer, Integer> getViewPos2TabIndexMap() {
        // The live map; its contents change on every rebuild.
        return mViewPos2TabIndexMap;
    }

    /**
     * 位置变了，得到到实际索引，大体使用在viewpager.setCurrentItem(int)和ViewPager2.OnPageChangeCallback#onPageSelected(int)
     */
    public static int getTabIndexByViewPos(HashMap<Integer, Integer> map, int viewPos) {
        // A missing map or position yields 0, the first list entry, not an error value.
        if (map == null) {
            return 0;
        }
        final Integer index = map.get(viewPos);
        return index != null ? index : 0;
    }

    private int getViewPosByTabIndex(int index) {
        return getViewPosByTabIndex(mViewPos2TabIndexMap, index);
    }

    /**
     * Linear reverse lookup; each index appears at most once, so the first match is the only one.
     * It returns -1 when the tab is hidden or the map is missing.
     */
    public static int getViewPosByTabIndex(HashMap<Integer, Integer> map, int index) {
        if (map == null) {
            return -1;
        }
        for (Integer viewPos : map.keySet()) {
            Integer curIndex = map.get(viewPos);
            if (curIndex != null && curIndex == index) {
                return viewPos;
            }
        }
        return -1;
    }

    /**
     * 下载icon，仍有icon下载中时返回true
     */
    private boolean shouldInterceptByDownloadIcons(final ArrayList<BottomBar.BottomBarBean> list) {
        // Starts downloads for both images of each bean and returns true while any counted
        // download is unfinished, including ones started earlier. Callbacks take the same lock, so
        // none can lower the count until the check is done; a true result is therefore always
        // followed by a final callback that retries the update.
        if (list == null) {
            return false;
        }
        synchronized (mDrawableMap) {
            for (final BottomBar.BottomBarBean bean : list) {
                downloadIconLocked(bean.getNormalImage());
                downloadIconLocked(bean.getHighlightImage());
            }
            return mDrawableDownloadingCount != 0;
        }
    }

    /**
     * 下载未缓存过的网络icon，调用方需持有mDrawableMap锁
     */
    private void downloadIconLocked(final String url) {
        // Non-http values are resource names, which getDrawableIconByString resolves locally.
        if (!isHttpUrl(url)) {
            return;
        }
        if (mDrawableMap.containsKey(url)) {
            return;
        }
        // The placeholder is stored before fetching, so a repeated call for the same url neither
        // fetches nor counts it twice.
        mDrawableMap.put(url, null);
        mDrawableDownloadingCount++;

        // Success and failure share one handler, so every counted download lowers the count
        // exactly once when it ends.
        Phenix.instance().load(url).succListener(succPhenixEvent -> {
            downloadIconLockedInternal(url, succPhenixEvent);
            return true;
        }).failListener(failPhenixEvent -> {
            downloadIconLockedInternal(url, failPhenixEvent);
            return true;
        }).fetch();
    }

    private void downloadIconLockedInternal(final String url, final PhenixEvent event) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // isFinish is computed under the lock, but updateBottomBar runs after the lock is
        // released, so the whole rebuild does not run while holding it.
        boolean isFinish = false;
        synchronized (mDrawableMap) {
            if (event instanceof SuccPhenixEvent) {
                SuccPhenixEvent successEvent = (SuccPhenixEvent)event;
                final BitmapDrawable drawable = successEvent.getDrawable();
                // Intermediate (progressive) results return before the counter drops, so only the
                // final event for a URL counts. A failure or a final result without a drawable
                // still lowers the count but leaves the null placeholder in place, so that URL is
                // not fetched again and getDrawableIconByString returns null for it.
                if (successEvent.isIntermediate()) {
                    return;
                }
                if (drawable != null) {
                    mDrawableMap.put(url, drawable);
                }
            }
            mDrawableDownloadingCount--;
            UniApi.getLogger().d(TAG, "download icon count: " + mDrawableDownloadingCount);
            isFinish = mDrawableDownloadingCount == 0;
        }
        if (isFinish) {
            // The download type is needed because mBottomBarData equals the stored data and would
            // otherwise be skipped as a duplicate.
            updateBottomBar(mBottomBarData, UPDATE_TYPE_DOWNLOAD);
        }
    }

    /**
     * 根据更新服务下发的内容更新TabBarList
     */
    private void updateTabListByBottomBar(final ArrayList<BottomBar.BottomBarBean> list, boolean forceRender) {
        // Every tab is first hidden and shown again only if a bean's itemName equals its id, so
        // tabs absent from the server list disappear. Values missing from a bean keep their
        // previous setting, and a later bean with the same name overrides an earlier one.
        if (list == null || mTabList == null) {
            return;
        }
        //更新homeBean
        for (int i = 0; i < mTabList.size(); ++i) {
            final TabbarItemBean tabbarItemBean = mTabList.get(i);
            if (tabbarItemBean == null) {
                continue;
            }
            tabbarItemBean.setVisible(false);
            for (final BottomBar.BottomBarBean bean : list) {
                if (TextUtils.equals(bean.getItemName(), tabbarItemBean.id)) {
                    tabbarItemBean.setVisible(true);
                    // The normal image sets both icons, and the highlight image then overrides
                    // only the checked one; a missing or undownloaded drawable keeps the old icon.
                    final Drawable normalDrawable = getDrawableIconByString(bean.getNormalImage());
                    if (normalDrawable != null) {
                        tabbarItemBean.setCheckedIcon(normalDrawable);
                        tabbarItemBean.setUncheckedIcon(normalDrawable);
                    }
                    final Drawable highLightDrawable = getDrawableIconByString(bean.getHighlightImage());
                    if (highLightDrawable != null) {
                        tabbarItemBean.setCheckedIcon(highLightDrawable);
                    }
                    // Titles follow the same rule: a title of "A" with no selected title sets both
                    // titles to "A".
                    final String normalTitle = bean.getTitle();
                    if (normalTitle != null) {
                        tabbarItemBean.setCheckedTitle(normalTitle);
                        tabbarItemBean.setUncheckedTitle(normalTitle);
                    }
                    final String selectedTitle = bean.getSelectedTitle();
                    if (selectedTitle != null) {
                        tabbarItemBean.setCheckedTitle(selectedTitle);
                    }
                    final String spm = bean.getSpm();
                    if (!TextUtils.isEmpty(spm)) {
                        tabbarItemBean.setSpm(spm);
                    }
                    final String trackName = bean.getTrackName();
                    if (!TextUtils.isEmpty(trackName)) {
                        tabbarItemBean.setTrackName(trackName);
                    }
                    final String url = bean.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (tabbarItemBean.args == null) {
                            tabbarItemBean.args = new Bundle();
                        }
                        String realUrl = getRealRenderUrlByUrl(url, tabbarItemBean.id);
                        tabbarItemBean.args.putString(BUNDLE_KEY_RENDER_URL_LOCAL, (realUrl));
                    }

                    // Rebuilds the fragment so a new url takes effect; an existing WebView
                    // fragment reloads it.
                    if (forceRender) {
                        updateTabFragment(tabbarItemBean);
                    }
                }
            }
        }
    }

    /**
     * 更新底部bar，包括图片
     */
    public void updateBottomBar(String data, String type) {
        // Skips empty data, and data equal to the last accepted string unless the type is
        // download. New data is stored and committed synchronously before the rebuild, so a
        // rebuild deferred by downloads later finds it in mBottomBarData. The red dot is refreshed
        // on every call, even when skipped.
        boolean sameDataWithMem = false;
        if (TextUtils.isEmpty(data)
            || (TextUtils.equals(data, mBottomBarData) && !UPDATE_TYPE_DOWNLOAD.equals(type))) {
            sameDataWithMem = true;
            UniApi.getLogger().d(TAG, "updateBottomBar mem skip. type: " + type);
        }

        if (!sameDataWithMem) {
            mBottomBarData = data;
            FSharedPreferences.getDefaultSharedPreferences()
                .edit()
                .putString("alibtrip_bottom_bar_data", data)
                .commit();
            if (initTabBarView()) {
                UniApi.getLogger().d(TAG, "updateBottomBar succ. type: " + type);
                // 成功更新UI，同时修正选中的Tab，更新后选中的为原来选中的Tab
                int oldSelect = mContext.getCurrentItem();
                // The old map is used because the new one already reflects the new visibility. If
                // visible ids were home, itinerary and my with position 2 selected, this gives
                // my's list index; if itinerary is now hidden, my moves to position 1 and
                // selectTab(1, true) keeps it selected.
                int itemIndex = getTabIndexByViewPos(mOldViewPos2TabIndexMap, oldSelect);
                mContext.notifyBottomBarChanged();
                int selectIndex = getViewPosByTabIndex(itemIndex);
                TabbarItemBean currentTab = mTabList.get(itemIndex);
                if (currentTab != null) {
                    setBtripSelectTabKv(currentTab.id);
                }
                mTabBarView.selectTab(selectIndex, true);
            } else {
                UniApi.getLogger().d(TAG, "updateBottomBar fail. type: " + type);
            }
        }
        //底部bar红点更新
        updateBottomBarRedDot();
    }

    private boolean isHttpUrl(String url) {
        // Only the "http" prefix is checked, so https urls also count.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http");
    }

    private Drawable getDrawableIconByString(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // For http urls this returns the cached value, which is null while downloading or after a
        // failure.
        if (isHttpUrl(url)) {
            return mDrawableMap.get(url);
        }
        UniApi.getLogger().d(TAG, "getDrawableIconByString: " + url);
        // Each selected name is checked before its unselected name, because
        // "zenvelix_home_tab_selected" also starts with "zenvelix_home_tab"; the reverse order
        // would return the unselected icon.
        if (url.startsWith("zenvelix_home_tab_selected")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_home_tab_selected);
        } else if (url.startsWith("zenvelix_home_tab")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_home_tab);
        } else if (url.startsWith("zenvelix_itinerary_tab_selected")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_itinerary_tab_selected);
        } else if (url.startsWith("zenvelix_itinerary_tab")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_itinerary_tab);
        } else if (url.startsWith("zenvelix_manage_tab_selected")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_manage_tab_selected);
        } else if (url.startsWith("zenvelix_manage_tab")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_manage_tab);
        } else if (url.startsWith("zenvelix_tripanalysis_tab_selected")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_tripanalysis_tab_selected);
        } else if (url.startsWith("zenvelix_tripanalysis_tab")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_tripanalysis_tab);
        } else if (url.startsWith("zenvelix_msgcenter_tab_selected")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_msgcenter_tab_selected);
        } else if (url.startsWith("zenvelix_msgcenter_tab")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_msgcenter_tab);
        } else if (url.startsWith("zenvelix_my_tab_selected")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_my_tab_selected);
        } else if (url.startsWith("zenvelix_my_tab")) {
            return Utils.getDrawableById(mContext, R.drawable.zenvelix_my_tab);
        }
        return null;
    }

    public static String getRealRenderUrlByUrl(String url, String id) {
        // Empty input is returned as is. Two "page" urls map to the service and my defaults, and
        // any other "page" url is returned unchanged. Other urls get titleBarHidden=1 unless they
        // already contain it, and the itinerary tab also gets a timeZone unless present; an empty
        // append result keeps the original url.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("page")) {
            String tabUrl = null;
            if ("page://service_tab".equals(url)) {
                tabUrl = getPageUrlByType("service");
            } else if ("page://my_tab".equals(url)) {
                tabUrl = getPageUrlByType("my");
            }
            return TextUtils.isEmpty(tabUrl) ? url : tabUrl;
        }

        HashMap<String, String> combinedParams = new HashMap<>();

        if (!url.contains("titleBarHidden")) {
            combinedParams.put("titleBarHidden", "1");
        }
        if ("itinerary".equals(id) && !url.contains("timeZone")) {
            //我的行程需要有timeZone字段
            String localTimeZone = "";
            // The android.icu classes need API level 24, so older devices get a fixed +0800.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                TimeZone timeZone = TimeZone.getDefault();
                SimpleDateFormat dataFormat = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
                dataFormat.setTimeZone(timeZone);
                // The "ZZZZZ" pattern gives an offset such as +05:30, and removing the colon gives
                // +0530.
                localTimeZone = dataFormat.format(Calendar.getInstance().getTime()).replace(":", "");
            } else {
                localTimeZone = "+0800";
            }
            UniApi.getLogger().d(TAG, "current timeZone: " + localTimeZone);
            combinedParams.put("timeZone", localTimeZone);
        }
        if (!combinedParams.isEmpty()) {
            String updateUrl = CommonUtils.appendParameterToH5Url(url, combinedParams);
            if (!TextUtils.isEmpty(updateUrl)) {
                url = updateUrl;
            }
        }
        return url;
    }

    private static String getPageUrlByType(String tabType) {
        // 非预发环境使用线上url
        boolean usePrepurl = UniApi.getEnv().getEnvironmentName() != EnvConstant.PRECAST;
        String url = DEFAULT_TAB_URL;

        switch (tabType) {
            case "home":
                // Home returns an empty string at once, skipping the titleBarHidden parameter
                // below.
                return "";
            case "itinerary":
                url = usePrepurl
                    ? "https://ssr.m.travel.example/app/btrip-fe/ice-btrip-main/my-travel-plan"
                    : "https://ssr.wapa.travel.example/app/btrip-fe/ice-btrip-main/my-travel-plan";
                break;
            case "mall":
                url = "https://f.m.shop.example/wow/z/pcraft/btrip/fudoujieshao?wh_biz=tm&titleBarHidden=1";
                break;
            case "manage":
                url = usePrepurl
                    ? "https://market.m.travel.example/app/alitriprx/rx-btrip-enterprise/pages/home"
                    : "https://market.wapa.travel.example/app/alitriprx/rx-btrip-enterprise/pages/home";
                break;
            case "service":
                url = usePrepurl
                    ? "https://market.m.travel.example/app/trip/rx-alitrip-main-h5/pages/service-center"
                    : "https://market.wapa.travel.example/app/trip/rx-alitrip-main-h5/pages/service-center";
                break;
            case "my":
                url = usePrepurl ? DEFAULT_TAB_URL : "https://er.wapa.travel.example/app/alitriprx/ice-btrip-main-h5/user?ssr=true";
                break;
            case "msg_center":
                url = usePrepurl
                    ? "https://market.m.travel.example/app/btrip-fe/rx-alitrip-main/messagecenter.html"
                    : "https://market.wapa.travel.example/app/btrip-fe/rx-alitrip-main/messagecenter.html";
                break;
            default:
                // Unknown types keep DEFAULT_TAB_URL and still get titleBarHidden appended.
                UniApi.getLogger().e(TAG, "Because " + tabType + " could not be found, set the url to " + DEFAULT_TAB_URL);
                break;
        }

        HashMap<String, String> combinedParams = new HashMap<>();
        // The mall url already contains titleBarHidden, so the map stays empty for it.
        if (!url.contains("titleBarHidden")) {
            combinedParams.put("titleBarHidden", "1");
        }
        url = CommonUtils.appendParameterToH5Url(url, combinedParams);

        return url;
    }

    public static void setBtripSelectTabKv(String tab) {
        // Every selection path stores the chosen tab id through this one key in the KVCache.
        UniApi.getLogger().d(TAG, "setBtripSelectTabKv key:" + KV_KEY_ALIBTRIP_SELECT_TAB + " tabName: " + tab);
        GetIt.get(KVCache.class).setKeyValue(KV_KEY_ALIBTRIP_SELECT_TAB, tab);
    }
}
