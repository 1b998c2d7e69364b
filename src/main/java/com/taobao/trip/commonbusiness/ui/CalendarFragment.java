/*
 * Builds and runs a date-picker screen whose whole setup comes from the fragment's argument
 * Bundle, supporting single, multiple and range selection. onCreateView inflates the layout, reads
 * each argument key, pushes the values into a CalendarPickerView, and only then calls init with
 * the start and end dates. A date listener gathers the choice into mDateSelectedBundle. goBack
 * then either opens a named page with that bundle or returns it as the fragment result. Tip texts
 * slide in and out as range selection moves between its first and second date, and a horizontal
 * strip of holidays within the date span highlights a day when tapped.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.bean.CalendarDayInfo;
import com.taobao.trip.commonbusiness.utils.AnimUtil;
import com.taobao.trip.commonbusiness.widget.CalendarHorizontalScrollView;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarHolidays;
import com.taobao.trip.commonui.calendar.CalendarInfo;
import com.taobao.trip.commonui.calendar.CalendarMonthCellDescriptor;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.taobao.trip.commonui.refreshview.EmptyRefreshHeader;
import com.taobao.trip.commonui.refreshview.RefreshSectionListView;
import com.taobao.trip.commonui.refreshview.RefreshViewLayout;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.NavgationbarView;

import mivevan.android.uniapi.UniApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses can hook into the flow through onCalendarCreate, onDepDateSelected and
 * onArrDateSelected, which are empty here. They can also set mOnChildSelectedDateListener to
 * intercept taps before the built-in handling.
 */
public class CalendarFragment extends TripBaseFragment {
    /**
     * Argument keys read in onCreateView; callers must put values under exactly these strings for
     * them to take effect.
     */
    private static final String CALENDAR_OPEN_PAGE_NAME = "calendar_open_page_name";
    private static final String CALENDAR_IS_START_END_SAME_DAY = "calendar_is_start_end_same_day";
    private static final String CALENDAR_SAME_DAY_TEXT = "calendar_same_day_text";
    private static final String CALENDAR_CAN_SAME_DAY = "calendar_can_same_day";
    public static final String CALENDAR_HIDE_HOLIDAY_CELL = "calendar_hide_holiday_cell";
    private static final String CALENDAR_LAST_ENABLE_TEXT = "calendar_last_enable_text";
    private static final String CALENDAR_IS_SINGLE_MULTIPLE = "calendar_is_single_multiple";

    private static final String CALENDAR_SINGLE_START = "calendar_single_start";

    private static final String CALENDAR_SINGLE_SELECT_DATES = "calendar_single_select_dates";
    /**需要置灰的时间以及置灰时自定义的文案*/
    private static final String CALENDAR_SINGLE_DISABLE_DATE = "calendar_single_disable_date";
    /** 能否变化是否置灰背景 */
    private static final String CALENDAR_DISABLE_DATE_DISABLEBG = "calendar_disable_date_disablebg";
    /**需要在日期下面添加提示文字的时间以及提示的自定义文案*/
    private static final String CALENDAR_SINGLE_TRIP_DATE = "calendar_single_trip_date";

    private static final String CALENDAR_SINGLE_DATE = "calendar_single_date";
    private static final String CALENDAR_TIP_START = "calendar_tip_start";
    private static final String CALENDAR_TIP_END = "calendar_tip_end";
    private static final String CALENDAR_MODE = "calendar_mode";
    private static final String CALENDAR_DAY_INFOS = "calendar_day_infos";
    private static final String CALENDAR_DAY_NUMBER_INFOS = "calendar_day_number_infos";
    private static final String CALENDAR_DISABLE_WEEK = "calendar_disable_week";
    private static final String CALENDAR_TITLE = "calendar_title";
    private static final String CALENDAR_DATE_START = "calendar_date_start";
    private static final String CALENDAR_DATE_END = "calendar_date_end";
    private static final String CALENDAR_HOLIDAY = "calendar_holiday";
    private static final String SELECTED_TEXT = "selected_text";
    private static final String SELECTED_SECOND_TEXT = "selected_second_text";

    /**calendar 起始模式下，允许选择的最大间隔天数*/
    private static final String CALENDAR_RANGE_COUNT = "calendar_range_count";
    /**calendar 起始模式下，选择的日期超出范围，toast提示语*/
    private static final String CALENDAR_RANGE_COUNT_TIPS = "calendar_range_count_tips";
    /**calendar 起始模式下，允许选择的最小天数*/
    private static final String CALENDAR_RANGE_MIN_COUNT = "calendar_range_min_count";
    /**calendar 起始模式下，选择的日期少于最小天数，toast提示语*/
    private static final String CALENDAR_RANGE_MIN_COUNT_TIPS = "calendar_range_min_count_tips";

    /**日历标题，右上角文案信息*/
    private static final String CALENDAR_TITLE_RIGHT_CONFIRM_TEXT = "calendar_title_right_confirm_text";
    /**日历标题，取消按钮显示文字或者图片(显示图片传入value = image)*/
    private static final String CALENDAR_TITLE_TEXT_OR_IMAGE = "calendar_title_text_or_image";

