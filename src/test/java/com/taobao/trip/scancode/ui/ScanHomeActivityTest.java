package com.taobao.trip.scancode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.trip.scancode.helper.dbhelper.ScanCodeResultDaoImpl;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The scan page opens by its page name; a QR code picked from the gallery is decoded (the scan
 * SDK's stand-in hands on to ZXing) and its web address opens in the web page; the history button
 * opens page scan_history, which lists the saved scans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanHomeActivityTest {
    static String picturePath;

    /** The gallery: answers the picked picture's file path under "_data". */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{picturePath});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aQrCodePickedFromTheGalleryOpensItsUrl() throws Exception {
        PageBridge bridge = new PageBridge();
        UniApi.getNavigator().openPage(bridge.page, "scan", null);
        Intent scan = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals(ScanHomeActivity.class.getName(), scan.getComponent().getClassName());

        BitMatrix m = new QRCodeWriter().encode("https://h5.test/scan?id=9", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bmp.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(bridge.page.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picturePath = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        ScanHomeActivity activity = Robolectric.buildActivity(ScanHomeActivity.class, scan).setup().get();
        Fragment home = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanHomeFragment) home = f;
        }
        assertNotNull(home);
        home.onActivityResult(45600, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));

        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(opened.toUri(0), "https://h5.test/scan?id=9", opened.getStringExtra("url"));
    }

    /** A gallery that finds no row for the picked picture. */
    public static class EmptyGallery extends Gallery {
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return new MatrixCursor(new String[]{"_data"});
        }
    }

    @Test
    public void aPickTheGalleryCannotFindSaysNothingWasDecoded() throws Exception {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Robolectric.setupContentProvider(EmptyGallery.class, "gallery-empty.test");
        ScanHomeActivity activity = Robolectric.buildActivity(ScanHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanHomeActivity.class)).setup().get();
        Fragment home = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanHomeFragment) home = f;
        }
        home.onActivityResult(45600, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery-empty.test/images/1")));
        for (int i = 0; i < 750 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the app's toast shows its text in its own view
        assertEquals("没有解析出来", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void historyButtonListsTheSavedScansAndARowOpensItsUrl() throws Exception {
        PageBridge bridge = new PageBridge();
        UniApi.getNavigator().openPage(bridge.page, "scan", null);
        ScanHomeActivity scan = Robolectric.buildActivity(ScanHomeActivity.class,
                shadowOf(bridge.page).getNextStartedActivity()).setup().get();
        // The scan page's save runs as a background task; here it runs at once.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScanCodeResultDaoImpl.getInstance().saveData(new MaResult(MaType.QR, "https://h5.test/hist?id=7"));
        scan.findViewById(R.id.btn_history).performClick();
        Intent history = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanHistoryActivity.class.getName(), history.getComponent().getClassName());

        ScanHistoryActivity page = Robolectric.buildActivity(ScanHistoryActivity.class, history).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.scan_history_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://h5.test/hist?id=7", opened.getStringExtra("url"));
    }
}
