package com.taobao.trip.scancode.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scan page's strip of ad images shows the images of the ad list it was last given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanBottomAdsViewTest {

    private static ScanBottomAdsView.AdsElement ad(String name) {
        ScanBottomAdsView.AdsElement ad = new ScanBottomAdsView.AdsElement();
        ad.setImgUrl("https://img.test/" + name + ".png");
        ad.setJumpUrl("https://h5.test/" + name);
        return ad;
    }

    @Test
    public void aNewAdListReplacesTheShownImages() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        ScanBottomAdsView strip = new ScanBottomAdsView(RuntimeEnvironment.getApplication(), null);
        strip.setImages(null, Arrays.asList(ad("a"), ad("b")));
        strip.setImages(null, Collections.singletonList(ad("c")));
        assertEquals(1, strip.getChildCount());
    }
}