    private static final String CALENDAR_RANGE_START_SELECTED = "calendar_range_srart_selected";

    private static final String CALENDAR_RANG_COLOR_SAME = "calendar_rang_color_same";

    private static final String CALENDAR_TOP_TIPS_SHOW= "calendar_top_tips_show";

    /**CALENDAR_MULTIPLE_TOAST_TIPS 多选缺省toast提示*/
    private static final String CALENDAR_MULTIPLE_TOAST_TIPS = "calendar_multiple_toast_tips";

    /**多选时默认不提示toast否则需要设置为true*/
    private static final String CALENDAR_MULTIPLE_TOAST = "calendar_multiple_toast";

    /**日期格子是否可点击*/
    public static final String CALENDAR_CELL_CLICK = "calendar_cell_click";
    private static final String CALENDAR_TOP_TIPS_DATE = "calendar_top_tips_date";

    private static final String CALENDAR_SENCOND_TOP_TIPS = "calendar_sencond_top_tips";

    private static final String CALENDAR_TOP_TIPS = "calendar_top_tips";

    private static final String CALENDAR_RANGE_FIRST_SELECTED_DATE = "calendar_range_first_selected_date";

    private static final String CALENDAR_RANGE_FIRST_SELECTED_STRING = "calendar_range_first_selected_string";

    private static final String CALENDAR_TIPS_BOTTOM_TEXT = "calendar_tips_bottom_text";

    public static final String CALENDAR_SINGLE_MULTIPLE_SELECT_NUM = "calendar_single_multiple_select_num";

    private static final String CALENDAR_EMPTY_TIPS = "calendar_empty_confirm_tips";

    public static final String CALENDAR_SCROLL_TO_SELECTED_MONTH = "calendar_scroll_to_selected_month";
    /**
     * 日历标题
     */
    private String calendarTitle;
    /**
     * View fields are filled in onCreateView; the bottom-bar views are looked up only when
     * SHOW_BOTTOM_BAR is true, so they stay null otherwise.
     */
    public TextView tipText;
    public TextView topTipText;
    public View topTip;
    public TextView bottomTaxView;
    private TextView tipsBottomText;
    /**
     * 开始日期
     */
    private Date startDate;
    /**
     * 结束日期
     */
    private Date endDate;

    /**
     * Month to scroll to right after the picker is set up; null means no initial scroll.
     */
    private Date scrollToSelectedMonth;
    /**
     * 单选模式下时间
     */
    private List<HashMap<Date, String>> singleSelect;
    /**
     * 单选类型要改成双选样式的时间
     */
    private List<HashMap<Date, String>> singleTripSelect;
    /**
     * 单选模式下置灰时间
     */
    private List<HashMap<Date, String>> singleDisableSelect;
    /**
     * Checked first in onDateSelected; when selectedDate returns true the fragment does none of
     * its own handling for that tap.
     */
    public onChildSelectedDateListener mOnChildSelectedDateListener;
    public interface onChildSelectedDateListener{
        boolean selectedDate(Date date, CalendarMonthCellDescriptor calendarCell);
    }

    /**
     * 日历格式
     */
    public CalendarPickerView.SelectionMode mode;
    /**
     * Range-mode hints: startTipText shows before the first date is picked and endTipText before
     * the second; the animation listeners swap between them.
     */
    private String startTipText;
    private String endTipText;
    public CalendarPickerView calendar;
    public Button confirm;
    private Button confirmButton;
    public LinearLayout calendarContent;
    public RelativeLayout bottomLayout;
    private RefreshViewLayout layout_2;
    public FrameLayout tabContentContainer;
    private RefreshSectionListView sectionListView;
    /**
     * Set only when tipText's parent is a FrameLayout; the range tip animations use its left edge
     * and width as the slide distance.
     */
    private FrameLayout parentView = null;
    /**
     * yyyy-MM-dd pattern used to write every date into the result bundle and to parse
     * CALENDAR_TOP_TIPS_DATE.
     */
    public SimpleDateFormat format;
    public TextView bottomBarDep;
    public TextView bottomBarArr;
    public TextView bottomBarPrice;

    /**
     * Becomes true once either range callback has shown tipText; after that onRangeSecondSelected
     * runs only the slide-out instead of out-then-in.
     */
    private boolean isShowFirstTips;
    private int[] disableWeeks;
    private List<HashMap<String, String>> dayInfos;
    private List<HashMap<String, String>> dayNumberInfos;
    /**
     * Default selection of today and tomorrow, built in onCreateView; goBack falls back to it when
     * no range result was written.
     */
    private Collection<Date> selectedDate;
    /**
     * Result bundle, created only after the picker's init calls; the date listener writes into it
     * and goBack sends it.
     */
    private Bundle mDateSelectedBundle;
    public static final String SHOW_BOTTOM_BAR = "SHOW_BOTTOM_BAR";
    public boolean showBottomBar = false;
    private String textOrImage;

