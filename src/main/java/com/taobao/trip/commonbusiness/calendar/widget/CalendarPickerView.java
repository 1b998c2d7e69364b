package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.calendar.data.CalendarHolidaysBean;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMode;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPriceBean;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The month list of the calendar screen: every month from the start date to the end date, each a
 * CalendarMonthView; a tap selects one date (SINGLE), a first and a last date (RANGE) or up to a
 * number of dates (MULTIPLE), and tells the listener.
 */
public class CalendarPickerView extends ListView implements CalendarMonthView.OnCalendarItemClickListener {
    /**
     * The most weeks any month can touch: a 31-day month starting on Saturday reaches a sixth row.
     * Every item is built with this many rows of DAYS cells.
     */
    private static final int WEEKS = 6;
    private static final int DAYS = 7;

    /**
     * In RANGE mode, onRangeFirstSelected marks a start. For an end, onRangeSecondSelected comes
     * first, then onDateSelected. SINGLE and MULTIPLE call only onDateSelected.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date, CalendarMonthCellDescriptor descriptor);

        void onRangeFirstSelected();

        void onRangeSecondSelected();
    }

    /**
     * Told of every tap on a date, before the selection changes.
     */
    public interface OnDateSelectedTrainListener {
        /**
         * Only reached when the object set as OnDateSelectedListener also implements this
         * interface.
         */
        void onDateClicked(Date date, CalendarMonthCellDescriptor descriptor);
    }

    private final MonthAdapter mAdapter = new MonthAdapter();
    private final List<Calendar> mMonths = new ArrayList<>();
    /**
     * Kept sorted and at day start. In RANGE mode, index 0 is the start and the last index is the
     * end.
     */
    private final ArrayList<Date> mSelectedDates = new ArrayList<>();
    private CalendarMode mMode = CalendarMode.SINGLE;
    private Date mMinDate;
    private Date mMaxDate;
    private Date mHighlightDay;
    private OnDateSelectedListener mListener;

    private List<CalendarPriceBean> mPriceBeans;
    private int[] mDisableWeeks;
    private String mSelectTextColor;
    private String mSelectTextBackground;
    private final HashMap<String, String> mSecondTexts = new HashMap<>();
    private final HashMap<String, String> mThirdTexts = new HashMap<>();
    private boolean mIsSingleMultiple;
    private String mSelectedText;
    private String mSelectedSecondText;
    /**
     * The date maps below are keyed by start of day (see mergeDateMaps), so lookups must use
     * startOfDay as well.
     */
    private final HashMap<Date, String> mSelectFirstTexts = new HashMap<>();
    private final HashMap<Date, String> mFirstTexts = new HashMap<>();
    private final HashMap<Date, String> mFirstTextColors = new HashMap<>();
    private final HashMap<Date, String> mCustomSelectFirstTexts = new HashMap<>();
    private final HashMap<Date, String> mCustomSecondSelectFirstTexts = new HashMap<>();
    private final HashMap<Date, String> mDisableSelectDates = new HashMap<>();
    private final HashMap<Date, String> mCannotBeCancelledDates = new HashMap<>();
    private String mLastEnableText;
    private boolean mIsShowToday = true;
    private boolean mMultipleToast = true;
    private String mMultipleToastTips;
    /**
     * No cap by default. Values of 0 or less make every new MULTIPLE tap hit the cap.
     */
    private int mMultipleSelectNum = Integer.MAX_VALUE;
    private boolean mCanSameDay;
    private String mSameDayFirstText;
    /**
     * When true, a later tap on a full range moves its end. When false, any tap on a full range
     * starts a new one.
     */
    private boolean mNeedChangeEndDate = true;
    /**
     * Null when the config has no holiday entry or it fails to parse.
     */
    private CalendarHolidaysBean mHolidays;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(mAdapter);
        try {
            // Holidays are read from remote config once, at construction. A later config change
            // reaches only views built afterwards.
            String holidays = UniApi.getConfigCenter().getString("home_calendar_config", "calendar_holidays", null);
            if (!TextUtils.isEmpty(holidays)) {
                mHolidays = JSON.parseObject(holidays, CalendarHolidaysBean.class);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("CalendarPickerView", e);
        }
    }

