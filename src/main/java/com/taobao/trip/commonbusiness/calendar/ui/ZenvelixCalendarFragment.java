/*
 * Hosts a date picker screen that is set up from a Bundle of keyed options and hands the chosen
 * dates back through a result Intent. onCreateView finds the views, may swap the process-wide
 * default time zone, and then calls notifyDataSetChanged. That call picks the selection mode,
 * applies the shared, multiple-choice and range settings to the CalendarPickerView, fills the top
 * tip bar, and builds the picker over a date window. Picker callbacks write the choice into
 * mDateSelectedBundle as yyyy-MM-dd strings, plus a lunar label in single mode, and goBack copies
 * that bundle into an Intent for the finish listener. Subclasses can hook in through
 * onCalendarCreate, onDepDateSelected and onArrDateSelected, which do nothing here.
 */
package com.taobao.trip.commonbusiness.calendar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.bean.CalendarDayInfo;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMode;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPriceBean;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarHolidaysUtils;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarUtils;
import com.taobao.trip.commonbusiness.calendar.widget.CalendarPickerView;
import com.taobao.trip.commonbusiness.widget.CalendarHorizontalScrollView;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarInfo;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.DateUtil;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期选择器容器
 */
public class ZenvelixCalendarFragment extends BaseFragment implements CalendarPickerView.OnDateSelectedListener, CalendarPickerView.OnDateSelectedTrainListener {

    /**
     * When true, setNomalData shows the bottom bar and its price line and makes the confirm button
     * return the current result through goBack; the flag is also kept in showBottomBar for
     * onDateSelected.
     */
    protected static final String SHOW_BOTTOM_BAR = "SHOW_BOTTOM_BAR";
    /**
     * 出行日期顶tips
     */
    public static final String CALENDAR_TOP_TIPS = "calendar_top_tips";
    /**
     * Page address opened on a tap of the top tips bar, with mDateSelectedBundle as extras; a
     * non-empty value also shows the arrow icon.
     */
    private static final String CALENDAR_TOP_TIPS_JUMP_URL = "calendar_top_tips_jump_url";

    /**
     * 无法取消选中的日期
     */
    public static final String CALENDAR_CAN_NOT_BE_CANCELLED_DATE = "calendar_can_not_be_cancelled_date";

    /**
     * Fallback JSON for the config-center lookup in initHomeLunarDate; its keys are yyyyMMdd date
     * strings, and the parsed object becomes mHomeLunar, which CalendarUtils.getLunarDay reads
     * when a single date is picked.
     */
    public static final String mDefaultLunar = "{\"20221223\":\"\u814a\u6708\u521d\u4e00\",\"20221224\":\"\u814a\u6708\u521d\u4e8c\",\"20221225\":\"\u814a\u6708\u521d\u4e09\",\"20221226\":\"\u814a\u6708\u521d\u56db\",\"20221227\":\"\u814a\u6708\u521d\u4e94\",\"20221228\":\"\u814a\u6708\u521d\u516d\",\"20221229\":\"\u814a\u6708\u521d\u4e03\",\"20221230\":\"\u814a\u6708\u521d\u516b\",\"20221231\":\"\u814a\u6708\u521d\u4e5d\",\"20230101\":\"\u814a\u6708\u521d\u5341\",\"20230102\":\"\u814a\u6708\u5341\u4e00\",\"20230103\":\"\u814a\u6708\u5341\u4e8c\",\"20230104\":\"\u814a\u6708\u5341\u4e09\",\"20230105\":\"\u814a\u6708\u5341\u56db\",\"20230106\":\"\u814a\u6708\u5341\u4e94\",\"20230107\":\"\u814a\u6708\u5341\u516d\",\"20230108\":\"\u814a\u6708\u5341\u4e03\",\"20230109\":\"\u814a\u6708\u5341\u516b\",\"20230110\":\"\u814a\u6708\u5341\u4e5d\",\"20230111\":\"\u814a\u6708\u4e8c\u5341\",\"20230112\":\"\u814a\u6708\u5eff\u4e00\",\"20230113\":\"\u814a\u6708\u5eff\u4e8c\",\"20230114\":\"\u814a\u6708\u5eff\u4e09\",\"20230115\":\"\u814a\u6708\u5eff\u56db\",\"20230116\":\"\u814a\u6708\u5eff\u4e94\",\"20230117\":\"\u814a\u6708\u5eff\u516d\",\"20230118\":\"\u814a\u6708\u5eff\u4e03\",\"20230119\":\"\u814a\u6708\u5eff\u516b\",\"20230120\":\"\u814a\u6708\u5eff\u4e5d\",\"20230121\":\"\u9664\u5915\",\"20230122\":\"\u6b63\u6708\u521d\u4e00\",\"20230123\":\"\u6b63\u6708\u521d\u4e8c\",\"20230124\":\"\u6b63\u6708\u521d\u4e09\",\"20230125\":\"\u6b63\u6708\u521d\u56db\",\"20230126\":\"\u6b63\u6708\u521d\u4e94\",\"20230127\":\"\u6b63\u6708\u521d\u516d\",\"20230128\":\"\u6b63\u6708\u521d\u4e03\",\"20230129\":\"\u6b63\u6708\u521d\u516b\",\"20230130\":\"\u6b63\u6708\u521d\u4e5d\",\"20230131\":\"\u6b63\u6708\u521d\u5341\",\"20230201\":\"\u6b63\u6708\u5341\u4e00\",\"20230202\":\"\u6b63\u6708\u5341\u4e8c\",\"20230203\":\"\u6b63\u6708\u5341\u4e09\",\"20230204\":\"\u6b63\u6708\u5341\u56db\",\"20230205\":\"\u6b63\u6708\u5341\u4e94\",\"20230206\":\"\u6b63\u6708\u5341\u516d\",\"20230207\":\"\u6b63\u6708\u5341\u4e03\",\"20230208\":\"\u6b63\u6708\u5341\u516b\",\"20230209\":\"\u6b63\u6708\u5341\u4e5d\",\"20230210\":\"\u6b63\u6708\u4e8c\u5341\",\"20230211\":\"\u6b63\u6708\u5eff\u4e00\",\"20230212\":\"\u6b63\u6708\u5eff\u4e8c\",\"20230213\":\"\u6b63\u6708\u5eff\u4e09\",\"20230214\":\"\u6b63\u6708\u5eff\u56db\",\"20230215\":\"\u6b63\u6708\u5eff\u4e94\",\"20230216\":\"\u6b63\u6708\u5eff\u516d\",\"20230217\":\"\u6b63\u6708\u5eff\u4e03\",\"20230218\":\"\u6b63\u6708\u5eff\u516b\",\"20230219\":\"\u6b63\u6708\u5eff\u4e5d\",\"20230220\":\"\u4e8c\u6708\u521d\u4e00\"}";

