package com.taobao.trip.scancode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taobao.btrip.R;
import com.taobao.ma.camera.CameraManager;

import mivevan.android.jsbridge.PageBridge;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The scan page's OCR button opens the OCR camera; "识别" writes nothing until a preview frame has
 * arrived, then writes that frame to the OCR picture file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanOcrActivityTest {

    @Test
    public void recognizeWaitsForAPreviewFrameThenWritesItToTheOcrFile() throws Exception {
        PageBridge bridge = new PageBridge();
        UniApi.getNavigator().openPage(bridge.page, "scan", null);
        ScanHomeActivity home = Robolectric.buildActivity(ScanHomeActivity.class,
                shadowOf(bridge.page).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.btn_ocr).performClick();
        Intent ocr = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanOcrActivity.class.getName(), ocr.getComponent().getClassName());

        ScanOcrActivity activity = Robolectric.buildActivity(ScanOcrActivity.class, ocr).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // Robolectric does not create the surface, so each registered callback is told it exists,
        // which opens the camera checked below.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // Reads the private cameraManager field; renaming that field breaks this test.
        Field manager = ScanOcrActivity.class.getDeclaredField("cameraManager");
        manager.setAccessible(true);
        Camera camera = ((CameraManager) manager.get(activity)).getCamera();
        assertNotNull(camera);
        File jpeg = new File(activity.getExternalCacheDir(), "ocr_local.jpg");
        // Removed first so a file left by an earlier run cannot pass the checks.
        jpeg.delete();
        activity.findViewById(R.id.start_record_tv).performClick();
        assertFalse(jpeg.exists());

        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame holds 1.5 bytes per pixel, e.g. 640 by 480 gives 460,800 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // The button is pressed again each round until the frame has been handled and the file
        // appears, up to 100 times.
        for (int i = 0; i < 100 && !jpeg.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.start_record_tv).performClick();
        }
        // Robolectric has no JPEG encoder for YUV frames, so only the file the frame goes to is checked.
        assertTrue(jpeg.exists());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
