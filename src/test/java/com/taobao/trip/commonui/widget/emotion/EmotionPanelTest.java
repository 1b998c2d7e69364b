package com.taobao.trip.commonui.widget.emotion;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The emotion panel: each page is a grid of emotion items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmotionPanelTest {

    @Test
    public void aPageGridAskedForTheSameItemTwiceWithoutARecycledViewGetsAView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionPanel panel = new EmotionPanel(activity);
        GridView grid = panel.createPagerItemView(0);
        ListAdapter adapter = grid.getAdapter();
        adapter.getView(0, null, grid);
        assertNotNull(adapter.getView(0, null, grid));
    }
}
