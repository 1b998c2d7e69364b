/*
 * Hosts the home screen: a ViewPager2 of tab fragments driven by a bottom tab bar through mTabCM.
 * mTabCM is built in initContentView and supplies the fragments, the item count, the map from view
 * position to tab index, and tab selection. The tab to show comes from saved state, launch
 * arguments or links, which getTabInfoByUrl turns into a "tab_page" extra. Each resume refreshes
 * the token and then requests bottom-bar data, checks login and corp id, and applies any intent
 * stored by onNewIntent or onGotoDataReset; a corp id change in shared preferences triggers the
 * same bar refresh. Back returns to the first tab first, and from there needs two presses to exit.
 */
package com.taobao.trip.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.flutter.InitFlutterWork;
import com.taobao.trip.home.net.BottomBar;
import com.taobao.trip.home.utils.CommonUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.badger.BadgerUtils;
import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.btrip.ExitApp;
import mivevan.android.launcher.home.fliggycontainer.ZenvelixTabBarDataHelper;
import mivevan.android.launcher.home.utils.BtripTokenHelper;
import mivevan.android.logger.Logger;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.login_impl.login_impl.utils.BtripLoginStateHandler;
import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Request;
import mivevan.android.mtop.Response;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.router.Anim;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class HomeActivity extends BaseFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "HomeActivity_TAG";

    /**
     * Static flag shared by every instance. exitApp sets it and onResume clears it, and the
     * delayed exit goes ahead only if it is still set three seconds later.
     */
    private static AtomicBoolean mStartToKillProcess = new AtomicBoolean(false);


    private FragmentStateAdapter mAdapter;
    private BottomTabBar mTabBarView;
    /**
     * Time in ms of the last back press. At -1, the first press differs from now by far more than
     * 1500 ms, so it only shows the toast.
     */
    private long mLastClickBackKeyTimes = -1;
    private ContainerManager3 mTabCM;
    private SharedPreferences mFsp;

    protected void onCreate(Bundle savedInstanceState) {
        UniApi.getLogger().setModule("Btrip");
        Window window = getWindow();
        if (window != null) {
            // getDecorView installs the window decor if it does not exist yet, before the base
            // onCreate runs; the returned view is unused.
            window.getDecorView();
        }

        // Null is passed instead of the saved state, so the base class does not restore from it;
        // savedInstanceState is still read below to pick the tab.
        super.onCreate(null);
        UniApi.getLogger().d(TAG, "onCreate: " + this);
        // The init work is started only when InitFlutterWork.mInit reads false.
        if(!InitFlutterWork.mInit.get()){
            InitFlutterWork.mInit.getAndSet(false);
            new InitFlutterWork().execute(StaticContext.context());
            UniApi.getLogger().d(TAG, "onCreate: InitFlutterWork");
        }

        // 不恢复已保存的 fragment 状态
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }

        // 隐藏状态栏
        StatusBarUtils.hideStatusBar(this.getWindow());
        // 初始化 tab 状态
        initTabStatus(savedInstanceState == null ? getArguments() : savedInstanceState);
        // 更新token缓存
        BtripTokenHelper.updateBtripToken(this);
        // 注册fsp监听
        mFsp = FSharedPreferences.getDefaultSharedPreferences();
        // Registered here and unregistered in onDestroy; only the corp id key leads to any action,
        // see onSharedPreferenceChanged.
        mFsp.registerOnSharedPreferenceChangeListener(this);
        // 预取部分 config 数据
        prefetchConfigValue();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonUtils.getAttachContextThemeWrapper(newBase));
    }

    private void prefetchConfigValue() {
        // HomeActivity用到的 config 数据
        UniApi.getConfigCenter().getConfigs("trip-share-common");
    }

    /**
     * Runs the resume work in this order: cancel any pending exit, refresh the token and then
     * fetch bottom-bar data however the token call ends, check login, clear the badge, and finally
     * apply an intent deferred by onNewIntent or onGotoDataReset.
     */
    protected void onResume() {
        super.onResume();

        UniApi.getLogger().d(TAG, "onResume");

        // Returning within the three-second exit delay cancels the pending process exit.
        mStartToKillProcess.set(false);

        // Both callbacks request the bar data, so a failed token refresh still updates the tab
        // bar.
        BtripTokenHelper.updateBtripToken(this, new BtripTokenHelper.BtripTokenCallback() {
            @Override
            public void success(String token) {
                // 请求首页bottomBar数据
                handleBottomBarData("resume");
            }

            @Override
            public void error(String message) {
                // 请求首页bottomBar数据
                handleBottomBarData("resume");
            }
        });

        // 检测登录态
        checkLoginState();
        // 移除角标
        removeBadger();

        if (mIsNewIntent && mNewIntent != null) {
            // Cleared first so the stored intent is applied only once.
            mIsNewIntent = false;
            // 处理家外链进首页tab信息
            Bundle tabBundle = mNewIntent.getExtras() != null ? mNewIntent.getExtras() :new Bundle();

            // The intent's data URI is parsed first and the "url" extra second, so when both map
            // to a tab the extra's value wins. For example, a data URI with the custom scheme and
            // host my_tab gives "my", and a url extra matching the service-center path then
            // overwrites it with "service".
            Uri data = mNewIntent.getData();
            getTabInfoByUrl(tabBundle,data);

            String url = mNewIntent.getStringExtra("url");
            if(!TextUtils.isEmpty(url)){
                Uri uri = Uri.parse(url);
                getTabInfoByUrl(tabBundle,uri);
            }

            // Applies the chosen tab. With no matching URI the bundle still carries the intent's
            // own extras, including any "tab_page" put there by onGotoDataReset.
            mTabCM.initTabStatus(tabBundle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private String mCurCorpId = null;
    /**
     * Keeps the corp id it read in mCurCorpId for onSharedPreferenceChanged to compare against. If
     * not logged in, it starts login; if logged in without a corp id, it opens the login page and
     * finishes this activity; otherwise it only logs.
     */
    private void checkLoginState(){
        String corpId = FSharedPreferences.getDefaultSharedPreferences().getString("alibtrip_corpid", null);
        mCurCorpId = corpId;
        if (!UniApi.getLogin().hasLogin()) {
            UniApi.getLogger().w(TAG,"checkLoginState: has not login");
            UniApi.getLogin().login(false, null, 102);
        }else if(TextUtils.isEmpty(corpId)){
            UniApi.getLogger().w(TAG,"checkLoginState: corpId is null");
            UniApi.getNavigator().gotoPage(HomeActivity.this, BtripLoginStateHandler.getBtripLoginUrl(), null, Anim.none);
            finishHomeActivity();
        }else{
            UniApi.getLogger().d(TAG,"checkLoginState: success: " + corpId);
        }
    }

    /**
     * Sets the language cookies, then builds the request with the current locale's language code.
     * On success it passes the response's "module" object, serialized back to a JSON string, to
     * mTabCM.updateBottomBar along with the from label, "resume" or "sp_change".
     */
    private void handleBottomBarData(String from) {
        BottomBar.Request request = new BottomBar.Request();
        LoginUtils.setLanguageCookieForAll();
        request.setLanguage(LoginUtils.getLanguageCode(LoginUtils.getCurrentLocale(this)));
        UniApi.getMtop().<JSONObject>build(Request.from(request))
            .enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Response<JSONObject> response) {
                    try {
                        // Each missing level (response, data, module) is logged and ends the
                        // callback without touching the tab bar; any exception during handling is
                        // logged too.
                        if (response == null) {
                            UniApi.getLogger().e(TAG,"BottomBarData response == null");
                            return;
                        }

                        JSONObject data = response.getData();
                        if (data == null) {
                            UniApi.getLogger().e(TAG,"BottomBarData data == null");
                            return;
                        }

                        JSONObject module = data.getJSONObject("module");
                        if (module == null) {
                            UniApi.getLogger().e(TAG,"BottomBarData module == null");
                            return;
                        }

                        String corpId = module.getString("corpId");
                        String result = module.toJSONString();
                        UniApi.getLogger().d(TAG, "BottomBarData update corpId: " + corpId);
                        // mTabCM stays null until initContentView has run; until then the update
                        // is dropped.
                        if(mTabCM != null){
                            mTabCM.updateBottomBar(result, from);
                        }
                    }catch (Exception e){
                        UniApi.getLogger().e(TAG,"BottomBarData onResponse error: " + e);
                    }
                }

                @Override
                public void onFailure(Response<JSONObject> response) {
                    UniApi.getLogger().e(TAG,"bottomBarCall onFailure: " + (response != null ? response.toString() : " null"));
                }
            });
    }

    // 外链进首页
    private boolean mIsNewIntent = false;
    private Intent mNewIntent;
    @Override
    protected void onNewIntent(Intent intent) {
        // 新的 intent 留到 onResume 中处理
        mIsNewIntent = true;
        // The intent is stored rather than handled here; onResume, which comes after, reads it.
        mNewIntent = intent;
        super.onNewIntent(intent);
    }


    // 回退回来, 重置首页tab
    @Override
    public void onGotoDataReset(Bundle bundle) {
        super.onGotoDataReset(bundle);
        // Reuses an intent still waiting for onResume, so its extras are merged rather than lost;
        // otherwise it starts from an empty intent. Either way the next onResume applies this
        // bundle.
        mNewIntent = (mIsNewIntent && mNewIntent != null) ? mNewIntent : new Intent();
        mIsNewIntent = true;
        mNewIntent.putExtras(bundle);
    }


    // 保存tab状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current tab under "tab_page", converted by exchangeId from the fragment's tag,
        // and onCreate reads it back through initTabStatus after recreation. A null conversion
        // saves nothing.
        Fragment fg = getCurrentFragment();
        if(fg != null){
            String defaultTabPage = ZenvelixTabBarDataHelper.exchangeId(fg.getTag());
            if (defaultTabPage != null){
                outState.putString("tab_page", defaultTabPage);
            }
        }

        super.onSaveInstanceState(outState);
    }

    /*******************************************************************
     *
     *                        首页tab pageId 切换逻辑
     *
     *******************************************************************/
    /**
     * 首页外链跳转pageId
     */
    private void getTabInfoByUrl(Bundle tabBundle,Uri data) {

        // Writes at most one "tab_page" value into tabBundle. It leaves the bundle untouched for
        // null input, a URI with no scheme or host, or a host or path not listed.
        if(tabBundle == null || data == null){
            return;
        }

        String scheme = data.getScheme();
        String host = data.getHost();
        String path = data.getPath();
        UniApi.getLogger().d(TAG,"getTabInfoByUrl Host: " + host + " Scheme: " + scheme + " Path: " + path);

        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
            return;
        }

        // zenvelix://my_tab
        if ("zenvelix".equals(scheme) && "my_tab".equals(host)) {
            tabBundle.putString("tab_page","my");
            return;
        }

        // Only http and https links on the listed hosts count, and then only for the exact paths
        // below. The paths map to home, service, my (two paths), manage and mall (two paths).
        if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
            if (TextUtils.equals(host, "market.pre.shop.example") || TextUtils.equals(host, "market.m.shop.example")
                || TextUtils.equals(host, "market.pre.travel.example") || TextUtils.equals(host, "market.m.travel.example")
                || TextUtils.equals(host, "f.m.shop.example") || TextUtils.equals(host, "er.m.travel.example")
                || TextUtils.equals(host, "er.pre.travel.example")) {
                if(TextUtils.equals(path,"/app/btrip-fe/rx-alitrip-main/home.html")){
                    tabBundle.putString("tab_page","home");
                }else if(TextUtils.equals(path,"/app/trip/rx-alitrip-main-h5/pages/service-center")){
                    tabBundle.putString("tab_page","service");
                }else if(TextUtils.equals(path,"/app/trip/rx-alitrip-main-h5/pages/user") || TextUtils.equals(path,"/app/alitriprx/ice-btrip-main-h5/user")){
                    tabBundle.putString("tab_page", "my");
                }else if(TextUtils.equals(path,"/app/alitriprx/rx-btrip-enterprise/pages/home")){
                    tabBundle.putString("tab_page", "manage");
                }else if(TextUtils.equals(path,"/app/alitriprx/rx-btrip-mall/index") || TextUtils.equals(path, "/wow/z/pcraft/btrip/fudoujieshao")){
                    tabBundle.putString("tab_page", "mall");
                }
            }
        }
    }


    /**
     * Returns early on a null bundle, which also skips the pager settings below. When mTabCM is
     * set, a tab from the launch intent's data URI is added to the bundle before the tab is
     * chosen.
     */
    private void initTabStatus(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (mTabCM != null) {
            // 处理外链进首页的逻辑
            if(getIntent() != null){
                getTabInfoByUrl(bundle,getIntent().getData());
            }
            mTabCM.initTabStatus(bundle);
        }
        // tab 预加载
        setItemViewCacheSize(5);
        // Turns off ViewPager2's own state saving, in line with the fragment state cleared in
        // onCreate. The offscreen limit keeps up to five pages on each side of the current one
        // alive.
        mViewPager.setSaveEnabled(false);
        mViewPager.setOffscreenPageLimit(5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. On any tab but position 0 it jumps to tab 0; only there, or
        // when mTabCM is null, does the two-press exit apply.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mTabCM == null){
                pressTwiceToExitApp();
            }else if(mTabCM.getCurrentTabViewPos() == 0){
                pressTwiceToExitApp();
            }else{
                mTabCM.setSelectTab(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 1.5 秒内连按两次返回键退出
    private void pressTwiceToExitApp() {
        long timeMillis = System.currentTimeMillis();
        long pressTime = timeMillis - mLastClickBackKeyTimes;
        mLastClickBackKeyTimes = timeMillis;
        // Example: presses at 10000 ms and 11200 ms are 1200 ms apart, inside the window, so the
        // app exits. A negative gap from a clock change falls to the toast branch.
        if (pressTime >= 0 && pressTime <= 1500) {
            exitApp();
            // The task goes to the background at once, while the real exit waits for the delayed
            // check in exitApp.
            moveTaskToBack(true);
        } else {
            UIHelper.toast(this, getResources().getString(R.string.toast_exit_confirm), Toast.LENGTH_SHORT);
        }
    }

    private void exitApp() {
        mStartToKillProcess.set(true);
        //在此处真正退出app
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStartToKillProcess.get()) {
                    try {
                        finishHomeActivity();
                        ExitApp.getInstance().exitApp();
                    } catch (Throwable e) {
                        GetIt.get(Logger.class).e(TAG,"killProcess", e);
                    }
                    return;
                }
            }
        }, 3000);
    }

    /**
     * Skips finishing when the activity is already finishing; on SDK versions above 17 it also
     * skips when the activity is already destroyed.
     */
    private void finishHomeActivity() {
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT > 17) {
                if (!isDestroyed()) {
                    realFinish();
                }
            } else {
                realFinish();
            }
        }
    }

    private void removeBadger() {
        //ShortCut Badger
        try {
            // Any error from removing the badge is logged, so it cannot interrupt onResume.
            BadgerUtils.getInstance().removeBadger(this);
        } catch (Throwable throwable) {
            UniApi.getLogger().e("ShortcutBadger", "Remove Count Error In Home");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解注册监听
        if(mFsp != null){
            mFsp.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.btrip_home_container);
        mTabBarView = (BottomTabBar) findViewById(R.id.zenvelix_bottom_view);
        mTabCM = new ContainerManager3(this, mTabBarView, getViewPager());

    }

    @Override
    protected ViewPager2 getViewPager() {
        return (ViewPager2) findViewById(R.id.zenvelix_container);
    }

    @Override
    protected Fragment createItemFragment(int position) {
        return mTabCM.getTabFragment(position);
    }

    public int getCurrentItem(){
        return mViewPager.getCurrentItem();
    }

    @Override
    protected int getItemCount() {
        return mTabCM.getTabBarViewSize();
    }

    @Override
    protected void initViewPager() {
        mViewPager = getViewPager();
        // Item ids are tab indices taken from mTabCM's view-position map, so a fragment keeps its
        // identity when tab positions shift. A position missing from the map gets id 0.
        mAdapter = new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return HomeActivity.this.getItemCount();
            }

            @Override
            public long getItemId(int position) {
                Integer value = mTabCM.getViewPos2TabIndexMap().get(position);
                return value == null ? 0:value;
            }

            @Override
            public boolean containsItem(long itemId) {
                // The ids are tab indices, the map's values; this decides which fragments the
                // adapter keeps on a change.
                return mTabCM.getViewPos2TabIndexMap().containsValue((int) itemId);
            }

            @Override
            public Fragment createFragment(int position) {
                return createItemFragment(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                // ViewPager2 tags its fragments as "f" plus the item id, the tab index.
                Fragment ff = mFragmentManager.findFragmentByTag("f"+mAdapter.getItemId(position));
                UniApi.getLogger().d(TAG,String.format("onPageSelected: %d, %s", position,ff));
            }
        });

        // Swiping is disabled, so the user cannot drag between tabs.
        mViewPager.setUserInputEnabled(false);
    }

    /**
     * Called after the bottom bar changes, so the adapter rereads the count and ids; before
     * initViewPager has run it does nothing.
     */
    public void notifyBottomBarChanged(){
        if(mAdapter!=null ) {
            mAdapter.notifyDataSetChanged();
            UniApi.getLogger().d(TAG, "notifyBottomBarChanged TabBarView size: " + getItemCount());
        }
    }

    /**
     * 处理 fsp 改变
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("alibtrip_corpid".equals(key)){
            String corpId = mFsp.getString(key, null);
            UniApi.getLogger().d(TAG, "fsp change " + key + " - " + corpId);
            // Refreshes the token and bar only for a non-empty corp id that differs from the one
            // recorded at the last checkLoginState.
            if(!TextUtils.isEmpty(corpId) && !TextUtils.equals(mCurCorpId, corpId)){

                BtripTokenHelper.updateBtripToken(this, new BtripTokenHelper.BtripTokenCallback() {
                    @Override
                    public void success(String token) {
                        // 请求首页bottomBar数据
                        handleBottomBarData("sp_change");
                    }

                    @Override
                    public void error(String message) {
                        // 请求首页bottomBar数据
                        handleBottomBarData("sp_change");
                    }
                });
            }
        } else {
            UniApi.getLogger().d(TAG, "fsp change " + key);
        }
    }

    /**
     * 获取FragmentActivity的 pageName
     *
     * @return 当前FragmentActivity的 pageName
     */
    @Override
    public String getPageName() {
        return "Page_Btrip_Home";
    }

    /**
     * 获取FragmentActivity的 spmCnt
     *
     * @return 当前FragmentActivity的 spmCnt
     */
    @Override
    public String getPageSpmCnt() {
        return null;
    }

}