    /**
     * Shows the months from minDate to maxDate in the given mode, with nothing selected.
     */
    public FluentInitializer creatCalendar(Date minDate, Date maxDate, CalendarMode mode) {
        // Both ends are cut to day start, so the whole of maxDate's day can be selected. A null
        // date throws from startOfDay.
        mMinDate = startOfDay(minDate);
        mMaxDate = startOfDay(maxDate);
        mMode = mode == null ? CalendarMode.SINGLE : mode;
        // Any earlier selection is dropped. Use FluentInitializer to set one.
        mSelectedDates.clear();
        mMonths.clear();
        Calendar month = Calendar.getInstance();
        month.setTime(mMinDate);
        // Each stored Calendar is the first day of its month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTime(mMaxDate);
        // Compares year first, then month, so the end month is always included. From 2024-11-20 to
        // 2025-02-03 this adds Nov, Dec, Jan and Feb.
        while (month.get(Calendar.YEAR) < last.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == last.get(Calendar.YEAR) && month.get(Calendar.MONTH) <= last.get(Calendar.MONTH))) {
            // Cloned because month keeps advancing. Storing the object itself would make every
            // entry the same, final month.
            mMonths.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        validateAndUpdate();
        return new FluentInitializer();
    }

    public class FluentInitializer {
        public FluentInitializer withSelectedDate(Date date) {
            // A null or out-of-range date leaves the current selection as it is.
            if (date != null && isInRange(startOfDay(date))) {
                mSelectedDates.clear();
                mSelectedDates.add(startOfDay(date));
                validateAndUpdate();
            }
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            // Clears first, even when dates is null. The mode and mMultipleSelectNum are not
            // applied here.
            mSelectedDates.clear();
            if (dates != null) {
                for (Date date : dates) {
                    // Compared at day start, so two times on the same day count as one date.
                    if (date != null && isInRange(startOfDay(date)) && !mSelectedDates.contains(startOfDay(date))) {
                        mSelectedDates.add(startOfDay(date));
                    }
                }
            }
            Collections.sort(mSelectedDates);
            validateAndUpdate();
            return this;
        }
    }

    public ArrayList<Date> getSelectedDates() {
        // A copy, so changing it does not change the selection.
        return new ArrayList<>(mSelectedDates);
    }

    /**
     * Only asks the adapter to rebuild the visible months from the current state.
     */
    public void validateAndUpdate() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Jumps without scrolling to the month holding date. A date outside the shown months does
     * nothing.
     */
    public void scrollToSelectedMonth(Date date) {
        if (date == null) {
            return;
        }
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        for (int i = 0; i < mMonths.size(); i++) {
            Calendar month = mMonths.get(i);
            if (month.get(Calendar.YEAR) == target.get(Calendar.YEAR) && month.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
                setSelection(i);
                return;
            }
        }
    }

    @Override
    public void handleClick(CalendarMonthCellDescriptor cell) {
        // Taps on unselectable cells, such as days outside min..max, are dropped before any
        // listener hears of them.
        if (cell == null || !cell.isSelectable()) {
            return;
        }
        Date date = startOfDay(cell.getDate());
        // This runs even for taps that MULTIPLE then refuses at the cap.
        if (mListener instanceof OnDateSelectedTrainListener) {
            ((OnDateSelectedTrainListener) mListener).onDateClicked(date, cell);
        }
        switch (mMode) {
            case RANGE:
                // afterStart means a start exists and date is later, or is the same day when
                // mCanSameDay is on. An earlier date never becomes an end; it starts a new range.
                boolean afterStart = !mSelectedDates.isEmpty() && (date.after(mSelectedDates.get(0)) || (mCanSameDay && date.equals(mSelectedDates.get(0))));
                // With a whole range chosen, a later date moves the end when mNeedChangeEndDate
                // is on; otherwise any tap starts a new range.
                if (afterStart && (mSelectedDates.size() == 1 || mNeedChangeEndDate)) {
                    // Rebuilt as [start, date]. For example, with range 3–7 and mNeedChangeEndDate
                    // on, tapping 10 gives 3–10, while tapping 1 starts a new range at 1.
                    Date start = mSelectedDates.get(0);
                    mSelectedDates.clear();
                    mSelectedDates.add(start);
                    mSelectedDates.add(date);
                    validateAndUpdate();
                    if (mListener != null) {
                        mListener.onRangeSecondSelected();
                        mListener.onDateSelected(date, cell);
                    }
                } else {
                    mSelectedDates.clear();
                    mSelectedDates.add(date);
                    validateAndUpdate();
                    if (mListener != null) {
                        // Only onRangeFirstSelected is called. onDateSelected is not called for a
                        // start.
                        mListener.onRangeFirstSelected();
                    }
                }
                break;
            case MULTIPLE:
                // A second tap removes a selected date unless it is in mCannotBeCancelledDates. In
                // either case the view refreshes and the listener is told.
                if (mSelectedDates.contains(date)) {
                    if (!mCannotBeCancelledDates.containsKey(date)) {
                        mSelectedDates.remove(date);
                    }
                } else if (mSelectedDates.size() >= mMultipleSelectNum) {
                    if (mMultipleToast) {
                        // The built-in text names the cap; a cap of 5 gives 最多可选5天.
                        UIHelper.toast(getContext(), TextUtils.isEmpty(mMultipleToastTips) ? "最多可选" + mMultipleSelectNum + "天" : mMultipleToastTips, Toast.LENGTH_SHORT);
                    }
                    return;
                } else {
                    mSelectedDates.add(date);
                    // Sorted after each add, so the first and last entries stay the earliest and
                    // latest.
                    Collections.sort(mSelectedDates);
                }
                validateAndUpdate();
                if (mListener != null) {
                    mListener.onDateSelected(date, cell);
                }
                break;
            case SINGLE:
            default:
                // Any tap replaces the single date, even a tap on the same date, and always
                // notifies.
                mSelectedDates.clear();
                mSelectedDates.add(date);
                validateAndUpdate();
                if (mListener != null) {
                    mListener.onDateSelected(date, cell);
                }
                break;
        }
    }

