/*
 * Horizontal LinearLayout that turns a list of BottomTabBarItem objects into clickable
 * BottomTabBarTab views and tracks which one is selected. Callers set colors, items and a first
 * position through chained setters, then call initialise. That call gives each tab an equal share
 * of the screen width, fills it through BottomTabBarHelper and selects the first position. Clicks
 * and selectTab share one path: it asks an optional InterruptedListener, swaps select and unSelect
 * on the tab views, and reports events to an OnTabSelectedListener. hide and show slide the bar
 * vertically, and onReset recomputes tab widths.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.fliggycontainer.WindowChangedReseter;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.widget.UIUtils;

import java.util.ArrayList;

/**
 * 底部导航栏
 */
public class BottomTabBar extends LinearLayout implements WindowChangedReseter {

    /**
     * Items added through addItem are only data; the tab views are rebuilt from them when
     * initialise runs, so adding or removing an item has no visible effect until then.
     */
    ArrayList<BottomTabBarItem> mBottomNavigationItems;
    ArrayList<BottomTabBarTab> mBottomNavigationTabs;

    /**
     * DEFAULT_SELECTED_POSITION (-1) means no tab is selected; otherwise this is an index into
     * mBottomNavigationTabs.
     */
    private int mSelectedPosition;
    /**
     * Read only by initialise; a value that is negative or not below the tab count leaves the bar
     * with no selection.
     */
    private int mFirstSelectedPosition;

    private int mActiveColor;
    private int mInActiveColor;
    private int mBackgroundColor;
    private Drawable mBackgroundDrawable;

    private ViewPropertyAnimatorCompat mTranslationAnimator;
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

    /**
     * hide(int) overwrites this, and the new value stays for every later hide and show.
     */
    private int mAnimationDuration = 500;
    private OnTabSelectedListener mTabSelectedListener;
    private InterruptedListener mInterruptedListener;

    private static final int DEFAULT_SELECTED_POSITION = -1;
    private static final int DEFAULT_ANIMATION_DURATION = 500;

    /**
     * Horizontal padding in dp on each side; the same value, doubled, is subtracted from the
     * screen width when tab widths are computed.
     */
    private static final int PADDING_WIDTH = 12;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
        mFirstSelectedPosition = -1;

        mBottomNavigationItems = new ArrayList<>();
        mBottomNavigationTabs = new ArrayList<>();

        mAnimationDuration = DEFAULT_ANIMATION_DURATION;

        parseAttrs(context, attrs);
        init();
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
        mFirstSelectedPosition = -1;

        mBottomNavigationItems = new ArrayList<>();
        mBottomNavigationTabs = new ArrayList<>();

        mAnimationDuration = DEFAULT_ANIMATION_DURATION;

