package com.taobao.trip.commonbusiness.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The city list's letter bar: a touch reports the letter drawn under the finger. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlideBarTest {

    @Test
    public void aTouchOnTheLastLetterReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideBar bar = new SlideBar(activity);
        List<String> letters = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        bar.setLetterList(letters);
        bar.layout(0, 0, 72, 550);
        final List<String> touched = new ArrayList<>();
        bar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, int chooseIndex, String letter) {
                touched.add(letter);
            }
        });
        // 26 letters in (550 - 30) px: Z is drawn in the slot from 500 to 520 px
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 36, 510, 0));
        assertEquals("[Z]", touched.toString());
    }
}
