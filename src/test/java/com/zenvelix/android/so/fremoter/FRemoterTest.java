package com.zenvelix.android.so.fremoter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.zenvelix.android.so.fremoter.listener.IRemoterListener;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launcher.remoters.RemoterFile;
import mivevan.android.launcher.remoters.RemoterSo;
import mivevan.android.launchman.coretask.BlockTaskGroup;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.launchman.inittask.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The block group's InitFRemoterTask starts FRemoter and registers the launcher's remoters; a preset
 * file asked for by name is downloaded, unzipped and handed to its listener, and one asked for
 * while all downloads are paused starts only on resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FRemoterTest {

    @Test
    public void presetFileIsDownloadedAfterResumeAndLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        BlockTaskGroup group = new BlockTaskGroup();
        group.initTasks();
        Task task = group.getCacheTasks().get("InitFRemoterTask");
        ((InitTask) Class.forName(task.getClassName()).newInstance()).execute(app);
        // Shows that the launcher's remoter constants are registered once the task has run.
        assertEquals("8fbe6fb5c99970d9197707083ef8eb51", RemoterFile.usercenter_passenger_add.md5);
        assertEquals("libusercenter_passenger_add.zip", RemoterSo.libAliNNPython.name);
        // Nothing is done for this object before any download.
        assertFalse(FRemoter.getInstance().advanceObjectDone("usercenter_passenger_add.zip"));

        // The zip holds one entry, cities.json; the listener must receive that entry's bytes, not
        // the zip.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("cities.json"));
            out.write("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        }
        final byte[] body = zip.toByteArray();
        // Counts requests, so a download started while paused would show up.
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cities.json.zip", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            StringBuilder md5 = new StringBuilder();
            // Lowercase hex, two digits per byte (0x0f gives "0f"), taken over the exact body
            // served, so the checksum check passes.
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                md5.append(String.format("%02x", b));
            }
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cities.json.zip";
            // Registered as a preset file under its name; downloadFile below asks for it by that
            // name.
            FRemoter.getInstance().addPreFile(new RemoteObject("cities.json.zip", url, md5.toString()));

            final CountDownLatch loaded = new CountDownLatch(1);
            final AtomicReference<byte[]> bytes = new AtomicReference<>();
            // Paused before the request, so the download must queue rather than start.
            FRemoter.getInstance().pauseAll();
            FRemoter.getInstance().downloadFile("cities.json.zip", new Listener() {
                @Override
                public void onLoadDone(byte[] file) {
                    bytes.set(file);
                    loaded.countDown();
                }
            });
            // 300 ms gives a wrongly started download time to reach the server; zero hits shows it
            // was held.
            Thread.sleep(300);
            assertEquals(0, hits.get());
            FRemoter.getInstance().resumeAll();
            assertTrue(loaded.await(10, TimeUnit.SECONDS));
            // Exactly one request after resume, so the file is fetched once.
            assertEquals(1, hits.get());
            assertNotNull(bytes.get());
            assertArrayEquals("{\"a\":1}".getBytes(StandardCharsets.UTF_8), bytes.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Empty callbacks, so the test overrides only onLoadDone.
     */
    private abstract static class Listener implements IRemoterListener {
        @Override
        public void onStartDownload(RemoteObject remoteObject) {
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onDownloadDone(RemoteObject remoteObject) {
        }

        @Override
        public void onFailed(int errorCode, String msg) {
        }

        @Override
        public void onUnzipDone() {
        }

        @Override
        public void onSaveDone() {
        }
    }
}
