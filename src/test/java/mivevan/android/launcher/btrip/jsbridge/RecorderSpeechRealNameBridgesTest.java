package mivevan.android.launcher.btrip.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorder;
import com.sun.net.httpserver.HttpServer;

import mivevan.android.jsbridge.PageBridge;
import mivevan.android.unicorn.LocalGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The launcher's bridge handlers over the recorder, the speech service and the real-name check
 * (stand-ins here: the check never passes, the recognizer hears what the test says; the uploader
 * sends to a local file store).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorderSpeechRealNameBridgesTest {

    /**
     * record_audio records into a new file, hands it to the uploader at its end, which sends it to the
     * file store (a local one here, refusing it: the refusal reaches the page), and cancels.
     */
    @Test
    public void recordAudioStartsRecordsAndUploadsAtTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> puts = new CopyOnWriteArrayList<>();
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/", exchange -> {
            puts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        store.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + store.getAddress().getPort());
        try {
            PageBridge bridge = new PageBridge();
            assertEquals("start success", bridge.call("record_audio", "{\"start\":true}")[0]);
            // the end uploads the recorded file (a missing file would get no answer)
            String[] end = bridge.start("record_audio", "{\"end\":true}");
            for (int i = 0; i < 500 && end[0] == null && end[1] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(end[1], end[1].contains("HTTP 403"));
            assertEquals(1, puts.size());
            assertTrue(puts.get(0), puts.get(0).startsWith("PUT /alitrip/"));
            assertEquals("cancel success", bridge.call("record_audio", "{\"cancel\":true}")[0]);
        } finally {
            store.stop(0);
            System.clearProperty("mtop.baseUrl");
        }
    }

    /** voice_recognition fetches a speech token from the gateway, starts the recognizer, and at its end fires what was heard. */
    @Test
    public void voiceRecognitionGetsATokenAndFiresTheHeardText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LocalGateway gateway = new LocalGateway();
        try {
            gateway.data.put("nls.token.get", "{\"token\":\"nls-1\",\"expireTime\":"
                    + (System.currentTimeMillis() / 1000 + 3600) + "}");
            PageBridge bridge = new PageBridge();
            List<String> events = new CopyOnWriteArrayList<>();
            bridge.onEvent((name, data) -> events.add(name + " " + data));
            SpeechRecognizerWithRecorder.speak("去杭州");

            bridge.start("voice_recognition", "{\"status\":0,\"app_key\":\"alxm\"}");
            assertTrue(gateway.received("mtop.zenvelix.service.alime.nls.token.get"));
            for (int i = 0; i < 200 && !app.getSharedPreferences("nls_token", Context.MODE_PRIVATE)
                    .getString("nls_token", "").contains("nls-1"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Thread.sleep(300);
            assertEquals("", bridge.call("voice_recognition", "{\"status\":1}")[0]);
            for (int i = 0; i < 200 && events.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, events.size());
            assertTrue(events.get(0), events.get(0).startsWith("WV.VoiceRecog "));
            assertEquals("去杭州", JSON.parseObject(events.get(0).substring(14)).getString("content"));
        } finally {
            gateway.stop();
        }
    }

    /** real_name_auth registers the check's bridge and starts it with the page's token; a check not passed answers the fail callback. */
    @Test
    public void realNameAuthReportsACheckNotPassed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PageBridge bridge = new PageBridge();
        String[] r = bridge.call("real_name_auth", "{\"token\":\"rp-1\",\"fail_callback\":\"onFail\"}");
        assertNull(r[0]);
        assertNotNull(r[1]);
        assertNotNull(WVPluginManager.getPluginClass("RP"));

        r = bridge.call("real_name_auth", "{\"fail_callback\":\"onFail\"}");
        assertNull(r[0]);
        assertNull(r[1]);
    }
}
