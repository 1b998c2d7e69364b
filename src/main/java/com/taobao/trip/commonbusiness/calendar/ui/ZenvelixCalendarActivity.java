/*
 * Full-screen calendar picker that slides its root view up from the bottom edge on open and back
 * down before closing. onCreate inflates the layout and initUI caches the views. initData wires
 * the close taps, fills a pager with the fragments from getFragmentsName and the Intent extras,
 * and chooses between a plain title and a tab bar, and then the entry slide starts. finish is
 * overridden so every close path plays the exit slide before the real finish. The isInAnim flag,
 * shared by both slides, blocks a new close while one is running.
 */
package com.taobao.trip.commonbusiness.calendar.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;
import com.zenvelix.commonui.tablayout.ZenvelixTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import com.zenvelix.commonui.tablayout.impl.ITabClickListener;
import mivevan.android.navbar.tab.widget.tablayout.indicators.ZenvelixDefIndicator;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPageData;
import com.taobao.trip.commonbusiness.calendar.ui.adapter.CalendarViewPageAdapter;
import com.taobao.trip.commonbusiness.calendar.widget.EmotionViewPager;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.common.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ZenvelixCalendarActivity extends BaseActivity {

    /**
     * Extras keys read from the launching Intent: the title text, the subtitle text, and a flag
     * for the clean button.
     */
    private static final String CALENDAR_TITLE = "calendar_title";
    private static final String CALENDAR_SUBTITLE = "calendar_subtitle";
    private static final String SHOW_CLEAN_VIEW = "show_calendar_clean_button";

    /**
     * Built in initData; it receives the page list and the whole extras bundle.
     */
    protected CalendarViewPageAdapter mPageAdapter;

    private View mBgView;
    private View mRootView;

    protected FrameLayout mTitleLayout;

    protected ZenvelixTabLayout mTabLayout;
    protected TextView mTitleView ;
    private TextView mCalendarSubtitleText;
    protected View mCleanView ;

    /**
     * Set by the AnimatorSet listener on start and repeat, and cleared on end and cancel.
     */
    private boolean isInAnim = false;

    protected EmotionViewPager mViewPager;
    protected LinearLayout mVagueTips;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Turns off the system window transition so that only the slide in startLayoutAnim shows.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.commbiz_calendar_activity);
        // Order matters: initData and startLayoutAnim use the views that initUI looks up, and a
        // null mRootView or mBgView would fail there.
        initUI();
        initData();
        startLayoutAnim(true, null);
    }

    @Override public void finish() {
        // A close request during either slide is dropped, not queued, so repeated taps cannot
        // start a second exit slide.
        if (isInAnim) {
            return;
        }
        startLayoutAnim(false, new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                onEnd();
            }

            @Override public void onAnimationCancel(Animator animation) {
                onEnd();
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }

            // Runs on both end and cancel, so the activity still closes if the slide is cancelled.
            // super.finish bypasses this override, which would otherwise start the slide again.
            private void onEnd() {
                ZenvelixCalendarActivity.super.finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Moves mRootView along translationY over 300 ms, from screen height to 0 on entry and from 0
     * to screen height on exit. On a 2000 px screen that is 2000 to 0, then 0 to 2000. The
     * caller's listener, if any, hears each phase after the local state is updated.
     */
    private void startLayoutAnim(boolean isInit, Animator.AnimatorListener listener) {
        float startY = 0;
        float endY = 0;
        if (isInit) {
            startY = UIUtils.getScreenHeight(ZenvelixCalendarActivity.this);
        } else {
            endY = UIUtils.getScreenHeight(ZenvelixCalendarActivity.this);
        }
        ObjectAnimator mAnimator =
                ObjectAnimator.ofFloat(mRootView, "translationY", new float[] { startY, endY });
        AnimatorSet as = new AnimatorSet();
        as.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                isInAnim = true;
                // The background stays hidden while the panel moves and reappears when a slide
                // ends; a cancel leaves it hidden.
                mBgView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override public void onAnimationEnd(Animator animation) {
                isInAnim = false;
                mBgView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override public void onAnimationCancel(Animator animation) {
                isInAnim = false;
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override public void onAnimationRepeat(Animator animation) {
                isInAnim = true;
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        as.setDuration(300);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.playTogether(mAnimator);
        as.start();
    }

    private void initUI() {
        mBgView = findViewById(R.id.commbiz_calendar_select_bg_view);
        mTitleView = findViewById(R.id.commbiz_calendar_select_list_title);
        mCalendarSubtitleText = findViewById(R.id.calendar_subtitle_tv);
        mTitleLayout = findViewById(R.id.commbiz_calendar_select_main_layout);
        mTabLayout = findViewById(R.id.commbiz_calendar_select_list_tab_bar);
        mViewPager = findViewById(R.id.commbiz_calendar_select_list_main_view_pager);
        mRootView = findViewById(R.id.commbiz_calendar_root_view);
        mVagueTips = findViewById(R.id.center_vertical);
        mCleanView = findViewById(R.id.commbiz_calendar_select_list_clean);
    }

    private void initData() {
        // Both the close button and the background run the overridden finish, so they close with
        // the exit slide.
        findViewById(R.id.commbiz_calendar_select_list_close_btn).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // An empty listener still makes the content panel clickable, so taps on it are consumed
        // instead of passing to views underneath.
        findViewById(R.id.commbiz_calendar_select_main_layout).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
        mBgView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mPageAdapter = new CalendarViewPageAdapter(getSupportFragmentManager(), ZenvelixCalendarActivity.this);
        // The extras are handed to the adapter as they are and may be null.
        mPageAdapter.setData(getFragmentsName());
        mPageAdapter.setBundle(getIntent().getExtras());

        mViewPager.setAdapter(mPageAdapter);
        // A limit equal to the page count keeps every page alive while the user switches tabs.
        mViewPager.setOffscreenPageLimit(mPageAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the bold tab in step when the page changes by swipe.
            @Override public void onPageSelected(int position) {
                setSelectTabTextBold(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        // With fewer than two pages a plain title replaces the tab bar. Without extras the
        // title stays empty.
        if (getFragmentsName() == null || getFragmentsName().size() < 2) {
            mTabLayout.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(getIntent().getExtras() != null ? getIntent().getExtras().getString(CALENDAR_TITLE) : null);
        } else {
            // Tabs are configured before being shown, so their first bold state comes from the
            // pager's current item.
            initTabLayout();
            mTabLayout.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
        }

        dealCleanView();

        setSubTitle();
    }

    /**
     * Reads "calendar_single_start" either as a String in yyyy-MM-dd form or as a serialized Date.
     * The clean button shows only when SHOW_CLEAN_VIEW is true and a start date was found. A
     * missing flag reads as false, and with no extras at all the button keeps its layout
     * visibility.
     */
    private void dealCleanView() {
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            return;
        }
        Date startDate = null;
        if (bundle.containsKey("calendar_single_start")) {
            if(bundle.get("calendar_single_start") instanceof String){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateUtil.parseString(bundle.getString("calendar_single_start"),"yyyy-MM-dd"));
                startDate = calendar.getTime();
            }else{
                // Any value here that is not a Date throws ClassCastException from the cast.
                startDate = (Date) bundle.getSerializable("calendar_single_start");
            }
        }
        if (bundle.getBoolean(SHOW_CLEAN_VIEW) && startDate !=null) {
            mCleanView.setVisibility(View.VISIBLE);
            mCleanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns RESULT_OK with "calendar_single" present but null, then closes with
                    // the exit slide.
                    Intent inteIntent = new Intent();
                    Bundle mExtras = new Bundle();
                    mExtras.putString("calendar_single", null);
                    inteIntent.putExtras(mExtras);
                    setResult(RESULT_OK, inteIntent);
                    finish();
                }
            });
        } else {
            mCleanView.setVisibility(View.GONE);
        }
    }

    /**
     * A missing subtitle key reads as "", and empty or absent text hides the subtitle view. A
     * layout without that view makes this a no-op.
     */
    private void setSubTitle() {
        String subTitle = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            subTitle = getIntent().getExtras().getString(CALENDAR_SUBTITLE, "");
        }
        if (mCalendarSubtitleText == null) {
            return;
        }
        if (!TextUtils.isEmpty(subTitle)) {
            mCalendarSubtitleText.setVisibility(View.VISIBLE);
            mCalendarSubtitleText.setText(subTitle);
        } else {
            mCalendarSubtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Tab clicks drive the pager with smooth scrolling and return true. setViewPager links tabs
     * and pages, so it runs after the click listener and indicator are set.
     */
    private void initTabLayout() {
        mTabLayout.setTabGravity(0);
        mTabLayout.setTabMode(1);
        mTabLayout.setTabClickListener(new ITabClickListener() {
            @Override public boolean onTabItemClick(int position, BaseTabLayout.Tab tab) {
                mViewPager.setCurrentItem(position, true);
                return true;
            }
        });
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFDD00"));
        ZenvelixDefIndicator indicator = new ZenvelixDefIndicator(mTabLayout);
        // The indicator width is 30 dp converted to pixels.
        indicator.setIndicatorWidth(UIUtils.dip2px(30.0F));
        mTabLayout.setAnimatedIndicator(indicator);
        mTabLayout.setViewPager(mViewPager);
        setSelectTabTextBold(mViewPager.getCurrentItem());
    }

    /**
     * Gives the tab at index a bold typeface and every other text tab the default one, and resets
     * all text tabs to 16 dip on each call. Tabs without a text holder are skipped, and an index
     * outside the range leaves every tab regular.
     */
    private void setSelectTabTextBold(int index) {
        int count = mTabLayout.getTabCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                BaseTabLayout.Tab tab = mTabLayout.getTabAt(i);
                ZenvelixBaseTabHolder holder = ZenvelixBaseTabHolder.getDataFromTag(tab);
                if (holder instanceof ZenvelixTabTextHolder) {
                    TextView textView = ((ZenvelixTabTextHolder) holder).getContentView();
                    if (i == index) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
            }
        }
    }

    /**
     * Sets the dot view on one tab to a View visibility constant. It does nothing without a tab
     * layout, with no tabs, when index is at or past the count, or when the tab has no text holder
     * or dot view.
     */
    protected void setTabPointVisiable(int index, int visibility) {
        if (mTabLayout == null) {
            return;
        }
        int count = mTabLayout.getTabCount();
        if (count <= 0 || index >= count) {
            return;
        }
        BaseTabLayout.Tab tab = mTabLayout.getTabAt(index);
        ZenvelixBaseTabHolder holder = ZenvelixBaseTabHolder.getDataFromTag(tab);
        if (holder != null && holder instanceof ZenvelixTabTextHolder) {
            View redPointView = holder.getCustomView().findViewById(R.id.commonui_tab_layout_text_item_dot);
            if (redPointView != null) {
                redPointView.setVisibility(visibility);
            }
        }
    }

    /**
     * Builds a new list on each call, holding one page with an empty tab name. An override that
     * returns two or more entries switches the screen to the tab bar.
     */
    public List<CalendarPageData> getFragmentsName() {
        List<CalendarPageData> fragmentNames = new ArrayList<CalendarPageData>();
        fragmentNames.add(new CalendarPageData("com.taobao.trip.commonbusiness.calendar.ui.ZenvelixCalendarFragment"));
        return fragmentNames;
    }

    @Override public String getPageName() {
        return "Calendar";
    }

    @Override public String getPageSpmCnt() {
        return "181.8972894.0.0";
    }

}
