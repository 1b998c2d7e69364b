package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.phenix.InitPhenixTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The album and image handlers (photos_lat_lng, save_image_to_album, download_image), called by
 * name as a page calls them; the device's media store is a small provider over files, the image
 * host a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumPluginsTest {
    private HttpServer server;
    private PageBridge bridge;

    /** The device's media store: one file a picture; insert adds a row whose file the caller then writes. */
    public static class Album extends ContentProvider {
        static final List<File> FILES = new ArrayList<>();

        @Override public boolean onCreate() { FILES.clear(); return true; }

        static File add() {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + (FILES.size() + 1) + ".jpg");
            FILES.add(f);
            return f;
        }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE});
            for (int i = 0; i < FILES.size(); i++) {
                if (!uri.getLastPathSegment().matches("\\d+") || Integer.parseInt(uri.getLastPathSegment()) == i + 1) {
                    cursor.addRow(new Object[]{String.valueOf(i + 1), FILES.get(i).getPath(), "Camera", FILES.get(i).length()});
                }
            }
            if (p != null && p.length == 1) { // the saver asks for the file path alone
                MatrixCursor one = new MatrixCursor(p);
                while (cursor.moveToNext()) {
                    one.addRow(new Object[]{cursor.getString(1)});
                }
                return one;
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues v) {
            add();
            return ContentUris.withAppendedId(uri, FILES.size());
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File f = FILES.get((int) ContentUris.parseId(uri) - 1);
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("/a.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    png.writeTo(out);
                }
            }
        });
        server.start();
        bridge = new PageBridge();
        // the permission check asks the top page
        RunningPageStack.pushActivity(bridge.page);
        for (android.app.Application app : new android.app.Application[]{RuntimeEnvironment.getApplication(), StaticContext.application()}) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String image(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/img/" + name;
    }

    /** Waits for an answer that comes after a download (and, for download_image, after its timed checks). */
    private static String[] await(String[] r) throws InterruptedException {
        for (int i = 0; i < 200 && r[0] == null && r[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return r;
    }

    /** photos_lat_lng answers the place and time of each album picture that has them; an empty album is an error. */
    @Test
    public void photosLatLngAnswersThePlacesOfAlbumPictures() throws Exception {
        assertEquals("-1", JSON.parseObject(await(bridge.start("photos_lat_lng", "{}"))[1]).getString("errorCode"));

        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        File photo = Album.add();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,16/1,2676/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "120/1,9/1,1836/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:01 09:30:00");
        exif.saveAttributes();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", Album.add()); // no place: left out

        JSONObject answer = JSON.parseObject(await(bridge.start("photos_lat_lng", "{}"))[0]);
        assertEquals(1, answer.getJSONArray("images").size());
        JSONObject place = answer.getJSONArray("images").getJSONObject(0);
        assertEquals(30.2741, place.getDoubleValue("lat"), 1e-3);
        assertEquals(120.1551, place.getDoubleValue("lng"), 1e-3);
        assertEquals("2024:05:01 09:30:00", place.getString("time"));
    }

    /** save_image_to_album downloads the picture and writes it into the album, answering its file; a failed download is -2. */
    @Test
    public void saveImageToAlbumWritesTheDownloadedPicture() throws Exception {
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        String saved = await(bridge.start("save_image_to_album", "{\"url\":\"" + image("a.png") + "\"}"))[0];
        assertEquals(Album.FILES.get(0).getPath(), saved);
        assertTrue(Album.FILES.get(0).length() > 0);

        assertEquals("-2", JSON.parseObject(await(bridge.start("save_image_to_album",
                "{\"url\":\"" + image("none.png") + "\"}"))[1]).getString("errorCode"));
    }

    /**
     * With the image loader set up as the program's start sets it up (InitPhenixTask), download_image
     * fetches the picture from the server and answers the page the loader's disk copy of it.
     */
    @Test
    public void downloadImageAnswersTheFileOfTheFetchedPicture() throws Exception {
        new InitPhenixTask().execute(StaticContext.application());
        String[] r = await(bridge.start("download_image", "{\"url\":\"" + image("a.png") + "\"}"));
        assertNull(r[1], r[1]);
        JSONObject answer = JSON.parseObject(r[0]);
        assertEquals(image("a.png"), answer.getString("url"));
        File copy = new File(answer.getString("path"));
        assertTrue(copy.getPath(), copy.getPath().contains("phximgs_top1"));
        assertEquals(6, ImageIO.read(copy).getHeight());
    }

    /** An image the server does not have answers the page "Load Image Failed!" with the url. */
    @Test
    public void downloadImageOfAMissingPictureAnswersTheFailure() throws Exception {
        new InitPhenixTask().execute(StaticContext.application());
        JSONObject failed = JSON.parseObject(await(bridge.start("download_image", "{\"url\":\"" + image("b.png") + "\"}"))[1]);
        assertEquals(image("b.png"), failed.getString("url"));
        assertEquals("Load Image Failed!", failed.getString("errorMsg"));
    }

    /**
     * download_image hands the page the file the image loader keeps on disk for a downloaded image;
     * a picture on the device (loaded, never downloaded) has no such copy, so the page hears
     * "Load Image Failed!" with the url, after the handler's timed checks.
     */
    @Test
    public void downloadImageOfALocalPictureHasNoDiskCopy() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", local);
        String url = "file://" + local.getPath();
        JSONObject failed = JSON.parseObject(await(bridge.start("download_image", "{\"url\":\"" + url + "\"}"))[1]);
        assertEquals(url, failed.getString("url"));
        assertEquals("Load Image Failed!", failed.getString("errorMsg"));
    }
}
