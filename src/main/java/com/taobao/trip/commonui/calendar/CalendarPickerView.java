/*
 * Shows a scrolling list of month grids in which the user picks one date, several dates or a start
 * and end range. init turns a min/max date into month descriptors plus a grid of day cells per
 * month. It returns a FluentInitializer that sets the mode, preselected dates and highlights.
 * Selections, from code or from taps routed through CellClickedListener, go through doSelectDate.
 * That method updates the shared selectedCells/selectedCals lists and the cells' flags, then
 * refreshes MonthAdapter, which rebinds each CalendarMonthView from the same cells grid. init must
 * run first, because selection, highlighting and scrolling all search that grid.
 */
package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.adapter.BaseSectionAdapter;
import com.taobao.trip.commonui.refreshview.RefreshListView;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarPickerView extends RefreshListView {
    /**
     * When true, RANGE picks may put the same cell in selectedCells twice, so start and end can
     * share one day.
     */
    private boolean canSameDay;
    private DateFormat fullDateFormat;
    Calendar today;
    private MonthAdapter adapter;
    private OnDateSelectedListener dateListener;
    private List<HashMap<Date, String>> singleDisableSelect;
    private List<HashMap<Date, String>> singleSelect;
    private List<HashMap<Date, String>> singleTripSelect;
    private boolean isSingleMultiple;
    private String lastEnableText;
    private Locale locale;
    /**
     * Chooses the branch taken in doSelectDate. init resets it to SINGLE, and only
     * FluentInitializer.inMode changes it afterwards.
     */
    SelectionMode selectionMode;
    private String selectedSecondText;

    private List<HashMap<String, String>> dayNumberInfos;
    private CalendarMonthView.onDisableSelectDateListener mOnDisableSelectDateListener;
    private boolean mDisableBg = false;
    private boolean isStartEndSameDay = false;
    private int singleMultipleSelectNum;// 单选多选：最多选择日期
    /**
     * Passed as isIninte on programmatic selection, so the range cells get the
     * LASTSELECT/LASTSELECT_MID states instead of FIRST/LAST/ROUND/MIDDLE.
     */
    private boolean flightInitState = false;

    /**
     * When false, taps on day cells are ignored before any selection logic runs.
     */
    private boolean isCellClick = true;
    private boolean isShowToday = true;

    public CalendarPickerView(Context context) {
        super(context);
        // These set the default time zone and locale for the whole process, not just this view, so
        // every later Calendar and Date formatting in the app uses GMT+8 and the Chinese locale.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Locale.setDefault(Locale.CHINA);

        this.dividerColor = getResources().getColor(R.color.calendar_divider);
        this.dayBackgroundResId = R.drawable.calendar_bg_selector;
        this.dayTextColorResId = R.color.calendar_text_day_normal;
        this.titleTextColor = getResources().getColor(R.color.calendar_text_active);
        this.headerTextColor = getResources().getColor(R.color.calendar_text_active);

        this.adapter = new MonthAdapter(getContext());
        setDivider(null);
        setDividerHeight(0);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setCacheColorHint(Color.parseColor("#FFFFFF"));
        setVerticalScrollBarEnabled(false);
        setSelector(new ColorDrawable(Color.TRANSPARENT));

        this.locale = Locale.CHINA;
        this.today = Calendar.getInstance(this.locale);
        this.minCal = Calendar.getInstance(this.locale);
        this.maxCal = Calendar.getInstance(this.locale);
        this.monthCounter = Calendar.getInstance(this.locale);
        this.monthNameFormat = new SimpleDateFormat("yyyy MMMM", this.locale);
        this.weekdayNameFormat = new SimpleDateFormat("EEE", this.locale);
        this.fullDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, this.locale);

        // Only in the layout editor preview: fills the view with a one-year range starting today,
        // with today selected (field 1 is Calendar.YEAR).
        if (isInEditMode()) {
            Calendar nextYear = Calendar.getInstance(this.locale);
            nextYear.add(1, 1);
            init(new Date(), nextYear.getTime()).withSelectedDate(new Date());
        }
    }

    /**
     * Stays null unless set; it is applied only when MonthAdapter creates a new month view, so
     * views that already exist keep their old colour.
     */
    private Integer mRangSelectBg = null;
    /**
     * In MULTIPLE mode, reaching the cap with this on rejects the new pick instead of clearing the
     * earlier ones, and the click handler then reports onDateUnselected(null).
     */
    private boolean mMultipleToast = false;

    public void setRangSelectBgColor(int color) {
        mRangSelectBg = color;
    }

    public void setMultipleToast(boolean isShow) {
        mMultipleToast = isShow;
    }

    public void setFlightInitState(boolean state) {
        this.flightInitState = state;
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        return init(minDate, maxDate, Locale.CHINA);
    }

    /**
     * Rebuilds all state for a new date range: it clears selections, highlights and months, then
     * builds one CalendarMonthDescriptor and one cell grid per month from minDate through maxCal.
     * The checks above the reset only log and do not stop execution.
     */
    public FluentInitializer init(Date minDate, Date maxDate, Locale locale) {
        if ((minDate == null) || (maxDate == null)) {
            UniApi.getLogger().e(getClass().getSimpleName().toString(), "minDate and maxDate must be non-null." + dbg(minDate, maxDate));
        }
        if (minDate.after(maxDate)) {
            UniApi.getLogger().e(getClass().getSimpleName().toString(), "minDate must be before maxDate.  " + dbg(minDate, maxDate));
        }
        if ((minDate.getTime() == 0L) || (maxDate.getTime() == 0L)) {
            UniApi.getLogger().e(getClass().getSimpleName().toString(), "minDate and maxDate must be non-zero.  " + dbg(minDate, maxDate));
        }
        if (locale == null) {
            UniApi.getLogger().e(getClass().getSimpleName().toString(), "Locale is null.");
        }
        // Reapplied here because the Calendar instances and cell dates built below depend on the
        // default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));

        this.locale = locale;
        this.today = Calendar.getInstance(locale);
        this.minCal = Calendar.getInstance(locale);
        this.maxCal = Calendar.getInstance(locale);
        this.monthCounter = Calendar.getInstance(locale);
        // Month titles come out as numeric year-month text, and this format ignores the locale
        // argument.
        this.monthNameFormat = new SimpleDateFormat("yyyy-MM");
        for (CalendarMonthDescriptor monthDescriptor : this.months) {
            monthDescriptor.setLabel(this.monthNameFormat.format(monthDescriptor.getDate()));
        }
        this.weekdayNameFormat = new SimpleDateFormat("EEE", locale);
        this.fullDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);

        this.selectionMode = SelectionMode.SINGLE;

        // All selection and highlight state is dropped, so dates chosen before a re-init must be
        // selected again through the returned FluentInitializer.
        this.selectedCals.clear();
        this.selectedCells.clear();
        this.highlightedCals.clear();
        this.highlightedCells.clear();
        this.cells.clear();
        this.months.clear();

        this.minCal.setTime(minDate);
        this.maxCal.setTime(maxDate);

        // Both bounds are cut to midnight, so the range compares whole days no matter what time of
        // day the caller passed.
        setMidnight(this.minCal);
        setMidnight(this.maxCal);

        this.displayOnly = false;

        // maxCal becomes 23:59 on the day before maxDate, which makes maxDate itself unselectable.
        // A maxDate on day D gives D-1 as the last enabled day.
        this.maxCal.add(Calendar.MINUTE, -1);

        this.monthCounter.setTime(this.minCal.getTime());
        // Fields 2 and 1 are MONTH and YEAR. For example, minCal in month 10 of year Y and maxCal
        // in month 1 of Y+1 build months 10 and 11 (year below maxYear), then 0 and 1 of Y+1, and
        // stop at month 2.
        int maxMonth = this.maxCal.get(2);
        int maxYear = this.maxCal.get(1);
        while (((this.monthCounter.get(2) <= maxMonth) || (this.monthCounter.get(1) < maxYear)) && (
                this.monthCounter.get(1) < maxYear + 1)) {
            Date date = this.monthCounter.getTime();
            CalendarMonthDescriptor monthDescriptor = new CalendarMonthDescriptor(this.monthCounter.get(2),
                    this.monthCounter.get(1), date, this.monthNameFormat.format(date));
            this.cells.add(getMonthCells(monthDescriptor, this.monthCounter));
            this.months.add(monthDescriptor);
            this.monthCounter.add(2, 1);
        }
        // On the first call this attaches the adapter with the new months. On later calls it only
        // notifies.
        validateAndUpdate();
        return new FluentInitializer();
    }

    /**
     * Attaches MonthAdapter with a copy of months the first time the view has no adapter, then
     * always asks it to redraw.
     */
    public void validateAndUpdate() {
        if (getAdapter() == null) {
            this.adapter.setDataList(this.months);
            setAdapter(this.adapter);
        }
        this.adapter.notifyDataSetChanged();
    }

    public void scrollToSelectedMonth(Date dateFor) {
        if (dateFor != null) {
            MonthCellWithMonthIndex monthCellWithIndexByDate = getMonthCellWithIndexByDate(dateFor);
            if (monthCellWithIndexByDate != null) {
                final int indexOfSelectedDate = monthCellWithIndexByDate.monthIndex;
                scrollToSelectedMonth(indexOfSelectedDate);
            }
        }
    }

    private void scrollToSelectedMonth(int indexOfSelectedDate) {
        scrollToSelectedMonth(indexOfSelectedDate, false);
    }

    /**
     * Runs after a 200 ms delay so the list has laid out the refreshed adapter. Animated selection
     * is switched off first, and smoothScroll is only logged.
     */
    private void scrollToSelectedMonth(final int indexOfSelectedDate, boolean smoothScroll) {
        setAnimationSelected(false);
        postDelayed(new Runnable() {
            public void run() {
                // Each section adds a title row and a single month row (getCount is 1). With the
                // title first, month index i sits at list position 2*i+1, so index 3 goes to
                // position 7.
                int position = indexOfSelectedDate * 2 + 1;
                View childAt = CalendarPickerView.this.getChildAt(0);
                int top = childAt == null ? 0 : childAt.getTop();
                // Keeps the first visible child's offset when it is at or below the top, and uses
                // 0 when that child has scrolled partly off, so the target month never lands above
                // the viewport.
                if (top <= 0) {
                    top = 0;
                }
                CalendarPickerView.this.setSelectionFromTop(position, top);
            }
        }, 200L);
        Log.d("Log", String.valueOf(smoothScroll));
    }

    /**
     * Scrolls to the first month that holds any selected date. If no selected date falls in any
     * shown month, it scrolls to the month holding today. With neither, nothing scrolls.
     */
    private void scrollToSelectedDates() {
        Integer selectedIndex = null;
        Integer todayIndex = null;
        Calendar today = Calendar.getInstance(this.locale);
        for (int c = 0; c < this.months.size(); c++) {
            CalendarMonthDescriptor monthDescriptor = this.months.get(c);
            if (selectedIndex == null) {
                for (Calendar date : this.selectedCals) {
                    if (sameMonth(date, monthDescriptor)) {
                        selectedIndex = c;
                        break;
                    }
                }
                if ((selectedIndex == null) && (todayIndex == null) && (sameMonth(today, monthDescriptor))) {
                    todayIndex = c;
                }
            }
        }
        if (selectedIndex != null) {
            scrollToSelectedMonth(selectedIndex);
        } else if (todayIndex != null) {
            scrollToSelectedMonth(todayIndex);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the first entry in selectedCals. minDate/maxDate sort that list in place, so after a
     * grid rebuild this is the earliest selected day.
     */
    public Date getSelectedDate() {
        return this.selectedCals.size() > 0 ? this.selectedCals.get(0).getTime() : null;
    }

    /**
     * Collects dates from selectedCells, including the middle days of a range, and returns them in
     * chronological order, whatever order the selection was built in.
     */
    public List<Date> getSelectedDates() {
        List<Date> selectedDates = new ArrayList<Date>();
        for (CalendarMonthCellDescriptor cal : this.selectedCells) {
            selectedDates.add(cal.getDate());
        }
        Collections.sort(selectedDates);
        return selectedDates;
    }

    private static String dbg(Date minDate, Date maxDate) {
        return "minDate: " + minDate + "\nmaxDate: " + maxDate;
    }

    /**
     * Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Zeroing them makes Calendar
     * comparisons work on whole days.
     */
    static void setMidnight(Calendar calendar) {
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
    }

    public boolean selectDate(Date date) {
        return selectDate(date, false);
    }

    /**
     * Returns false without changing anything when the date has no selectable cell or the filter
     * rejects it. Otherwise it selects without user flags, and scrolls to the month only if the
     * selection stuck.
     */
    public boolean selectDate(Date date, boolean smoothScroll) {
        validateDate(date);

        MonthCellWithMonthIndex monthCellWithIndexByDate = getMonthCellWithIndexByDate(date);
        if ((monthCellWithIndexByDate == null) || (!isDateSelectable(date))) {
            return false;
        }
        boolean wasSelected = doSelectDate(date, monthCellWithIndexByDate.cell, false);
        if (wasSelected) {
            scrollToSelectedMonth(monthCellWithIndexByDate.monthIndex, smoothScroll);
        }
        return wasSelected;
    }

    public void scrollToMonth(Date date, boolean smoothScroll) {
        validateDate(date);
        MonthCellWithMonthIndex monthCellWithIndexByDate = getMonthCellWithIndexByDate(date);
        if (monthCellWithIndexByDate != null) {
            scrollToSelectedMonth(monthCellWithIndexByDate.monthIndex, smoothScroll);
        }
    }

    /**
     * Throws for a null date or one at epoch zero. A date outside minCal/maxCal is only logged,
     * and callers then fail to find a cell for it.
     */
    private void validateDate(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("Selected date must be non-null.");
        }
        if (date.getTime() == 0L) {
            throw new IllegalArgumentException("Selected date must be non-zero.  " + date);
        }
        if ((date.before(this.minCal.getTime())) || (date.after(this.maxCal.getTime()))) {
            UniApi.getLogger()
                    .w("Calendar", String.format(
                            "SelectedDate must be between minDate and maxDate.%nminDate: %s%nmaxDate: %s%nselectedDate: %s",
                            new Object[]{this.minCal.getTime(), this.maxCal.getTime(), date}));
            Log.e("validateDate",
                    "validateDate is validate time is " + String.valueOf(date.getTime()));
        }
    }

    /**
     * Programmatic entry point: always refreshes the adapter and uses flightInitState to choose
     * the range cell states.
     */
    private boolean doSelectDate(Date date, CalendarMonthCellDescriptor cell, boolean fromUer) {
        return doSelectDate(date, cell, fromUer, false, this.flightInitState);
    }

    /**
     * Returns whether the date ended up selected. fromUer marks the cells as user-clicked,
     * ignoreDefence skips the adapter refresh at the end, and isIninte switches to the LASTSELECT
     * family of range states.
     */
    private boolean doSelectDate(Date date, CalendarMonthCellDescriptor cell, boolean fromUer,
                                 boolean ignoreDefence, boolean isIninte) {
        Calendar newlySelectedCal = Calendar.getInstance(this.locale);
        newlySelectedCal.setTime(date);
        setMidnight(newlySelectedCal);

        // Clears range styling from the previous selection first, so only the pair decided below
        // gets FIRST/LAST/ROUND again.
        for (CalendarMonthCellDescriptor selectedCell : this.selectedCells) {
            selectedCell.setRangeState(CalendarMonthCellDescriptor.RangeState.NONE);
        }

        switch (this.selectionMode) {
            case RANGE:
                // With same-day ranges allowed, a start/end pair on one day shrinks back to just
                // the start, so the next pick becomes the end. Any other complete pair is cleared,
                // and a pick before a lone start also starts over.
                if (this.isStartEndSameDay) {
                    if (this.selectedCals.size() > 1) {
                        if ((this.selectedCals.get(0).compareTo(this.selectedCals.get(1)) == 0) && (
                                this.selectedCells.size() > 1)) {
                            this.selectedCals.remove(1);
                            this.selectedCells.remove(1);
                        } else {
                            clearOldSelections();
                        }
                    }

                    if ((this.selectedCals.size() == 1) && (newlySelectedCal.before(this.selectedCals.get(0)))) {
                        clearOldSelections();
                    }
                } else {
                    // Without same-day ranges, a third pick, or a pick before the current start,
                    // starts a new range. A pick after the start falls through and becomes the
                    // end.
                    if (this.selectedCals.size() > 1) {
                        clearOldSelections();
                    } else if ((this.selectedCals.size() == 1) && (newlySelectedCal.before(
                            this.selectedCals.get(0)))) {
                        clearOldSelections();
                    }
                }
                break;
            case MULTIPLE:
                // applyMultiSelect returns null when this tap deselects a day or the cap blocks
                // it, and that skips all the adding below.
                date = applyMultiSelect(date, newlySelectedCal);
                break;
            case SINGLE:
                clearOldSelections();
                break;
            default:
                throw new IllegalStateException("Unknown selectionMode " + this.selectionMode);
        }

        if (date != null) {
            // Adds the cell only while at most one is selected. Tapping the start again therefore
            // adds it a second time as the end, and a same-day pair gets ROUND.
            if (this.canSameDay) {
                if (this.selectedCells.size() <= 1) {
                    this.selectedCells.add(cell);
                    cell.setSelected(true);
                }
            } else if ((this.selectedCells.size() == 0) || (!this.selectedCells.get(0).equals(cell))) {
                this.selectedCells.add(cell);
                cell.setSelected(true);
            } else if (this.selectedCells.get(0).equals(cell)) {
                this.selectedCells.remove(0);
                this.selectedCells.add(0, cell);
                if (this.selectedCals.size() == 1) {
                    this.selectedCals.remove(0);
                }
                cell.setSelected(true);
            }

            // selectedCals gets the new day even when canSameDay left the cell list unchanged, so
            // the two lists can differ in length.
            this.selectedCals.add(newlySelectedCal);
            if (this.selectedCells.size() > 0) {
                for (CalendarMonthCellDescriptor cellDescriptor : this.selectedCells) {
                    cellDescriptor.setClick(fromUer);
                }
            }

            // isLaseEnable marks the cell equal to maxCal's day. Picking it as a first date shows
            // lastEnableText as a short toast.
            if ((cell.isLaseEnable()) && (!TextUtils.isEmpty(this.lastEnableText)) && (this.selectedCells.size() == 1)) {
                UIHelper.toast(this.getContext(), this.lastEnableText, Toast.LENGTH_SHORT);
            }

            // Index 0 and 1 of selectedCells are the two ends. Everything appended after them is a
            // middle day.
            if ((this.selectionMode == SelectionMode.RANGE) && (this.selectedCells.size() > 1)) {
                Date selectedDateIn1 = this.selectedCells.get(0).getDate();
                Date selectedDateIn2 = this.selectedCells.get(1).getDate();
                // Reached only with a fixed start from rangeFirstSeclectDate: clearing re-added
                // that start, so an earlier tap lands at index 1. The method toasts and returns
                // false with no adapter refresh.
                if ((selectedDateIn2.before(selectedDateIn1)) && (this.rangeFirstSeclectDate != null)) {
                    UIHelper.toast(this.getContext(), rangeFirstSelectString, Toast.LENGTH_SHORT);
                    return false;
                }
                if (!isIninte) {
                    this.selectedCells.get(0).setRangeState(CalendarMonthCellDescriptor.RangeState.FIRST);
                } else {
                    this.selectedCells.get(0).setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT);
                }

                // Ends compared by exact millisecond time. Both cells come from the same day grid,
                // so a same-day pair matches and gets ROUND.
                if (this.selectedCells.get(0).getDate().getTime() == this.selectedCells.get(1).getDate().getTime()) {
                    if (!isIninte) {
                        this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.ROUND);
                    } else {
                        this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT);
                    }
                } else {
                    if (!isIninte) {
                        this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LAST);
                    } else {
                        this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT);
                    }
                }

                // Walks every cell of every month and marks the selectable days strictly between
                // the ends as in range. Adjacent-month filler cells and filtered days are skipped,
                // because they are not selectable.
                for (List<List<CalendarMonthCellDescriptor>> month : this.cells) {
                    for (List<CalendarMonthCellDescriptor> week : month) {
                        for (CalendarMonthCellDescriptor monthChain : week) {
                            if ((monthChain.getDate().after(selectedDateIn1)) &&
                                    (monthChain.getDate().before(selectedDateIn2)) && (monthChain.isSelectable())) {
                                monthChain.setSelected(true);
                                if (!isIninte) {
                                    monthChain.setRangeState(CalendarMonthCellDescriptor.RangeState.MIDDLE);
                                } else {
                                    monthChain.setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID);
                                }
                                this.selectedCells.add(monthChain);
                            }
                        }
                    }
                }
            }
        }
        // Click handling passes the cell's isDefenceEanabled here, and when that is true the
        // redraw is left to the caller.
        if (!ignoreDefence) {
            validateAndUpdate();
        }
        return date != null;
    }

    /**
     * Unselects every cell and empties both lists. When a fixed range start is set, it is put back
     * as the only selection, so a new range always starts from that day.
     */
    private void clearOldSelections() {
        for (CalendarMonthCellDescriptor selectedCell : this.selectedCells) {
            selectedCell.setSelected(false);
        }
        this.selectedCells.clear();
        this.selectedCals.clear();

        // The fixed start is looked up among selectable cells only, so it must be a shown, enabled
        // day.
        if (this.rangeFirstSeclectDate != null) {
            Calendar newlySelectedCal = Calendar.getInstance();
            newlySelectedCal.setTime(this.rangeFirstSeclectDate);
            this.selectedCals.add(newlySelectedCal);

            MonthCellWithMonthIndex monthCellWithIndexByDate = getMonthCellWithIndexByDate(
                    newlySelectedCal.getTime());
            monthCellWithIndexByDate.cell.setSelected(true);
            this.selectedCells.add(monthCellWithIndexByDate.cell);
        }
    }

    /**
     * Toggles the date in MULTIPLE mode: if it is already selected, its cell and Calendar are
     * removed and null is returned. The cap check comes next, and with the default cap of 0 it
     * passes on every call.
     */
    private Date applyMultiSelect(Date date, Calendar selectedCal) {
        for (CalendarMonthCellDescriptor selectedCell : this.selectedCells) {
            if (selectedCell.getDate().equals(date)) {
                selectedCell.setSelected(false);
                this.selectedCells.remove(selectedCell);
                date = null;
                break;
            }
        }
        for (Calendar cal : this.selectedCals) {
            if (sameDate(cal, selectedCal)) {
                this.selectedCals.remove(cal);
                break;
            }
        }

        // At or over the cap, toast mode rejects the pick by returning null. Otherwise all earlier
        // picks are cleared, so a cap of 3 means the 4th pick starts a new set of one.
        if (this.selectedCells.size() >= this.singleMultipleSelectNum) {
            if (this.mMultipleToast) {
                return null;
            } else {
                clearOldSelections();
            }
        }
        return date;
    }

    /**
     * Each date is checked and, when it has a selectable cell, flagged and recorded in
     * highlightedCals, which later grid builds read. Dates with no selectable cell are skipped
     * silently.
     */
    public void highlightDates(Collection<Date> dates) {
        for (Date date : dates) {
            validateDate(date);
            MonthCellWithMonthIndex monthCellWithIndexByDate = getMonthCellWithIndexByDate(date);
            if (monthCellWithIndexByDate != null) {
                Calendar newHighlightCal = Calendar.getInstance();
                newHighlightCal.setTime(date);

                CalendarMonthCellDescriptor cell = monthCellWithIndexByDate.cell;
                this.highlightedCells.add(cell);
                this.highlightedCals.add(newHighlightCal);
                cell.setHighlighted(true);
            }
        }

        // Re-setting the adapter after notifying makes the list rebind from scratch.
        this.adapter.notifyDataSetChanged();
        setAdapter(this.adapter);
    }

    /**
     * Linear search over every month, week and day cell, returning the first matching cell and its
     * month index, or null.
     */
    private MonthCellWithMonthIndex getMonthCellWithIndexByDate(Date date) {
        Calendar searchCal = Calendar.getInstance(this.locale);
        searchCal.setTime(date);
        Calendar actCal = Calendar.getInstance(this.locale);

        for (int i = 0; i < this.cells.size(); i++) {
            List<List<CalendarMonthCellDescriptor>> month = this.cells.get(i);
            for (List<CalendarMonthCellDescriptor> week : month) {
                for (CalendarMonthCellDescriptor actCell : week) {
                    actCal.setTime(actCell.getDate());
                    // Requiring isSelectable skips the filler days from neighbouring months, whose
                    // dates repeat in the next grid, so the index is the month that really owns
                    // the day.
                    if ((sameDate(actCal, searchCal)) && (actCell.isSelectable())) {
                        return new MonthCellWithMonthIndex(actCell, i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds whole weeks of 7 cells for one month, starting at the week boundary on or before the
     * 1st and stopping after the week that runs into the next month. Leading and trailing days
     * belong to neighbouring months.
     */
    public List<List<CalendarMonthCellDescriptor>> getMonthCells(CalendarMonthDescriptor month,
                                                                 Calendar startCal) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Calendar cal = Calendar.getInstance(this.locale);
        cal.setTime(startCal.getTime());
        List<List<CalendarMonthCellDescriptor>> cells = new ArrayList<List<CalendarMonthCellDescriptor>>();
        // Field 5 is DAY_OF_MONTH and 7 is DAY_OF_WEEK. If weeks start on Sunday (1) and the 1st
        // is a Wednesday (4), the offset is -3, so the grid starts three days earlier.
        cal.set(5, 1);
        int firstDayOfWeek = cal.get(7);
        int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        // A positive offset would jump forward past the 1st. Subtracting 7 steps back instead:
        // with a Monday (2) start and the 1st on Sunday (1), 1 becomes -6.
        if (offset > 0) {
            offset -= 7;
        }
        cal.add(5, offset);

        // These calls sort selectedCals in place, so selection order is lost whenever a grid is
        // built.
        Calendar minSelectedCal = minDate(this.selectedCals);
        Calendar maxSelectedCal = maxDate(this.selectedCals);

        // Keeps adding weeks while the cursor is before the month after this one. The year bound
        // stops a December grid once the cursor enters January of the next year.
        while (((cal.get(2) < month.getMonth() + 1) || (cal.get(1) < month.getYear())) && (
                cal.get(1) <= month.getYear())) {
            // 加日期
            List<CalendarMonthCellDescriptor> weekCells = new ArrayList<CalendarMonthCellDescriptor>();
            cells.add(weekCells);
            for (int i = 0; i < 7; i++) {
                Date date = cal.getTime();
                // Filler days from adjacent months are never selected or selectable, whatever the
                // current selection holds.
                boolean isCurrentMonth = cal.get(2) == month.getMonth();
                boolean isSelected = (isCurrentMonth) && (containsDate(this.selectedCals, cal));
                // A day must be in this month, inside minCal..maxCal inclusive and accepted by the
                // DateSelectableFilter.
                boolean isSelectable =
                        (isCurrentMonth) && (betweenDates(cal, this.minCal, this.maxCal) && (isDateSelectable(
                                date)));
                boolean isToday = sameDate(cal, this.today);
                boolean isHighlighted = containsDate(this.highlightedCals, cal);
                // Flags the day equal to maxCal, the day before maxDate, which drives the
                // lastEnableText toast.
                boolean isLastEbable = sameDate(this.maxCal, cal);
                int value = cal.get(5);
                CalendarMonthCellDescriptor.RangeState rangeState = CalendarMonthCellDescriptor.RangeState.NONE;
                // Range styling is applied only with two or more selected days: the earliest is
                // FIRST, the latest LAST and those between MIDDLE.
                if (this.selectedCals.size() > 1) {
                    if (sameDate(minSelectedCal, cal)) {
                        rangeState = CalendarMonthCellDescriptor.RangeState.FIRST;
                    } else if (sameDate(maxDate(this.selectedCals), cal)) {
                        rangeState = CalendarMonthCellDescriptor.RangeState.LAST;
                    } else if (betweenDates(cal, minSelectedCal, maxSelectedCal)) {
                        rangeState = CalendarMonthCellDescriptor.RangeState.MIDDLE;
                    }
                }
                weekCells.add(
                        new CalendarMonthCellDescriptor(date, isCurrentMonth, isSelectable, isSelected, isToday,
                                isHighlighted, value, rangeState, isLastEbable, false));

                cal.add(5, 1);
            }
        }
        return cells;
    }

    private static boolean containsDate(List<Calendar> selectedCals, Calendar cal) {
        for (Calendar selectedCal : selectedCals) {
            if (sameDate(cal, selectedCal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for an empty list. Like maxDate below, it sorts the caller's list in place to
     * find the extreme.
     */
    private static Calendar minDate(List<Calendar> selectedCals) {
        if ((selectedCals == null) || (selectedCals.size() == 0)) {
            return null;
        }
        Collections.sort(selectedCals);
        return selectedCals.get(0);
    }

    private static Calendar maxDate(List<Calendar> selectedCals) {
        if ((selectedCals == null) || (selectedCals.size() == 0)) {
            return null;
        }
        Collections.sort(selectedCals);
        return selectedCals.get(selectedCals.size() - 1);
    }

    /**
     * Compares only year, month and day-of-month, so times of day and time zones of the two
     * Calendars are ignored.
     */
    private static boolean sameDate(Calendar cal, Calendar selectedDate) {
        return (cal.get(2) == selectedDate.get(2)) && (cal.get(1) == selectedDate.get(1)) &&
                (cal.get(5) == selectedDate.get(5));
    }

    private static boolean betweenDates(Calendar cal, Calendar minCal, Calendar maxCal) {
        return betweenDates(cal.getTime(), minCal, maxCal);
    }

    /**
     * Inclusive at both ends: a date equal to min or max counts as inside.
     */
    static boolean betweenDates(Date date, Calendar minCal, Calendar maxCal) {
        Date min = minCal.getTime();

        Date max = maxCal.getTime();
        return (((date.equals(min)) || (date.after(min))) && ((date.before(maxCal.getTime())) || (
                date.equals(max))));
    }

    private static boolean sameMonth(Calendar cal, CalendarMonthDescriptor month) {
        return (cal.get(2) == month.getMonth()) && (cal.get(1) == month.getYear());
    }

    /**
     * Converts through default-locale Calendars, so the result follows the process default time
     * zone.
     */
    private static boolean sameDate(Date d1, Date d2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(d1);
        cal2.setTime(d2);
        return sameDate(cal1, cal2);
    }

    /**
     * With no filter set every date passes. Otherwise the filter decides for each cell and each
     * click.
     */
    private boolean isDateSelectable(Date date) {
        return (this.dateConfiguredListener == null) || (this.dateConfiguredListener.isDateSelectable(date));
    }

    private int dividerColor;
    private int dayBackgroundResId;
    private int dayTextColorResId;
    private int titleTextColor;
    private int headerTextColor;

    /**
     * minCal is midnight of the first allowed day. maxCal is one minute before midnight of
     * maxDate, so the range is inclusive of the day before maxDate.
     */
    private Calendar minCal;
    private Calendar maxCal;
    private Calendar monthCounter;
    private DateFormat monthNameFormat;
    private DateFormat weekdayNameFormat;
    /**
     * One entry per month, in the same order as months. Each is a list of week rows of 7 cells,
     * shared with the month views that draw them.
     */
    private final List<List<List<CalendarMonthCellDescriptor>>> cells = new ArrayList<List<List<CalendarMonthCellDescriptor>>>();
    final CalendarMonthView.onCalendarClickListener listener = new CellClickedListener();
    final List<CalendarMonthDescriptor> months = new ArrayList<CalendarMonthDescriptor>();
    /**
     * In RANGE mode index 0 is the start, index 1 the end, and any later entries are the middle
     * days.
     */
    final List<CalendarMonthCellDescriptor> selectedCells = new ArrayList<CalendarMonthCellDescriptor>();
    final List<CalendarMonthCellDescriptor> highlightedCells = new ArrayList<CalendarMonthCellDescriptor>();
    /**
     * Selected days at midnight. Grid builds sort it in place and read it for selection and range
     * styling.
     */
    final List<Calendar> selectedCals = new ArrayList<Calendar>();
    final List<Calendar> highlightedCals = new ArrayList<Calendar>();
    private boolean displayOnly;
    /**
     * Fixed range start. While set, every clear of the selection re-selects this day, and ends
     * before it are rejected.
     */
    private Date rangeFirstSeclectDate;
    private String rangeFirstSelectString;
    /**
     * Starts as a listener that only logs the allowed range, so out-of-range taps are silent by
     * default.
     */
    private OnInvalidDateSelectedListener invalidDateListener = new DefaultOnInvalidDateSelectedListener();
    private DateSelectableFilter dateConfiguredListener;
    private int[] disWeeks;
    private List<HashMap<String, String>> dayInfos;
    private String sameDayText;
    private String selectedText;

    /**
     * Logs the allowed min/max range in a medium date format whenever a tap falls outside it or
     * fails the filter.
     */
    private class DefaultOnInvalidDateSelectedListener implements CalendarPickerView.OnInvalidDateSelectedListener {
        private DefaultOnInvalidDateSelectedListener() {
        }

        public void onInvalidDateSelected(Date date) {
            Log.d("onInvalidDateSelected", "日期必须在" +
                    CalendarPickerView.this.fullDateFormat.format(CalendarPickerView.this.minCal.getTime()) +
                    "和" + CalendarPickerView.this.fullDateFormat.format(CalendarPickerView.this.maxCal.getTime()) +
                    "之间");
        }
    }

    /**
     * Chained setup returned by init: each call changes the picker that created it and returns
     * this same object.
     */
    public class FluentInitializer {
        public FluentInitializer() {
        }

        /**
         * Changes mode after the grid is built and redraws. Dates selected earlier under another
         * mode keep their current state.
         */
        public CalendarPickerView.FluentInitializer inMode(CalendarPickerView.SelectionMode mode) {
            CalendarPickerView.this.selectionMode = mode;
            CalendarPickerView.this.validateAndUpdate();
            return this;
        }

        public CalendarPickerView.FluentInitializer withSelectedDate(Date selectedDate) {
            return withSelectedDates(Arrays.asList(new Date[]{selectedDate}));
        }

        /**
         * Selects each date in turn under the current mode, so call inMode first. Unselectable
         * dates are skipped, then the list scrolls to the first selected month.
         */
        public CalendarPickerView.FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
            if (selectedDates != null) {
                for (Date date : selectedDates) {
                    CalendarPickerView.this.selectDate(date);
                }
            }
            CalendarPickerView.this.scrollToSelectedDates();
            CalendarPickerView.this.validateAndUpdate();
            return this;
        }

        public CalendarPickerView.FluentInitializer withHighlightedDates(Collection<Date> dates) {
            CalendarPickerView.this.highlightDates(dates);
            return this;
        }

        public CalendarPickerView.FluentInitializer withHighlightedDate(Date date) {
            return withHighlightedDates(Arrays.asList(new Date[]{date}));
        }

        /**
         * weekdayNameFormat is passed only when a month view is created, so this affects month
         * views built afterwards.
         */
        public CalendarPickerView.FluentInitializer setShortWeekdays(String[] weekdays) {
            DateFormatSymbols symbols = new DateFormatSymbols(CalendarPickerView.this.locale);
            symbols.setShortWeekdays(weekdays);
            CalendarPickerView.this.weekdayNameFormat = new SimpleDateFormat("EEE", symbols);
            return this;
        }

        /**
         * Passed to every month view on each bind.
         */
        public CalendarPickerView.FluentInitializer displayOnly() {
            CalendarPickerView.this.displayOnly = true;
            return this;
        }
    }

    /**
     * Marks every cell with this day as shining, including filler cells from the neighbouring
     * month. It then reloads the adapter's month list and scrolls to the month that owns the day.
     */
    public void setHighlightDay(Date date) {
        for (List<List<CalendarMonthCellDescriptor>> month : this.cells) {
            for (List<CalendarMonthCellDescriptor> week : month) {
                for (CalendarMonthCellDescriptor day : week) {
                    if (sameDate(day.getDate(), date)) {
                        day.setShine(true);
                        this.adapter.setDataList(this.months);
                        scrollToSelectedMonth(date);
                        break;
                    }
                }
            }
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        this.invalidDateListener = listener;
    }

    public void setDateSelectableFilter(DateSelectableFilter listener) {
        this.dateConfiguredListener = listener;
    }

    public void setDisableWeeks(int[] disBackgroundWeeks) {
        this.disWeeks = disBackgroundWeeks;
    }

    public void setDayInfo(List<HashMap<String, String>> dayInfos) {
        this.dayInfos = dayInfos;
    }

    public void setDayNumberInfo(List<HashMap<String, String>> infos) {
        this.dayNumberInfos = infos;
    }

    public void setSelectedText(String text) {
        this.selectedText = text;
    }

    public void setSelectedSecondText(String selectedText) {
        this.selectedSecondText = selectedText;
    }

    public void setCanSameDay(boolean canSameDay) {
        this.canSameDay = canSameDay;
    }

    public void setSingleSelect(List<HashMap<Date, String>> singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setSingleTripSelect(List<HashMap<Date, String>> singleTripSelect) {
        this.singleTripSelect = singleTripSelect;
    }

    public void setSingleDisableSelect(List<HashMap<Date, String>> singleDisableSelect) {
        this.singleDisableSelect = singleDisableSelect;
    }

    public void setDisableBg(boolean isShow) {
        this.mDisableBg = isShow;
    }

    public void setSameDayText(String sameDayText) {
        this.sameDayText = sameDayText;
    }

    public void setLastEnableText(String lastEnableText) {
        this.lastEnableText = lastEnableText;
    }

    public void setIsSingleMultiple(boolean isSingleMultiple) {
        this.isSingleMultiple = isSingleMultiple;
    }

    /**
     * Expects year-month-day text. If parsing fails, the exception is swallowed and the previous
     * fixed start stays.
     */
    public void setRangeFirstSeclectDate(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            this.rangeFirstSeclectDate = f.parse(date);
        } catch (ParseException e) {
        }
    }

    public void setRangeFirstSelectString(String rangeFirstSelectDate) {
        this.rangeFirstSelectString = rangeFirstSelectDate;
    }


    public void setOnDisableSelectDateListener(
            CalendarMonthView.onDisableSelectDateListener disableSelectDateListener) {
        this.mOnDisableSelectDateListener = disableSelectDateListener;
    }

    public void setIsStartEndSameDay(boolean isStartEndSameDay) {
        this.isStartEndSameDay = isStartEndSameDay;
    }

    public void setSingleMultipleSelectNum(int singleMultipleSelectNum) {
        this.singleMultipleSelectNum = singleMultipleSelectNum;
    }

    /**
     * Receives taps from every month view, applies them through doSelectDate as user selections,
     * and reports the outcome to the date listener.
     */
    private class CellClickedListener implements CalendarMonthView.onCalendarClickListener {
        private CellClickedListener() {
        }

        public void handleClick(CalendarMonthCellDescriptor cell) {
            if (!CalendarPickerView.this.isCellClick) {
                return;
            }
            Date clickedDate = cell.getDate();
            // The tap must fall in minCal..maxCal and pass the filter. Otherwise it goes to the
            // invalid-date listener only.
            if ((CalendarPickerView.betweenDates(clickedDate, CalendarPickerView.this.minCal,
                    CalendarPickerView.this.maxCal)) &&
                    (CalendarPickerView.this.isDateSelectable(clickedDate))) {
                boolean wasSelected = CalendarPickerView.this
                        .doSelectDate(clickedDate, cell, true, cell.isDefenceEanabled(), false);
                if (CalendarPickerView.this.dateListener != null) {
                    if (wasSelected) {
                        CalendarPickerView.this.dateListener.onDateSelected(clickedDate, cell);
                    } else {
                        // A rejected pick with the multiple-select cap full is reported with null
                        // instead of the tapped date, so listeners can tell a blocked tap from a
                        // deselection.
                        if (CalendarPickerView.this.mMultipleToast
                                && CalendarPickerView.this.singleMultipleSelectNum > 0
                                && CalendarPickerView.this.selectedCells.size() == CalendarPickerView.this.singleMultipleSelectNum) {
                            CalendarPickerView.this.dateListener.onDateUnselected(null);
                        } else {
                            CalendarPickerView.this.dateListener.onDateUnselected(clickedDate);
                        }
                    }
                    // Read after doSelectDate styled the range: an end (LAST or ROUND) reports the
                    // second pick. Any state except MIDDLE, including NONE in SINGLE and MULTIPLE
                    // mode, reports a first pick.
                    if ((cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST) || (
                            cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND)) {
                        CalendarPickerView.this.dateListener.onRangeSecondSelected();
                    } else if (cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                        CalendarPickerView.this.dateListener.onRangeFirstSelected();
                    }
                }
            } else if (CalendarPickerView.this.invalidDateListener != null) {
                CalendarPickerView.this.invalidDateListener.onInvalidDateSelected(clickedDate);
            }
        }
    }

    /**
     * Called with a tapped date that is out of range or rejected by the filter.
     */
    public static abstract interface OnInvalidDateSelectedListener {
        public abstract void onInvalidDateSelected(Date date);
    }

    /**
     * Receives each tap's outcome. onDateUnselected may get null when the multiple-select cap
     * blocked the tap.
     */
    public static abstract interface OnDateSelectedListener {
        public abstract void onDateSelected(Date date, CalendarMonthCellDescriptor cell);

        public abstract void onDateUnselected(Date date);

        public abstract void onRangeFirstSelected();

        public abstract void onRangeSecondSelected();
    }

    /**
     * Decides for each date whether it can be chosen, both when grids are built and when taps
     * arrive.
     */
    public static abstract interface DateSelectableFilter {
        public abstract boolean isDateSelectable(Date date);
    }

    /**
     * Pairs a found day cell with the index of its month in months and cells, which is also its
     * adapter section.
     */
    private static class MonthCellWithMonthIndex {
        public CalendarMonthCellDescriptor cell;
        public int monthIndex;

        public MonthCellWithMonthIndex(CalendarMonthCellDescriptor cell,
                                       int monthIndex) {
            this.cell = cell;
            this.monthIndex = monthIndex;
        }
    }

    /**
     * SINGLE keeps one date, MULTIPLE toggles dates up to a cap, and RANGE keeps a start, an end
     * and the days between.
     */
    public static enum SelectionMode {
        SINGLE, MULTIPLE, RANGE;

        private SelectionMode() {
        }

    }

    /**
     * Section adapter with one section per month: a title row plus exactly one item, the full
     * month grid.
     */
    private class MonthAdapter extends BaseSectionAdapter {
        List<CalendarMonthDescriptor> months = new ArrayList();

        private final LayoutInflater inflater = LayoutInflater.from(CalendarPickerView.this.getContext());

        private MonthAdapter(Context context) {
            super(context);
        }

        /**
         * this.months is created non-null, so the given list is copied into the adapter's own
         * list. Later changes to the picker's list reach the adapter only through another call
         * here.
         */
        public void setDataList(List<CalendarMonthDescriptor> months) {
            if (this.months != null) {
                this.months.clear();
                this.months.addAll(months);
            } else {
                this.months = months;
            }
            notifyDataSetChanged();
        }

        protected Object getItem(int section, int position) {
            return this.months.get(position);
        }

        public int getSectionCount() {
            return this.months.size();
        }

        /**
         * Reuses the recycled title view when one is given and sets the month label either way.
         */
        public View getSectionView(View sectionView, int section) {
            View view = sectionView;
            if (view == null) {
                view = this.inflater.inflate(R.layout.trip_calendar_section, null);
                TextView tv = (TextView) view.findViewById(R.id.title);
                tv.setText(this.months.get(section).getLabel());
            } else {
                TextView tv = (TextView) view.findViewById(R.id.title);
                tv.setText(this.months.get(section).getLabel());
            }
            return view;
        }

        /**
         * Creates a month view only when none is recycled, using the colours, texts and weekday
         * format as they are at that moment. A recycled view keeps the values it was created with.
         */
        protected View getItemView(View convertView, int section, int position) {
            CalendarMonthView monthView = (CalendarMonthView) convertView;
            if (monthView == null) {
                monthView = CalendarMonthView.create(CalendarPickerView.this.selectionMode, null,
                        this.inflater, CalendarPickerView.this.weekdayNameFormat, CalendarPickerView.this.listener,
                        CalendarPickerView.this.today, CalendarPickerView.this.dividerColor,
                        CalendarPickerView.this.dayBackgroundResId, CalendarPickerView.this.dayTextColorResId,
                        CalendarPickerView.this.titleTextColor, CalendarPickerView.this.headerTextColor,
                        CalendarPickerView.this.selectedText,
                        CalendarPickerView.this.selectedSecondText);
                if (CalendarPickerView.this.mRangSelectBg != null) {
                    monthView.setRangSelectBgColor(CalendarPickerView.this.mRangSelectBg);
                }
            }
            // The settings below are re-applied on every bind, so changing them through the
            // setters takes effect on the next redraw.
            monthView.setDisableWeeks(CalendarPickerView.this.disWeeks);
            monthView.setDayInfo(CalendarPickerView.this.dayInfos);
            monthView.setDayNumberInfos(CalendarPickerView.this.dayNumberInfos);
            monthView.setSingleSelect(CalendarPickerView.this.singleSelect);
            monthView.setSingleTripSelect(CalendarPickerView.this.singleTripSelect);
            monthView.setSingleDisableSelect(CalendarPickerView.this.singleDisableSelect, CalendarPickerView.this.mDisableBg);
            monthView.setSameDayText(CalendarPickerView.this.sameDayText);
            monthView.setIsMultiple(CalendarPickerView.this.isSingleMultiple);
            monthView.setIsShowToday(CalendarPickerView.this.isShowToday);
            monthView.setOnDisableSelectDateListener(CalendarPickerView.this.mOnDisableSelectDateListener);
            monthView.setRangeFirstSeclectDate(CalendarPickerView.this.rangeFirstSeclectDate);
            // Hands the view the shared week rows for this section, so cell flag changes made by
            // the picker show on the next bind.
            monthView.init(this.months.get(section),
                    (List) CalendarPickerView.this.cells.get(section), CalendarPickerView.this.displayOnly);

            return monthView;
        }

        /**
         * Each month section has a single item, which the position formula in
         * scrollToSelectedMonth depends on.
         */
        public int getCount(int section) {
            return 1;
        }
    }

    /**
     * Checked at the start of every tap, so turning it off blocks user selection while
     * programmatic selection still works.
     */
    public void setIsCellClick(boolean isCellClick) {
        this.isCellClick = isCellClick;
    }

    public void setIsShowToday(boolean isShowToday) {
        this.isShowToday = isShowToday;
    }
}
