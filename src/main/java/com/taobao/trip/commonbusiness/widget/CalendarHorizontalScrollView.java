/*
 * Builds a horizontally scrolling row of fixed-size text tabs, one for each CalendarInfo, each
 * labelled with that entry's holiday text. Passing a list to setCalendarInfoList rebuilds the row
 * at once. setCurrentTab then repaints the backgrounds so that only the chosen index gets the red
 * style. A tap reports the tapped entry and its index to the listener from setTabClickListener.
 * That listener is read at tap time, so it may be set before or after the list.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarInfo;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarHorizontalScrollView extends HorizontalScrollView {

    private Context mContext;
    private LinearLayout linearLayout;
    private List<TextView> textViewList;
    private List<CalendarInfo> calendarInfoList;

    public CalendarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CalendarHorizontalScrollView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Styles the scroll view first, then returns early on a null or empty list, which leaves any
     * earlier row and textViewList in place. Otherwise it builds a new row and list and swaps them
     * in through removeAllViews, so repeated calls do not stack rows.
     */
    public void init() {

        setBackgroundColor(Color.WHITE);
        setHorizontalScrollBarEnabled(false);

        if (calendarInfoList == null || calendarInfoList.size() <= 0) {
            return;
        }

        linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        textViewList = new ArrayList<>();
        for (int i = 0; i < calendarInfoList.size(); i++) {
            final CalendarInfo tabInfo = calendarInfoList.get(i);

            final TextView textView = new TextView(mContext);
            // Each tab is 84 by 36 dp with a 7 dp left gap, so n tabs take 91·n dp. For example, 5
            // tabs need 455 dp and scroll on a narrower screen.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(mContext, 84), UIUtils.dip2px(mContext, 36));
            layoutParams.leftMargin = UIUtils.dip2px(mContext, 7);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.bg_default_corner_gray);
            // An empty holiday leaves the tab with no text.
            if(!TextUtils.isEmpty(tabInfo.holiday)) {
                textView.setText(tabInfo.holiday);
            }
            textView.setSingleLine();
            // The tag holds the index i, which the click handler reads back as the reported
            // position.
            textView.setTag(i);
            textViewList.add(textView);
            linearLayout.addView(textView);

            textView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    mOnTabClickListener.onTabClick(tabInfo, (Integer) textView.getTag());
                }
            });
        }

        removeAllViews();

        addView(linearLayout);
    }

    /**
     * Needs a non-empty list to have been set first, because textViewList is only created in init.
     * An index outside 0 to size-1 leaves every tab gray.
     */
    public void initTextView(int selectTab) {
        for (int i = 0; i < textViewList.size(); i++) {
            TextView textView = textViewList.get(i);

            if (i == selectTab) {
                textView.setBackgroundResource(R.drawable.commonbiz_btn_element_red_rect_normal);

            } else {
                textView.setBackgroundResource(R.drawable.bg_default_corner_gray);
                int width = textView.getWidth();
                int padding = textView.getPaddingLeft() + textView.getPaddingRight();
                width = width - padding;
            }
        }
    }

    public interface OnTabClickListener {
        void onTabClick(CalendarInfo tabInfo, int position);
    }

    public void setTabClickListener(OnTabClickListener onTabClickListener) {
        this.mOnTabClickListener = onTabClickListener;
    }

    private OnTabClickListener mOnTabClickListener;

    /**
     * Keeps the given list reference and rebuilds all tabs immediately. The rebuilt tabs all start
     * gray, so call setCurrentTab afterwards to mark a selection.
     */
    public void setCalendarInfoList(List<CalendarInfo> list) {
        this.calendarInfoList = list;
        init();
    }

    public void setCurrentTab(int tab) {
        initTextView(tab);
    }
}
