package mivevan.android.launcher.btrip.old_commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.zenvelix.takephoto.ui.ZenvelixTakePhotoActivityTest;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.PictureCommentPreviewActivity;
import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectActivity;
import mivevan.android.launcher.btrip.old_commonui.takephoto.ZenvelixTakePhotoActivity;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The page names that the take_photo bridge opens, and the preview page that the picker opens,
 * reach the launcher's own photo screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OldCommonUiPagesTest {

    private String open(String page) {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (UniApi.getNavigator() == null) {
            ProgramServices.start();
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPageForResult(from, page, new Bundle(), Anim.none, 1);
        Intent started = shadowOf(from).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void photoPickerAndCameraPagesOpenTheirScreens() {
        assertEquals(ZenvelixPhotoSelectActivity.class.getName(), open("alibtrip_commonui_photopicker"));
        assertEquals(ZenvelixTakePhotoActivity.class.getName(), open("alibtrip_commonui_takephoto"));
        assertEquals(PictureCommentPreviewActivity.class.getName(), open("alibtrip_commonui_photopicker_browser"));
    }

    @Test
    public void aRecreatedCameraPageDoesNotOpenTheCameraAgain() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Robolectric.setupContentProvider(ZenvelixTakePhotoActivityTest.MediaStoreRows.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ZenvelixTakePhotoActivity> camera = Robolectric.buildActivity(ZenvelixTakePhotoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera.get()).getNextStartedActivityForResult().intent.getAction());

        camera.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(camera.get()).getNextStartedActivityForResult());
    }
}
