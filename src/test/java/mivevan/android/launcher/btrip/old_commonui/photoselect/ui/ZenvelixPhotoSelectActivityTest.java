package mivevan.android.launcher.btrip.old_commonui.photoselect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static mivevan.android.navbar.NavgationbarViewTest.findText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.zenvelix.photoselect.controller.GetPhotoPluginTest;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's old photo picker (alibtrip_commonui_photopicker): its header bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ZenvelixPhotoSelectActivityTest {
    /** The device's media store: its pictures, and a new row for each picture the camera is to take. */
    public static class MediaStoreForCamera extends GetPhotoPluginTest.MediaImages {
        /**
         * Every insert hands back row id 9 under the given URI, which gives the camera a place to
         * write its picture.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return ContentUris.withAppendedId(uri, 9); }
    }

    /** Back, title and camera sit apart in the bar; a tap on the camera opens the camera, a tap on back closes the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerButtonsSitInTheirSlotsAndAnswerTaps() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        // The media store is served by this provider, registered under the media store's
        // authority.
        Robolectric.setupContentProvider(MediaStoreForCamera.class, MediaStore.AUTHORITY);
        // The camera and storage permissions are granted up front, before the camera tap is
        // checked to start a capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPageForResult(from, "alibtrip_commonui_photopicker", new Bundle(), Anim.none, 1);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // visible() attaches the window, so views get real positions for the boxes and taps below.
        ZenvelixPhotoSelectActivity picker = Robolectric.buildActivity(ZenvelixPhotoSelectActivity.class, intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // checkHeader measures text layout, which relies on the native graphics mode set on this
        // test.
        checkHeader(picker);
    }

    /** Checks a picker's header bar: back, title and camera on one line each and apart; camera opens the camera, back closes the page. */
    public static void checkHeader(Activity picker) {
        View bar = picker.findViewById(R.id.flight_header);
        TextView backIcon = findText(bar, picker.getString(R.string.icon_fanhuijiantouxiangqingye));
        TextView cameraIcon = findText(bar, picker.getString(R.string.icon_xiangjixiao));
        TextView title = findText(bar, "相机胶卷");
        for (TextView text : new TextView[] {backIcon, title, cameraIcon}) {
            // Each label must fit on one line; a wrapped label would make the widths below wrong.
            assertEquals(1, text.getLayout().getLineCount());
        }
        Rect back = boxOf(backIcon);
        Rect camera = boxOf(cameraIcon);
        Rect titleText = boxOf(title);
        // The title view is wider than its text, so its box is cut down to the drawn line. A view
        // at 100 with padding 8 and the line starting 40.3 in gives left 148; a line width of 63.2
        // gives right 212.
        titleText.left += title.getCompoundPaddingLeft() + (int) Math.floor(title.getLayout().getLineLeft(0));
        titleText.right = titleText.left + (int) Math.ceil(title.getLayout().getLineWidth(0));
        // Back must end before the title text starts, and the title text must end before the
        // camera starts.
        assertTrue(back.right <= titleText.left && titleText.right <= camera.left);

        tap(picker, camera);
        // The camera tap starts an image capture for a result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
        tap(picker, back);
        assertTrue(picker.isFinishing());
    }

    /**
     * The box is in window coordinates, the same ones the decor view's touch events use.
     */
    public static Rect boxOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    public static void tap(Activity activity, Rect box) {
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Down and up land at one point 50 ms apart on the decor view, so the tap goes through
        // normal touch routing.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.exactCenterX(), box.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, box.exactCenterX(), box.exactCenterY(), 0));
        // A click from a touch is posted, so the looper is idled for it to run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
