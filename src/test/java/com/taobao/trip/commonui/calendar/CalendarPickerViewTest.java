package com.taobao.trip.commonui.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarPickerViewTest {

    /**
     * Midnight today plus offset days, so the result compares equal to the picker's own midnight
     * dates.
     */
    private static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        CalendarPickerView.setMidnight(c);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTime();
    }

    @Test
    public void twoTapsInRangeModeSelectTheDaysBetween() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarPickerView calendar = new CalendarPickerView(activity);
        activity.setContentView(calendar);
        calendar.init(day(0), day(60)).inMode(CalendarPickerView.SelectionMode.RANGE);

        calendar.selectDate(day(3));
        calendar.selectDate(day(6));
        List<Date> range = calendar.getSelectedDates();
        // Days 3 to 6 inclusive give 3, 4, 5 and 6, which is 4 dates with both ends included.
        assertEquals(4, range.size());
        assertEquals(day(3), range.get(0));
        assertEquals(day(6), range.get(3));
    }
}
