package com.taobao.trip.multimedia.pano.image.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ais.vrsdk.vrbase.base.VRGLSurfaceView;
import com.taobao.btrip.R;

import java.io.File;
import java.io.FileOutputStream;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Touches on the panorama picture. A class of its own: the page opens itself at most once a second. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultimediaPanoImageTouchTest {

    /** A pinch on the picture that the page cancels, then a one-finger drag: the drag is read as a drag, not a zoom. */
    @Test
    public void dragAfterACancelledPinchIsNoZoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        File png = new File(app.getCacheDir(), "pano.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://multimedia_panorama_image"))
                .putExtra(MultimediaPanoImageFragment.EXTRA_URL, png.getAbsolutePath());
        MultimediaPanoImageActivity activity = Robolectric.buildActivity(MultimediaPanoImageActivity.class, intent)
                .setup().visible().get();
        VRGLSurfaceView surface = null;
        for (int i = 0; i < 100 && surface == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View layout = activity.findViewById(R.id.image_layout);
            surface = layout == null ? null : findSurface(layout);
        }
        assertNotNull(surface);

        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 100, 100, 200, 200));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 100));

        assertEquals(1.0f, surface.getScaleRatio(), 0f);
    }

    private static VRGLSurfaceView findSurface(View view) {
        if (view instanceof VRGLSurfaceView) {
            return (VRGLSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VRGLSurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
