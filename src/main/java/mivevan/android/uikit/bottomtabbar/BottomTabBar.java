/*
 * Builds a horizontal bar holding one BottomTabBarTab for each BottomTabBarItem, gives every tab
 * an equal share of the screen width and tracks one selected tab. Callers add items and set
 * colours, listeners and the first position through chained setters, then call initialise to
 * create the tabs. Clicks and selectTab both go through selectTabInternal. It asks the
 * InterruptedListener first, swaps select and unSelect on the tabs, and reports to the
 * OnTabSelectedListener. hide and show slide the bar by its height, and onReset recomputes tab
 * widths after a window change.
 */
package mivevan.android.uikit.bottomtabbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;

import java.util.ArrayList;

public class BottomTabBar extends LinearLayout implements WindowChangedReseter {

    /**
     * In dp; applied as left and right padding in init and subtracted from the screen width when
     * tab widths are computed.
     */
    private static final int PADDING_WIDTH = 12;

    private static final int DEFAULT_ANIMATION_DURATION = 500;
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

    private int mActiveColor;
    private int mInActiveColor;
    private int mBackgroundColor;
    private Drawable mBackgroundDrawable;

    /**
     * The item list is the configuration and the tab list the views built from it. A null item is
     * skipped, so after one, tab positions no longer match item indexes.
     */
    ArrayList<BottomTabBarItem> mBottomNavigationItems = new ArrayList<>();
    ArrayList<BottomTabBarTab> mBottomNavigationTabs = new ArrayList<>();

    private static final int DEFAULT_SELECTED_POSITION = -1;
    /**
     * -1 means no tab is selected; it is reset by initialise and clearAll.
     */
    private int mSelectedPosition = -1;
    /**
     * Applied by initialise only when it falls inside the built tab range.
     */
    private int mFirstSelectedPosition = -1;

    private OnTabSelectedListener mTabSelectedListener;
    private InterruptedListener mInterruptedListener;
    private ViewPropertyAnimatorCompat mTranslationAnimator;

    private int mAnimationDuration = DEFAULT_ANIMATION_DURATION;


    public BottomTabBar(@NonNull Context context) {
        this(context, null);
    }