    public LinearLayout tabTitleContainer;
    /**
     * Range dates passed in by the caller; when it has at least two entries, goBack uses the first
     * two as the fallback result.
     */
    private ArrayList<Date> rangeStartSelectedDate;
    /**
     * getInt yields 0 when the key is missing, so an absent limit is read as 0.
     */
    private int rangeCount;
    private String rangeCountTips;
    private int rangeMinCount;
    private String rangeMinCountTips;
    private boolean canSameDay;
    private String sameDayText;
    private ArrayList<Date> singleSelectDates;
    private Date singleStartDate;
    private String titleBarRightText;
    private NavgationbarView navBar;
    private CalendarHorizontalScrollView calendarHorizontalScrollView;
    private View calendarHorizontalLayout;
    private boolean mDisableBg = false;

    private RelativeLayout mTopTipsLayout;
    private TextView mTopTipsText;
    private TextView mTopTipsButton;

    private IconFontTextView mIftTopTipsArrow;
    private String mSencondTopTips;

    private String lastEnableText;
    private boolean isSingleMultiple;
    private boolean isStartEndSameDay;

    private String openPageName;
    private boolean isCellClick=true;

    private String rangeFirstSelectString;
    private String rangeFirstSelectDate;
    private String tipsBottomString;

    private boolean mRangColorSame = false;
    public static final String CALENDAR_IS_SHOW_TODAY = "calendar_is_show_today";

    /**多选模式下，显示toast*/
    private boolean mMultipleToast = false;
    private String mMultipleToastTips;
    /**
     * Above zero it enables the multiple-selection cap on the picker and the confirm button; 0
     * (the default when absent) disables both.
     */
    private int singleMultipleSelectNum =0;
    private String mEmptyTips;

    /**
     * Constant identifier string handed to the base fragment.
     */
    @Override
    protected String getPageSpmCnt() {
        return "181.8972894.0.0";
    }

    @Override
    protected String getPageName() {
        return "Calendar";
    }

