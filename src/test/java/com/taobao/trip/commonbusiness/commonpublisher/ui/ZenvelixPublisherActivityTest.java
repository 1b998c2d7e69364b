package com.taobao.trip.commonbusiness.commonpublisher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taobao.btrip.R;

import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * zenvelix://common_publish (with its page arguments) opens the post editor, which builds its form from the config that
 * the gateway (a local server here) answers; a note's text is checked by the server before the
 * post is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixPublisherActivityTest {
    private PublisherGateway gateway;
    private List<String> requests;

    @Before
    public void setUp() throws Exception {
        // A single text component with key "content" and max 500.
        gateway = new PublisherGateway("{\"type\":\"text\",\"key\":\"content\",\"placeholder\":\"说点什么\",\"max\":\"500\"}");
        requests = gateway.requests;
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void noteFormComesFromTheConfigAndItsTextIsCheckedBeforePosting() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("type", "note");
        args.putString("bizType", "note");
        assertTrue(UniApi.getNavigator().openPage(from, "zenvelix://common_publish", args));
        Intent started = shadowOf(from).getNextStartedActivity();
        // openPage only records the start; the page is then built from that intent.
        assertEquals(ZenvelixPublisherActivity.class.getName(), started.getComponent().getClassName());

        ZenvelixPublisherActivity page = Robolectric.buildActivity(ZenvelixPublisherActivity.class, started).setup().get();
        gateway.waitFor(1);
        // bizType travels inside a JSON string in the body, so its quotes arrive escaped.
        assertTrue(requests.get(0), requests.get(0).contains("fc-render")
                && requests.get(0).contains("\\\"bizType\\\":\\\"note\\\""));
        // The config's rule link puts a help icon in the bar's right corner, clear of the title;
        // tapping it opens the rule page.
        View bar = page.findViewById(R.id.commonbiz_publisher_navigationbar);
        View help = bar.findViewById(R.id.layout_nav_item_right);
        View title = bar.findViewById(R.id.text_title);
        assertTrue(help.isShown() && help.getRight() == bar.getWidth() && title.isShown()
                && title.getRight() <= help.getLeft() && title.getLeft() > 0);
        ((ViewGroup) help).getChildAt(0).performClick();
        // The started page's "url" extra is the config's noticeUrl.
        assertEquals("https://m.example.com/rule.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));

        EditText text = page.findViewById(R.id.et_edit_box);
        text.setText("西湖边走了一圈");
        page.findViewById(R.id.ll_publish_container).performClick();
        // The text check is the second request. The post follows as the third, and both carry the
        // typed text.
        gateway.waitFor(2);
        assertTrue(requests.get(1), requests.get(1).contains("mtop.trip.community.content.check"));
        assertTrue(requests.get(1), requests.get(1).contains("西湖边走了一圈"));
        gateway.waitFor(3);
        assertTrue(requests.get(2), requests.get(2).contains("西湖边走了一圈"));
    }
}
