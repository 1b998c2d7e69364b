package com.taobao.trip.commonui.widget;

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

/**
 * A row of text tabs with a line under the selected one. A click on another tab tells the
 * listener, which selects it with setSelect; while setIsSelectTab(false) is in force, clicks
 * are ignored.
 */
public class SlideTabbarView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onSelected(int tabIndex);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#3d3d3d");
    private static final int COLOR_NORMAL = Color.parseColor("#919191");
    private static final int COLOR_LINE = Color.parseColor("#ffc900");

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTabSelectedListener mListener;
    private int mSelected = -1;
    private boolean mIsSelectTab = true;

    public SlideTabbarView(Context context) {
        this(context, null);
    }

    public SlideTabbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLinePaint.setColor(COLOR_LINE);
    }

    /** Replaces the tabs with one tab for each text, in order. */
    public void addTabsByTabs(OnTabSelectedListener listener, String... tabs) {
        mListener = listener;
        removeAllViews();
        // No tab is selected until setSelect is called, so no line is drawn.
        mSelected = -1;
        // Null leaves the bar empty.
        if (tabs == null) {
            return;
        }
        int padding = dp(12);
        for (String tab : tabs) {
            // The index this tab gets, read before it is added.
            final int index = getChildCount();
            TextView tv = new TextView(getContext());
            tv.setText(tab);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(COLOR_NORMAL);
            tv.setPadding(0, padding, 0, padding);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only asks: the tab changes only when the listener calls setSelect.
                    // The selected tab's own clicks are ignored.
                    if (mIsSelectTab && index != mSelected && mListener != null) {
                        mListener.onSelected(index);
                    }
                }
            });
            // Zero width with weight 1 shares the row equally among tabs.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Marks the tab as selected; an index out of range is ignored. */
    public void setSelect(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // setSelected as well, so state-list drawables on a tab follow the selection.
            child.setSelected(i == index);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        // Redraws the line under the new tab.
        invalidate();
    }

    public void setIsSelectTab(boolean isSelectTab) {
        mIsSelectTab = isSelectTab;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line lies over them.
        super.dispatchDraw(canvas);
        // -1, or an index past the tabs, draws no line.
        if (mSelected < 0 || mSelected >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mSelected);
        // The line is 24 dp wide, or the tab's width if narrower, centred under the tab and 3 dp
        // high at the bottom.
        int lineWidth = Math.min(dp(24), tab.getWidth());
        int left = tab.getLeft() + (tab.getWidth() - lineWidth) / 2;
        canvas.drawRect(left, getHeight() - dp(3), left + lineWidth, getHeight(), mLinePaint);
    }

    private int dp(int value) {
        // Rounds to nearest: 12 dp at density 2.75 gives 33 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
