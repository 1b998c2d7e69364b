package com.taobao.trip.commonbusiness.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPriceBean;
import com.taobao.trip.commonbusiness.calendar.widget.CalendarCellView;
import com.taobao.trip.commonbusiness.calendar.widget.CalendarPickerView;

import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The calendar page opened by its link shows the days under its title and returns the tapped day to its caller and closes. */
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
        // The picker fills the sheet under its title and shows the first month's day cells.
        assertTrue(picker.getHeight() > activity.getWindow().getDecorView().getHeight() / 2);
        TextView title = activity.findViewById(R.id.commbiz_calendar_select_list_title);
        int[] titleAt = new int[2];
        int[] pickerAt = new int[2];
        title.getLocationOnScreen(titleAt);
        picker.getLocationOnScreen(pickerAt);
        assertTrue(title.isShown() && "选择日期".contentEquals(title.getText()) && titleAt[1] + title.getHeight() <= pickerAt[1]);
        // A day's price data with a third-line text and icon shows both under the day number.
        CalendarPriceBean price = new CalendarPriceBean();
        price.date = "2030-01-12";
        price.thirdText = "低价";
        price.thirdIcon = new java.io.File("src/main/res/drawable/ic_share_default_image.png").toURI().toString();
        ((ZenvelixCalendarFragment) activity.getSupportFragmentManager().getFragments().get(0))
                .setCalendarPriceBeanList(Collections.singletonList(price));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        CalendarCellView twelfth = dayCell(picker, "12");
        assertTrue(twelfth.isShown() && twelfth.getHeight() > 0);
        assertTrue(twelfth.getThirdTextView().isShown() && twelfth.findViewById(R.id.iv_third_icon).isShown());
        twelfth.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2030-01-12", shadowOf(activity).getResultIntent().getStringExtra("calendar_single"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWithoutExtras() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        ZenvelixCalendarActivity activity = Robolectric.buildActivity(ZenvelixCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZenvelixCalendarActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        TextView title = activity.findViewById(R.id.commbiz_calendar_select_list_title);
        assertTrue(title.isShown() && title.getText().length() == 0 && !activity.isFinishing());
    }

    @Test
    public void withoutAModeTheTappedDayIsReturned() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZenvelixCalendarActivity.class)
                .putExtra("calendar_date_start", "2030-01-10")
                .putExtra("calendar_date_end", "2030-03-10");
        ZenvelixCalendarActivity activity = Robolectric.buildActivity(ZenvelixCalendarActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        dayCell(activity.findViewById(R.id.calendar_layout), "12").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals("2030-01-12", shadowOf(activity).getResultIntent().getStringExtra("calendar_single"));
    }

    @Test
    public void closingAPageWithItsOwnZoneGivesTheZoneBack() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        String zone = TimeZone.getDefault().getID();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZenvelixCalendarActivity.class)
                .putExtra("calendar_mode", "SINGLE")
                .putExtra("calendar_gmt_offset", "GMT+14:00")
                .putExtra("calendar_date_start", "2030-01-10")
                .putExtra("calendar_date_end", "2030-03-10");
        ActivityController<ZenvelixCalendarActivity> page = Robolectric.buildActivity(ZenvelixCalendarActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("GMT+14:00", TimeZone.getDefault().getID());
        page.pause().stop().destroy();

        assertEquals(zone, TimeZone.getDefault().getID());
    }

    /** The first shown day cell whose day number (its second line) is the given text. */
    private static CalendarCellView dayCell(View view, String day) {
        if (view instanceof CalendarCellView && view.isShown()
                && day.contentEquals(((TextView) view.findViewById(R.id.tv_second_text)).getText())) {
            return (CalendarCellView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
