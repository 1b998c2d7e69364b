package com.taobao.trip.commonui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseTranslucentActivity;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.widget.LinearListView;
import com.taobao.trip.commonui.widget.saleoffrandom.SaleOffRandom;
import com.taobao.trip.commonui.widget.wheel.WheelView;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerPagesTest {
    private static boolean sRegistered;

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (!sRegistered) {
            ProgramServices.start();
            sRegistered = true;
        }
    }

    /**
     * Opens the page for a result the way a TripBaseActivity caller does (it marks the arguments
     * "startActivityForResult"), and shows the screen it resolves to.
     */
    private TripBaseActivity open(String page, Bundle args) {
        args.putString("startActivityForResult", "true");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavHelper.openPageForResult(caller, page, args, NavHelper.Anim.none, 7);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        TripBaseActivity screen = Robolectric.buildActivity(TripBaseTranslucentActivity.class, started.intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return screen;
    }

    /** Lets view animations run: advances the clock and draws the screen frame by frame. */
    private static void frames(Activity screen, int millis) {
        View decor = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void cityWheelHandsBackTheItemScrolledTo() {
        Bundle args = new Bundle();
        args.putString("title", "City");
        args.putSerializable("items", JSONArray.parseArray("[\"Hangzhou\",\"Beijing\",\"Shanghai\"]"));
        TripBaseActivity screen = open("taxi_city_select", args);
        View root = screen.getActiveFragment().getView();
        assertEquals("City", ((TextView) root.findViewById(R.id.text_city_select_title)).getText().toString());

        WheelView wheel = root.findViewById(R.id.wheelview_first);
        int row = wheel.getHeight() / 5;
        drag(wheel, row * 4, row * 2);
        assertEquals(2, wheel.getCurrentItem());

        root.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject value = JSONObject.parseObject(shadowOf(screen).getResultIntent().getStringExtra("value"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Shanghai", value.getString("select_item"));
        assertEquals(2, value.getIntValue("select_index"));
    }

    @Test
    public void birthdayWheelsKeepTheDayWithinTheChosenMonth() {
        Bundle args = new Bundle();
        args.putString("type", PassengerWheelSelectFragment.SELECT_TYPE_BIRTHDAY);
        args.putString("select", "2000-01-31");
        TripBaseActivity screen = open("passenger_wheel_select", args);
        View root = screen.getActiveFragment().getView();
        WheelView month = root.findViewById(R.id.wheelview_second);
        int row = month.getHeight() / 5;
        drag(month, row * 3, row * 2);

        root.findViewById(R.id.passenger_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2000-02-01", shadowOf(screen).getResultIntent().getStringExtra(PassengerWheelSelectFragment.KEY_RESULT_VALUE));
    }

    @Test
    public void bottomListHandsBackTheTappedChoice() {
        Bundle args = new Bundle();
        args.putString(PassengerBottomSelectFragment.KEY_REQUEST_TYPE, PassengerBottomSelectFragment.SELECT_TYPE_PASSPORT_PASSENGER);
        TripBaseActivity screen = open("passenger_bottom_select", args);
        LinearListView list = screen.getActiveFragment().getView().findViewById(R.id.trip_certficate_list);
        assertEquals(3, list.getChildCount());
        frames(screen, 500);
        list.getChildAt(2).performClick();
        frames(screen, 500);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("3", result.getStringExtra(PassengerBottomSelectFragment.KEY_RESULT_SELECT_VALUE));
        assertEquals("学生", result.getStringExtra(PassengerBottomSelectFragment.KEY_RESULT_SELECT_DESC));
    }

    @Test
    public void certificateWheelOffersTheCardTypesAndHandsBackTheOneScrolledTo() {
        Bundle args = new Bundle();
        args.putString(PassengerWheelSelectFragment.KEY_REQUEST_TYPE, PassengerWheelSelectFragment.SELECT_TYPE_USERCENTER_CERTIFICATE);
        args.putString(PassengerWheelSelectFragment.KEY_REQUEST_SELECT, "1");
        TripBaseActivity screen = open("passenger_wheel_select", args);
        View root = screen.getActiveFragment().getView();
        WheelView wheel = root.findViewById(R.id.wheelview_second);
        assertEquals(12, wheel.getViewAdapter().getItemsCount());
        assertEquals(1, wheel.getCurrentItem());
        int row = wheel.getHeight() / 5;
        drag(wheel, row * 3, row * 2);
        assertEquals(2, wheel.getCurrentItem());

        root.findViewById(R.id.passenger_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("3", result.getStringExtra(PassengerWheelSelectFragment.KEY_RESULT_VALUE));
        assertEquals("军官证", result.getStringExtra(PassengerWheelSelectFragment.KEY_RESULT_DESC));
    }

    @Test
    public void redPacketPageOpensWithItsTexts() {
        Bundle args = new Bundle();
        args.putString(SaleOffRandom.BUNDLE_KEY_NORMAL_TITLE, "Pull down");
        args.putString(SaleOffRandom.BUNDLE_KEY_NORMAL_DESCRIPTION, "for a red packet");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavHelper.openPage(caller, "sale_off_random", args, NavHelper.Anim.none);
        Intent started = shadowOf(caller).getNextStartedActivity();
        TripBaseActivity screen = Robolectric.buildActivity(TripBaseTranslucentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getActiveFragment().getView();
        assertEquals("Pull down", ((TextView) root.findViewById(R.id.sale_off_text)).getText().toString());
        assertEquals("for a red packet", ((TextView) root.findViewById(R.id.sale_off_show_info)).getText().toString());
    }

    /** Opens the taxi date picker for 2026-01-10 10:00 to 2026-01-12 20:00 with the given time chosen. */
    private TripBaseActivity openDatePicker(String selectedDateTime) {
        Bundle args = new Bundle();
        args.putString("startDateTime", "2026-01-10 10:00");
        args.putString("endDateTime", "2026-01-12 20:00");
        args.putString("selectedDateTime", selectedDateTime);
        return open("taxi_date_picker", args);
    }

    @Test
    public void dateWheelScrolledToTheTopHandsBackUseNow() {
        TripBaseActivity screen = openDatePicker("2026-01-11 12:00");
        View root = screen.getActiveFragment().getView();
        WheelView day = root.findViewById(R.id.wheelview_first);
        assertEquals(2, day.getCurrentItem());
        int row = day.getHeight() / 5;
        drag(day, row, row * 4);
        assertEquals(0, day.getCurrentItem());

        root.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject value = JSONObject.parseObject(shadowOf(screen).getResultIntent().getStringExtra("value"));
        assertEquals(true, value.getBooleanValue("useNow"));
        assertEquals("", value.getString("dateTime"));
    }

    @Test
    public void dateWheelHandsBackTheChosenTimeAsHourAndTwoDigitMinute() throws InterruptedException {
        // The navigator drops the same page opened twice within a second.
        Thread.sleep(1000);
        TripBaseActivity screen = openDatePicker("2026-01-11 12:05");
        View root = screen.getActiveFragment().getView();

        root.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject value = JSONObject.parseObject(shadowOf(screen).getResultIntent().getStringExtra("value"));
        assertEquals(false, value.getBooleanValue("useNow"));
        assertEquals("2026-01-11 12:05:00", value.getString("dateTime"));
    }
}
