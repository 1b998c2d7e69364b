package com.taobao.trip.gemini.feature.pull2refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixPullToRefreshRecyclerViewTest {

    /** The first layout asks for the initial load once; a later layout does not ask again. */
    @Test
    public void firstLayoutRequestsTheInitialLoadOnce() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        // This skips a second start when an earlier start in the same runtime already left a
        // navigator.
        if (UniApi.getNavigator() == null) {
            ProgramServices.start();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixPullToRefreshRecyclerView view = new ZenvelixPullToRefreshRecyclerView(activity);
        final List<IRefreshStateListener.RefreshState> asked = new ArrayList<>();
        view.setOnRefreshListener(new IRefreshStateListener() {
            @Override
            public void onRefresh(RefreshState refreshState) {
                asked.add(refreshState);
            }
        });
        // The first layout happens once the view is attached and the looper idles.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Forcing a second layout checks that it does not ask again: exactly one INIT must be
        // recorded.
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked.size());
        assertEquals(IRefreshStateListener.RefreshState.INIT, asked.get(0));
    }
}
