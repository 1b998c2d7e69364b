package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** One week row of a CalendarGridView: seven CalendarCellViews; a tap hands the cell's descriptor (its tag) on. */
public class CalendarRowView extends LinearLayout {

    public CalendarRowView(Context context, int cellHeight) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            // Width 0 with weight 1 splits the row into seven equal columns.
            addView(new CalendarCellView(context), new LayoutParams(0, cellHeight, 1f));
        }
    }

    public void setListener(final CalendarMonthView.onCalendarClickListener listener) {
        // Calling this again replaces every cell's click listener.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cell with no descriptor tag ignores taps. A null listener leaves the taps
                    // doing nothing.
                    if (listener != null && v.getTag() instanceof CalendarMonthCellDescriptor) {
                        listener.handleClick((CalendarMonthCellDescriptor) v.getTag());
                    }
                }
            });
        }
    }
}