    public LinearLayout calendarContent;
    public View calendarMainView;

    public TextView bottomBarDepName;
    public TextView bottomBarDep;
    public TextView bottomBarArrName;
    public TextView bottomBarArr;
    public TextView bottomBarPrice;
    public TextView bottomBarPriceMark;
    public TextView bottomBarPriceSince;
    public TextView bottomBarDepArrSplitLine;
    public TextView bottomTaxView;
    public View bottomBarPriceContainer;
    public RelativeLayout confirmArea;
    public RelativeLayout train_price_Area;
    public FrameLayout bottomTipArea;

    public TextView topTipText;
    public View topTip;
    /**
     * Starts as SINGLE and is replaced only in notifyDataSetChanged when the bundle carries
     * CALENDAR_MODE; the set-up steps, the initial selection and the pick handling all branch on
     * it.
     */
    protected CalendarMode mCalendarMode = CalendarMode.SINGLE;

    /**
     * Found in initView; notifyDataSetChanged and setCalendarPriceBeanList return at once while it
     * is null.
     */
    public CalendarPickerView mCalendar;

    /**
     * initCalendar builds the picker only when both the start and end keys are present; when the
     * start is a String the end value itself is not read, because the end is computed from the
     * start.
     */
    private static final String CALENDAR_DATE_START = "calendar_date_start";
    private static final String CALENDAR_DATE_END = "calendar_date_end";
    private static final String CALENDAR_MODE = "calendar_mode";
    private static final String CALENDAR_SINGLE_START = "calendar_single_start";
    /**
     * Preselected range: an ArrayList of two Dates, or, when the value is a String and both
     * leave_date and back_date are present, those two yyyy-MM-dd strings are parsed instead.
     */
    private static final String CALENDAR_RANGE_START_SELECTED = "calendar_range_srart_selected";

    /**
     * 起始日提示语
     */
    private static final String CALENDAR_TIP_START = "calendar_tip_start";

    /**
     * 结束日提示语
     */
    private static final String CALENDAR_TIP_END = "calendar_tip_end";
    /**
     * Maximum range length, given as an Integer or a numeric String; in RANGE mode a positive
     * value also sets how many days the String-started window spans.
     */
    private static final String CALENDAR_RANGE_COUNT = "calendar_range_count";
    private static final String CALENDAR_RANGE_COUNT_TIPS = "calendar_range_count_tips";
    /**
     * Minimum range length read with getInt, so a value of another type reads as 0; it takes
     * effect in onDateSelected only when the matching tips text is set.
     */
    private static final String CALENDAR_RANGE_MIN_COUNT = "calendar_range_min_count";
    private static final String CALENDAR_RANGE_MIN_COUNT_TIPS = "calendar_range_min_count_tips";
    private static final String CALENDAR_CAN_SAME_DAY = "calendar_can_same_day";
    private static final String CALENDAR_EMPTY_TIPS = "calendar_empty_confirm_tips";
    /**
     * Initial selection, an ArrayList of Dates, applied only in MULTIPLE mode.
     */
    private static final String CALENDAR_MULTIPLE_SELECT_DATES = "calendar_single_select_dates";
    private static final String CALENDAR_SINGLE_DATE = "calendar_single_date";
    private static final String CALENDAR_SINGLE_TRIP_DATE = "calendar_single_trip_date";
    private static final String CALENDAR_SINGLE_TRIP_DATE_COLOR = "calendar_single_trip_date_color";
    private static final String CALENDAR_CUSTOM_SELECTED_DATE = "calendar_custom_selected_date";
    private static final String CALENDAR_CUSTOM_SELECTED_SECOND_DATE = "calendar_custom_selected_second_date";
    private static final String CALENDAR_SINGLE_DISABLE_DATE = "calendar_single_disable_date";
    private static final String CALENDAR_LAST_ENABLE_TEXT = "calendar_last_enable_text";
    public static final String CALENDAR_IS_SHOW_TODAY = "calendar_is_show_today";
    private static final String CALENDAR_IS_SINGLE_MULTIPLE = "calendar_is_single_multiple";
    private static final String CALENDAR_DISABLE_WEEK = "calendar_disable_week";
    private static final String SELECTED_TEXT = "selected_text";
    private static final String SELECTED_SECOND_TEXT = "selected_second_text";
    private static final String CALENDAR_NEED_CHANGE_ENDDATE = "calendar_need_change_endDate";
    private static final String CALENDAR_SELECT_TEXT_COLOR = "calendar_select_text_color";
    private static final String CALENDAR_SELECT_TEXT_BACKGROUND = "calendar_select_text_background";
    private static final String CALENDAR_SAME_DAY_TEXT = "calendar_same_day_text";
    private static final String CALENDAR_DAY_INFOS = "calendar_day_infos";
    private static final String CALENDAR_DAY_NUMBER_INFOS = "calendar_day_number_infos";

    /**
     * Time zone ID applied as the process default in onCreateView; only String values are used as
     * an ID.
     */
    public static final String CALENDAR_GMT_OFFSET = "calendar_gmt_offset";
    private static final String CALENDAR_MULTIPLE_TOAST = "calendar_multiple_toast";
    private static final String CALENDAR_MULTIPLE_TOAST_TIPS = "calendar_multiple_toast_tips";
    /**
     * A positive count caps the multiple selection and shows a confirm button that returns the
     * list.
     */
    public static final String CALENDAR_SINGLE_MULTIPLE_SELECT_NUM = "calendar_single_multiple_select_num";
    /**
     * Date of the month to scroll to after the picker is rebuilt.
     */
    public static final String CALENDAR_SCROLL_TO_SELECTED_MONTH = "calendar_scroll_to_selected_month";
    /**
     * When true, the horizontal holiday strip is hidden and no holidays are looked up.
     */
    public static final String CALENDAR_HIDE_HOLIDAY_CELL = "calendar_hide_holiday_cell";


