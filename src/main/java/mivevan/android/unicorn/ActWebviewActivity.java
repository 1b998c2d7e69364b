/*
 * Hosts one or more web fragments in a ViewPager2 and routes activity-level events to whichever
 * fragment is current. onCreate reads the launch arguments through MultiTabConfigHelper and fills
 * tabDataList in one of three ways: a bottom tab bar with several pages, a single top-bar page, or
 * a single plain web page. The pager then builds its pages from tabDataList through getItemCount
 * and createItemFragment. Key presses, activity results, poplayer events, tracking names and share
 * content all go to getCurrentFragment(), so they follow the page the user is on.
 */
package mivevan.android.unicorn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.poplayer.OnPoplayerEvent;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.uikit.bottomtabbar.BottomTabBarItem;
import mivevan.android.unicorn.interfaces.IUIHelperProvider;
import mivevan.android.unicorn.multitab.MultiTabConfigHelper;
import mivevan.android.unicorn.multitab.TabbarItemBean;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.PreloadConfigManager;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.ArrayList;
import java.util.List;

import java9.util.concurrent.CompletableFuture;

/**
 * 大促容器Activity
 */
public class ActWebviewActivity extends BaseFragmentActivity implements IUIHelperProvider, OnPoplayerEvent, IGetShareContent {

    /**
     * Handed to callers through getUIHelper, which IUIHelperProvider requires.
     */
    protected UIHelper uiHelper = new UIHelper(this);

