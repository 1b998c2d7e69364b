package com.zenvelix.photoselect.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetPhotoPluginTest {
    /** The device's media store: three pictures, one of them under 10 KB. */
    public static class MediaImages extends ContentProvider {
        static final Object[][] ROWS = {
                // _id, _data, bucket_display_name, _size, date_added
                {1, "/sdcard/DCIM/a.jpg", "Camera", 20000, "1700000000"},
                {2, "/sdcard/DCIM/b.jpg", "Camera", 5000, "1700000100"},
                {3, "/sdcard/Pictures/c.jpg", "Trips", 30000, "1700000200"},
        };
        static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                if (args != null && !args[0].equals(row[2])) continue;
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    int k = Arrays.asList(COLUMNS).indexOf(projection[i]);
                    out[i] = k < 0 ? (projection[i].equals(MediaStore.Images.Media.DISPLAY_NAME) ? "pic" + row[0] : null) : row[k];
                }
                c.addRow(out);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void albumsListTheMediaStorePicturesOfTenKilobytesOrMore() throws Exception {
        PageBridge bridge = new PageBridge();
        RunningPageStack.pushActivity(bridge.page);
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);

        String[] denied = bridge.call("getPhotosForZenvelixAlbum", "{}");
        assertEquals("1", JSON.parseObject(denied[0]).getString("deney"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        JSONObject result = JSON.parseObject(bridge.call("getPhotosForZenvelixAlbum", "{}")[0]);
        assertTrue(result.getBooleanValue("success"));
        JSONArray albums = result.getJSONArray("albumList");
        assertEquals("所有图片", albums.getJSONObject(0).getString("name"));
        JSONObject camera = null;
        for (int i = 0; i < albums.size(); i++) {
            if ("Camera".equals(albums.getJSONObject(i).getString("name"))) camera = albums.getJSONObject(i);
        }
        JSONArray photos = camera.getJSONArray("photos");
        assertEquals(1, photos.size());
        assertEquals("/sdcard/DCIM/a.jpg", photos.getJSONObject(0).getString("path"));
        assertEquals("1700000000000", photos.getJSONObject(0).getString("createTime"));
    }

    /** The same pictures, each file taken at one place. */
    public static class PlacedImages extends MediaImages {
        static File picture;

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void photosAskedWithTheirPlaceCarryThePlaceOfTheirFileOnTheFirstCall() throws Exception {
        PlacedImages.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "placed.jpg");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", PlacedImages.picture);
        ExifInterface exif = new ExifInterface(PlacedImages.picture.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,16/1,2676/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "120/1,9/1,1836/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        PageBridge bridge = new PageBridge();
        RunningPageStack.pushActivity(bridge.page);
        Robolectric.setupContentProvider(PlacedImages.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);

        JSONObject result = JSON.parseObject(bridge.call("getPhotosForZenvelixAlbum", "{\"need_latlan\":true}")[0]);
        JSONArray albums = result.getJSONArray("albumList");
        JSONObject photo = albums.getJSONObject(albums.size() - 1).getJSONArray("photos").getJSONObject(0);
        assertEquals(30.2741, photo.getDoubleValue("lat"), 1e-3);
        assertEquals(120.1551, photo.getDoubleValue("lng"), 1e-3);
    }

    @Test
    public void asignPhotosGiveTheFirstAlbumWholeAndTheOthersTheirFirstPicture() throws Exception {
        PageBridge bridge = new PageBridge();
        RunningPageStack.pushActivity(bridge.page);
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        JSONObject result = JSON.parseObject(bridge.call("getAsignPhotosForZenvelixAlbum", "{\"bridge_type\":0}")[0]);
        assertTrue(result.getBooleanValue("success"));
        JSONArray albums = result.getJSONArray("albumList");
        assertTrue(albums.size() > 1);
        int firstNum = albums.getJSONObject(0).getIntValue("photosNum");
        assertEquals(firstNum, albums.getJSONObject(0).getJSONArray("photos").size());
        for (int i = 1; i < albums.size(); i++) {
            assertEquals(1, albums.getJSONObject(i).getJSONArray("photos").size());
        }
        // the first-album answer is kept for the album page
        assertEquals(albums.toString(), com.taobao.trip.commonservice.evolved.db.DBManager.getInstance()
                .getValueFromKey("zenvelixPhotoFirstAlbum"));

        // bridge_type 1: the rest, without the first album's pictures
        albums = JSON.parseObject(bridge.call("getAsignPhotosForZenvelixAlbum", "{\"bridge_type\":1}")[0])
                .getJSONArray("albumList");
        assertEquals(0, albums.getJSONObject(0).getJSONArray("photos").size());
        assertEquals(firstNum, albums.getJSONObject(0).getIntValue("photosNum"));
        assertEquals(albums.getJSONObject(1).getIntValue("photosNum"), albums.getJSONObject(1).getJSONArray("photos").size());
    }
}
