package mivevan.android.launcher.btrip.old_commonui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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
        // The navigator is only there once the services are registered; start() registers them at
        // most once per JVM.
        if (UniApi.getNavigator() == null) {
            ProgramServices.start();
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The class of the started intent shows which screen a page name reaches.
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
}
