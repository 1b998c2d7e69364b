/*
 * A single day cell of the calendar grid. The constructor inflates the cell layout into this
 * FrameLayout and caches its child views. Callers then fill the cell through setters for texts,
 * colors, icons, the holiday label and a selection overlay. Taps go to the listener given through
 * setListener, together with the tag of the clicked view.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;

/**
 * 绘制日历中每个日期的view
 */
public class CalendarCellView extends FrameLayout implements View.OnClickListener {

    /**
     * Assigned once in the constructor from the inflated layout. findViewById returns null for an
     * id the layout lacks, which is what the null checks in the text and icon setters guard
     * against.
     */
    private final TextView mFirstText;
    private final TextView mSecondText;
    private final TextView mThirdText;
    private final TextView mHolidayText;
    private final View mCalendarBackground;
    private final View mLeftSideBackgroundColor;
    private final View mRightSideBackgroundColor;
    private final ZenvelixImageView mCalendarSelectImage;
    private final ZenvelixImageView mFirstIcon;
    private final ZenvelixImageView mThirdIcon;
    /**
     * Stays null until setListener is called, and onClick branches on it.
     */
    private CalendarMonthView.OnCalendarItemClickListener mItemListener;


    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views as children of the cell. The
        // findViewById lookups below depend on that, so this call must come first.
        LayoutInflater.from(context).inflate(R.layout.commonbiz_trip_calendar_cell, this);
        mFirstText = (TextView) findViewById(R.id.tv_first_text);
        mSecondText = (TextView) findViewById(R.id.tv_second_text);
        mThirdText = (TextView) findViewById(R.id.tv_third_text);
        mHolidayText = (TextView) findViewById(R.id.tv_first_text_holiday);
        mCalendarBackground = findViewById(R.id.calendar_navigation_background);
        mLeftSideBackgroundColor = findViewById(R.id.calendar_background_left);
        mRightSideBackgroundColor = findViewById(R.id.calendar_background_right);
        mCalendarSelectImage = (ZenvelixImageView) findViewById(R.id.calendar_navigation_img);
        mFirstIcon = (ZenvelixImageView) findViewById(R.id.iv_first_icon);
        mThirdIcon = (ZenvelixImageView) findViewById(R.id.iv_third_icon);

