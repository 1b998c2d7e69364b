package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.android.container.ContainerEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The guess-you-like tab strips (as DXFCommonGuessTabWidgetNode and
 * DXZenvelixIndicatorLayout4WidgetNode build them): the strip follows the engine's default tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixIndicatorLayoutTest {
    private static final String TABS = "[{\"label\":\"推荐\",\"longLabel\":\"推荐\"},{\"label\":\"酒店\",\"longLabel\":\"酒店\"},"
            + "{\"label\":\"机票\",\"longLabel\":\"机票\"},{\"label\":\"门票\",\"longLabel\":\"门票\"},{\"label\":\"度假\",\"longLabel\":\"度假\"}]";

    private static ContainerEngine engine(Activity activity, int defaultTab) {
        ContainerEngine engine = new ContainerEngine();
        engine.init(activity, "guess");
        engine.setDefaultSelectedTab(defaultTab);
        return engine;
    }

    @Test
    public void newTabsScrollToTheDefaultTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixIndicatorLayout2 strip = new ZenvelixIndicatorLayout2(activity);
        strip.setContainerEngine(engine(activity, 2));
        activity.setContentView(strip, new ViewGroup.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idle();

        strip.setData(JSON.parseArray(TABS), null);
        shadowOf(Looper.getMainLooper()).idle();

        int tabLeft = ((ViewGroup) strip.getChildAt(0)).getChildAt(2).getLeft();
        assertTrue(tabLeft > 100);
        assertEquals(tabLeft - 100, strip.getScrollX());
    }
}
