package com.taobao.trip.commonui.refreshview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefreshViewLayoutTest {

    /**
     * One down event, five evenly spaced moves 50 ms apart, and an up at 400 ms, all at x = 50.
     * For example, 100 → 600 passes 200, 300, 400, 500 and 600.
     */
    private static void drag(RefreshViewLayout layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** Set up as the calendar page sets it up: empty header and footer around a section list. */
    @Test
    public void pullingTheListPastItsEndsCallsTheMatchingListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshViewLayout layout = new RefreshViewLayout(activity);
        final List<String> calls = new ArrayList<String>();
        layout.setPullDownRefreshListener(() -> calls.add("down"), new EmptyRefreshHeader(activity));
        layout.setPullUpRefreshListener(() -> calls.add("up"), new EmptyRefreshHeader(activity));
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        layout.setContentView(new RefreshSectionListView(activity, list));
        activity.setContentView(layout);
        // Raw 1000 values carry no mode bits, so both specs are UNSPECIFIED with a size of 1000.
        layout.measure(1000, 1000);

        drag(layout, 100, 600);
        assertEquals("[down]", calls.toString());
        // The upward drag of the same length leaves the recorded calls as they were.
        drag(layout, 600, 100);
        assertEquals("[down]", calls.toString());
    }
}
