package com.taobao.avplayer.playercontrol.hiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.taobao.btrip.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogActivityTest {

    /** Send hands the typed text to the waiting callback once and closes; with none waiting it says so and closes. */
    @Test
    public void sendHandsTheTextToTheCallbackOnce() {
        final List<String> sent = new ArrayList<>();
        // The callback sits in a static slot, so it has to be set before the activity is built.
        // The first send uses it up.
        DialogActivity.danmakuWriteCallback.set(text -> sent.add(text));
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_danmaku_input)).setText("so pretty");
        activity.findViewById(R.id.tv_danmaku_send_btn).performClick();
        assertEquals(1, sent.size());
        assertEquals("so pretty", sent.get(0));
        assertTrue(activity.isFinishing());

        // A second activity finds the slot empty. Nothing more reaches the list, a toast is shown
        // instead, and the activity still closes.
        ActivityController<DialogActivity> second = Robolectric.buildActivity(DialogActivity.class).setup();
        second.get().findViewById(R.id.tv_danmaku_send_btn).performClick();
        assertEquals(1, sent.size());
        assertTrue(ShadowToast.getLatestToast() != null);
        assertTrue(second.get().isFinishing());
    }
}