        // The cell is its own click listener, so in onClick the view passed in is this cell, and
        // its tag is what gets reported.
        setOnClickListener(this);
    }


    /**
     * 设置显示遮罩
     */
    public void setSelectImageVisiable(){
        mCalendarSelectImage.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏遮罩
     */
    public void setSelectImageGone(){
        mCalendarSelectImage.setVisibility(View.GONE);
    }

    /**
     * 设置遮罩图片的url
     * @param Url 遮罩图片的url
     */
    public void setSelectImageUrl(String Url){
        // A null or empty URL falls back to the bundled default picture instead of leaving the
        // previous image in place.
        if(!TextUtils.isEmpty(Url)) {
            mCalendarSelectImage.setImageUrl(Url);
        }else{
            mCalendarSelectImage.setImageResource(R.drawable.calendar_default_select_pic);
        }
    }

    /**
     * 设置cell view的第一个text属性值
     * @param firstText 设置第一个值
     */
    public void setFirstText(String firstText) {
        if (mFirstText == null) {
            return;
        }
        // Null or empty text hides the view with GONE, so it takes no space; any other text is set
        // and the view is shown.
        if(!TextUtils.isEmpty(firstText)) {
            mFirstText.setText(firstText);
            mFirstText.setVisibility(VISIBLE);
        }else{
            mFirstText.setVisibility(GONE);
        }
    }

    public void setHolidayText(String holidayText,boolean isHoliday) {
        // A missing view or empty text hides the label and returns early, so neither the text nor
        // the background is touched.
        if (mHolidayText == null || TextUtils.isEmpty(holidayText)) {
            hideHolidayText();
            return;
        } else {
            showHolidayText();
        }
        mHolidayText.setText(holidayText);
        // The same two backgrounds are used by showHoliday and showWordDay, so the label looks the
        // same whichever path sets it.
        if (isHoliday) {//节日背景颜色
            mHolidayText.setBackgroundResource(R.drawable.commbiz_calendar_holiday_02);
        } else {//普通背景颜色
            mHolidayText.setBackgroundResource(R.drawable.commbiz_calendar_holiday_01);
        }
    }

    /**
     * 设置第一个text属性颜色值
     * @param color
     */
    public void setFirstTextColor(int color) {
        if (mFirstText != null) {
            mFirstText.setTextColor(color);
        }
    }

    /**
     * 设置日期cell view的第二个text
     * @param secondText
     */
    public void setSecondText(String secondText) {
        // Unlike the first and third texts, the text is set as given and visibility is left
        // unchanged, even for empty text.
        if (mSecondText != null) {
            mSecondText.setText(secondText);
        }
    }

    /**
     * 设置第二个text属性值的color
     * @param color 第二个text属性值的color
     */
    public void setSecondTextColor(int color) {
        if (mSecondText != null) {
            mSecondText.setTextColor(color);
        }
    }

    /**
     * Hands out the view itself, so callers can change properties that have no setter here.
     */
    public TextView getThirdTextView() {
        return mThirdText;
    }

    /**
     * 设置第三个属性值的text
     * @param thirdText
     */
    public void setThirdText(String thirdText) {
        if (mThirdText == null) {
            return;
        }

        // Empty or null hides the view; otherwise it is shown before the text is set.
        if (TextUtils.isEmpty(thirdText)) {
            mThirdText.setVisibility(GONE);
        } else {
            mThirdText.setVisibility(VISIBLE);
            mThirdText.setText(thirdText);
        }
    }

    /**
     * 设置第三个属性值的颜色
     * @param color 第三个属性值
     */
    public void setThirdTextColor(int color) {
        if (mThirdText != null) {
            mThirdText.setTextColor(color);
        }
    }


    /**
     * 设置底部第三个text展示的背景颜色
     * @param color 第三个text背景色color
     */
    public void setThirdTextBackgroundColor(int color) {
        if (mThirdText != null) {
            mThirdText.setBackgroundColor(color);
        }
    }

    /**
     * 设置整个cell
     * @param color 日历单元格的颜色
     */
    public void setCalendarBackgroundColor(int color) {
        mCalendarBackground.setBackgroundColor(color);
    }

    /**
     * 设置左边的背景颜色
     * @param color 左边的背景颜色
     */
    public void setLeftSideBackgroundColor(int color) {
        mLeftSideBackgroundColor.setBackgroundColor(color);
    }

    /**
     * 设置右边的背景颜色
     * @param color 设置右边的背景颜色
     */
    public void setRightSideBackgroundColor(int color) {
        mRightSideBackgroundColor.setBackgroundColor(color);
    }

    /**
     * 展示节日
     */
    public void showHolidayText() {
        if (mHolidayText != null) {
            mHolidayText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 不展示节日
     */
    public void hideHolidayText() {
        if (mHolidayText != null) {
            mHolidayText.setVisibility(View.GONE);
        }
    }

    /**
     * 展示工作日
     */
    public void showWordDay() {
        // Shows the label with the background used when setHolidayText gets isHoliday false. The
        // label's text stays as it was.
        showHolidayText();

        if (mHolidayText != null) {
            mHolidayText.setBackgroundResource(R.drawable.commbiz_calendar_holiday_01);
        }
    }

    /**
     * 展示假期日
     */
    public void showHoliday() {
        // Shows the label with the background used when setHolidayText gets isHoliday true. The
        // text is not changed.
        showHolidayText();

        if (mHolidayText != null) {
            mHolidayText.setBackgroundResource(R.drawable.commbiz_calendar_holiday_02);
        }
    }

    /**
     * With a listener, the view's tag is cast to CalendarMonthCellDescriptor, so whoever binds the
     * cell must tag it with that type, or the cast throws. A missing tag is passed on as null.
     * Without a listener, the cell turns itself unclickable, and setListener does not turn
     * clicking back on.
     */
    @Override
    public void onClick(View v) {
        if (mItemListener != null) {
            final CalendarMonthCellDescriptor cell = (CalendarMonthCellDescriptor) v.getTag();
            mItemListener.handleClick(cell);
        } else {
            setClickable(false);
        }
    }

    public void setListener(CalendarMonthView.OnCalendarItemClickListener listener) {
        mItemListener = listener;
    }

    /**
     * Null or empty URL hides the icon; otherwise the icon is made visible and loads the URL.
     */
    public void setFirstIcon(String url) {
        if (mFirstIcon == null) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            mFirstIcon.setVisibility(View.VISIBLE);
            mFirstIcon.setImageUrl(url);
        } else {
            mFirstIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Same show-or-hide rule as setFirstIcon, applied to the third icon.
     */
    public void setThirdIcon(String url) {
        if (mThirdIcon == null) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            mThirdIcon.setVisibility(View.VISIBLE);
            mThirdIcon.setImageUrl(url);
        } else {
            mThirdIcon.setVisibility(View.GONE);
        }
    }
}
