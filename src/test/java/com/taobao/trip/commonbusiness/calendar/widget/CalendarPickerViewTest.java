package com.taobao.trip.commonbusiness.calendar.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taobao.trip.commonbusiness.calendar.data.CalendarMode;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarPickerViewTest {
    private final List<String> events = new ArrayList<>();
    private CalendarPickerView picker;

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new CalendarPickerView(activity);
        picker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date, CalendarMonthCellDescriptor descriptor) {
                events.add("selected");
            }

            @Override
            public void onRangeFirstSelected() {
                events.add("first");
            }

            @Override
            public void onRangeSecondSelected() {
                events.add("second");
            }
        });
    }

    /**
     * Builds a date at midnight, offset days from 10 January 2030. Milliseconds are cleared
     * because set() keeps those of the current time, and Date.equals in the asserts compares to
     * the millisecond.
     */
    private static Date day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2030, Calendar.JANUARY, 10, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    private void tap(Date date) {
        picker.handleClick(new CalendarMonthCellDescriptor(date, 0, true, false, "", false));
    }

    @Test
    public void rangeTakesStartThenEndAndRestartsOnEarlierDate() {
        picker.creatCalendar(day(0), day(60), CalendarMode.RANGE);
        // 10 January plus 60 days is 11 March, so the calendar spans January, February and March:
        // three months.
        assertEquals(3, picker.getAdapter().getCount());

        tap(day(2));
        tap(day(5));
        assertEquals(2, picker.getSelectedDates().size());
        assertEquals(day(5), picker.getSelectedDates().get(1));
        // The first tap reports only "first". The second reports "second" and then "selected".
        assertEquals("[first, second, selected]", events.toString());

        // A tap before the current start drops the whole range and begins a new one holding just
        // that day.
        tap(day(1));
        assertEquals(1, picker.getSelectedDates().size());
        assertEquals(day(1), picker.getSelectedDates().get(0));
    }

    @Test
    public void multipleStopsAtTheLimitAndTogglesOff() {
        picker.creatCalendar(day(0), day(30), CalendarMode.MULTIPLE);
        picker.setMultipleSelectNum(2);
        picker.setMultipleToast(false);
        tap(day(1));
        tap(day(3));
        // The limit is 2, so this third tap adds nothing.
        tap(day(4));
        assertEquals(2, picker.getSelectedDates().size());
        // Tapping a chosen day again removes it, leaving only day(3).
        tap(day(1));
        assertEquals(1, picker.getSelectedDates().size());
        assertEquals(day(3), picker.getSelectedDates().get(0));
    }

    @Test
    public void selectedDateOutsideTheRangeIsIgnored() {
        // day(40) lies past the last day, day(30), so the preset selection is not kept.
        picker.creatCalendar(day(0), day(30), CalendarMode.SINGLE).withSelectedDate(day(40));
        assertEquals(0, picker.getSelectedDates().size());
    }
}
