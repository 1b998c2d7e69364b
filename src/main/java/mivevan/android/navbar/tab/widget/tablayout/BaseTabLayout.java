package mivevan.android.navbar.tab.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of tabs: its only child is the tab strip, a LinearLayout holding
 * one view per tab. Tabs carry a custom view (and optionally the inner view that holds their
 * text) and a tag. In fixed mode the tabs share the width equally; in scrollable mode each takes
 * its own width. Subclasses draw the selection indicator and bind the tabs to a ViewPager.
 */
public class BaseTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    private final LinearLayout mTabStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private int mMode = MODE_SCROLLABLE;
    private int mGravity = GRAVITY_FILL;
    private int mIndicatorColor;
    private int mIndicatorHeight;
    private Tab mSelectedTab;
    private ViewPager mViewPager;

    public BaseTabLayout(Context context) {
        this(context, null);
    }

    public BaseTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the scroll view's width, which fixed mode needs so tabs can
        // share it.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        // The strip is the scroll view's single child; tab views go into the strip, not here.
        super.addView(mTabStrip, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** One tab: its view in the strip, and the data the app hangs on it. */
    public static class Tab {
        private BaseTabLayout parent;
        private View customView;
        private View customInnerView;
        private Object tag;
        /**
         * -1 while the tab is not in the strip, that is before addTab and after removeAllTabs.
         */
        private int position = -1;

        public View getCustomView() {
            return customView;
        }

        /**
         * Once the tab is added, a new view is also swapped into the strip; before that it is only
         * stored.
         */
        public Tab setCustomView(View view) {
            this.customView = view;
            if (parent != null && position >= 0) {
                parent.updateTabView(this);
            }
            return this;
        }

        public View getCustomInnerView() {
            return customInnerView;
        }

        /**
         * Only stored; the strip is not touched.
         */
        public Tab setCustomInnerView(View view) {
            this.customInnerView = view;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent != null && parent.mSelectedTab == this;
        }

        public void select() {
            if (parent != null) {
                parent.selectTab(this);
            }
        }
    }

    public Tab newTab() {
        Tab tab = new Tab();
        // The position stays -1 here, so setCustomView only stores the view until addTab.
        tab.parent = this;
        return tab;
    }

    public void addTab(Tab tab) {
        tab.parent = this;
        tab.position = mTabs.size();
        mTabs.add(tab);
        // A tab without a custom view still gets an empty placeholder, so strip child indices keep
        // matching tab positions.
        View view = tab.customView != null ? tab.customView : new View(getContext());
        // A view can have only one parent; it is detached from any other first, or addView would
        // throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mTabStrip.addView(view, createTabParams());
        // The first tab added becomes the selected one.
        if (mSelectedTab == null) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            // Cleared tabs get position -1, so a later setCustomView on them no longer touches the
            // strip.
            tab.position = -1;
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        // Out of range gives null, which makes the pager listener clear the selection.
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.position : -1;
    }

    /**
     * Null clears the selection. Only the custom views' selected state changes; placeholders and
     * the pager are left alone.
     */
    public void selectTab(Tab tab) {
        if (mSelectedTab != null && mSelectedTab.customView != null) {
            mSelectedTab.customView.setSelected(false);
        }
        mSelectedTab = tab;
        if (tab != null && tab.customView != null) {
            tab.customView.setSelected(true);
        }
    }

    public void setTabMode(int mode) {
        if (mMode != mode) {
            mMode = mode;
            // Existing tab views need fresh params; old ones would keep the previous mode's width
            // and weight.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setLayoutParams(createTabParams());
            }
            ViewGroup.LayoutParams lp = mTabStrip.getLayoutParams();
            // In fixed mode the strip fills the width and each tab has width 0 and weight 1, so
            // e.g. 3 tabs get a third each.
            lp.width = mode == MODE_FIXED ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            mTabStrip.setLayoutParams(lp);
        }
    }

    public int getTabMode() {
        return mMode;
    }

    public void setTabGravity(int gravity) {
        mGravity = gravity;
        // Only the strip's horizontal gravity changes; tabs keep their params.
        mTabStrip.setGravity(gravity == GRAVITY_CENTER ? android.view.Gravity.CENTER_HORIZONTAL : android.view.Gravity.START);
    }

    public void setSelectedTabIndicatorColor(int color) {
        // Stored and redrawn; drawing the indicator is left to subclasses.
        mIndicatorColor = color;
        invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    /** Follows the pager: the tab of the page shown is selected. */
    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        // autoRefresh is not read. Each call adds a further page listener to the pager, and none
        // is removed.
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(getTabAt(position));
                }
            });
        }
    }

    private LinearLayout.LayoutParams createTabParams() {
        if (mMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void updateTabView(Tab tab) {
        // Relies on strip child index matching the tab position. It skips when that slot already
        // holds the view or the tab has no view.
        View old = mTabStrip.getChildAt(tab.position);
        if (old == tab.customView || tab.customView == null) {
            return;
        }
        if (tab.customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tab.customView.getParent()).removeView(tab.customView);
        }
        mTabStrip.removeViewAt(tab.position);
        mTabStrip.addView(tab.customView, tab.position, createTabParams());
    }
}
