package com.taobao.trip.common.media.urlpolicy;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartUrlPolicyTest {

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    /**
     * The policy is a single shared instance. Each call reconfigures it for the given network
     * before building the URL, so every assertion sees only its own network.
     */
    private String urlOn(int type, int subType, String url) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
        SmartUrlPolicy policy = SmartUrlPolicy.getInstance();
        policy.adjustUrlPolicy(info);
        return policy.getUrl(Uri.parse(url));
    }

    @Test
    public void imageUrlsGetTheQualityOfTheCurrentNetwork() {
        // On Wi-Fi a plain image gets quality 90 and a .webp suffix.
        assertEquals("https://img.test/a.jpg_q90_.webp", urlOn(ConnectivityManager.TYPE_WIFI, 0, "https://img.test/a.jpg"));
        assertEquals(NetworkType.NETWORK_TYPE_WIFI, SmartUrlPolicy.getNetworkType());
        // On EDGE, a URL that already has a size suffix gets q75 added to that suffix, and .webp
        // is appended.
        assertEquals("https://img.test/a.jpg_200x200q75.jpg_.webp", urlOn(ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_EDGE, "https://img.test/a.jpg_200x200.jpg"));
        // On LTE a png gets q80 and no webp suffix.
        assertEquals("https://img.test/b.png_q80", urlOn(ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, "https://img.test/b.png"));
    }
}
