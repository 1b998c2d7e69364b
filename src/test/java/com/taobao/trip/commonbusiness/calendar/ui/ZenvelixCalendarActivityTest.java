package com.taobao.trip.commonbusiness.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.widget.CalendarPickerView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The calendar page opened by its link returns the tapped day to its caller and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixCalendarActivityTest {

    @Test
    public void singleModeReturnsTheTappedDay() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://common_zenvelix_calendar"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("calendar_title", "选择日期")
                .putExtra("calendar_mode", "SINGLE")
                .putExtra("calendar_date_start", "2030-01-10")
                .putExtra("calendar_date_end", "2030-03-10");
        assertEquals(ZenvelixCalendarActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ZenvelixCalendarActivity activity = Robolectric.buildActivity(ZenvelixCalendarActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ZenvelixCalendarActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        CalendarPickerView picker = activity.findViewById(R.id.calendar_layout);
        Calendar day = Calendar.getInstance();
        day.set(2030, Calendar.JANUARY, 12, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        picker.handleClick(new CalendarMonthCellDescriptor(day.getTime(), 0, true, false, "", false));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2030-01-12", shadowOf(activity).getResultIntent().getStringExtra("calendar_single"));
        assertTrue(activity.isFinishing());
    }
}
