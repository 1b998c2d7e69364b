package mivevan.android.launcher.btrip.old_commonui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.PictureCommentPreviewActivity;
import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectActivity;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaUtils;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The launcher's photo picker page shows its select fragment; its preview button opens the
 * preview page, whose preview fragment pages through the selected photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoSelectPreviewTest {

    @Test
    public void previewOfTheSelectionOpensThePreviewPage() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPageForResult(from, "alibtrip_commonui_photopicker", new Bundle(), Anim.none, 1);
        Intent pickerIntent = shadowOf(from).getNextStartedActivity();
        ZenvelixPhotoSelectActivity picker = Robolectric.buildActivity(ZenvelixPhotoSelectActivity.class, pickerIntent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MediaUtils.selectMediaInfos.add(new MediaInfo("/sdcard/DCIM/a.jpg"));
        MediaUtils.selectMediaInfos.add(new MediaInfo("/sdcard/DCIM/b.jpg"));
        picker.findViewById(R.id.tv_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent previewIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(PictureCommentPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

        PictureCommentPreviewActivity preview = Robolectric.buildActivity(PictureCommentPreviewActivity.class, previewIntent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_percent_app)).getText().toString());
    }

    @Test
    public void leavingThePreviewRemovesEveryPhotoMarkedThere() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        MediaUtils.selectMediaInfos.clear();
        MediaUtils.selectMediaInfos.add(new MediaInfo("/sdcard/DCIM/a.jpg"));
        MediaUtils.selectMediaInfos.add(new MediaInfo("/sdcard/DCIM/b.jpg"));
        MediaUtils.selectMediaInfos.add(new MediaInfo("/sdcard/DCIM/c.jpg"));
        MediaUtils.allMediaInfos = new ArrayList<>(MediaUtils.selectMediaInfos);
        MediaUtils.listDeleteNum.add("0");
        MediaUtils.listDeleteNum.add("1");

        MediaUtils.popDeleteData();

        assertEquals(1, MediaUtils.selectMediaInfos.size());
        assertEquals("/sdcard/DCIM/c.jpg", MediaUtils.selectMediaInfos.get(0).getUrl());
    }
}