    protected BottomTabBar bottomTabBar;
    /**
     * Set only in the multi-tab branch; onDestroy reads it to decide whether to start a preload
     * request.
     */
    protected boolean isRequestMultiTabData = false;
    protected MultiTabConfigHelper multiTabDatahelper;
    /**
     * getItemCount and createItemFragment both read this list, so page i of the pager is built
     * from entry i.
     */
    protected List<TabbarItemBean> tabDataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null ) {
            window.getDecorView();
        }

        super.onCreate(savedInstanceState);
        StatusBarUtils.hideStatusBar(getWindow());


        final Bundle bundle = getArguments();

        multiTabDatahelper = new MultiTabConfigHelper(bundle);
        // The three layouts are checked in order: multi-tab wins over top bar, and the plain
        // single page is the fallback.
        if (multiTabDatahelper.isMultiTab()) {
            bottomTabBar = (BottomTabBar) findViewById(R.id.webview_bottom_tabbar);
            bottomTabBar.setVisibility(View.VISIBLE);
            multiTabDatahelper.setBottomTabBarStyle(bottomTabBar);
            initTabBarView(multiTabDatahelper.getTabList());
            // The same tab list feeds both the tab bar and the pager, so a tab's position selects
            // the page at the same index.
            tabDataList.addAll(multiTabDatahelper.getTabList());
            bottomTabBar.selectTab(multiTabDatahelper.getDefaultSelectTabIndex());
            isRequestMultiTabData = true;
            if(EnvironUtils.is64bitCPU(this)){
                //64位cpu下加大ViewPaper的缓存策略,提升性能.
                setItemViewCacheSize(5);
            }
        } else if (multiTabDatahelper.isTopBar()) {
            // The helper's current config and page key are written into the activity's own bundle,
            // which then becomes the single page's arguments, so the top-bar fragment receives
            // them alongside the original launch arguments.
            bundle.putSerializable("top_bar_config", multiTabDatahelper.getCurrentJsonObject());
            bundle.putString("page_key", multiTabDatahelper.getCurrentPageKeyConfig());
            TabbarItemBean topTabData = new TabbarItemBean();
            topTabData.fragmentClass = TopbarWebviewFragment.class;
            topTabData.args = bundle;
            tabDataList.add(topTabData);
            // Only one page exists here, so index 0 is shown without animation.
            setCurrentItem(0, false);
        } else {
            TabbarItemBean tabItem = new TabbarItemBean();
            tabItem.fragmentClass = ActWebviewFragment.class;
            tabItem.args = bundle;
            tabDataList.add(tabItem);
            setCurrentItem(0, false);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.unicorn_bottomtab_layout);
    }

    @Override
    protected ViewPager2 getViewPager() {
        return (ViewPager2) findViewById(R.id.webview_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isRequestMultiTabData) {
            //离开大会场后,立即预请求一次
            PreloadConfigManager.getInstance().requestDataFromMtop();
        }
    }

    /**
     * Builds one bar item per non-null bean, calls initialise once after all items are added, and
     * registers a listener that switches the pager page without animation. Does nothing when items
     * or the bar is null; the bar is only assigned in the multi-tab branch of onCreate.
     */
    public void initTabBarView(List<TabbarItemBean> items){
        if(items!=null && bottomTabBar!=null){
            for(int i=0; i<items.size(); i++){
                 TabbarItemBean itemBean = items.get(i);
                if(itemBean!=null) {
                   // The selected title falls back to the unchecked title when empty: checkedTitle
                   // "" with uncheckedTitle "Home" shows "Home" in both states.
                   BottomTabBarItem tabItem  =  new BottomTabBarItem(itemBean.uncheckedIcon, itemBean.uncheckedTitle)
                           .setNormalIconUrl(itemBean.uncheckedIconUrl)
                            .setSelectedIconUrl(itemBean.checkedIconUrl)
                            .setSelectedTitle(TextUtils.isEmpty(itemBean.checkedTitle) ? itemBean.uncheckedTitle : itemBean.checkedTitle)
                            .setSelectedLottie(itemBean.checkedLottie)
                            .setNormalLottie(itemBean.uncheckedLottie);
                    bottomTabBar.addItem(tabItem);
                }
            }
            bottomTabBar.initialise();

            bottomTabBar.setTabSelectedListener(new BottomTabBar.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    setCurrentItem(position,false);
                }
                @Override
                public void onTabUnselected(int position) {

                }
                @Override
                public void onTabReselected(int position) {

                }
                @Override
                public void onTabPreSelected(int position) {
                }
            });
        }
    }

    @Override
    public Fragment createItemFragment(int position) {

        // The position comes from the pager and indexes tabDataList directly; the same bean's
        // class and arguments are used each time that page is created.
        TabbarItemBean tab = tabDataList.get(position);

        return instantiate(tab.fragmentClass, tab.args);
    }

    @Override
    public int getItemCount() {
        return tabDataList.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the current page receives the result; other pages in the pager do not see it.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if(fragment!=null){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {
        Fragment f = getCurrentFragment();
        if(f instanceof OnGotoDataReset){
            ((OnGotoDataReset) f).onGotoDataReset(bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment f = getCurrentFragment();
        boolean ret = false;
        // The web fragment gets the key first; the activity's default handling runs only when the
        // fragment returns false or the current page is not a web fragment.
        if(f instanceof BaseWebviewFragment){
            ret =  ((BaseWebviewFragment) f).onKeyDown(keyCode,event);
        }
        if(!ret){
          ret = super.onKeyDown(keyCode,event);
        }
        return ret;
    }

    /**
     * This and the next two getters report the current page's tracking values, or null when that
     * page does not implement TrackUrlParams.
     */
    @Override
    public String getPageName() {
        Fragment f = getCurrentFragment();
        if(f instanceof TrackUrlParams){
          return  ((TrackUrlParams) f).getPageName();
        }
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        Fragment f = getCurrentFragment();
        if(f instanceof TrackUrlParams){
            return  ((TrackUrlParams) f).getPageSpmCnt();
        }
        return null;
    }

    @Override
    public String getPageUrl() {
        Fragment f = getCurrentFragment();
        if(f instanceof TrackUrlParams){
            return  ((TrackUrlParams) f).getPageUrl();
        }
        return null;
    }

    @Override
    public UIHelper getUIHelper() {
        return uiHelper;
    }

    @Override
    public void onPoplayerEvent(String event, String payload) {
        Fragment fragment = getCurrentFragment();
        // Web pages receive the event as a JavaScript event whose data wraps the payload: payload
        // "p" becomes {"poplayerUrl":"p"}. Other pages get the raw payload only if they implement
        // OnPoplayerEvent; otherwise the event goes nowhere.
        if (fragment instanceof BaseWebviewFragment) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("poplayerUrl", payload);
            ((BaseWebviewFragment) fragment).getWebView().fireEvent(event, jsonObject.toJSONString());
        } else if (fragment instanceof OnPoplayerEvent) {
            ((OnPoplayerEvent) fragment).onPoplayerEvent(event, payload);
        }
    }

    @Override
    public CompletableFuture<String> getShareContent() {
        // The future is completed only from the evaluateJavascript callback; when the current page
        // is not a web fragment or has no webview, it is returned without being completed here.
        final CompletableFuture<String> future = new CompletableFuture<>();

        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseWebviewFragment) {

            TripWebview webview = ((BaseWebviewFragment) fragment).getWebView();
            if (webview != null) {

                // The guard yields false instead of a script error when the page defines no
                // getZenvelixShareContent; the value arrives JSON-encoded from evaluateJavascript.
                webview.evaluateJavascript("typeof getZenvelixShareContent == 'function' && getZenvelixShareContent()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogHelper.d("getShareContent", "onReceiveValue: " + value);
                                // The raw JSON-encoded result is passed on unparsed, for example
                                // "false" when the page has no share function.
                                future.complete(value);
                            }
                        });
            }
        }
        return future;
    }
}
