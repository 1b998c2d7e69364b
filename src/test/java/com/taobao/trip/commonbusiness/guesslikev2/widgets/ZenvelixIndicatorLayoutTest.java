package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.container.ContainerEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The guess-you-like tab strips (as DXFCommonGuessTabWidgetNode and
 * DXZenvelixIndicatorLayout4WidgetNode build them): the strip follows the engine's default tab
 * and shows the indicator image it loads; a tab view can be bound again.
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

    @Test
    public void loadedIndicatorImageIsDrawn() throws Exception {
        File image = File.createTempFile("indicator", ".png");
        Bitmap bitmap = Bitmap.createBitmap(66, 54, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixIndicatorLayout4 strip = new ZenvelixIndicatorLayout4(activity);
        strip.setContainerEngine(engine(activity, 0));
        activity.setContentView(strip);
        JSONArray tabs = JSON.parseArray(TABS);
        strip.setData(tabs, null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(strip).clearWasInvalidated();

        // the same tabs rendered again with an indicator image, which loads while the pager rests
        strip.setData(tabs, image.getPath());
        for (int i = 0; i < 100 && !shadowOf(strip).wasInvalidated(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(strip).wasInvalidated());
    }

    @Test
    public void aTabBoundAgainShowsItsNewSubtitleOnce() {
        ZenvelixTabView4 tab = new ZenvelixTabView4(Robolectric.buildActivity(Activity.class).setup().get());
        tab.initStyle(new ZenvelixTabViewStyleConfig());
        tab.setData(JSON.parseObject("{\"longLabel\":\"推荐\",\"longSubLabel\":\"猜你喜欢\"}"), true);

        tab.setData(JSON.parseObject("{\"longLabel\":\"酒店\",\"longSubLabel\":\"住得好\"}"), true);

        // the title and the subtitle
        assertEquals(2, tab.getChildCount());
    }

    @Test
    public void aTabBoundAgainKeepsOneGapLineUntilItBecomesTheLast() {
        ZenvelixTabView4 tab = new ZenvelixTabView4(Robolectric.buildActivity(Activity.class).setup().get());
        tab.initStyle(new ZenvelixTabViewStyleConfig());
        tab.setData(JSON.parseObject("{\"longLabel\":\"推荐\"}"), false);

        tab.setData(JSON.parseObject("{\"longLabel\":\"推荐\"}"), false);
        assertEquals(3, tab.getChildCount());
        tab.setData(JSON.parseObject("{\"longLabel\":\"推荐\"}"), true);
        assertEquals(2, tab.getChildCount());
    }
}