    /**
     * Built after any time zone swap, so every result string it prints uses the zone in effect at
     * creation time.
     */
    public SimpleDateFormat mFormat;
    /**
     * 标题等日期文案设置
     */
    protected TextView mTipText;
    protected UIHelper mUihelper;
    protected LinearLayout mBottomLayout;
    protected Button mConfirmButton;
    /**
     * Result extras gathered from picks; goBack copies them into the returned Intent and the
     * top-tips link sends them as page extras.
     */
    protected Bundle mDateSelectedBundle;
    public RelativeLayout mTopTipsLayout;
    public TextView mTopTipsText;
    public IconFontTextView mIftTopTipsArrow;

    public View mBottomBarLine;
    public LinearLayout mBottomPriceView;

    private CalendarHorizontalScrollView mCalendarHorizontalScrollView;
    private View mCalendarHorizontalLayout;
    public View mNetErreViewCalendar;

    /**
     * Last bundle given to notifyDataSetChanged; the setup methods test key presence on it.
     */
    private Bundle mBundle;

    private String startTipText, endTipText;
    private String mMinRangeCountTips, mMaxRangeCountTips;
    /**
     * Stays 0 when CALENDAR_RANGE_COUNT is absent; initCalendar then keeps its default window
     * length.
     */
    private int mMaxRangeCount;

    /**
     * Bounds of the picker window, set in initCalendar and also passed to the holiday strip.
     */
    private Date startDate, endDate;
    private int mMinRangeCount;
    /**
     * 单选等可以多选的数量
     */
    private int singleMultipleSelectNum;

    /**
     * Activity captured in onCreateView and used for toasts and page navigation.
     */
    private Context mAct;
    /**
     * Range preselected from the bundle; goBack falls back to it when no range has been picked,
     * and the field keeps its value across later notifyDataSetChanged calls.
     */
    public ArrayList<Date> rangeStartSelectedDate;

    /**
     * Defaults to true and is re-read from the bundle on each initCalendar; it is passed straight
     * to the picker.
     */
    private boolean needChangeEndDate = true;


    /**
     * Stays null if the config value cannot be parsed; it is read only in single-mode picks.
     */
    private JSONObject mHomeLunar;

    /**
     * Holds the default zone from before the swap, so onDestroy can put it back; null means
     * nothing needs restoring.
     */
    private TimeZone mPreviousDefaultZone;

    /**
     * Inflates the layout, wires the views, applies the bundle and loads lunar labels, in that
     * order, before returning the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.commbiz_calendar_fragment, container, false);
        mBundle = getArguments();
        mAct = getActivity();
        // The default time zone is process-wide, so until this fragment is destroyed this changes
        // how every later Calendar and SimpleDateFormat in the app reads and prints dates, not
        // just this screen. The earlier default is put back in onDestroy. It runs before
        // mFormat is built so that the format picks up the new zone. A blank or non-String value
        // resets the default to the system zone. A failure is only logged and leaves the previous
        // default in place.
        if (mBundle != null && mBundle.containsKey(CALENDAR_GMT_OFFSET)) {
            Object calendarGMTOffset = mBundle.get(CALENDAR_GMT_OFFSET);
            // Saved only while nothing is saved yet, so a second onCreateView on the same instance
            // keeps the zone from before the first swap rather than the swapped one.
            if (mPreviousDefaultZone == null) {
                mPreviousDefaultZone = TimeZone.getDefault();
            }
            try {
                if (calendarGMTOffset instanceof String && !TextUtils.isEmpty((String)calendarGMTOffset)) {
                    TimeZone.setDefault(TimeZone.getTimeZone((String)calendarGMTOffset));
                } else {
                    TimeZone.setDefault(null);
                }
            } catch (Exception e) {
                UniApi.getLogger().e("ZenvelixCalendarFragment", e);
            }
        }

        // A fresh result bundle for each view creation, so picks from an earlier view are dropped.
        mDateSelectedBundle = new Bundle();
        mUihelper = new UIHelper(getActivity());
        mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // initView must come first: notifyDataSetChanged returns without doing anything while
        // mCalendar is still null.
        initView(rootView);
        notifyDataSetChanged(mBundle);
        // Lunar labels are loaded after the picker set-up; they are needed only once a single date
        // is picked.
        initHomeLunarDate();
        // Subclass hook, run last so that the views, data and lunar labels are ready.
        onCalendarCreate();
        return rootView;
    }

    /**
     * Reads the lunar map from the config center, falling back to mDefaultLunar; any Throwable is
     * logged and mHomeLunar keeps its earlier value.
     */
    private void initHomeLunarDate() {
        try {
            String value = UniApi.getConfigCenter().getString(
                "home_calendar_config", "home_calendar", mDefaultLunar);
            mHomeLunar = JSON.parseObject(value);
        } catch (Throwable t) {
            UniApi.getLogger().e("initHomeLunarDate", t);
        }
    }

    public Bundle getDateSelectedBundle() {
        return mDateSelectedBundle;
    }

