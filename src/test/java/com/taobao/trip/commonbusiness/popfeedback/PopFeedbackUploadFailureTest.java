package com.taobao.trip.commonbusiness.popfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.taobao.trip.common.app.TripBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The floating feedback entry when the upload server (a local one here) fails: the feedback page
 * still opens with the page's address, without a picture. A class of its own, as the entry's
 * state lasts the process (see PopFeedbackTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopFeedbackUploadFailureTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PopFeedbackTest.serve(requests, true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void aFailedScreenshotUploadStillOpensTheFeedbackPage() throws Exception {
        TripBaseActivity page = Robolectric.buildActivity(TripBaseActivity.class, PopFeedbackTest.pageIntent()).setup().visible().get();
        PopFeedBackView entry = PopFeedbackTest.awaitEntry(page, requests);
        Intent opened = PopFeedbackTest.tapAndAwaitFeedbackPage(page, entry, requests);
        assertEquals("https://m.example.com/trip.html", opened.getStringExtra("feedback_url"));
        assertNull(opened.getStringExtra("imgUrl"));
    }
}