    private boolean isInRange(Date date) {
        // False until creatCalendar has set both bounds. Both ends are inclusive.
        return mMinDate != null && mMaxDate != null && !date.before(mMinDate) && !date.after(mMaxDate);
    }

    /**
     * Uses the default time zone. Every date stored or compared in this class passes through here,
     * so equals and contains match by day.
     */
    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The weeks of a month (Sunday first) and a cell for each day of it.
     */
    private void buildMonth(Calendar month, List<List<Date>> weeks, Map<Date, CalendarMonthCellDescriptor> cells) {
        // Taken on each build, so a month bound after midnight marks the new day.
        Date today = startOfDay(new Date());
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the Sunday on or before day 1. A month starting on Wednesday (DAY_OF_WEEK
        // 4) goes back 4 - 1 = 3 days.
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        // first and last of the sorted selection; in RANGE mode these are the range ends.
        Date first = mSelectedDates.isEmpty() ? null : mSelectedDates.get(0);
        Date last = mSelectedDates.isEmpty() ? null : mSelectedDates.get(mSelectedDates.size() - 1);
        for (int w = 0; w < WEEKS; w++) {
            List<Date> week = new ArrayList<>(DAYS);
            boolean hasDayOfMonth = false;
            for (int d = 0; d < DAYS; d++) {
                Date date = startOfDay(day.getTime());
                week.add(date);
                // Days of neighbouring months fill out the row but get no cell descriptor.
                if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    hasDayOfMonth = true;
                    boolean selectable = isInRange(date);
                    // Set only for maxDate, and only when mLastEnableText is set. That text then
                    // becomes the cell's date string.
                    boolean isLastEnable = selectable && mMaxDate != null && date.equals(mMaxDate) && !TextUtils.isEmpty(mLastEnableText);
                    CalendarMonthCellDescriptor cell = new CalendarMonthCellDescriptor(date, day.get(Calendar.DAY_OF_MONTH), selectable,
                            date.equals(today), String.valueOf(day.get(Calendar.DAY_OF_MONTH)), isLastEnable);
                    cell.setDateString(isLastEnable ? mLastEnableText : null);
                    // In RANGE mode, days strictly between the ends also count as selected; the
                    // ends themselves come from contains.
                    boolean selected = mSelectedDates.contains(date)
                            || (mMode == CalendarMode.RANGE && first != null && last != null && date.after(first) && date.before(last));
                    cell.setSelected(selected);
                    // Range states appear only once both ends exist, so a lone start has none. In
                    // a same-day range first equals last, and the cell is FIRST.
                    if (mMode == CalendarMode.RANGE && selected && mSelectedDates.size() > 1) {
                        cell.setRangeState(date.equals(first) ? CalendarMonthCellDescriptor.RangeState.FIRST
                                : date.equals(last) ? CalendarMonthCellDescriptor.RangeState.LAST : CalendarMonthCellDescriptor.RangeState.MIDDLE);
                    }
                    if (mHighlightDay != null && date.equals(mHighlightDay)) {
                        cell.setShine(true);
                    }
                    cells.put(date, cell);
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Weeks with no day of the month are left out, so weeks ends up with 4 to 6 rows; a
            // 28-day February starting on Sunday gives 4.
            if (hasDayOfMonth) {
                weeks.add(week);
            }
        }
    }

    /**
     * Inverts name -> dates into date -> name, the Integer-keyed form
     * CalendarHolidaysUtils.getHolidayDay looks up. A date listed under two names keeps whichever
     * entry HashMap iterates last.
     */
    private HashMap<Integer, String> holidayDays(HashMap<String, Integer[]> source) {
        HashMap<Integer, String> days = new HashMap<>();
        if (source != null) {
            for (Map.Entry<String, Integer[]> entry : source.entrySet()) {
                // Null arrays and null dates are skipped.
                if (entry.getValue() != null) {
                    for (Integer date : entry.getValue()) {
                        if (date != null) {
                            days.put(date, entry.getKey());
                        }
                    }
                }
            }
        }
        return days;
    }

    private class MonthAdapter extends BaseAdapter {
        /**
         * Shared by every bind of this adapter on the UI thread. The pattern gives titles such as
         * 2024年3月.
         */
        private final SimpleDateFormat mTitleFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);

        @Override
        public int getCount() {
            return mMonths.size();
        }

        @Override
        public Object getItem(int position) {
            return mMonths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the views of a recycled row are reused; everything it shows is rebound below.
            LinearLayout item = (LinearLayout) convertView;
            if (item == null) {
                item = newMonthItem(parent.getContext());
            }
            // Child 0 is the title and child 1 the month view, as newMonthItem builds them, so
            // convertView must come from there.
            TextView title = (TextView) item.getChildAt(0);
            CalendarMonthView monthView = (CalendarMonthView) item.getChildAt(1);
            Calendar month = mMonths.get(position);
            title.setText(mTitleFormat.format(month.getTime()));

            monthView.setCalendarMode(mMode);
            // The picker listens on every month, so handleClick receives taps from all of them.
            monthView.setItemListener(CalendarPickerView.this);
            monthView.setDisableWeeks(mDisableWeeks);
            monthView.setSelectedText(mSelectedText);
            monthView.setSelectedSecondText(mSelectedSecondText);
            monthView.setSecondTexts(mSecondTexts);
            monthView.setThirdTexts(mThirdTexts);
            monthView.setSelectFirstTexts(mSelectFirstTexts);
            monthView.setFirstTexts(mFirstTexts);
            monthView.setFirstTextColors(mFirstTextColors);
            monthView.setCustomSelectFirstTexts(mCustomSelectFirstTexts);
            monthView.setCustomSecondSelectFirstTexts(mCustomSecondSelectFirstTexts);
            monthView.setDisableSelectDates(mDisableSelectDates);
            monthView.setCannotBeCancelledDates(mCannotBeCancelledDates);
            monthView.setSameDayFirstText(mSameDayFirstText);
            monthView.isSingleMultiple(mIsSingleMultiple);
            monthView.setIsShowToday(mIsShowToday);
            monthView.setCalendarPriceBeanList(mPriceBeans);
            if (mSelectTextColor != null) {
                monthView.setSelectTextColor(mSelectTextColor);
            }
            if (mSelectTextBackground != null) {
                monthView.setSelectTextBackground(mSelectTextBackground);
            }
            // The holiday maps are rebuilt on every bind.
            if (mHolidays != null) {
                monthView.setSpecialDays(holidayDays(mHolidays.specialDays));
                monthView.setWorkDays(holidayDays(mHolidays.workDays));
                monthView.setNonWorkDays(holidayDays(mHolidays.nonWorkDays));
                monthView.setLunarDays(holidayDays(mHolidays.lunarDays));
            }
            List<List<Date>> weeks = new ArrayList<>();
            Map<Date, CalendarMonthCellDescriptor> cells = new HashMap<>();
            // weeks and cells are made fresh for each bind.
            buildMonth(month, weeks, cells);
            monthView.init(weeks, cells);
            return item;
        }

        private LinearLayout newMonthItem(Context context) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.parseColor("#0F131A"));
            // 16 is in sp, the TextView default unit, while the 24 padding below is in raw pixels.
            title.setTextSize(16);
            title.setPadding(0, 24, 0, 24);
            item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CalendarMonthView monthView = new CalendarMonthView(context, null);
            monthView.setOrientation(LinearLayout.VERTICAL);
            for (int w = 0; w < WEEKS; w++) {
                LinearLayout week = new LinearLayout(context);
                week.setOrientation(LinearLayout.HORIZONTAL);
                for (int d = 0; d < DAYS; d++) {
                    // Width 0 with weight 1 splits each week row into seven equal cells.
                    week.addView(new CalendarCellView(context, null), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                monthView.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.addView(monthView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return item;
        }
    }

    private static void mergeStringMaps(HashMap<String, String> target, List<HashMap<String, String>> maps) {
        // Replaces rather than adds: the target is cleared, then maps merge in list order, so a
        // later map wins on a shared key. Null maps are skipped.
        target.clear();
        if (maps != null) {
            for (HashMap<String, String> map : maps) {
                if (map != null) {
                    target.putAll(map);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void mergeDateMaps(HashMap<Date, String> target, List maps) {
        // Cleared first. Elements that are not Maps, and keys that are not Dates, are skipped
        // without error.
        target.clear();
        if (maps != null) {
            for (Object map : maps) {
                if (map instanceof Map) {
                    for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) map).entrySet()) {
                        if (entry.getKey() instanceof Date) {
                            // Keys are cut to day start, so two times on the same day collapse
                            // into one entry and the last one wins. Values become String.valueOf
                            // text, and null stays null.
                            target.put(startOfDay((Date) entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                        }
                    }
                }
            }
        }
    }

    /**
     * None of these setters redraws. Call validateAndUpdate to show the change.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) { mListener = listener; }
    public void setCalendarPriceBeanList(List<CalendarPriceBean> priceBeans) { mPriceBeans = priceBeans; }
    public void setDisableWeeks(int[] disableWeeks) { mDisableWeeks = disableWeeks; }
    public void setSelectTextColor(String color) { mSelectTextColor = color; }
    public void setSelectTextBackground(String background) { mSelectTextBackground = background; }
    /**
     * Entries are copied into the field maps, so later changes to the passed list or its maps are
     * not seen.
     */
    public void setSecondTexts(List<HashMap<String, String>> texts) { mergeStringMaps(mSecondTexts, texts); }
    public void setThirdTexts(List<HashMap<String, String>> texts) { mergeStringMaps(mThirdTexts, texts); }
    public void isSingleMultiple(boolean isSingleMultiple) { mIsSingleMultiple = isSingleMultiple; }
    public void setSelectedText(String text) { mSelectedText = text; }
    public void setSelectedSecondText(String text) { mSelectedSecondText = text; }
    public void setSelectFirstTexts(List texts) { mergeDateMaps(mSelectFirstTexts, texts); }
    public void setFirstTexts(List texts) { mergeDateMaps(mFirstTexts, texts); }
    public void setFirstTextColors(List colors) { mergeDateMaps(mFirstTextColors, colors); }
    public void setCustomSelectFirstTexts(List texts) { mergeDateMaps(mCustomSelectFirstTexts, texts); }
    public void setCustomSecondSelectFirstTexts(List texts) { mergeDateMaps(mCustomSecondSelectFirstTexts, texts); }
    public void setDisableSelectDates(List dates) { mergeDateMaps(mDisableSelectDates, dates); }
    public void setCannotBeCancelledDates(List dates) { mergeDateMaps(mCannotBeCancelledDates, dates); }
    public void setLastEnableText(String text) { mLastEnableText = text; }
    public void setIsShowToday(boolean isShowToday) { mIsShowToday = isShowToday; }
    public void setMultipleToast(boolean multipleToast) { mMultipleToast = multipleToast; }
    public void setMultipleToastTips(String tips) { mMultipleToastTips = tips; }
    public void setMultipleSelectNum(int num) { mMultipleSelectNum = num; }
    public void setCanSameDay(boolean canSameDay) { mCanSameDay = canSameDay; }
    public void setSameDayFirstText(String text) { mSameDayFirstText = text; }
    public void setNeedChangeEndDate(boolean needChangeEndDate) { mNeedChangeEndDate = needChangeEndDate; }

    /**
     * Marks the date so that its cell flashes once when shown.
     */
    public void setHighlightDay(Date date) {
        // Null clears the highlight. A date is cut to day start to match the cell dates.
        mHighlightDay = date == null ? null : startOfDay(date);
        validateAndUpdate();
    }
}
