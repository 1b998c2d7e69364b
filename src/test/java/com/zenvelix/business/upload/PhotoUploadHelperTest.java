package com.zenvelix.business.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo upload used by the photo pickers: each chosen photo is compressed and sent to the
 * upload server (a local one here), and gets the address the server answers for its image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadHelperTest {

    /** Two photos with the same file name from two folders each send their own image. */
    @Test
    public void sameNamedPhotosFromTwoFoldersGetTheAddressesOfTheirOwnImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // the server names each upload after its content
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes("UTF-8");
                if (exchange.getRequestURI().getPath().startsWith("/upload/")) {
                    body = ("{\"url\":\"https://img.test/" + Integer.toHexString(Arrays.hashCode(in.readAllBytes())) + "\"}").getBytes("UTF-8");
                }
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            UniApi.getLogin(); // the app's login service sets up the sign-in SDK
            com.taobao.login4android.Login.signIn("traveller", false);
            ArrayList<PhotoModel> photos = new ArrayList<>();
            photos.add(new PhotoModel(photo(new File(app.getCacheDir(), "DCIM/Camera"), 0xFF3366CC)));
            photos.add(new PhotoModel(photo(new File(app.getCacheDir(), "Pictures/Screenshots"), 0xFFCC6633)));

            final AtomicReference<ArrayList<PhotoModel>> done = new AtomicReference<>();
            PhotoUploadHelper helper = new PhotoUploadHelper(app);
            helper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
                @Override
                public void onUploadPhotoStart() {
                }

                @Override
                public void onUploadPhotoComplete(ArrayList<PhotoModel> items) {
                    done.set(items);
                }

                @Override
                public void onUploadPhotoFailed(int errCode, String errMsg) {
                }
            });
            helper.startUploadFile(photos);
            for (int i = 0; i < 750 && done.get() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertNotNull(done.get());
            assertEquals(2, done.get().size());
            assertNotNull(photos.get(0).getUploadUrl());
            assertNotNull(photos.get(1).getUploadUrl());
            assertNotEquals(photos.get(0).getUploadUrl(), photos.get(1).getUploadUrl());
        } finally {
            server.stop(0);
            System.clearProperty("mtop.baseUrl");
        }
    }

    private static String photo(File folder, int color) throws Exception {
        folder.mkdirs();
        File file = new File(folder, "IMG_0001.jpg");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
