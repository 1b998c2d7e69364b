package com.taobao.trip.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import mivevan.android.context.StaticContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FusionPageManagerTest {
    private FusionPageManager manager;

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication()); // as the app does at start
        manager = FusionPageManager.getInstance();
    }

    @Test
    public void appIdsComeFromThePagePrefixOrItsRegisteredApp() {
        assertEquals("22", manager.getAppIdByName("hotel_detail"));
        assertEquals("21", manager.getAppIdByName("flight"));
        assertNull(manager.getAppIdByName("bus_list"));
        manager.register("special_offer", "x.OfferFragment", null, "ticket");
        assertEquals("24", manager.getAppIdByName("special_offer"));
        assertEquals("train", manager.getAppNameById("23"));
        assertNull(manager.getAppNameById("99"));
    }

    @Test
    public void aPageWithAHostParamRedirectsWithItsParams() {
        manager.register("old_home", "x.OldFragment", "{\"host\":\"home_main\",\"tab\":2}");
        manager.register("plain_page", "x.PlainFragment");
        assertEquals("home_main", manager.getRedirectPageName("old_home"));
        Bundle bundle = manager.getRedirectBundle("old_home");
        assertEquals(2, bundle.getInt("tab"));
        assertEquals("plain_page", manager.getRedirectPageName("plain_page"));
        assertNull(manager.getRedirectBundle("plain_page"));
        assertEquals("unknown", manager.getRedirectPageName("unknown"));
    }

    @Test
    public void aRedirectKeepsTheHostPagesOwnParams() {
        manager.register("trip_home", "x.HomeFragment", "{\"tab\":1}");
        manager.register("old_trip", "x.OldFragment", "{\"host\":\"trip_home\",\"tab\":2}");
        FusionPage page = manager.handleRedirect("old_trip");
        assertEquals("x.HomeFragment", page.getFragment());
        assertEquals("{\"host\":\"trip_home\",\"tab\":2}", page.getParams());
        assertEquals("{\"tab\":1}", manager.getFusionPage("trip_home").getParams());
    }
}
