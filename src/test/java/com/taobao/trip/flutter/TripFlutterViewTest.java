package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Collections;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripFlutterViewTest {

    /** The height the viewport is reset to on stop is the whole screen when no navigation bar takes part of it. */
    @Test
    public void realHeightIsTheScreenWithoutANavigationBar() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TripFlutterView view = new TripFlutterView(activity);
        activity.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        assertEquals(dm.heightPixels, view.getRealHeight());
    }

    private static void startFlutter() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
        UniApi.getNavigator(); // made at start in the program, before any page opens
    }

    /** A view built with the string "false" for lazy adding gets its page as soon as it is attached. */
    @Test
    public void aViewAskingAsAStringNotToAddLazilyGetsItsPageWhenAttached() {
        startFlutter();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TripFlutterView view = new TripFlutterView.TripFlutterViewBuilder(activity).url("hotel/detail")
                .params(Collections.singletonMap(TripFlutterView.KEY_FLUTTER_LAZY_ADD_FRAGMENT, "false")).build();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(TripFlutterView.TAG));
    }

    /** A resize broadcast that gives a height and no width sets the page's container to that height in pixels. */
    @Test
    public void aResizeWithoutAWidthGivesTheContainerTheFlutterHeight() {
        startFlutter();
        TripFlutterActivity activity = Robolectric.buildActivity(TripFlutterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/hotel/detail?id=42"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TripFlutterFragment fragment = (TripFlutterFragment) activity.getSupportFragmentManager().findFragmentByTag("base");
        View container = (View) fragment.getView().getParent();
        TripFlutterView view = new TripFlutterView(activity);

        Intent resize = new Intent(TripFlutterView.UPDATE_VIEW_BROADCAST_FILTER);
        resize.putExtra("__container_unique_id_key__", fragment.getUniqueId());
        resize.putExtra(TripFlutterView.INTENT_FILTER_KEY_HEIGHT, 200d);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(resize);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(view.dpToPx(activity, 200f), container.getLayoutParams().height);
    }
}
