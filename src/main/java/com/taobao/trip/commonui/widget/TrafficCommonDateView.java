/*
 * Compact date badge: month and day numbers in two text views, plus either a weekday label or a
 * clock time. setText parses a month/day string into the two numbers, and setWeek and setTime
 * choose the secondary label. A non-empty setWeek hides the time label, but setTime never touches
 * the weekday label, so calling setTime after setWeek can show both. applySmallContentSize shrinks
 * the fonts once and can't be undone.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrafficCommonDateView extends FrameLayout{


    private TextView mTextDate1;
    private TextView mTextDate2;
    private TextView mTextDate3;
    private TextView mTextDate4;
    private View mContainer;
    private TextView mTextDateTime;
    private TextView mTextDateWeek;
    private static final String TAG = "TrafficCommonDateView";
    /**
     * "H:mm" gives a 24-hour time without a leading zero on the hour, such as 9:05 or 21:30, in
     * the default time zone.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat ("H:mm");
    private View mRootView;
    private boolean hasContentResized = false;


    public TrafficCommonDateView(Context context) {
        super(context);
        initView(context);
    }
    public TrafficCommonDateView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }
    public TrafficCommonDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so mRootView's visibility is
        // the whole widget's.
        mRootView = LayoutInflater.from(context).inflate(R.layout.traffic_common_date_layout, this, true);
        mContainer = mRootView.findViewById(R.id.container);
        mTextDate1 = (TextView) mRootView.findViewById(R.id.text_date1);
        mTextDate3 = (TextView) mRootView.findViewById(R.id.text_date3);
        mTextDate2 = (TextView) mRootView.findViewById(R.id.text_date2);
        mTextDate4 = (TextView) mRootView.findViewById(R.id.text_date4);
        mTextDateTime = (TextView) mRootView.findViewById(R.id.text_date_time);
        mTextDateWeek = (TextView) mRootView.findViewById(R.id.text_date_week);
    }

    public void applySmallContentSize(){
        if(!hasContentResized){
            // Sizes are converted from dp to px and then set as px: 10 dp for the time, 20 dp for
            // the two numbers, 10 dp for the other two labels.
            mTextDateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(getContext(),10));
            mTextDateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,UiUtils.dip2px(getContext(),10));
            mTextDate1.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(getContext(),20));
            mTextDate3.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(getContext(),20));
            mTextDate2.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(getContext(),10));
            mTextDate4.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(getContext(),10));
            hasContentResized = true;
        }
    }

    /**
     * 传参格式：07月16日 显示格式：7 16（前面不带0）
     * @param dataText:格式日期 如：07月16日、7月16日
     */
    public void setText(String dataText) {
        if(mRootView == null || mTextDate1 == null || mTextDate3 == null){
            return;
        }
        if(TextUtils.isEmpty(dataText)){
            mRootView.setVisibility(GONE);
            return;
        }else{
            mRootView.setVisibility(VISIBLE);
        }
        
        // "07月16日" splits into "07" and "16日", and the digits become "7" and "16". Only one
        // leading zero is removed. "7月" splits to just "7" because trailing empties are dropped,
        // so the day view keeps its old text.
        String[] split = dataText.split("月");
        String first = split[0];
        if(first.startsWith("0")){
            first = first.substring(1);
        }
        mTextDate1.setText(first);
        String second = "";
        if(split.length >= 2){
            second = split[1];
            // "16日" becomes "16"; the text before the first 日 is kept.
            second = second.split("日")[0];
            if(second.startsWith("0")){
                second = second.substring(1);
            }
            mTextDate3.setText(second);
        }
    }

    public void setWeek(String week){
        if(mTextDateWeek == null){
            return;
        }
        // An empty week hides only the weekday label and does not bring the time back.
        if(TextUtils.isEmpty(week)){
            mTextDateWeek.setVisibility(GONE);
        }else{
            mTextDateWeek.setVisibility(VISIBLE);
            mTextDateTime.setVisibility(GONE);
            mTextDateWeek.setText(week);
        }
    }
    public void setTime(String timeStamp){
        if (mTextDateTime == null || TextUtils.isEmpty(timeStamp)) {
            mTextDateTime.setVisibility(GONE);
        }else {
            try {
                // The string is read as epoch milliseconds. Non-numeric input throws, which the
                // catch turns into a hidden label.
                Date timeStampDate = new Date(Long.valueOf(timeStamp));
                String timeString = formatter.format(timeStampDate);
                if (TextUtils.isEmpty(timeString)) {
                    mTextDateTime.setVisibility(GONE);
                } else {
                    mTextDateTime.setVisibility(VISIBLE);
                    mTextDateTime.setText(timeString);
                }
            } catch (Exception e) {
                mTextDateTime.setVisibility(GONE);
            }
        }
    }

    /**
     * Applied only when the inflated container is a LinearLayout; otherwise nothing happens.
     */
    public void setGravity(int gravity){
        if(mContainer instanceof LinearLayout){
            ((LinearLayout)mContainer).setGravity(gravity);
        }
    }
}