        parseAttrs(context, attrs);
        init();
    }

    /**
     * With attrs, the three colors come from the BottomTabBar styleable, falling back to the same
     * defaults as the no-attrs branch. If reading the attributes throws, the colors keep their
     * field default of 0. The background color is not applied here; initialise or
     * setBarBackgroundColor applies it.
     */
    private void parseAttrs(Context context, AttributeSet attrs){
        if (null != attrs) {
            try {
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                        R.styleable.BottomTabBar, 0, 0);
                mActiveColor = a.getColor(R.styleable.BottomTabBar_bnbActiveColor,
                        ColorUtils.parseColor("#3d3d3d"));
                mInActiveColor = a.getColor(R.styleable.BottomTabBar_bnbInactiveColor,
                        ColorUtils.parseColor("#3d3d3d"));
                mBackgroundColor = a.getColor(R.styleable.BottomTabBar_bnbBackgroundColor,
                        Color.WHITE);
                a.recycle();
            } catch (Throwable throwable) {
                Log.e("BottomTabBar", throwable.getMessage());
            }
        }else{
            mActiveColor = ColorUtils.parseColor("#3d3d3d");
            mInActiveColor = ColorUtils.parseColor("#3d3d3d");
            mBackgroundColor = Color.WHITE;
        }
    }

    private void init() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Padding is set on both sides while clipToPadding is off, so the tabs may draw into the
        // padded strips.
        setClipToPadding(false);
        setPadding(UIUtils.dip2px(getContext(),PADDING_WIDTH), 0,
                UIUtils.dip2px(getContext(),PADDING_WIDTH), 0);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(params);
    }

    public BottomTabBar addItem(BottomTabBarItem item) {
        mBottomNavigationItems.add(item);
        return this;
    }

    public BottomTabBar removeItem(BottomTabBarItem item) {
        mBottomNavigationItems.remove(item);
        return this;
    }

    /**
     * Takes a color resource id. The value is only copied into items by setUpTab, so it must be
     * set before initialise to affect tabs.
     */
    public BottomTabBar setActiveColor(int colorId) {
        mActiveColor = getContext().getResources().getColor(colorId);
        return this;
    }

    /**
     * An unparsable string makes Color.parseColor throw IllegalArgumentException, which is not
     * caught here.
     */
    public BottomTabBar setActiveColor(String color) {
        mActiveColor = Color.parseColor(color);
        return this;
    }

    public BottomTabBar setInActiveColor(int colorId) {
        mInActiveColor = getContext().getResources().getColor(colorId);
        return this;
    }

    public BottomTabBar setInActiveColor(String color) {
        mInActiveColor = Color.parseColor(color);
        return this;
    }

    /**
     * Unlike the active and inactive colors, the background is applied right away as well as
     * stored for initialise.
     */
    public BottomTabBar setBarBackgroundColor(int colorId) {
        mBackgroundColor = getContext().getResources().getColor(colorId);
        setBackgroundColor(mBackgroundColor);
        return this;
    }

    public BottomTabBar setBarBackgroundColor(String color) {
        mBackgroundColor = Color.parseColor(color);
        setBackgroundColor(mBackgroundColor);
        return this;
    }

    /**
     * A null drawable is ignored. Once a drawable is set, initialise prefers it over
     * mBackgroundColor.
     */
    public BottomTabBar setBarBackgroundDrawable(Drawable drawable) {
        if (null != drawable) {
            mBackgroundDrawable = drawable;
            setBackgroundDrawable(drawable);
        }
        return this;
    }

    public BottomTabBar setFirstSelectedPosition(int position) {
        mFirstSelectedPosition = position;
        return this;
    }

    /**
     * Rebuilds the tab views from the items. The previous tabs and selection are dropped first,
     * so this may be called again after adding or removing items.
     */
    public void initialise() {
        // With no items nothing happens, so any tabs already shown stay in place.
        if (!mBottomNavigationItems.isEmpty()) {
            removeAllViews();
            mBottomNavigationTabs.clear();
            mSelectedPosition = DEFAULT_SELECTED_POSITION;

            // The background is reapplied because clearAll may have set it to transparent.
            if (mBackgroundDrawable != null) {
                setBackgroundDrawable(mBackgroundDrawable);
            } else {
                setBackgroundColor(this.mBackgroundColor);
            }

            // 1、计算出实际每个Tab的宽度
            int tabdividerwidth = (int) ((UIUtils.getScreenWidth(getContext()) -
                    UIUtils.dip2px(getContext(),PADDING_WIDTH * 2)) / mBottomNavigationItems.size());

            // Width example: a screen 1080 px wide at density 3 gives 24 dp = 72 px of padding, so
            // 4 items each get (1080 - 72) / 4 = 252 px. The integer cast drops any remainder.
            for (BottomTabBarItem item : mBottomNavigationItems) {
                // A tab is created for every item, but only setUpTab adds it to the list and
                // layout, so a null item's tab is discarded.
                BottomTabBarTab tab = new BottomTabBarTab(getContext());
                if (item != null) {
                    // 根据item、tabwidth设置tab给出宽度、title/icon等内容
                    setUpTab(tab, item, tabdividerwidth);
                }
            }

            // This goes through the listener path with fromUser true, so the listener gets
            // onTabPreSelected and onTabSelected for the first selection. An InterruptedListener
            // can still block it.
            if (mBottomNavigationTabs.size() > this.mFirstSelectedPosition
                    && mFirstSelectedPosition > DEFAULT_SELECTED_POSITION) {
                selectTab(mFirstSelectedPosition, true);
            }
        }
    }

    /**
     * Listener for positions position selection.
     *
     * @param tabSelectedListener the listener to set
     */
    public BottomTabBar setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.mTabSelectedListener = tabSelectedListener;
        return this;
    }

    public BottomTabBar setInterruptedListener(InterruptedListener interruptedListener) {
        this.mInterruptedListener = interruptedListener;
        return this;
    }

    /**
     * Remove all the tabs and items and reset the selection
     */
    public void clearAll() {
        // The colors, background drawable and first position are kept, so adding items and calling
        // initialise again restores them.
        removeAllViews();
        mBottomNavigationTabs.clear();
        mBottomNavigationItems.clear();
        setBackgroundColor(Color.TRANSPARENT);
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
    }

    public void selectTab(int position) {
        selectTab(position, true);
    }

    /**
     * isAnimate is passed on as fromUser, so false changes the selected view without any listener
     * callbacks; no animation is driven by this flag.
     */
    public void selectTab(int position, boolean isAnimate) {
        selectTabInternal(position,isAnimate);
    }

    /**
     * An item color of 0 counts as unset and is filled from the bar's active or inactive color.
     * The tab's position comes from indexOf, so if one item instance is added twice, both of its
     * tabs get the first index.
     */
    private void setUpTab(BottomTabBarTab tab, BottomTabBarItem item, int tabwidth) {
        if (tab == null || item == null) return;

        if (item.getSelectedColor(getContext()) == 0) {
            item.setSelectedColor(mActiveColor);
        }

        if (item.getNormalColor(getContext()) == 0) {
            item.setNormalColor(mInActiveColor);
        }

        tab.setPosition(mBottomNavigationItems.indexOf(item));
        tab.setTabWidth(tabwidth);

        // The position is read from the clicked view at click time, and clicks always count as
        // fromUser.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomTabBarTab tab = (BottomTabBarTab) v;
                selectTabInternal(tab.getPosition(), true);
            }
        });

        // Tabs are appended in creation order, so a tab's index in this list matches its order in
        // the layout.
        mBottomNavigationTabs.add(tab);
        // 用item数据填充tab
        BottomTabBarHelper.refreshTabWithData(item, tab);
        addView(tab);
    }

    /**
     * The interceptor is asked before the range check, so it can also see out-of-range positions.
     * Selecting the current position changes no view but still sends a reselect callback when
     * fromUser is true.
     */
    private void selectTabInternal(int position, boolean fromUser) {
        // 如果拦截器存在，且拦截了position，则停止本次跳转。
        if (null != mInterruptedListener
                && mInterruptedListener.isBeforeCheckInterrupted(position)) {
            return;
        }

        if (position < mBottomNavigationTabs.size() && position >= 0) {
            // The old position is captured before the update so the listener can be told which tab
            // was left.
            int oldPosition = mSelectedPosition;
            if (mSelectedPosition != position) {
                // The old tab is cleared before the new one is marked, so at most one tab is
                // selected at a time.
                if (mSelectedPosition != DEFAULT_SELECTED_POSITION) {
                    mBottomNavigationTabs.get(mSelectedPosition).unSelect();
                }
                mBottomNavigationTabs.get(position).select();
                mSelectedPosition = position;
            }

            if (fromUser) {
                sendListenerCall(oldPosition, position);
            }
        }
    }

    /**
     * Send the respective callbacks if the listener has been set
     */
    private void sendListenerCall(int oldPosition, int newPosition) {
        // Example: moving from 0 to 2 calls onTabPreSelected(2), onTabUnselected(0) and
        // onTabSelected(2). Tapping 2 again calls only onTabReselected(2). On the first selection
        // the old position is -1, so onTabUnselected is skipped.
        if (mTabSelectedListener != null) {
            if (oldPosition == newPosition) {
                mTabSelectedListener.onTabReselected(newPosition);
            } else {
                mTabSelectedListener.onTabPreSelected(newPosition);
                if (oldPosition != DEFAULT_SELECTED_POSITION) {
                    mTabSelectedListener.onTabUnselected(oldPosition);
                }
                mTabSelectedListener.onTabSelected(newPosition);
            }
        }
    }

    /**
     * Listener for positions position selection
     */
    public interface OnTabSelectedListener {
        void onTabPreSelected(int position);

        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    /**
     * Listener that can intercept a position selection
     */
    public interface InterruptedListener {
        /**
         * 如果返回true，则本次拦截了position跳转，如果返回false，则已经放开了position位的跳转。
         */
        boolean isBeforeCheckInterrupted(int position);
    }

    /**
     * The offset is the bar's current height, so it slides down by its own height and becomes GONE
     * when the animation ends.
     */
    public void hide() {
        animateHideOffset(getHeight());
    }

    public void hide(int duration) {
        mAnimationDuration = duration;
        animateHideOffset(getHeight());
    }

    /**
     * The bar slides back to translation 0, and its visibility becomes VISIBLE only when the
     * animation ends.
     */
    public void show() {
        animateShowOffset(0);
    }

    private void animateHideOffset(int offset) {
        // The animator is configured and started on each call, taking the duration current at that
        // moment.
        mTranslationAnimator = ViewCompat.animate(this);
        mTranslationAnimator.setDuration(mAnimationDuration);
        mTranslationAnimator.setInterpolator(INTERPOLATOR);
        mTranslationAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
        mTranslationAnimator.translationY(offset).start();
    }

    private void animateShowOffset(int offset) {
        mTranslationAnimator = ViewCompat.animate(this);
        mTranslationAnimator.setDuration(mAnimationDuration);
        mTranslationAnimator.setInterpolator(INTERPOLATOR);
        mTranslationAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });
        mTranslationAnimator.translationY(offset).start();
    }

    public int getActiveColor() {
        return mActiveColor;
    }

    public int getInActiveColor() {
        return mInActiveColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public Drawable getBackgroundDrawable() {
        return mBackgroundDrawable;
    }

    /**
     * Returns 0 both when nothing is selected and when the stored index is out of range, so
     * callers can't tell either case apart from a real selection of tab 0.
     */
    public int getCurrentSelectedPosition() {
        if (mSelectedPosition > DEFAULT_SELECTED_POSITION
                && mSelectedPosition < mBottomNavigationTabs.size()) {
            return mSelectedPosition;
        }
        return 0;
    }

    /**
     * Only the upper bound is checked, so the position must be non-negative; an index at or beyond
     * the size returns null.
     */
    public BottomTabBarTab getBottomTabBarTab(int position) {
        if (position < mBottomNavigationTabs.size()) {
            return mBottomNavigationTabs.get(position);
        }

        return null;
    }

    public BottomTabBarItem getBottomTabBarItem(int position) {
        if (position < mBottomNavigationItems.size()) {
            return mBottomNavigationItems.get(position);
        }

        return null;
    }

    public int getTabSize(){
        return mBottomNavigationTabs.size();
    }

    /**
     * Applies the same width formula as initialise to the tabs that already exist, for example
     * after the screen width changes. Tabs are not rebuilt and no item data is reread.
     */
    @Override
    public void onReset() {
        if (null != mBottomNavigationTabs && null != mBottomNavigationItems
                && !mBottomNavigationItems.isEmpty()) {
            int tabdividerwidth = (int) ((UIUtils.getScreenWidth(getContext()) -
                    UIUtils.dip2px(getContext(),PADDING_WIDTH * 2))/mBottomNavigationItems.size());
            for (BottomTabBarTab tab : mBottomNavigationTabs) {
                if (null != tab) {
                    tab.setTabWidth(tabdividerwidth);
                }
            }
        }
    }
}