    /**
     * Order matters here: the picker must exist before any setter runs, all setters run before
     * init, and the listener and result bundle are attached after init.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.trip_common_calendar, container, false);
        navBar = (NavgationbarView) layout.findViewById(R.id.calendar_main_navigationbar);
        navBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);

        // A null value or the literal "image" shows the back icon; any other value shows the text
        // cancel item.
        textOrImage = getArguments().getString(CALENDAR_TITLE_TEXT_OR_IMAGE);
        if(textOrImage != null && !textOrImage.equals("image")) {
            navBar.setLeftItem("取消"); //文案

        }else {
            navBar.resetLeftBackIcon();
        }

        // A right-side item appears only when its text is given; tapping it returns the current
        // bundle through goBack.
        titleBarRightText = getArguments().getString(CALENDAR_TITLE_RIGHT_CONFIRM_TEXT);
        if(!TextUtils.isEmpty(titleBarRightText)) {
            navBar.setRightItem(titleBarRightText);
            navBar.setRightItemClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    goBack();
                }
            });
        }
        navBar.setLeftItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popToBack();
            }
        });

        calendarContent = (LinearLayout) layout.findViewById(R.id.calendar_content);

        tabContentContainer = (FrameLayout) layout.findViewById(R.id.tab_fl_container);
        tabTitleContainer = (LinearLayout) layout.findViewById(R.id.calendar_tablayout);
        bottomLayout = (RelativeLayout) layout.findViewById(R.id.calendar_bottom_bar);
        layout_2 = (RefreshViewLayout) layout.findViewById(R.id.layout);
        tipText = (TextView) layout.findViewById(R.id.text_calendar_tip);
        topTipText = (TextView) layout.findViewById(R.id.text_calendar_toptipText);
        topTip = layout.findViewById(R.id.text_calendar_toptip);

        // Created before the argument parsing because nearly every option below is pushed straight
        // into it.
        calendar = new CalendarPickerView(mAct);
        // When the flag is set, range cells use the fixed ARGB color 0xffffc900 as their selected
        // background.
        mRangColorSame = getArguments().getBoolean(CALENDAR_RANG_COLOR_SAME, mRangColorSame);
        if(mRangColorSame) {
            calendar.setRangSelectBgColor(0xffffc900);
        }
        mMultipleToast = getArguments().getBoolean(CALENDAR_MULTIPLE_TOAST, mMultipleToast);
        if(mMultipleToast) {
            calendar.setMultipleToast(mMultipleToast);
        }
        mMultipleToastTips = getArguments().getString(CALENDAR_MULTIPLE_TOAST_TIPS, "");
        mEmptyTips = getArguments().getString(CALENDAR_EMPTY_TIPS);
        confirmButton = (Button) layout.findViewById(R.id.bt_confirm);
        calendarHorizontalScrollView = (CalendarHorizontalScrollView) layout.findViewById(R.id.calendar_horizontal);
        calendarHorizontalLayout = layout.findViewById(R.id.layout_calendar_horizontal);
        // The holiday strip is hidden when this flag is true; the same flag later decides whether
        // a footer spacer is added.
        if(getArguments().getBoolean(CALENDAR_HIDE_HOLIDAY_CELL)) {
            calendarHorizontalLayout.setVisibility(View.GONE);
        }else {
            calendarHorizontalLayout.setVisibility(View.VISIBLE);
        }
        // Subclass hook that runs after the main views are bound but before the picker is
        // configured and initialised.
        onCalendarCreate();
        showBottomBar = getArguments().getBoolean(SHOW_BOTTOM_BAR, false);
        if(showBottomBar) {
            bottomLayout.setVisibility(View.VISIBLE);
            confirm = (Button)layout.findViewById(R.id.calendar_bottom_bar_confirm);
            bottomBarDep = (TextView)layout.findViewById(R.id.calendar_bottom_bar_depdate);
            bottomBarArr = (TextView)layout.findViewById(R.id.calendar_bottom_bar_arrdate);
            bottomBarPrice = (TextView)layout.findViewById(R.id.calendar_bottom_bar_price);
            bottomTaxView = (TextView) layout.findViewById(R.id.tax_tag);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        // The picker is wrapped in a section list, and that list becomes the content of the
        // refresh layout.
        sectionListView = new RefreshSectionListView(mAct, calendar);

        // Both refresh listeners finish at once, so pulling only bounces the list and loads
        // nothing.
        layout_2.setPullDownRefreshListener(new RefreshViewLayout.OnPullDownRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                layout_2.onRefreshComplete();
            }
        }, new EmptyRefreshHeader(mAct));
        layout_2.setPullUpRefreshListener(new RefreshViewLayout.OnPullUpRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                layout_2.onRefreshComplete();
            }
        }, new EmptyRefreshHeader(mAct));

        layout_2.setContentView(sectionListView);

        calendarTitle = getArguments().getString(CALENDAR_TITLE);
        if (calendarTitle != null) {
            navBar.setTitle(calendarTitle);
        }

        format = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());

        disableWeeks = getArguments().getIntArray(CALENDAR_DISABLE_WEEK);
        if (disableWeeks != null) {
            calendar.setDisableWeeks(disableWeeks);
        }

        CalendarDayInfo calendarDayInfo = (CalendarDayInfo) getArguments().getSerializable(
                CALENDAR_DAY_INFOS);
        if (calendarDayInfo != null) {
            dayInfos = calendarDayInfo.getDayInfos();
        }
        if (dayInfos != null) {
            calendar.setDayInfo(dayInfos);
        }

        CalendarDayInfo calendarDayInfoNumber = (CalendarDayInfo) getArguments().getSerializable(
                CALENDAR_DAY_NUMBER_INFOS);
        if (calendarDayInfoNumber != null) {
            dayNumberInfos = calendarDayInfoNumber.getDayInfos();
        }
        if (dayNumberInfos != null) {
            calendar.setDayNumberInfo(dayNumberInfos);
        }

        if(!TextUtils.isEmpty(getArguments().getString(SELECTED_TEXT))) {
            calendar.setSelectedText(getArguments().getString(SELECTED_TEXT));
        }
        if(!TextUtils.isEmpty(getArguments().getString(SELECTED_SECOND_TEXT))) {
            calendar.setSelectedSecondText(getArguments().getString(SELECTED_SECOND_TEXT));
        }
        // Preselected date for non-range modes; singleSelectDates takes priority over it when both
        // are given.
        singleStartDate = (Date)getArguments().getSerializable(CALENDAR_SINGLE_START);

        singleSelectDates = (ArrayList<Date>)getArguments().getSerializable(CALENDAR_SINGLE_SELECT_DATES);

        mode = (CalendarPickerView.SelectionMode) getArguments().getSerializable(CALENDAR_MODE);
        startTipText = getArguments().getString(CALENDAR_TIP_START);
        endTipText = getArguments().getString(CALENDAR_TIP_END);
        // The start hint is shown only when both hint texts are present; otherwise tipText keeps
        // its layout visibility.
        if (startTipText != null && endTipText != null) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("" + startTipText);
        }
        rangeCount = getArguments().getInt(CALENDAR_RANGE_COUNT);
        rangeCountTips = getArguments().getString(CALENDAR_RANGE_COUNT_TIPS);

        rangeMinCount = getArguments().getInt(CALENDAR_RANGE_MIN_COUNT);
        rangeMinCountTips = getArguments().getString(CALENDAR_RANGE_MIN_COUNT_TIPS);
        canSameDay = getArguments().getBoolean(CALENDAR_CAN_SAME_DAY);
        calendar.setCanSameDay(canSameDay);
        sameDayText = getArguments().getString(CALENDAR_SAME_DAY_TEXT);
        if(sameDayText != null && !TextUtils.isEmpty(sameDayText)) {
            calendar.setSameDayText(sameDayText);
        }

        singleSelect = (List<HashMap<Date, String>>) getArguments().getSerializable(CALENDAR_SINGLE_DATE);
        singleTripSelect = (List<HashMap<Date, String>>)getArguments().getSerializable(CALENDAR_SINGLE_TRIP_DATE);
        mDisableBg = getArguments().getBoolean(CALENDAR_DISABLE_DATE_DISABLEBG);
        calendar.setDisableBg(mDisableBg);
        singleDisableSelect = (List<HashMap<Date, String>>)getArguments().getSerializable(CALENDAR_SINGLE_DISABLE_DATE);

        calendar.setSingleSelect(singleSelect);
        calendar.setSingleTripSelect(singleTripSelect);
        calendar.setSingleDisableSelect(singleDisableSelect);
        lastEnableText = getArguments().getString(CALENDAR_LAST_ENABLE_TEXT);

        isSingleMultiple = getArguments().getBoolean(CALENDAR_IS_SINGLE_MULTIPLE);
        calendar.setIsSingleMultiple(isSingleMultiple);
        if(!TextUtils.isEmpty(lastEnableText)) {
            calendar.setLastEnableText(lastEnableText);
        }
        isStartEndSameDay = getArguments().getBoolean(CALENDAR_IS_START_END_SAME_DAY);
        if(isStartEndSameDay) {
            calendar.setIsStartEndSameDay(isStartEndSameDay);
        }

        // Assigns the field and tests it in one step, so the field keeps the argument value even
        // when it is empty.
        if(!TextUtils.isEmpty(rangeFirstSelectDate = getArguments().getString(CALENDAR_RANGE_FIRST_SELECTED_DATE))){
            calendar.setRangeFirstSeclectDate(rangeFirstSelectDate);
        }
        if(!TextUtils.isEmpty(rangeFirstSelectString = getArguments().getString(CALENDAR_RANGE_FIRST_SELECTED_STRING))) {
            calendar.setRangeFirstSelectString(rangeFirstSelectString);
        }

        openPageName = getArguments().getString(CALENDAR_OPEN_PAGE_NAME);
        // Checked with containsKey so the picker keeps its own default when the caller did not
        // pass the flag.
        if(getArguments().containsKey(CALENDAR_CELL_CLICK)) {
            isCellClick = getArguments().getBoolean(CALENDAR_CELL_CLICK);
            calendar.setIsCellClick(isCellClick);
        }
        if(getArguments().containsKey(CALENDAR_IS_SHOW_TODAY)) {
            boolean isShowToday = getArguments().getBoolean(CALENDAR_IS_SHOW_TODAY);
            calendar.setIsShowToday(isShowToday);
        }
        // With a selection cap, a confirm button appears unless cell taps are disabled; it is the
        // only way to return multiple dates.
        singleMultipleSelectNum = getArguments().getInt(CALENDAR_SINGLE_MULTIPLE_SELECT_NUM);
        if(singleMultipleSelectNum > 0) {
            calendar.setSingleMultipleSelectNum(singleMultipleSelectNum);
            if(isCellClick) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Returns when something is selected, or when no empty-selection tip was
                        // configured. Otherwise it shows that tip and stays on the screen.
                        if((calendar.getSelectedDates() != null && calendar.getSelectedDates().size() != 0) || TextUtils.isEmpty(mEmptyTips)){
                            if(calendar.getSelectedDates() != null) {
                                ArrayList<Date> selectedDates = new ArrayList<Date>(calendar.getSelectedDates());
                                mDateSelectedBundle.putSerializable("calendar_single_list",selectedDates);
                            }
                            goBack();
                        }else{
                            toast(mEmptyTips, Toast.LENGTH_SHORT);
                        }
                    }
                });

            }
        }
        scrollToSelectedMonth = (Date)getArguments().getSerializable(CALENDAR_SCROLL_TO_SELECTED_MONTH);
        // A blank 150-pixel-high footer row is added to the list whenever the holiday strip is
        // shown.
        if(!getArguments().getBoolean(CALENDAR_HIDE_HOLIDAY_CELL)) {
            LinearLayout otherLayout = new LinearLayout(mAct);
            otherLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 150));
            sectionListView.addFooterRefreshView(otherLayout);
        }

        // Tomorrow is computed with Calendar.add, so month and year ends roll over correctly; the
        // last day of a month becomes the first of the next.
        selectedDate = new ArrayList<Date>();
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.DAY_OF_MONTH, +1);

        selectedDate.add(new Date());
        selectedDate.add(cal.getTime());

        startDate = (Date) getArguments().getSerializable(CALENDAR_DATE_START);
        endDate = (Date) getArguments().getSerializable(CALENDAR_DATE_END);
        // In this mode the end bound is moved one day later before init; for example, an end of
        // the 10th becomes the 11th.
        if(isSingleMultiple) {
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(endDate);
            cal2.add(Calendar.DAY_OF_MONTH, +1);
            endDate = cal2.getTime();
        }
        rangeStartSelectedDate = (ArrayList<Date>) getArguments().getSerializable(CALENDAR_RANGE_START_SELECTED);
        // The picker is initialised only when both bounds are given; in range mode it also needs
        // start not after end, or init is skipped.
        if (startDate != null && endDate != null) {
            if (mode == CalendarPickerView.SelectionMode.RANGE) {
                if (startTipText != null) {
                    tipText.setVisibility(View.VISIBLE);
                }
                if (rangeStartSelectedDate != null) {
                    if (!startDate.after(endDate)) {
                        calendar.init(startDate, endDate)
                                .inMode(mode)
                                .withSelectedDates(rangeStartSelectedDate);
                    }
                    // With at least two caller dates, the subclass hooks receive the first as
                    // departure and the second as arrival.
                    if (rangeStartSelectedDate.size() > 1) {
                        onDepDateSelected( rangeStartSelectedDate.get(0));
                        onArrDateSelected( rangeStartSelectedDate.get(1));
                    }
                } else {
                    if (!startDate.after(endDate)) {
                        calendar.init(startDate, endDate)
                                .inMode(mode)
                                .withSelectedDates(selectedDate);
                    }
                }
            } else {
                tipText.setVisibility(View.GONE);
                // Non-range modes preselect, in order of preference: the caller's list, then
                // singleStartDate, then today.
                if (singleStartDate != null){
                    if(singleSelectDates != null) {
                        calendar.init(startDate, endDate)
                                .inMode(mode)
                                .withSelectedDates(singleSelectDates);

                    }else {
                        calendar.init(startDate, endDate)
                                .inMode(mode)
                                .withSelectedDate(singleStartDate);
                    }
                } else {
                    if(singleSelectDates != null) {
                        calendar.init(startDate, endDate)
                                .inMode(mode)
                                .withSelectedDates(singleSelectDates);

                    }else {
                        calendar.init(startDate, endDate)
                                .inMode(mode)
                                .withSelectedDate(new Date());
                    }
                }
            }
        }

        // Captured after init; the range animations read it whenever tipText sits in a
        // FrameLayout.
        if (tipText.getParent() instanceof FrameLayout) {
            parentView = (FrameLayout) tipText.getParent();
        }

        // With a target page set, the bundle starts as a copy of all arguments, so the opened page
        // receives both the inputs and the chosen dates.
        mDateSelectedBundle = new Bundle();
        if(!TextUtils.isEmpty(openPageName)) {
            mDateSelectedBundle.putAll(getArguments());
        }

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateUnselected(Date date) {
                // Shows the over-limit tip only in capped multiple mode, when the toast flag and
                // its text are both set and the picker reports a null date.
                if(mode == CalendarPickerView.SelectionMode.MULTIPLE && singleMultipleSelectNum > 0 && mMultipleToast
                        && !TextUtils.isEmpty(mMultipleToastTips) && date == null) {
                    toast(mMultipleToastTips, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onDateSelected(Date date, CalendarMonthCellDescriptor calendarCell) {
                if(mOnChildSelectedDateListener != null){
                    if(mOnChildSelectedDateListener.selectedDate(date, calendarCell)){
                        return;
                    }
                }
                // Single mode records the holiday label for the date ("" when none) and the
                // formatted date, then returns at once through goBack.
                if(mode == CalendarPickerView.SelectionMode.SINGLE) {
                    Calendar mCal = Calendar.getInstance();
                    mCal.setTime(date);
                    String calendarSpecial = CalendarHolidays.getCalendarSpecial(mCal);
                    if (calendarSpecial != null) {
                        mDateSelectedBundle.putString(CALENDAR_HOLIDAY, calendarSpecial);
                    } else {
                        mDateSelectedBundle.putString(CALENDAR_HOLIDAY, "");
                    }
                    mDateSelectedBundle.putString("calendar_single", format.format(date));
                    goBack();
                }else if(mode == CalendarPickerView.SelectionMode.MULTIPLE){
                    if(singleMultipleSelectNum > 0) {
                    }
                }
                // Range results are taken from the first and last selected dates. They are written
                // to the bundle only after the length checks below pass.
                if(calendar.getSelectedDates().size() > 1 && mode == CalendarPickerView.SelectionMode.RANGE) {
                    Date depDate = calendar.getSelectedDates().get(0);
                    Date arrDate = calendar.getSelectedDates().get(calendar.getSelectedDates().size() - 1);

                    // Whole days between the two dates, truncated by integer division; a departure
                    // three days before arrival gives time = 3.
                    long time = (arrDate.getTime() - depDate.getTime()) / (1000 * 60 * 60 * 24);
                    // The maximum check applies only when a tip text was given. With rangeCount 5,
                    // time 7 gives 6 >= 5 and is rejected with the tip, while time 3 gives 2 and
                    // passes.
                    if (!TextUtils.isEmpty("" + rangeCount) && !TextUtils.isEmpty(rangeCountTips)) {
                        if((int)time -1 >= rangeCount){
                            toast(rangeCountTips, Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // With rangeMinCount 3, time 1 gives 2 < 3 and is rejected. A negative time is
                    // never rejected by this check.
                    if (!TextUtils.isEmpty("" + rangeMinCount) && !TextUtils.isEmpty(rangeMinCountTips)) {
                        if(((int)time + 1 < rangeMinCount) && (int)time >= 0){
                            toast(rangeMinCountTips, Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // Written only after both checks pass, so a rejected range leaves earlier
                    // values in the bundle untouched.
                    mDateSelectedBundle.putString("calendar_range_first",format.format(depDate));
                    mDateSelectedBundle.putString("calendar_range_second", format.format(arrDate));
                    // The screen returns on its own only when there is neither a right-side
                    // confirm item nor a bottom bar; otherwise the user must confirm.
                    if(TextUtils.isEmpty(titleBarRightText) && !showBottomBar) {
                        goBack();
                    }
                    // With a bottom bar, a finished range enables its confirm button and passes
                    // arrival to the subclass hook.
                    if(showBottomBar && confirm != null) {
                        confirm.setEnabled(true);
                        onArrDateSelected(arrDate);
                    }
                }
            }

            @Override
            public void onRangeFirstSelected() {
                if (mode == CalendarPickerView.SelectionMode.RANGE) {
                    if (!TextUtils.isEmpty(endTipText) && endTipText != null) {
                        isShowFirstTips = true;
                        tipText.setVisibility(View.VISIBLE);
                    }

                    if(confirm != null) {
                        confirm.setEnabled(false);
                        if(calendar.getSelectedDates() != null){
                            onDepDateSelected(calendar.getSelectedDates().get(0));
                        }
                    }
                    // The tip container slides right by parentView's left plus width, then slides
                    // back in from the same distance on the left.
                    ObjectAnimator out = ObjectAnimator.ofFloat(parentView,
                            "translationX", 0, parentView.getLeft()
                            + parentView.getWidth());
                    out.setDuration(300);
                    ObjectAnimator in = ObjectAnimator.ofFloat(tipText.getParent(),
                            "translationX", -parentView.getLeft()
                            - parentView.getWidth(), 0);
                    out.setDuration(300);

                    AnimatorSet set = new AnimatorSet();
                    set.play(in).after(out);

                    set.start();
                    // The listener on the outgoing animation swaps in the end hint once the
                    // slide-out ends, so the new text appears as the view returns.
                    out.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(
                                com.nineoldandroids.animation.Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(
                                com.nineoldandroids.animation.Animator animation) {
                            tipText.setText(endTipText);
                        }

                        @Override
                        public void onAnimationCancel(
                                com.nineoldandroids.animation.Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(
                                com.nineoldandroids.animation.Animator animation) {
                        }
                    });
                }
            }

            @Override
            public void onRangeSecondSelected() {
                if (mode == CalendarPickerView.SelectionMode.RANGE) {
                    if (!TextUtils.isEmpty(startTipText) && startTipText != null) {
                        isShowFirstTips = true;
                        tipText.setVisibility(View.VISIBLE);
                    }

                    ObjectAnimator out = ObjectAnimator.ofFloat(tipText.getParent(),
                            "translationX", 0, parentView.getLeft()
                            + parentView.getWidth());
                    out.setDuration(300);
                    ObjectAnimator in = ObjectAnimator.ofFloat(tipText.getParent(),
                            "translationX", -parentView.getLeft()
                            - parentView.getWidth(), 0);
                    in.setDuration(300);

                    AnimatorSet set = new AnimatorSet();
                    // Before any hint was shown the container slides out and back in; once a hint
                    // has been shown, only the slide-out runs.
                    if(!isShowFirstTips) {
                        set.play(in).after(out);
                        set.start();
                    }else{
                        out.start();
                    }
                    out.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(
                                com.nineoldandroids.animation.Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(
                                com.nineoldandroids.animation.Animator animation) {
                            tipText.setText(startTipText);
                        }

                        @Override
                        public void onAnimationCancel(
                                com.nineoldandroids.animation.Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(
                                com.nineoldandroids.animation.Animator animation) {
                        }
                    });
                }
            }
        });
        //设置跳入月份后直接滚到选择月份
        if(this.scrollToSelectedMonth != null){
            calendar.scrollToSelectedMonth(this.scrollToSelectedMonth);
        }

        mTopTipsLayout = (RelativeLayout)layout.findViewById(R.id.calendar_top_tips);
        mTopTipsText = (TextView)layout.findViewById(R.id.calendar_top_tips_textview);
        mTopTipsButton = (TextView)layout.findViewById(R.id.calendar_top_tips_button_textview);

        // If only the second tip is set it is shown alone. If both are set they become two
        // bulleted lines, "• first\n• second", and the arrow icon is shown.
        String topTips = getArguments().getString(CALENDAR_TOP_TIPS);
        final boolean isShowtips = getArguments().getBoolean(CALENDAR_TOP_TIPS_SHOW);

        mIftTopTipsArrow = (IconFontTextView)layout.findViewById(R.id.calendar_top_tips_arrow);
        mSencondTopTips = getArguments().getString(CALENDAR_SENCOND_TOP_TIPS, "");
        if(TextUtils.isEmpty(topTips) && !TextUtils.isEmpty(mSencondTopTips)) {
            topTips = mSencondTopTips;
        }else if(!TextUtils.isEmpty(topTips) && !TextUtils.isEmpty(mSencondTopTips)) {
            topTips = "\u2022" + " " +topTips +"\n" + "\u2022" +" " +mSencondTopTips;
            mIftTopTipsArrow.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(topTips)) {
            mTopTipsText.setText(topTips);
            mTopTipsLayout.setVisibility(View.VISIBLE);
            // A tap scrolls to CALENDAR_TOP_TIPS_DATE when it is given in yyyy-MM-dd form and logs
            // any parse failure. Unless CALENDAR_TOP_TIPS_SHOW is true, the banner hides in
            // finally either way.
            mTopTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String dateStr = getArguments().getString(CALENDAR_TOP_TIPS_DATE);
                        if(!TextUtils.isEmpty(dateStr)) {
                            Date date = format.parse(dateStr);
                            calendar.scrollToSelectedMonth(date);;
                        }

                    }catch (Exception e) {
                        UniApi.getLogger().e(CalendarFragment.this.getClass().getSimpleName(), e);
                    }finally {
                        if(!isShowtips) {
                            mTopTipsLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }else{
            mTopTipsLayout.setVisibility(View.GONE);
        }

        // The bottom tip pushes in at once and is pushed out 3000 ms later through a Handler on
        // the current thread.
        tipsBottomString = getArguments().getString(CALENDAR_TIPS_BOTTOM_TEXT);
        tipsBottomText = (TextView)layout.findViewById(R.id.text_tips_bottom);
        if(!TextUtils.isEmpty(tipsBottomString)){
            tipsBottomText.setText(tipsBottomString);
            tipsBottomText.setVisibility(View.VISIBLE);
            AnimUtil.setPushInAnim(tipsBottomText, mAct);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimUtil.setPushOutAnim(tipsBottomText, mAct);
                }
            }, 3000);
        }

        // The holiday strip needs both bounds, because it queries holidays between them.
        if (startDate != null && endDate != null) {
            initBottomDateCell();
        }
        return layout;
    }

    /**
     * With a target page the bundle is sent there and the fragment is not popped here. Otherwise
     * the bundle becomes an Intent result with RESULT_OK, and the fragment pops itself.
     */
    public void goBack() {
        if(!TextUtils.isEmpty(openPageName)) {
            openPage(openPageName, mDateSelectedBundle, null);
        }else{
            Intent backData = new Intent();
            // Range keys are always filled: from the caller's range dates when there are at least
            // two, else from the default today-and-tomorrow pair.
            if(TextUtils.isEmpty(mDateSelectedBundle.getString("calendar_range_first"))){
                if(rangeStartSelectedDate != null && rangeStartSelectedDate.size() > 1) {
                    mDateSelectedBundle.putString("calendar_range_first", format.format(rangeStartSelectedDate.get(0)));
                    mDateSelectedBundle.putString("calendar_range_second", format.format(rangeStartSelectedDate.get(1)));
                }else {
                    mDateSelectedBundle.putString("calendar_range_first", format.format(((ArrayList<Date>) selectedDate).get(0)));
                    mDateSelectedBundle.putString("calendar_range_second", format.format(((ArrayList<Date>) selectedDate).get(1)));
                }
            }
            backData.putExtras(mDateSelectedBundle);
            setFragmentResult(Activity.RESULT_OK, backData);
            popToBack();
        }
    }

