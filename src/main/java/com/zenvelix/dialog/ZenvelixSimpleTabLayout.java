package com.zenvelix.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain row of text tabs, each owning one page view: selecting a tab shows its page, hides the
 * others, draws a line of the indicator width under the tab, and tells the listeners which tab
 * was released and which was selected.
 */
public class ZenvelixSimpleTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(TextView tv, int index);
    }

    public interface OnTabReleasedListener {
        void onTabReleased(TextView tv, int index);
    }

    public static class Tab {
        private final String title;
        private View pageView;

        public Tab(String title) {
            this.title = title;
        }

        public void setPageView(View pageView) {
            this.pageView = pageView;
        }
    }

    /**
     * mTabs and mTabViews are always filled together, so index i means the same tab in both.
     */
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<TextView> mTabViews = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorWidth;
    private int mTabMargin;
    private float mTabTextSize;
    /**
     * -1 means no tab is selected. The release callback fires only when a previous tab exists.
     */
    private int mSelected = -1;
    private OnTabSelectedListener mSelectedListener;
    private OnTabReleasedListener mReleasedListener;

    public ZenvelixSimpleTabLayout(Context context) {
        this(context, null);
    }

    public ZenvelixSimpleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default. Without this line the indicator would never be
        // drawn.
        setWillNotDraw(false);
        mIndicatorPaint.setColor(Color.parseColor("#FFC900"));
    }

    /**
     * In pixels. No redraw is requested here; the value shows at the next draw.
     */
    public void setIndicatorWidth(int indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
    }

    /**
     * Applied only when setTabs runs next. The first tab always gets no left margin.
     */
    public void setTabMargin(int tabMargin) {
        mTabMargin = tabMargin;
    }

    /** In pixels. */
    public void setTabTextSize(int tabTextSize) {
        // Takes effect only for tabs built by a later setTabs call. A value of 0 or less keeps the
        // TextView's default size.
        mTabTextSize = tabTextSize;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void setOnTabReleasedListener(OnTabReleasedListener listener) {
        mReleasedListener = listener;
    }

    /** Replaces the tabs and selects the first one. */
    public void setTabs(List<Tab> tabs) {
        removeAllViews();
        mTabs.clear();
        mTabViews.clear();
        // Reset before rebuilding, so selectTab(0) is not skipped as "already selected" when the
        // old selection was 0.
        mSelected = -1;
        for (int i = 0; i < tabs.size(); i++) {
            // A final copy is needed because the click listener captures it.
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(tabs.get(i).title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#333333"));
            if (mTabTextSize > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            }
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.leftMargin = i == 0 ? 0 : mTabMargin;
            addView(tv, lp);
            mTabs.add(tabs.get(i));
            mTabViews.add(tv);
        }
        if (!mTabs.isEmpty()) {
            // Listeners are called from here, so set them before setTabs to hear the first
            // selection.
            selectTab(0);
        }
    }

    public void selectTab(int index) {
        // Out of range or already selected: nothing changes and no callback fires.
        if (index < 0 || index >= mTabs.size() || index == mSelected) {
            return;
        }
        // Order: release the old tab, switch pages, notify the selection, then redraw.
        if (mSelected >= 0 && mReleasedListener != null) {
            mReleasedListener.onTabReleased(mTabViews.get(mSelected), mSelected);
        }
        mSelected = index;
        for (int i = 0; i < mTabs.size(); i++) {
            View page = mTabs.get(i).pageView;
            // Tabs without a page view are left as they are.
            if (page != null) {
                page.setVisibility(i == index ? VISIBLE : GONE);
            }
        }
        if (mSelectedListener != null) {
            mSelectedListener.onTabSelected(mTabViews.get(index), index);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelected < 0 || mSelected >= mTabViews.size()) {
            return;
        }
        TextView tv = mTabViews.get(mSelected);
        // A width of 0 or less falls back to the full width of the selected tab.
        int width = mIndicatorWidth > 0 ? mIndicatorWidth : tv.getWidth();
        float center = (tv.getLeft() + tv.getRight()) / 2f;
        // The line is 3 dp tall at the bottom edge; for example, 9 px at density 3.
        float height = getResources().getDisplayMetrics().density * 3;
        canvas.drawRect(center - width / 2f, getHeight() - height, center + width / 2f, getHeight(), mIndicatorPaint);
    }
}
