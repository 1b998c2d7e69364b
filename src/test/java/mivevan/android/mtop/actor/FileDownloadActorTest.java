package mivevan.android.mtop.actor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "file_download" actor of the "networkService" (manifest FusionService meta-data), sent by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileDownloadActorTest {
    private static final byte[] FILE = "city list v2\n".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private final AtomicReference<String> seenQuery = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/cities.txt", exchange -> {
            seenQuery.set(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, FILE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FILE);
            }
        });
        server.createContext("/files/missing.txt", exchange -> {
            byte[] page = "<html>not found</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private FusionMessage download(String url) throws InterruptedException {
        FusionMessage msg = new FusionMessage("networkService", "file_download");
        msg.setParam("url", url);
        msg.setParam("data", Collections.singletonMap("v", "2"));
        final AtomicReference<Boolean> done = new AtomicReference<>(false);
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage m) {
                done.set(true);
            }

            @Override
            public void onFailed(FusionMessage m) {
                done.set(true);
            }
        });
        FusionBus.getInstance(null).sendMessage(msg);
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
        return msg;
    }

    @Test
    public void theFileIsAnsweredAsItsBytes() throws Exception {
        FusionMessage msg = download("http://127.0.0.1:" + server.getAddress().getPort() + "/files/cities.txt");
        assertArrayEquals(FILE, (byte[]) msg.getResponseData());
        assertEquals("v=2", seenQuery.get());
    }

    @Test
    public void anErrorStatusFailsInsteadOfAnsweringTheErrorPage() throws Exception {
        FusionMessage msg = download("http://127.0.0.1:" + server.getAddress().getPort() + "/files/missing.txt");
        assertEquals(7, msg.getErrorCode());
        assertNull(msg.getResponseData());
    }

    @Test
    public void aMalformedUrlFailsWithASystemError() throws Exception {
        FusionMessage msg = download("no scheme/files/cities.txt");
        assertEquals(7, msg.getErrorCode());
        assertNull(msg.getResponseData());
    }
}