    /**
     * Fetches holidays between startDate and endDate and orders them by date. A ParseException
     * from the fetch is logged, and the strip is then left unset.
     */
    public void initBottomDateCell() {
        try {
            List calendarInfos = CalendarHolidays.getRangeHolidays(startDate, endDate);
            Collections.sort(calendarInfos, new Comparator<CalendarInfo>() {
                @Override
                public int compare(CalendarInfo lhs, CalendarInfo rhs) {
                    // Dates are yyyyMMdd strings, so their integer values sort in calendar order;
                    // eight-digit values cannot overflow the subtraction.
                    return Integer.parseInt(lhs.date) - Integer.parseInt(rhs.date);
                }
            });
            calendarHorizontalScrollView.setCalendarInfoList(calendarInfos);
            calendarHorizontalScrollView.setTabClickListener(new CalendarHorizontalScrollView.OnTabClickListener() {
                @Override
                public void onTabClick(CalendarInfo calendarInfo, int position) {
                    try {
                        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
                        Date d = s.parse(calendarInfo.date);
                        calendar.setHighlightDay(d);
                        calendarHorizontalScrollView.setCurrentTab(position);
                    }catch (Exception e) {
                        UniApi.getLogger().e(CalendarFragment.this.getClass().getSimpleName(),e.toString());
                    }
                }
            });
        } catch (ParseException e) {
            UniApi.getLogger().e(getClass().getSimpleName(),e.toString());
        }
    }

    /**
     * Empty hooks: the range listener passes the chosen arrival here, and departure goes to
     * onDepDateSelected; both are also called during setup when caller range dates are given.
     */
    public void onArrDateSelected(Date date) {
    }
    public void onDepDateSelected(Date date) {
    }
    public void onCalendarCreate() {
    }
}