    public BottomTabBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttrs(context, attrs);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttrs(context, attrs);
        init();
    }

    /**
     * Both colours default to the same dark grey unless attributes override them. If reading
     * throws, the error is logged and the colours keep 0.
     */
    private void parseAttrs(Context context, AttributeSet attrs){
        if(attrs != null) {
            try{
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.BottomTabBar,
                        0,0);
                mActiveColor = a.getColor(R.styleable.BottomTabBar_bnbActiveColor,UiUtils.parseColor("#3d3d3d"));
                mInActiveColor = a.getColor(R.styleable.BottomTabBar_bnbInactiveColor,UiUtils.parseColor("#3d3d3d"));
                mBackgroundColor = a.getColor(R.styleable.BottomTabBar_bnbBackgroundColor, Color.WHITE);
                a.recycle();
            }catch (Throwable e){
                Log.e("BottomTabBar", e.getMessage());
            }
        }else{
            mActiveColor = UiUtils.parseColor("#3d3d3d");
            mInActiveColor = UiUtils.parseColor("#3d3d3d");
            mBackgroundColor  = Color.WHITE;
        }
    }

    private void init() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setClipToPadding(false);
        // Padding on both sides keeps tabs off the screen edges, and setClipToPadding(false) still
        // lets them draw into that padding.
        setPadding(UiUtils.dip2px(getContext(), PADDING_WIDTH), 0, UiUtils.dip2px(getContext(), PADDING_WIDTH), 0);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(params);
    }

    /**
     * Only records the item; no tab exists for it until initialise runs.
     */
    public BottomTabBar addItem(BottomTabBarItem item) {
        mBottomNavigationItems.add(item);
        return this;
    }

    public BottomTabBar removeItem(BottomTabBarItem item){
        mBottomNavigationItems.remove(item);
        return this;
    }

    /**
     * Colour setters only affect tabs built later. setUpTab copies them only into items whose own
     * colour is 0.
     */
    public BottomTabBar setActiveColor(@ColorRes int resId) {
        mActiveColor = getContext().getResources().getColor(resId);
        return this;
    }

    public BottomTabBar setActiveColor(String activeColor) {
        mActiveColor = Color.parseColor(activeColor);
        return this;
    }

    public BottomTabBar setInActiveColor(@ColorRes int resId) {
        mInActiveColor = getContext().getResources().getColor(resId);
        return this;
    }

    public BottomTabBar setInActiveColor(String inActiveColor) {
        mInActiveColor = Color.parseColor(inActiveColor);
        return this;
    }

    /**
     * Background setters apply at once and are reapplied by initialise. There a drawable, once
     * set, takes priority over the colour.
     */
    public BottomTabBar setBarBackgroundColor(@ColorRes int resId) {
        mBackgroundColor = getContext().getResources().getColor(resId);
        setBackgroundColor(mBackgroundColor);
        return this;
    }

    public BottomTabBar setBarBackgroundColor(String backgroundColor) {
        mBackgroundColor = Color.parseColor(backgroundColor);
        setBackgroundColor(mBackgroundColor);
        return this;
    }

    /**
     * A null drawable is ignored, so this method can't clear a drawable set earlier.
     */
    public BottomTabBar setBarBackgroundDrawable(Drawable drawable) {
        if (drawable != null) {
            mBackgroundDrawable = drawable;
            setBackgroundDrawable(mBackgroundDrawable);
        }
        return this;
    }

    public BottomTabBar setFirstSelectedPosition(int position) {
        mFirstSelectedPosition = position;
        return this;
    }

    public void initialise() {
        // With no items, nothing is built and the existing views and selection are left as they
        // were.
        if (mBottomNavigationItems.isEmpty()) {
            return;
        }
        // Views, tabs and the selection are cleared here, so calling this again rebuilds the tab
        // list from the current items.
        removeAllViews();
        mBottomNavigationTabs.clear();
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
        if (mBackgroundDrawable != null) {
            setBackgroundDrawable(mBackgroundDrawable);
        } else {
            setBackgroundColor(mBackgroundColor);
        }

        // Example: if the screen is 1080 px and dip2px gives 72 for 24 dp, 1008 px remain, and
        // four items get 252 px each.
        int width = (int) (UiUtils.getScreenWidth(getContext()) - UiUtils.dip2px(getContext(), 2 * PADDING_WIDTH));
        // Divides by the item count including nulls, so a null item still takes a share; integer
        // division drops the remainder.
        width = width / mBottomNavigationItems.size();

        for (BottomTabBarItem item : mBottomNavigationItems) {
            BottomTabBarTab tab = new BottomTabBarTab(getContext());
            // The tab built on the previous line is dropped for a null item.
            if (item == null) {
                continue;
            }
            setUpTab(tab, item, width);
        }

        // The listener is called here too. Coming from -1, it receives onTabPreSelected and
        // onTabSelected but no onTabUnselected.
        if (mBottomNavigationTabs.size() > mFirstSelectedPosition && mFirstSelectedPosition > DEFAULT_SELECTED_POSITION) {
            selectTab(mFirstSelectedPosition, true);
        }
    }

    public BottomTabBar setTabSelectedListener(OnTabSelectedListener listener) {
        mTabSelectedListener = listener;
        return this;
    }

    public BottomTabBar setInterruptedListener(InterruptedListener listener) {
        mInterruptedListener = listener;
        return this;
    }

    /**
     * Unlike initialise, this also drops the items, so addItem is needed before the next
     * initialise; the background becomes transparent.
     */
    public void clearAll() {
        removeAllViews();
        mBottomNavigationTabs.clear();
        mBottomNavigationItems.clear();
        setBackgroundColor(Color.TRANSPARENT);
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
    }

    public void selectTab(int position) {
        selectTab(position, true);
    }

    public void selectTab(int position, boolean shouldListenerCallBack) {
        selectTabInternal(position, shouldListenerCallBack);
    }

    private void setUpTab(final BottomTabBarTab tab, BottomTabBarItem item, int width) {
        if (tab == null || item == null) {
            return;
        }
        // A colour of 0 counts as unset and is filled from the bar defaults, so fully transparent
        // black can't be chosen per item.
        if (item.getSelectedColor(getContext()) == 0) {
            item.setSelectedColor(mActiveColor);
        }
        if (item.getNormalColor(getContext()) == 0) {
            item.setNormalColor(mInActiveColor);
        }
        // The position is the tab's index in mBottomNavigationTabs, so clicks select this tab.
        tab.setPosition(mBottomNavigationTabs.size());
        tab.setTabWidth(width);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomTabBarTab tab = (BottomTabBarTab) v;
                selectTabInternal(tab.getPosition(), true);
            }
        });
        mBottomNavigationTabs.add(tab);
        // The tab is filled from the item after its position and width are set, and
        // refreshTabWithData ends by calling the tab's own initialise.
        BottomTabBarHelper.refreshTabWithData(item, tab);
        addView(tab);
    }

    private void selectTabInternal(int newPosition, boolean shouldListenerCallBack) {

        // The interrupt check runs before the range check, so the listener also sees out-of-range
        // positions.
        if (mInterruptedListener != null && mInterruptedListener.isBeforeCheckInterrupted(newPosition)) {
            return;
        }

        // Out-of-range positions are ignored silently, with no callback.
        if (newPosition >= mBottomNavigationTabs.size() || newPosition < 0) return;
        int cachePosition = mSelectedPosition;
        // Reselecting the current tab leaves both tabs untouched, but the listener is still told
        // of a reselect.
        if (cachePosition != newPosition) {
            if (cachePosition != DEFAULT_SELECTED_POSITION) {
                mBottomNavigationTabs.get(cachePosition).unSelect();
            }
            mBottomNavigationTabs.get(newPosition).select();
            mSelectedPosition = newPosition;
        }
        if (shouldListenerCallBack) {
            sendListenerCall(cachePosition, newPosition);
        }
    }

    /**
     * Example: moving from 0 to 2 calls onTabPreSelected(2), onTabUnselected(0), then
     * onTabSelected(2); the same position calls only onTabReselected.
     */
    private void sendListenerCall(int oldPosition, int newPosition) {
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

    public void hide() {
        // Slides the bar down by its current height and sets it GONE when the animation ends;
        // before layout the height is 0.
        animateHideOffset(getHeight());
    }

    public void hide(int duration) {
        // The duration is stored, so it also applies to every later hide and show.
        mAnimationDuration = duration;
        animateHideOffset(getHeight());
    }

    public void show() {
        // Slides back to translation 0; the bar becomes VISIBLE only when the animation ends.
        animateShowOffset(0);
    }

    private void animateHideOffset(int measuredHeight) {
        // Each call takes the view's animator again and sets a new end action, duration and target
        // translation.
        mTranslationAnimator = ViewCompat.animate(BottomTabBar.this);
        mTranslationAnimator.setDuration(mAnimationDuration);
        mTranslationAnimator.setInterpolator(INTERPOLATOR);
        mTranslationAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
        mTranslationAnimator.translationY(measuredHeight).start();
    }

    private void animateShowOffset(int measuredHeight) {
        mTranslationAnimator = ViewCompat.animate(BottomTabBar.this);
        mTranslationAnimator.setDuration(mAnimationDuration);
        mTranslationAnimator.setInterpolator(INTERPOLATOR);
        mTranslationAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });
        mTranslationAnimator.translationY(measuredHeight).start();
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
     * Returns 0 when nothing is selected, the same value as when the first tab is selected.
     */
    public int getCurrentSelectedPosition() {
        if (mSelectedPosition > DEFAULT_SELECTED_POSITION && mSelectedPosition < mBottomNavigationTabs.size()) {
            return mSelectedPosition;
        } else {
            return 0;
        }
    }

    public BottomTabBarTab getBottomTabBarTab(int position) {
        // Only the upper bound is checked, so a negative position reaches ArrayList.get, which
        // throws.
        if (position < mBottomNavigationTabs.size()) {
            return mBottomNavigationTabs.get(position);
        } else {
            return null;
        }
    }

    public BottomTabBarItem getBottomTabBarItem(int position) {
        // Indexes the item list, which differs from tab positions once a null item has been
        // skipped.
        if (position < mBottomNavigationItems.size()) {
            return mBottomNavigationItems.get(position);
        } else {
            return null;
        }
    }

    public int getTabSize() {
        return mBottomNavigationTabs.size();
    }


    /**
     * Abstraction for selection change interrupt operation.
     */
    public interface InterruptedListener {

        /**
         * Returning true stops the selection before any tab changes or listener call.
         */
        boolean isBeforeCheckInterrupted(int position);

    }

    /**
     * Callbacks for tab selection changes.
     */
    public interface OnTabSelectedListener {

        /**
         * Called before onTabUnselected and onTabSelected when the position changes, never on a
         * reselect.
         */
        void onTabPreSelected(int position);

        void onTabReselected(int position);

        void onTabSelected(int position);

        void onTabUnselected(int position);

    }

    /**
     * Recomputes tab widths after a window change. Does nothing when there are no items.
     */
    @Override
    public void onReset() {
        if (mBottomNavigationTabs == null || mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        int width = (int) (UiUtils.getScreenWidth(getContext()) - UiUtils.dip2px(getContext(), 2 * PADDING_WIDTH));
        // Divides by the item count as initialise does, so widths stay consistent with the first
        // build.
        width = width / mBottomNavigationItems.size();

        for (BottomTabBarTab tab : mBottomNavigationTabs) {
            if(tab != null){
                tab.setTabWidth(width);
            }
        }

    }
}
