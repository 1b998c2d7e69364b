package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One day of a CalendarMonthView: top label (holiday, today, start/end word), day number, bottom
 * label (price), a work/rest-day mark and the last-select marker. CalendarMonthView fills them.
 */
public class CalendarCellView extends FrameLayout {
    /**
     * These views are public so that CalendarMonthView can fill them directly.
     */
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final ImageView firstImage;
    public final View lastSelectView;

    private boolean isSelectable;
    private boolean isCurrentMonth;
    private boolean isToday;
    private boolean isHighlighted;
    /**
     * Starts as NONE rather than null.
     */
    private CalendarMonthCellDescriptor.RangeState rangeState = CalendarMonthCellDescriptor.RangeState.NONE;

    public CalendarCellView(Context context) {
        super(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        // The top and bottom labels are 10sp around a 16sp day number, and each stays on one line.
        firstText = text(context, 10);
        secondText = text(context, 16);
        thirdText = text(context, 10);
        texts.addView(firstText);
        texts.addView(secondText);
        texts.addView(thirdText);
        // The text column fills the whole cell and is centred both ways.
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int mark = dp(12);
        firstImage = new ImageView(context);
        // The 12dp mark is added after the texts, so it draws over them in the top end corner.
        addView(firstImage, new LayoutParams(mark, mark, Gravity.TOP | Gravity.END));

        lastSelectView = new View(context);
        lastSelectView.setBackgroundColor(Color.parseColor("#ffc900"));
        lastSelectView.setVisibility(GONE);
        // A 3dp bar along the bottom edge that stays hidden until set visible.
        addView(lastSelectView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(3), Gravity.BOTTOM));
    }

    private TextView text(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return tv;
    }

    /**
     * Truncates to whole pixels. At density 1.5, 12dp gives 18px.
     */
    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * These flags are only stored here; nothing in this class draws from them.
     */
    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setCurrentMonth(boolean currentMonth) {
        isCurrentMonth = currentMonth;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setRangeState(CalendarMonthCellDescriptor.RangeState rangeState) {
        this.rangeState = rangeState;
    }

    public CalendarMonthCellDescriptor.RangeState getRangeState() {
        return rangeState;
    }
}
