package com.taobao.trip.commonbusiness.customizationpublisher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.taobao.btrip.R;
import com.taobao.login4android.Login;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * zenvelix://common_publish_tp opens the template editor, which asks the gateway (a local server
 * here) for its template and builds one form field a component, in the template's order (each of
 * the six plugins), with the title and the text box showing their hints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixCustomizationPublisherActivityTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String components = "{\"name\":\"title\",\"placeholder\":\"填写标题\",\"max\":\"20\",\"min\":\"1\"},"
            + "{\"name\":\"item\"},{\"name\":\"picVideo\"},"
            + "{\"name\":\"content\",\"placeholder\":\"说点什么\",\"max\":\"500\",\"min\":\"1\"},"
            + "{\"name\":\"topic\"},{\"name\":\"location\"}";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            String request = URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            requests.add(request);
            byte[] body = (request.contains("publish.template")
                    ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"title\":\"写点评\",\"components\":[" + components + "]}}}"
                    : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"contentId\":\"c1\"}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    /** Opens the editor with the given arguments and waits until its form is built from the template. */
    private Activity open(Bundle args) throws Exception {
        Activity page = Robolectric.buildActivity(ZenvelixCustomizationPublisherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://common_publish_tp")).putExtras(args)).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            hints(page.findViewById(R.id.ll_container), shown);
        }
        return page;
    }

    private static EditText field(View v, String hint) {
        if (v instanceof EditText && ((EditText) v).getHint() != null && hint.equals(((EditText) v).getHint().toString())) {
            return (EditText) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = field(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void hints(View v, List<String> out) {
        if (v instanceof EditText && ((EditText) v).getHint() != null) {
            out.add(((EditText) v).getHint().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                hints(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void templateFormIsBuiltFromTheGatewaysComponents() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("templateType", "note");
        assertTrue(UniApi.getNavigator().openPage(from, "zenvelix://common_publish_tp", args));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ZenvelixCustomizationPublisherActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(ZenvelixCustomizationPublisherActivity.class, started).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && shown.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            hints(page.findViewById(R.id.ll_container), shown);
        }
        assertTrue(requests.get(0), requests.get(0).contains("mtop.zenvelix.content.community.content.publish.template"));
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.contains("填写标题") && shown.contains("说点什么"));
        ViewGroup form = page.findViewById(R.id.ll_container);
        String[] widgets = {"CustomizationTitleWidget", "GoodsWidget", "CustomizationMediaWidget",
                "CustomizationEditBoxWidget", "CustomizationTopicWidget", "LocationIconWidget"};
        for (int i = 0; i < widgets.length; i++) {
            assertEquals(widgets[i], form.getChildAt(i).getClass().getSimpleName());
        }
    }

    @Test
    public void aPageOpenedWithoutTemplateTypeAsksForTheCommunityTemplate() throws Exception {
        Bundle args = new Bundle();
        args.putString("templateType", "note");
        open(args);
        open(new Bundle());
        assertEquals(requests.toString(), 2, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("\"templateType\":\"note\""));
        assertTrue(requests.get(1), requests.get(1).contains("\"templateType\":\"community\""));
    }

    @Test
    public void aTemplateWithoutPicturesIsPublished() throws Exception {
        components = "{\"placeholder\":\"备注\"},{\"name\":\"title\",\"placeholder\":\"填写标题\",\"max\":\"20\",\"min\":\"1\"}";
        UniApi.getLogin();
        Login.signIn("traveller", false);
        Activity page = open(new Bundle());
        field(page.findViewById(R.id.ll_container), "填写标题").setText("海边一日");
        page.findViewById(R.id.ll_publish_container).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requests.toString(), page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("c1", shadowOf(page).getResultIntent().getStringExtra("contentId"));
    }

    @Test
    public void aRequiredLocationShowingOnlyItsPlaceholderIsNotPublished() throws Exception {
        components = "{\"name\":\"title\",\"placeholder\":\"填写标题\",\"max\":\"20\",\"min\":\"1\"},"
                + "{\"name\":\"location\",\"placeholder\":\"选择你的位置\",\"required\":\"true\",\"requireMessage\":\"请选择位置\"}";
        UniApi.getLogin();
        Login.signIn("traveller", false);
        Activity page = open(new Bundle());
        field(page.findViewById(R.id.ll_container), "填写标题").setText("海边一日");
        page.findViewById(R.id.ll_publish_container).performClick();
        for (int i = 0; i < 50 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.isFinishing());
        assertFalse(requests.toString(), requests.toString().contains("contentBody"));
    }

    @Test
    public void backspaceInsideATopicRemovesOnlyTheTopic() throws Exception {
        Activity page = open(new Bundle());
        EditText content = field(page.findViewById(R.id.ll_container), "说点什么");
        content.setText("#海边 好天气");
        content.setSelection(3);
        content.getText().delete(2, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("好天气", content.getText().toString());
    }
}