    /**
     * Rebuilds the picker from a bundle and can be called again later with new options. Key
     * presence is tested on the bundle passed in, but most values in the setup methods are read
     * from getArguments(), so new values take effect only when both carry them.
     */
    public void notifyDataSetChanged(Bundle bundle) {
        if (bundle == null || mCalendar == null) {
            return;
        }
        mBundle = bundle;
        // When the mode key is absent, mCalendarMode keeps whatever it held before. On the first
        // call that is SINGLE, the mode the picker also falls back to.
        if (mBundle.containsKey(CALENDAR_MODE)) {
            if (mBundle.get(CALENDAR_MODE) instanceof String) {
                String calendarMode = mBundle.getString(CALENDAR_MODE);
                if (calendarMode != null) {
                    if (calendarMode.equals(CalendarMode.SINGLE.name())) {
                        mCalendarMode = CalendarMode.SINGLE;
                    } else if (calendarMode.equals(CalendarMode.RANGE.name())) {
                        mCalendarMode = CalendarMode.RANGE;
                    } else if (calendarMode.equals(CalendarMode.MULTIPLE.name())) {
                        mCalendarMode = CalendarMode.MULTIPLE;
                    } else {
                        mCalendarMode = CalendarMode.SINGLE;
                    }
                }
            } else {
                // This branch reads from getArguments(), not from the bundle passed in. It accepts
                // enum constants of either the commonui SelectionMode or CalendarMode, compared by
                // identity, and any other non-null value means SINGLE.
                Serializable serializableExtra = getArguments().getSerializable("calendar_mode");
                if (serializableExtra != null) {
                    if (serializableExtra == com.taobao.trip.commonui.calendar.CalendarPickerView.SelectionMode.SINGLE || serializableExtra == CalendarMode.SINGLE) {
                        mCalendarMode = CalendarMode.SINGLE;
                    } else if (serializableExtra == com.taobao.trip.commonui.calendar.CalendarPickerView.SelectionMode.RANGE || serializableExtra == CalendarMode.RANGE) {
                        mCalendarMode = CalendarMode.RANGE;
                    } else if (serializableExtra == com.taobao.trip.commonui.calendar.CalendarPickerView.SelectionMode.MULTIPLE || serializableExtra == CalendarMode.MULTIPLE) {
                        mCalendarMode = CalendarMode.MULTIPLE;
                    } else {
                        mCalendarMode = CalendarMode.SINGLE;
                    }
                }
            }
        }
        // Shared settings come first and the mode-specific ones next. setRangeData must run before
        // initCalendar, which reads mMaxRangeCount to size the window.
        setNomalData();
        if (mCalendarMode == CalendarMode.MULTIPLE) {
            // Runs after setNomalData, so the confirm listener it installs replaces the one set
            // for SHOW_BOTTOM_BAR.
            setMultipleData();
        }
        if (mCalendarMode == CalendarMode.RANGE) {
            setRangeData();
        }
        setYellowBar();

        initCalendar();
        // Refreshes the picker after its cells and selection have been set up.
        mCalendar.validateAndUpdate();
        if (mBundle.containsKey(CALENDAR_SCROLL_TO_SELECTED_MONTH)) {
            // The key is tested on mBundle, but the Date is read from the fragment arguments.
            mCalendar.scrollToSelectedMonth((Date) getArguments().getSerializable(CALENDAR_SCROLL_TO_SELECTED_MONTH));
        }
    }

