package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;
import com.zenvelix.commonui.photobrowser.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The image viewer page (zenvelix://commbiz_scale_image) shows the given pictures; a tap on one closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScaleImageFragmentTest {

    @Test
    public void showsTheLocalImageAndATapCloses() throws Exception {
        // Each test gets a fresh application, so it is attached and the services started before
        // the page is built.
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        // The page is given the absolute path of a local file, not a web URL.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The width of 40 is what the assert below reads back from the shown drawable.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://commbiz_scale_image"))
                .putExtra("urls", new String[]{file.getAbsolutePath()});
        // As Android starts it: the link resolves to the manifest's page entry for that host.
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        TripBaseActivity activity = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ScaleImageFragment page = (ScaleImageFragment) activity.getActiveFragment();

        // The count reads current/total, so one entry in urls gives 1/1.
        assertEquals("1/1", ((TextView) page.getView().findViewById(R.id.vacation_info_count)).getText().toString());
        PhotoView photo = (PhotoView) ((ViewPager) page.getView().findViewById(R.id.vacation_viewpager)).getChildAt(0);
        // The image is decoded off the main thread. This polls up to 50 times, 20 ms apart (about
        // 1 s), idling the looper each time so the result is delivered.
        for (int i = 0; i < 50 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // A single tap in the middle of the picture: confirmed once the double-tap time has passed.
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag or a long
        // press.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 1500 ms of looper time is longer than Android's double-tap timeout. A shorter idle
        // leaves the tap unconfirmed and the page open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }
}
