package com.zenvelix.commonui.favorites.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.internal.ServiceRegistry;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.intentfilter.RouterIntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixFavoritesWidgetTest {

    /** With two widgets on one page, favoriting through the first tracks the first one's item. */
    @Test
    public void favoritingThroughTheFirstOfTwoWidgetsTracksTheFirstWidgetsItem() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            ProgramServices.start(); // once a test JVM, as the app does once a process
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixFavoritesWidget hotel = new ZenvelixFavoritesWidget(1, 2, "hotel-1001", null, "hotel_detail");
        new ZenvelixFavoritesWidget(3, 4, "flight-2002", null, "flight_detail");

        hotel.popupFavoritesWindow(new View(activity), activity);

        Map<String, String> params = ZenvelixFavoritesWidget.getUTParams();
        assertEquals("hotel-1001", params.get("bizKey"));
        assertEquals("1", params.get("favType"));
        assertEquals("2", params.get("bizType"));
        assertEquals("hotel_detail", ZenvelixFavoritesWidget.mSpmB);
    }
}