    /**
     * Binds the layout views to the fields and hides the network error view, the train price area
     * and the confirm area until a subclass or setting shows them.
     */
    protected void initView(View rootView) {

        calendarContent = (LinearLayout) rootView.findViewById(R.id.calendar_content);

        bottomBarDepName = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_dep_name);
        bottomBarDep = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_depdate);
        bottomBarDepArrSplitLine = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_dep_arr_split_line);
        bottomBarArrName = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_arr_name);
        bottomBarArr = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_arrdate);
        bottomBarPriceContainer = rootView.findViewById(R.id.bottom_bar_price_container);
        bottomBarPrice = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_price);
        bottomBarPriceMark = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_price_mark);
        bottomBarPriceSince = (TextView) rootView.findViewById(R.id.calendar_bottom_bar_price_since);
        bottomTaxView = (TextView) rootView.findViewById(R.id.tax_tag);

        topTipText = (TextView) rootView.findViewById(R.id.text_calendar_toptipText);
        topTip = rootView.findViewById(R.id.text_calendar_toptip);

        mBottomLayout = (LinearLayout) rootView.findViewById(R.id.calendar_bottom_bar);
        mCalendar = (CalendarPickerView) rootView.findViewById(R.id.calendar_layout);
        mTipText = (TextView) rootView.findViewById(R.id.text_calendar_tip);

        mTopTipsLayout = (RelativeLayout) rootView.findViewById(R.id.calendar_top_tips);
        mTopTipsText = (TextView) rootView.findViewById(R.id.calendar_top_tips_textview);
        mIftTopTipsArrow = (IconFontTextView) rootView.findViewById(R.id.calendar_top_tips_arrow);
        mConfirmButton = (Button) rootView.findViewById(R.id.bt_confirm);
        mBottomPriceView = (LinearLayout) rootView.findViewById(R.id.calendar_bottom_price_line);
        mBottomBarLine = rootView.findViewById(R.id.calendar_bottom_bar_line);
        mCalendarHorizontalScrollView = (CalendarHorizontalScrollView) rootView.findViewById(R.id.calendar_horizontal);
        mCalendarHorizontalLayout = rootView.findViewById(R.id.layout_calendar_horizontal);
        mNetErreViewCalendar = rootView.findViewById(R.id.trip_train_net_error_calandar);
        calendarMainView = rootView.findViewById(R.id.calendar_main_page_view);
        mNetErreViewCalendar.setVisibility(View.GONE);
        train_price_Area = (RelativeLayout) rootView.findViewById(R.id.train_price_Area);
        train_price_Area.setVisibility(View.GONE);
        confirmArea = (RelativeLayout) rootView.findViewById(R.id.confirmArea);
        confirmArea.setVisibility(View.GONE);

        // Routes picker callbacks to this fragment: onDateSelected, onDateClicked,
        // onRangeFirstSelected and onRangeSecondSelected.
        mCalendar.setOnDateSelectedListener(this);

        bottomTipArea = (FrameLayout) rootView.findViewById(R.id.calendar_bottom_tip);

    }

    /**
     * Hands price data to the picker and redraws it; the call is ignored before initView has run.
     */
    public void setCalendarPriceBeanList(List<CalendarPriceBean> calendarPriceBeanList) {
        if (mCalendar == null) {
            return;
        }
        mCalendar.setCalendarPriceBeanList(calendarPriceBeanList);
        mCalendar.validateAndUpdate();
    }

    /**
     * 通用的
     */
    private void setNomalData() {

        // Applies the options shared by every mode; each one is applied only when its key is
        // present, so absent keys leave the picker's earlier state as it was.
        if (mBundle.containsKey(SHOW_BOTTOM_BAR)) {
            // A false value leaves the bar's visibility as it was; the flag also decides in
            // onDateSelected whether a full range returns at once or waits for confirm.
            showBottomBar = getArguments().getBoolean(SHOW_BOTTOM_BAR, false);
            if (showBottomBar) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mBottomPriceView.setVisibility(View.VISIBLE);
                mConfirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }
        }
        /**
         * 起始日提示语
         **/
        if (mBundle.containsKey(CALENDAR_TIP_START)) {
            startTipText = getArguments().getString(CALENDAR_TIP_START);
            if (!TextUtils.isEmpty(startTipText)) {
                mTipText.setVisibility(View.VISIBLE);
                // The tip stays hidden when the text is empty; in RANGE mode onRangeFirstSelected
                // later swaps it for endTipText.
                mTipText.setText("" + startTipText);
            }
        }
        if (mBundle.containsKey(CALENDAR_DISABLE_WEEK)) {
            mCalendar.setDisableWeeks(getArguments().getIntArray(CALENDAR_DISABLE_WEEK));
        }
        if (mBundle.containsKey(CALENDAR_SELECT_TEXT_COLOR)) {
            mCalendar.setSelectTextColor(getArguments().getString(CALENDAR_SELECT_TEXT_COLOR));
        }
        if (mBundle.containsKey(CALENDAR_SELECT_TEXT_BACKGROUND)) {
            mCalendar.setSelectTextBackground(getArguments().getString(CALENDAR_SELECT_TEXT_BACKGROUND));
        }
        if (mBundle.containsKey(CALENDAR_DAY_INFOS)) {
            CalendarDayInfo calendarDayInfo = (CalendarDayInfo) getArguments().getSerializable(CALENDAR_DAY_INFOS);
            if (calendarDayInfo != null) {
                List<HashMap<String, String>> calendar_day_infos = calendarDayInfo.getDayInfos();
                if (calendar_day_infos != null) {
                    mCalendar.setThirdTexts(calendar_day_infos);
                }
            }
        }
        if (mBundle.containsKey(CALENDAR_DAY_NUMBER_INFOS)) {
            CalendarDayInfo calendarDayInfo = (CalendarDayInfo) getArguments().getSerializable(CALENDAR_DAY_NUMBER_INFOS);
            if (calendarDayInfo != null) {
                List<HashMap<String, String>> calendar_day_infos = calendarDayInfo.getDayInfos();
                if (calendar_day_infos != null) {
                    mCalendar.setSecondTexts(calendar_day_infos);
                }
            }
        }
        if (mBundle.containsKey(CALENDAR_IS_SINGLE_MULTIPLE)) {
            mCalendar.isSingleMultiple(getArguments().getBoolean(CALENDAR_IS_SINGLE_MULTIPLE));
        }
        if (mBundle.containsKey(SELECTED_TEXT)) {
            mCalendar.setSelectedText(getArguments().getString(SELECTED_TEXT, ""));
        }
        if (mBundle.containsKey(CALENDAR_SINGLE_DATE)) {
            mCalendar.setSelectFirstTexts((List) getArguments().getSerializable(CALENDAR_SINGLE_DATE));
        }
        if (mBundle.containsKey(CALENDAR_SINGLE_TRIP_DATE)) {
            mCalendar.setFirstTexts((List) getArguments().getSerializable(CALENDAR_SINGLE_TRIP_DATE));
        }
        if (mBundle.containsKey(CALENDAR_SINGLE_TRIP_DATE_COLOR)) {
            mCalendar.setFirstTextColors((List) getArguments().getSerializable(CALENDAR_SINGLE_TRIP_DATE_COLOR));
        }
        if (mBundle.containsKey(CALENDAR_CUSTOM_SELECTED_DATE)) {
            mCalendar.setCustomSelectFirstTexts((List) getArguments().getSerializable(CALENDAR_CUSTOM_SELECTED_DATE));
        }
        if (mBundle.containsKey(CALENDAR_CUSTOM_SELECTED_SECOND_DATE)) {
            mCalendar.setCustomSecondSelectFirstTexts((List) getArguments().getSerializable(CALENDAR_CUSTOM_SELECTED_SECOND_DATE));
        }
        if (mBundle.containsKey(CALENDAR_SINGLE_DISABLE_DATE)) {
            mCalendar.setDisableSelectDates((List) getArguments().getSerializable(CALENDAR_SINGLE_DISABLE_DATE));

        }
        if (mBundle.containsKey(CALENDAR_CAN_NOT_BE_CANCELLED_DATE)) {
            mCalendar.setCannotBeCancelledDates((List) getArguments().getSerializable(CALENDAR_CAN_NOT_BE_CANCELLED_DATE));
        }
        if (mBundle.containsKey(CALENDAR_LAST_ENABLE_TEXT)) {
            mCalendar.setLastEnableText(getArguments().getString(CALENDAR_LAST_ENABLE_TEXT));
        }
        if (mBundle.containsKey(CALENDAR_IS_SHOW_TODAY)) {
            mCalendar.setIsShowToday(getArguments().getBoolean(CALENDAR_IS_SHOW_TODAY, true));
        }
    }

    private boolean mMultipleToast = false;

    /**
     * 多选的
     */
    private void setMultipleData() {
        // Applies the multiple-selection options, each only when its key is present.
        if (mBundle.containsKey(CALENDAR_MULTIPLE_TOAST)) {
            mMultipleToast = mBundle.getBoolean(CALENDAR_MULTIPLE_TOAST, mMultipleToast);
            mCalendar.setMultipleToast(mMultipleToast);
        }
        if (mBundle.containsKey(CALENDAR_MULTIPLE_TOAST_TIPS)) {
            mCalendar.setMultipleToastTips(mBundle.getString(CALENDAR_MULTIPLE_TOAST_TIPS, ""));
        }
        if (mBundle.containsKey(CALENDAR_SINGLE_MULTIPLE_SELECT_NUM)) {
            singleMultipleSelectNum = mBundle.getInt(CALENDAR_SINGLE_MULTIPLE_SELECT_NUM);
            // With a count of 0 or less, no confirm button is wired, and the picker gets no cap
            // from here.
            if (singleMultipleSelectNum > 0) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mBottomPriceView.setVisibility(View.GONE);
                mCalendar.setMultipleSelectNum(singleMultipleSelectNum);
                mConfirmButton.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        String emptyTips = null;
                        if (mBundle.containsKey(CALENDAR_EMPTY_TIPS)) {
                            emptyTips = mBundle.getString(CALENDAR_EMPTY_TIPS);
                        }
                        ArrayList<Date> selectedDates = mCalendar.getSelectedDates();
                        // An empty selection is blocked only when tips text is set; without tips
                        // the handler goes on and returns a result with no calendar_single_list
                        // entry.
                        if (selectedDates == null || selectedDates.isEmpty()) {
                            if (!TextUtils.isEmpty(emptyTips)) {
                                UIHelper.toast(ZenvelixCalendarFragment.this.mAct, emptyTips, Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        if (selectedDates != null) {
                            mDateSelectedBundle.putSerializable("calendar_single_list", selectedDates);
                        }
                        goBack();
                    }
                });
            }

        }
    }

    /**
     * 范围的
     */
    private void setRangeData() {
        // Reads the range limits, tips and same-day rules used by initCalendar and onDateSelected.
        if (mBundle.containsKey(CALENDAR_RANGE_COUNT)) {
            if (mBundle.get(CALENDAR_RANGE_COUNT) instanceof Integer) {
                mMaxRangeCount = mBundle.getInt(CALENDAR_RANGE_COUNT);
            } else if (mBundle.get(CALENDAR_RANGE_COUNT) instanceof String && !TextUtils.isEmpty(mBundle.getString(CALENDAR_RANGE_COUNT))) {
                // Integer.parseInt throws NumberFormatException on a non-numeric string, and
                // nothing here catches it.
                mMaxRangeCount = Integer.parseInt(mBundle.getString(CALENDAR_RANGE_COUNT));
            }

        }
        if (mBundle.containsKey(CALENDAR_RANGE_COUNT_TIPS)) {
            mMaxRangeCountTips = mBundle.getString(CALENDAR_RANGE_COUNT_TIPS);
        }
        if (mBundle.containsKey(CALENDAR_RANGE_MIN_COUNT)) {
            mMinRangeCount = mBundle.getInt(CALENDAR_RANGE_MIN_COUNT);
        }
        if (mBundle.containsKey(CALENDAR_RANGE_MIN_COUNT_TIPS)) {
            mMinRangeCountTips = mBundle.getString(CALENDAR_RANGE_MIN_COUNT_TIPS);
        }
        if (mBundle.containsKey(CALENDAR_CAN_SAME_DAY)) {
            mCalendar.setCanSameDay(mBundle.getBoolean(CALENDAR_CAN_SAME_DAY));
        }
        if (mBundle.containsKey(CALENDAR_SAME_DAY_TEXT)) {
            mCalendar.setSameDayFirstText(mBundle.getString(CALENDAR_SAME_DAY_TEXT));
        }
        if (mBundle.containsKey(SELECTED_SECOND_TEXT)) {
            mCalendar.setSelectedSecondText(getArguments().getString(SELECTED_SECOND_TEXT, ""));
        }
        if (mBundle.containsKey(CALENDAR_TIP_END)) {
            // Kept for onRangeFirstSelected, which swaps the tip to this text after the first
            // pick.
            endTipText = getArguments().getString(CALENDAR_TIP_END);
        }
    }

    /**
     * 日历初始化
     */
    private void initCalendar() {
        // Sets the window, the holiday strip and the initial selection; with either bound key
        // missing none of this runs and the picker is not created here.
        if (mBundle.containsKey(CALENDAR_DATE_START) && mBundle.containsKey(CALENDAR_DATE_END)) {
            needChangeEndDate = mBundle.getBoolean(CALENDAR_NEED_CHANGE_ENDDATE, true);
            if (mBundle.get(CALENDAR_DATE_START) instanceof String) {
                // Default window length in days when no range maximum is given.
                int maxRangeCount = 330;
                if (mCalendarMode == CalendarMode.RANGE && mMaxRangeCount > 0) {
                    maxRangeCount = mMaxRangeCount;
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(DateUtil.parseString(mBundle.getString(CALENDAR_DATE_START), "yyyy-MM-dd"));
                startDate = cal.getTime();

                Calendar calEnd = Calendar.getInstance();
                calEnd.setTime(startDate);
                // Adds one day past the count: with the default the window ends 331 days after the
                // start, and in RANGE mode with a maximum of 30 it ends 31 days after.
                calEnd.add(Calendar.DAY_OF_YEAR, maxRangeCount + 1);
                endDate = calEnd.getTime();
            } else {
                // The Date branch takes both bounds from the bundle as they are, with no added
                // length.
                startDate = (Date) mBundle.getSerializable(CALENDAR_DATE_START);
                endDate = (Date) mBundle.getSerializable(CALENDAR_DATE_END);
            }
            // The holiday strip is built before the bounds are checked, so it appears even when
            // the picker is not created.
            initBottomDateCell(startDate, endDate);
            mCalendar.setNeedChangeEndDate(needChangeEndDate);
            CalendarPickerView.FluentInitializer calendar = null;
            // A missing or reversed window leaves the picker uncreated, and no initial selection
            // is applied.
            if (startDate != null && endDate != null && !startDate.after(endDate)) {
                calendar = mCalendar.creatCalendar(startDate, endDate, mCalendarMode);
            }
            if (calendar != null) {
                switch (mCalendarMode) {
                    case SINGLE:
                        if (mBundle.containsKey(CALENDAR_SINGLE_START)) {
                            if (mBundle.get(CALENDAR_SINGLE_START) instanceof String) {
                                Calendar calStart = Calendar.getInstance();
                                calStart.setTime(DateUtil.parseString(mBundle.getString(CALENDAR_SINGLE_START), "yyyy-MM-dd"));
                                // A String start is parsed as yyyy-MM-dd in the current default
                                // zone; otherwise the value is cast to Date.
                                calendar.withSelectedDate(calStart.getTime());
                            } else {
                                calendar.withSelectedDate((Date) mBundle.getSerializable(CALENDAR_SINGLE_START));
                            }
                        }
                        break;
                    case RANGE:
                        if (mBundle.containsKey(CALENDAR_RANGE_START_SELECTED)) {
                            // When leave_date and back_date are given as strings, they take the
                            // place of the preselected list.
                            if (mBundle.containsKey("leave_date") && mBundle.containsKey("back_date") && mBundle.get(CALENDAR_RANGE_START_SELECTED) instanceof String) {
                                try {
                                    Date leaveDate = DateUtil.parseString(mBundle.getString("leave_date"), "yyyy-MM-dd");
                                    Date backDate = DateUtil.parseString(mBundle.getString("back_date"), "yyyy-MM-dd");
                                    ArrayList<Date> rangeDates = new ArrayList<>();
                                    // Both dates are added only when both of them parsed.
                                    if (leaveDate != null && backDate != null) {
                                        rangeDates.add(leaveDate);
                                        rangeDates.add(backDate);
                                        rangeStartSelectedDate = rangeDates;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                rangeStartSelectedDate = (ArrayList<Date>) mBundle.getSerializable(CALENDAR_RANGE_START_SELECTED);
                            }
                            // Gets null when neither source gave a range and the field was still
                            // null.
                            calendar.withSelectedDates(rangeStartSelectedDate);
                        }
                        // Fires the departure and arrival hooks for a preselected pair; since the
                        // field persists, a range from an earlier call fires them again.
                        if (rangeStartSelectedDate != null && rangeStartSelectedDate.size() > 1) {
                            onDepDateSelected(rangeStartSelectedDate.get(0));
                            onArrDateSelected(rangeStartSelectedDate.get(1));
                        }
                        break;
                    case MULTIPLE:
                        if (mBundle.containsKey(CALENDAR_MULTIPLE_SELECT_DATES)) {
                            // The value is cast to ArrayList<Date>; in MULTIPLE mode nothing is
                            // preselected without this key.
                            calendar.withSelectedDates((ArrayList<Date>) mBundle.getSerializable(CALENDAR_MULTIPLE_SELECT_DATES));
                        }
                        break;
                }
            }
        }
    }


    /**
     * Shows or hides the top tips bar and wires its link; settings from an earlier call stay when
     * a key is absent.
     */
    private void setYellowBar() {
        if (mBundle.containsKey(CALENDAR_TOP_TIPS)) {
            String topTipsText = mBundle.getString(CALENDAR_TOP_TIPS);
            if (!TextUtils.isEmpty(topTipsText)) {
                mTopTipsText.setText(topTipsText);
                mTopTipsLayout.setVisibility(View.VISIBLE);
            } else {
                // An empty tips value hides the whole bar.
                mTopTipsLayout.setVisibility(View.GONE);
            }
        }
        if (mBundle.containsKey(CALENDAR_TOP_TIPS_JUMP_URL)) {
            final String jumpUrl = mBundle.getString(CALENDAR_TOP_TIPS_JUMP_URL, "");
            if (!TextUtils.isEmpty(jumpUrl)) {
                mIftTopTipsArrow.setVisibility(View.VISIBLE);
                mTopTipsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavHelper.openPage(mAct, jumpUrl, mDateSelectedBundle, null);
                    }
                });
            } else {
                // An empty link hides the arrow, but a click listener set by an earlier call stays
                // in place.
                mIftTopTipsArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the current result with a fresh Intent.
     */
    public void goBack() {
        goBack(null);
    }

    /**
     * Does nothing when no finish listener is set; otherwise it adds the result extras to the
     * given Intent, or to a new one, and reports RESULT_OK.
     */
    public void goBack(Intent intent) {
        if (mFragmentFinishListener != null) {
            if (intent == null) {
                intent = new Intent();
            }
            // If no range has been picked, the preselected range is returned instead, so
            // confirming without a new pick keeps the dates passed in.
            if (TextUtils.isEmpty(mDateSelectedBundle.getString("calendar_range_first"))) {
                if (rangeStartSelectedDate != null && rangeStartSelectedDate.size() > 1) {
                    mDateSelectedBundle.putString("calendar_range_first", mFormat.format(rangeStartSelectedDate.get(0)));
                    mDateSelectedBundle.putString("calendar_range_second", mFormat.format(rangeStartSelectedDate.get(1)));
                }
            }
            intent.putExtras(mDateSelectedBundle);
            mFragmentFinishListener.setFragmentResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Set from SHOW_BOTTOM_BAR in setNomalData; when true, onDateSelected enables confirm instead
     * of returning at once.
     */
    protected boolean showBottomBar = false;

    /**
     * Fills the horizontal holiday strip for the window; a tab tap highlights that day in the
     * picker.
     */
    public void initBottomDateCell(Date startDate, Date endDate) {
        if (mBundle.containsKey(CALENDAR_HIDE_HOLIDAY_CELL) && getArguments().getBoolean(CALENDAR_HIDE_HOLIDAY_CELL)) {
            mCalendarHorizontalLayout.setVisibility(View.GONE);
            return;
        }

        mCalendarHorizontalLayout.setVisibility(View.VISIBLE);
        // The strip is made visible before this check, so with a missing bound it shows with
        // whatever list it held.
        if (startDate == null || endDate == null) {
            return;
        }
        try {
            List<CalendarInfo> currentCalendarValueList = CalendarHolidaysUtils.getRangeHolidays(startDate, endDate);
            // A null holiday list hides the strip.
            if (currentCalendarValueList == null) {
                mCalendarHorizontalLayout.setVisibility(View.GONE);
                return;
            }
            Collections.sort(currentCalendarValueList, new Comparator<CalendarInfo>() {
                @Override
                public int compare(CalendarInfo lhs, CalendarInfo rhs) {
                    // Dates are yyyyMMdd strings, parsed that way on tab tap, and compared as
                    // ints; eight-digit values differ by far less than the int range, so
                    // subtraction orders them. A non-numeric date throws NumberFormatException,
                    // which the ParseException catch below does not take.
                    return Integer.parseInt(lhs.date) - Integer.parseInt(rhs.date);
                }
            });
            mCalendarHorizontalScrollView.setCalendarInfoList(currentCalendarValueList);

            mCalendarHorizontalScrollView.setTabClickListener(new CalendarHorizontalScrollView.OnTabClickListener() {
                @Override
                public void onTabClick(CalendarInfo info, int position) {
                    try {
                        // This formatter uses the default locale and the default time zone, which
                        // may be the zone swapped in during onCreateView.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Date date = sdf.parse(info.date);
                        mCalendar.setHighlightDay(date);
                        mCalendarHorizontalScrollView.setCurrentTab(position);
                    } catch (Exception e) {
                        UniApi.getLogger().e(ZenvelixCalendarFragment.this.getClass().getSimpleName(), e.toString());
                    }
                }
            });
        } catch (ParseException e) {
            UniApi.getLogger().e(getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * Records a pick. SINGLE returns at once with the date and its lunar label. RANGE acts only
     * once two or more dates are selected, checking the length limits before it confirms or
     * returns.
     */
    @Override
    public void onDateSelected(Date date, CalendarMonthCellDescriptor descriptor) {
        if (mCalendarMode == CalendarMode.SINGLE) {
            mDateSelectedBundle.putString("calendar_single", mFormat.format(date));
            String lunarDay = CalendarUtils.getLunarDay(date, mHomeLunar);
            mDateSelectedBundle.putString("calendar_single_lunar", lunarDay);
            goBack();
        } else if (mCalendarMode == CalendarMode.RANGE && mCalendar.getSelectedDates().size() > 1) {
            Date startDate = mCalendar.getSelectedDates().get(0);
            Date endDate = mCalendar.getSelectedDates().get(mCalendar.getSelectedDates().size() - 1);
            // The range strings are stored before the length checks, so a rejected pick still
            // leaves them in the result, and goBack then keeps them rather than the preselected
            // range.
            mDateSelectedBundle.putString("calendar_range_first", mFormat.format(startDate));
            mDateSelectedBundle.putString("calendar_range_second", mFormat.format(endDate));
            long delta = endDate.getTime() - startDate.getTime();
            // Whole days between the bounds, truncated: dates three days apart give 259200000 ms,
            // which is 3 days.
            int days = (int) (delta / (24 * 60 * 60 * 1000));

            // The string built from an int is never empty, so the test turns on the tips being
            // set. With a maximum of 2 and days of 3, 3 - 1 >= 2 holds, so the toast shows and
            // nothing is returned.
            if (!TextUtils.isEmpty("" + mMaxRangeCount) && !TextUtils.isEmpty(mMaxRangeCountTips)
                    && (days - 1) >= mMaxRangeCount) {
                UIHelper.toast(mAct, mMaxRangeCountTips, Toast.LENGTH_SHORT);
                return;
            }
            // With a minimum of 3 and days of 1, 1 + 1 < 3 holds and the toast shows; days of 2
            // passes, since 3 < 3 is false.
            if (!TextUtils.isEmpty("" + mMinRangeCount) && !TextUtils.isEmpty(mMinRangeCountTips)
                    && days + 1 < mMinRangeCount && days >= 0) {
                UIHelper.toast(mAct, mMinRangeCountTips, Toast.LENGTH_SHORT);
                return;
            }
            // With the bottom bar, the range waits for confirm and only the arrival hook fires;
            // without it the result returns at once.
            if (showBottomBar) {
                mConfirmButton.setEnabled(true);
                onArrDateSelected(endDate);
            } else {
                goBack();
            }
        }
    }

    /**
     * Hook for subclasses, called with the range end after a valid pick and for a preselected
     * range; empty here.
     */
    public void onArrDateSelected(Date endDate) {

    }

    /**
     * Hook for subclasses, called with the range start after the first pick and for a preselected
     * range; empty here.
     */
    public void onDepDateSelected(Date startDate) {

    }

    /**
     * Taps need no handling here; results come through onDateSelected.
     */
    @Override
    public void onDateClicked(Date date, CalendarMonthCellDescriptor descriptor) {
    }

    /**
     * On the first range pick, disables confirm until the range is complete, fires the departure
     * hook, and slides the tip out and back in with the end-of-range text.
     */
    @Override
    public void onRangeFirstSelected() {
        if (mCalendarMode == CalendarMode.RANGE) {
            if (!TextUtils.isEmpty(endTipText)) {
                mTipText.setVisibility(View.VISIBLE);
            }
            if (mConfirmButton != null) {
                mConfirmButton.setEnabled(false);
                if (mCalendar.getSelectedDates() != null) {
                    // Assumes the selection holds at least the first date once the picker reports
                    // this callback.
                    onDepDateSelected(mCalendar.getSelectedDates().get(0));
                }
            }
            // Slides the tip right by its left offset plus its width, then brings it back from the
            // same distance on the left, 300 ms each.
            ObjectAnimator out = ObjectAnimator.ofFloat(mTipText, "translationX", 0, mTipText.getLeft() + mTipText.getWidth());
            out.setDuration(300);
            ObjectAnimator in = ObjectAnimator.ofFloat(mTipText, "translationX", -mTipText.getLeft() - mTipText.getWidth(), 0);
            in.setDuration(300);
            AnimatorSet as = new AnimatorSet();
            // in starts only after out ends, so the text swap in out's end listener happens while
            // the tip is off screen.
            as.play(in).after(out);
            as.start();
            out.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A null endTipText clears the tip text.
                    mTipText.setText(endTipText);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Hides the tip once the second date of the range is picked.
     */
    @Override
    public void onRangeSecondSelected() {
        if (mTipText != null) {
            mTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the process default zone saved in onCreateView and clears the saved value, so
        // a later call does not restore it twice.
        if (mPreviousDefaultZone != null) {
            TimeZone.setDefault(mPreviousDefaultZone);
            mPreviousDefaultZone = null;
        }
    }

    /**
     * Hook for subclasses, run at the end of onCreateView; empty here.
     */
    public void onCalendarCreate() {

    }
}
