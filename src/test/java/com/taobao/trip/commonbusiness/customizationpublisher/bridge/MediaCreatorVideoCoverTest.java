package com.taobao.trip.commonbusiness.customizationpublisher.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * media_creator_video_cover, called by a web page: opens the cover picker page with the video,
 * and the cover that page hands back reaches the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCreatorVideoCoverTest {
    @Test
    public void coverPickerOpensWithTheVideoAndItsCoverReachesThePage() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        // The host web page is opened through act_webview with the page address in the url extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview"))
                .putExtra("url", "https://m.example.com/publish.html");
        ActWebviewActivity host = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        // Idle first, so the web fragment is attached before getCurrentFragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        TripWebview page = ((BaseWebviewFragment) host.getCurrentFragment()).getWebView();

        // Calls the native entry as the page's JS would. success_callback and fail_callback name
        // the JS functions to answer through.
        new TripJsContext(page).alitripNativeCall("bridge://media_creator_video_cover",
                "{\"file_url\":\"/sdcard/v.mp4\",\"success_callback\":\"ok1\",\"fail_callback\":\"fail1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started for a result, so its cover comes back through receiveResult.
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(picker);
        Uri opened = Uri.parse(picker.intent.getStringExtra("url"));
        assertEquals("selectCover", opened.getQueryParameter("scene"));
        assertTrue(opened.toString(), opened.getQueryParameter("elements").contains("/sdcard/v.mp4"));

        // RESULT_OK with coverPath stands in for the picker's answer.
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("coverPath", "/sdcard/c.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        // The cover must arrive as a call to ok1 evaluated in the web view.
        String js = shadowOf(page.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(String.valueOf(js), js != null && js.contains("ok1(") && js.contains("/sdcard/c.jpg"));
    }
}
