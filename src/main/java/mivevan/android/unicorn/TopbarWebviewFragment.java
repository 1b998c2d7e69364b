/*
 * Shows a row of web-view tabs under one shared header bar, built from the "top_bar_config"
 * argument. onCreate turns each config item into a title and an argument bundle. onCreateView
 * builds the header and a ViewPager2 whose adapter creates one TabWebviewFragment per bundle.
 * onViewCreated selects the starting tab and styles the header from the config. Tracking, activity
 * results, goto resets and poplayer events are passed on to the tab currently shown, and web-view
 * scrolling drives the header's range offset.
 */
package mivevan.android.unicorn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.poplayer.OnPoplayerEvent;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.tracker.page.TrackFragment;
import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.adapter.TitleBarImpl;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.util.CacheKeyHelper;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.unicorn.widget.TitleBarSwitchComponent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopbarWebviewFragment extends Fragment implements TrackUrlParams, OnGotoDataReset, TripWebview.OnScrollChangedListener, TrackFragment, OnPoplayerEvent, TrackSkip {
    private static final String TAG = "TopbarWebviewFragment";
    protected FragmentManager mFragmentManager;
    protected NavgationbarView mHeaderView;
    protected ViewPager2 mViewPager;
    protected TitleBarSwitchComponent mMiddleComponent;
    /**
     * Titles and child argument bundles are filled together in onCreate, so the same index in both
     * lists refers to the same tab.
     */
    protected List<String> mTitleList = new ArrayList<>();
    protected List<Bundle> mFragmentList = new ArrayList<>();
    /**
     * Index of the config item whose cache key matches the incoming url; it stays 0 when no item
     * matches.
     */
    protected int selectIndex = 0;
    protected JSONObject config;
    /**
     * Set only in onViewCreated when config is non-null, so it stays 0 otherwise.
     */
    private int titleBarHeight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getChildFragmentManager();
        Bundle bundle = getArguments();
        String pageKey = bundle.getString("page_key");
        // Key of the page this fragment was opened with, compared against each item's key below to
        // find the starting tab.
        String currentKey = CacheKeyHelper.getKey(pageKey, bundle.getString("url"), false);
        Serializable topBarConfig = bundle.getSerializable("top_bar_config");
        // A JSONObject is used as is and any other Map is wrapped; anything else leaves config
        // null, and the pager then has no pages.
        if (topBarConfig instanceof JSONObject) {
            config = (JSONObject) topBarConfig;
        } else if (topBarConfig instanceof Map) {
            config = new JSONObject((Map) topBarConfig);
        } else {
            LogHelper.e(TAG, "top_bar_config is not instanceof JSONObject，" + JSON.toJSONString(topBarConfig));
        }
        if (config != null) {
            JSONArray items = config.getJSONArray("items");
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                String title = item.getString("text");
                String url = item.getString("url");
                String key = CacheKeyHelper.getKey(pageKey, url, false);
                Bundle childBundle = new Bundle();
                childBundle.putString("_fli_top_bar", "true");
                // The matching tab gets a copy of all incoming arguments, so it loads exactly what
                // was requested, minus the two keys that describe this container.
                if (TextUtils.equals(currentKey, key)) {
                    selectIndex = i;
                    childBundle.putAll(bundle);
                    childBundle.remove("page_key");
                    childBundle.remove("top_bar_config");
                } else {
                    childBundle.putString("url", url);
                    if ("true".equals(bundle.getString("_fli_multi_tab"))) {
                        childBundle.putString("_fli_multi_tab", "true");
                    }
                }
                mFragmentList.add(childBundle);
                mTitleList.add(title);
            }
        }
    }

    private void printLifeCycle(String method) {
        LogHelper.d("printLifeCycle", "%s: %x", method, hashCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        printLifeCycle("onCreateView");
        View contentView = inflater.inflate(R.layout.unicorn_topbar_layout, container, false);
        mHeaderView = contentView.findViewById(R.id.item_header);
        mHeaderView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getNavigator().popToBack(getContext());
            }
        });
        mHeaderView.setShowNavigationView();
        mHeaderView.enableTransparent(true);
        mViewPager = contentView.findViewById(R.id.item_viewpager);
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {

            @Override
            public int getItemCount() {
                return mFragmentList.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                Bundle bundle = mFragmentList.get(position);
                TabWebviewFragment fragment = new TabWebviewFragment(null, false);
                fragment.setArguments(bundle);
                LogHelper.d(TAG, String.format("createFragment: %d, %s", position, fragment));
                return fragment;
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // FragmentStateAdapter adds each page with the tag "f" plus its item id, and the
                // id equals the position because getItemId is not overridden; the lookup gives
                // null while that page does not exist yet.
                TabWebviewFragment current = (TabWebviewFragment) mFragmentManager.findFragmentByTag("f" + position);
                LogHelper.d(TAG, String.format("onPageSelected: %d, %s", position, current));
                if (current != null && mHeaderView != null) {
                    // Gives the header the offset the newly shown tab last had, so the header
                    // matches that tab's own scroll position.
                    mHeaderView.setTitleBarRangeOffset(current.getTitleBarRangeOffset());
                }
                // Keeps the tab switcher in step when the page changes by swiping rather than by a
                // tab click.
                if (mMiddleComponent != null) {
                    mMiddleComponent.setSelectIndex(position);
                }
            }
        });
        newTabComponent();
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, since it reads the pager's inner RecyclerView.
        resizeViewPagerTouchSlop();
        mViewPager.setCurrentItem(selectIndex);
        if (config != null) {
            // Only the exact string "false" turns off swiping; tab clicks still change pages
            // through setCurrentItem.
            if (config.containsKey("enable_scroll") && "false".equals(config.getString("enable_scroll"))) {
                mViewPager.setUserInputEnabled(false);
            }
            // A non-empty background_url sets an image, while an empty one sets nothing; with
            // neither key present the header is made white, and with only "background" present
            // nothing is set here.
            if (config.containsKey("background_url")) {
                String backgroundUrl = config.getString("background_url");
                if (!TextUtils.isEmpty(backgroundUrl)) {
                    mHeaderView.setBackgroundByUrl(backgroundUrl);
                }
            } else if (!config.containsKey("background")) {
                mHeaderView.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
            }
            String thirdIcon = config.getString("third_icon");
            if (!TextUtils.isEmpty(thirdIcon)) {
                IZenvelixImageComponent imageComponent = ComponentFactory.createImageComponent(mHeaderView.getContext());
                imageComponent.setImageUrl(thirdIcon, thirdIcon);
                mHeaderView.setRightComponent(imageComponent);
                mHeaderView.setRightItemClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // The target url is read from config at click time, and nothing opens when
                        // it is empty.
                        String thirdUrl = config.getString("third_url");
                        if (!TextUtils.isEmpty(thirdUrl)) {
                            UniApi.getNavigator().openPage(getContext(), thirdUrl, null);
                        }
                    }
                });
            }
            // Height used by onScrollChanged to scale the scroll distance into a 0 to 1 offset.
            titleBarHeight = mHeaderView.getNavationBarHeight();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach only the page currently shown, and nothing happens when no page exists.
        BaseWebviewFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reaches the pager's private RecyclerView and its touch slop through reflection; any failure,
     * such as a missing field, is caught and the default slop is kept.
     */
    private void resizeViewPagerTouchSlop() {
        try {
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(mViewPager);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(recyclerView);
            // Make the inner RecyclerView five times less sensitive to horizontal drags
            touchSlopField.set(recyclerView, touchSlop * 5);
        } catch (Exception e) {
        }
    }

    private void newTabComponent() {
        // The switcher is created only when style is the string "1"; otherwise mMiddleComponent
        // stays null and page changes skip updating it.
        if (config != null && "1".equals(config.getString("style"))) {
            mMiddleComponent = new TitleBarSwitchComponent(getContext());
            mMiddleComponent.setStyle(config);
            mMiddleComponent.setTabClickListener(new ITabClickListener() {
                @Override
                public boolean onTabItemClick(int position, Object Model) {
                    // Moving the pager also fires onPageSelected, which sets the switcher's index
                    // to the clicked position.
                    mViewPager.setCurrentItem(position);
                    return true;
                }
            });
            mMiddleComponent.setSwitchItem(mTitleList);
            mHeaderView.setMiddleComponent(mMiddleComponent);
        }
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        BaseWebviewFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onGotoDataReset(data);
        }
    }

    @Override
    public String getPageUrl() {
        BaseWebviewFragment fragment = getCurrentFragment();
        if (fragment != null) {
            return fragment.getPageUrl();
        }
        return null;
    }

    @Override
    public String getPageName() {
        BaseWebviewFragment fragment = getCurrentFragment();
        if (fragment != null) {
            return fragment.getPageName();
        }
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        BaseWebviewFragment fragment = getCurrentFragment();
        if (fragment != null) {
            return fragment.getPageSpmCnt();
        }
        return null;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Clamps the scroll to the range 0 to twice the header height; with a height of 100, t =
        // 50 gives 0.25 and t = 300 is capped at 200, giving 1.0.
        if (t < 0) {
            t = 0;
        } else if (t >= titleBarHeight * 2) {
            t = titleBarHeight * 2;
        }
        float offset = (float) t / (titleBarHeight * 2);
        mHeaderView.setTitleBarRangeOffset(offset);
        // The offset is also stored on the shown tab, so onPageSelected can restore it when the
        // user comes back to that tab.
        TabWebviewFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setTitleBarRangeOffset(offset);
        }
    }

    @Override
    public TabWebviewFragment getCurrentFragment() {
        // Returns null before onCreate or onCreateView have run, and callers treat that as "no
        // page".
        if (mFragmentManager == null || mViewPager == null) return null;
        // Uses the same "f" plus position tag as onPageSelected, so only an already created page
        // is found.
        return (TabWebviewFragment) mFragmentManager.findFragmentByTag("f" + mViewPager.getCurrentItem());
    }

    @Override
    public void onPoplayerEvent(String event, String url) {
        TabWebviewFragment fragment = getCurrentFragment();
        if (fragment != null) {
            // The poplayer url is sent to the shown page's web view as a JSON string with a single
            // "poplayerUrl" field.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("poplayerUrl", url);
            fragment.getWebView().fireEvent(event, jsonObj.toJSONString());
        }
    }

    public ITitleBar getTitlebar() {
        // Builds a new wrapper around the shared header on each call.
        return new TopbarTitleBar(mHeaderView);
    }

    @Override
    public boolean skipTrack() {
        // Returning true marks this container to be skipped for tracking, while page url, name and
        // spm come from the shown tab.
        return true;
    }

    /**
     * Wraps the shared header but ignores calls that set visibility, nav content visibility,
     * title, subtitle, title font size or image title; all other methods keep the TitleBarImpl
     * behavior.
     */
    public static class TopbarTitleBar extends TitleBarImpl {
        public TopbarTitleBar(NavgationbarView view) {
            super(view);
        }

        @Override
        public void setNavContentVisibility(int visibility) {
        }

        @Override
        public void setVisibility(int visibility) {
        }

        @Override
        public void setTitle(String title, String subTile) {

        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public void setSubTitle(String s) {

        }

        @Override
        public void setTitleFontSize(float v) {

        }

        @Override
        public void setImageTitleBitmap(Bitmap bitmap, Bitmap bitmap1) {

        }

        @Override
        public void setImageTitleUrl(String s, String s1) {

        }
    }
}
