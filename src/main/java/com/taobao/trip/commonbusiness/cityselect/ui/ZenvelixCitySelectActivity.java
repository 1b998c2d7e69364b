package com.taobao.trip.commonbusiness.cityselect.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.CSConstant;
import com.taobao.trip.commonbusiness.cityselect.CSProxyFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.manager.ICitySuggestManager;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.manager.CityHotelSuggestManager;

import java.util.List;

/**
 * The city selection page. The "bizType" extra (or URL parameter) picks the business proxy from
 * CSProxyFactory; the proxy gives the tabs, each a CityListFragment, and returns the picked city
 * to the caller.
 */
public class ZenvelixCitySelectActivity extends FragmentActivity {
    /**
     * Read first as an Intent extra, then as a query parameter of the Intent's data URI when the
     * extra is missing or empty.
     */
    public static final String INTENT_KEY_BIZ_TYPE = "bizType";

    private BaseCSProxy mCSProxy;
    private LinearLayout mTabLayout;
    /**
     * Index of the tab last passed to selectTab. It stays 0 when there are no tabs.
     */
    private int mCurrentTabIndex;
    /**
     * Set only for a HotelCSProxy and null otherwise, so every use checks it first.
     */
    private ICitySuggestManager mSuggestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commbiz_zenvelix_city_select_activity);
        Intent intent = getIntent();
        String bizType = intent.getStringExtra(INTENT_KEY_BIZ_TYPE);
        if (TextUtils.isEmpty(bizType) && intent.getData() != null) {
            bizType = intent.getData().getQueryParameter(INTENT_KEY_BIZ_TYPE);
        }
        // A bizType missing from both places, or empty in both, falls back to HOME.
        mCSProxy = CSProxyFactory.getProxy(this, TextUtils.isEmpty(bizType) ? CSConstant.BizType.HOME : bizType);
        // With no proxy for the type, the page closes before any view is set up, so onDestroy sees
        // a null suggest manager.
        if (mCSProxy == null) {
            finish();
            return;
        }
        // Runs before the title, search hint and tab list are read from the proxy.
        mCSProxy.parseIntent(intent);

        TextView titleView = findViewById(R.id.commbiz_city_select_title);
        titleView.setText(mCSProxy.getPageTitleName());
        findViewById(R.id.commbiz_city_select_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The hint is set through a cast, so on hotel pages the layout's search entry has to be a
        // TextView.
        final View searchEntry = findViewById(R.id.commbiz_city_select_search_entry);
        // Only hotel pages get the suggest search; every other type hides the entry.
        if (mCSProxy instanceof HotelCSProxy) {
            mSuggestManager = new CityHotelSuggestManager();
            mSuggestManager.initUI(this);
            mSuggestManager.initData(mCSProxy);
            mSuggestManager.addTextChangeListener();
            ((TextView) searchEntry).setHint(mCSProxy.getSearchBarText());
            searchEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSuggestManager.show(searchEntry);
                }
            });
        } else {
            searchEntry.setVisibility(View.GONE);
        }

        mTabLayout = findViewById(R.id.commbiz_city_select_tab_layout);
        List<CSTabData> tabList = mCSProxy.getTabList();
        int count = tabList == null ? 0 : tabList.size();
        // The tab bar shows only with two or more tabs. A single tab's list still loads below.
        mTabLayout.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(tabList.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            // Width 0 with weight 1 makes the tabs share the bar equally; for example, three tabs
            // get a third each.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            mTabLayout.addView(tab);
        }
        // An initial index outside 0..count-1 falls back to the first tab. With no tabs, no list
        // is loaded.
        if (count > 0) {
            int initIndex = mCSProxy.getInitTabSelectIndex();
            selectTab(initIndex >= 0 && initIndex < count ? initIndex : 0);
        }
    }

    public BaseCSProxy getCSProxy() {
        return mCSProxy;
    }

    public int getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    /**
     * Marks the tab and loads a new CityListFragment for it, even when the same tab is picked
     * again.
     */
    void selectTab(int index) {
        // Set before the commit, which runs synchronously, so the activity already reports the new
        // index while the fragment is being created.
        mCurrentTabIndex = index;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.parseColor("#0F131A") : Color.parseColor("#919499"));
        }
        // commitNow finishes the swap before returning. Allowing state loss keeps it from throwing
        // once the activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.commbiz_city_select_list_container, CityListFragment.newInstance(index))
                .commitNowAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Null on pages that are not hotel pages, and on a page that closed early for want of a
        // proxy.
        if (mSuggestManager != null) {
            mSuggestManager.removeTextChangeListener();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true from hideAnim consumes the back press, and the page stays open.
        if (mSuggestManager != null && mSuggestManager.hideAnim()) {
            return;
        }
        super.onBackPressed();
    }
}
