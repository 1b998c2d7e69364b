package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/** The six week rows of a month (CalendarRowView), with a divider line under each shown row. */
public class CalendarGridView extends LinearLayout {
    /**
     * Six week rows are enough for any month, since 31 days can touch at most six weeks.
     */
    private static final int ROWS = 6;
    private final Paint dividerPaint = new Paint();
    private int numRows = ROWS;
    private int headerTextColorResId;

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        dividerPaint.setStrokeWidth(1f);
        // Each row is 56dp high, and CalendarRowView gives its cells the same height.
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        for (int i = 0; i < ROWS; i++) {
            addView(new CalendarRowView(context, cellHeight), new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        }
    }

    /** Rows from numRows on are hidden by CalendarMonthView.init; this keeps the count for the dividers. */
    public void setNumRows(int numRows) {
        // Capped at six because only six rows exist. Zero or less draws no divider.
        this.numRows = Math.min(numRows, ROWS);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDayBackground(int resId) {
        for (CalendarCellView cell : cells()) {
            cell.setBackgroundResource(resId);
        }
    }

    public void setDayTextColor(int resId) {
        ColorStateList colors = getResources().getColorStateList(resId);
        for (CalendarCellView cell : cells()) {
            cell.secondText.setTextColor(colors);
        }
    }

    /** The grid has no weekday header row; the colour is kept for one added later. */
    public void setHeaderTextColor(int resId) {
        headerTextColorResId = resId;
    }

    private java.util.List<CalendarCellView> cells() {
        java.util.List<CalendarCellView> cells = new java.util.ArrayList<CalendarCellView>();
        for (int r = 0; r < getChildCount(); r++) {
            // Assumes every child is a CalendarRowView with CalendarCellView children; any other
            // child makes the cast throw.
            CalendarRowView row = (CalendarRowView) getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add((CalendarCellView) row.getChildAt(c));
            }
        }
        return cells;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dividers are drawn after the children, so they lie over the cells.
        super.dispatchDraw(canvas);
        // Rows past numRows, and rows hidden by CalendarMonthView, get no divider.
        for (int r = 0; r < numRows && r < getChildCount(); r++) {
            View row = getChildAt(r);
            if (row.getVisibility() == VISIBLE) {
                // With a 1px stroke, bottom - 0.5 centres the line on the row's last pixel row. A
                // bottom of 168 draws at 167.5, covering pixel row 167.
                float y = row.getBottom() - 0.5f;
                canvas.drawLine(0, y, getWidth(), y, dividerPaint);
            }
        }
    }
}
