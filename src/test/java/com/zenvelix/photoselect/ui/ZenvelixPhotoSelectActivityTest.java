package com.zenvelix.photoselect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectActivityTest.checkHeader;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.widget.PhotoItem;
import com.zenvelix.picturecomment.data.MediaInfo;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectActivityTest.MediaStoreForCamera;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.Anim;
import mivevan.android.unicorn.LocalGateway;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * zenvelix://zenvelix_commonui_photopicker lists the media store's pictures in its grid; the
 * picture that is ticked and confirmed goes back to the caller; the picker's preview
 * (zenvelix_commonui_photopicker_browser, PictureCommentPreview) shows the ticked pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixPhotoSelectActivityTest {

    /** Opens the picker for a result, as a page does, and waits for its grid. */
    private static ZenvelixPhotoSelectActivity openPicker() throws Exception {
        return openPicker(new Bundle());
    }

    /** openPicker with the page's own arguments too. */
    private static ZenvelixPhotoSelectActivity openPicker(Bundle args) throws Exception {
        Thread.sleep(1000); // the same page opened again within a second is dropped as a double tap (FirstCheck)
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreForCamera.class, MediaStore.AUTHORITY);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        args.putString("startActivityForResult", "true"); // as a page's openPageForResult marks it
        UniApi.getNavigator().openPageForResult(from, "zenvelix_commonui_photopicker", args, Anim.none, 1);
        Intent pickerIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(ZenvelixPhotoSelectActivity.class.getName(), pickerIntent.getComponent().getClassName());
        ZenvelixPhotoSelectActivity picker = Robolectric.buildActivity(ZenvelixPhotoSelectActivity.class, pickerIntent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = picker.findViewById(R.id.gv_photos_ar);
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picker;
    }

    @Test
    public void pickerListsTheMediaStorePicturesAndReturnsTheChosenOne() throws Exception {
        ZenvelixPhotoSelectActivity picker = openPicker();
        GridView grid = picker.findViewById(R.id.gv_photos_ar);
        // The picture under 10 KB is left out.
        assertEquals(2, grid.getAdapter().getCount());
        String first = ((MediaInfo) grid.getAdapter().getItem(0)).getUrl();

        PhotoItem item = (PhotoItem) grid.getAdapter().getView(0, null, grid);
        item.getCheckBox().performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<PhotoModel> photos = (List<PhotoModel>) shadowOf(picker).getResultIntent().getSerializableExtra("photos");
        assertEquals(1, photos.size());
        assertEquals(first, photos.get(0).getOriginalPath());
    }

    /** Upload mode 2: the picture's upload fails, and the picker still closes with the upload result. */
    @Test
    public void uploadModeTwoReturnsWhenTheLastUploadFails() throws Exception {
        LocalGateway gateway = new LocalGateway();
        gateway.ret = "FAIL_SYS_SERVICE_UNAVAILABLE::busy";
        try {
            Bundle args = new Bundle();
            args.putString("pictureType", "2");
            ZenvelixPhotoSelectActivity picker = openPicker(args);
            GridView grid = picker.findViewById(R.id.gv_photos_ar);
            ((PhotoItem) grid.getAdapter().getView(0, null, grid)).getCheckBox().performClick();
            picker.findViewById(R.id.tv_confirm).performClick();
            for (int i = 0; i < 750 && !picker.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertEquals("{\"resourceUrls\":[],\"tfsKeys\":[]}", shadowOf(picker).getResultIntent().getStringExtra("ossResult"));
        } finally {
            gateway.stop();
        }
    }

    /** Back, title and camera sit apart in the bar; a tap on the camera opens the camera, a tap on back closes the page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerButtonsSitInTheirSlotsAndAnswerTaps() throws Exception {
        ZenvelixPhotoSelectActivity picker = openPicker();
        checkHeader(picker);
    }

    @Test
    public void previewOfTheTickedPictureShowsItAndBackReturnsTheSelection() throws Exception {
        ZenvelixPhotoSelectActivity picker = openPicker();
        GridView grid = picker.findViewById(R.id.gv_photos_ar);
        String first = ((MediaInfo) grid.getAdapter().getItem(0)).getUrl();
        ((PhotoItem) grid.getAdapter().getView(0, null, grid)).getCheckBox().performClick();
        picker.findViewById(R.id.tv_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals("zenvelix_commonui_photopicker_browser", intent.getData().getHost());

        ZenvelixPhotoSelectActivity page = Robolectric.buildActivity(ZenvelixPhotoSelectActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.vp_base_app);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1/1", ((android.widget.TextView) page.findViewById(R.id.tv_percent_app)).getText().toString());
        assertEquals("1", ((android.widget.TextView) page.findViewById(R.id.iv_check_tag)).getText().toString());

        page.findViewById(R.id.btn_back_app).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        List<MediaInfo> chosen = (List<MediaInfo>) shadowOf(page).getResultIntent().getSerializableExtra("mediaInfos");
        assertEquals(1, chosen.size());
        assertEquals(first, chosen.get(0).getUrl());
    }

    @Test
    public void publishScanPageShowsTheGivenMediaFromTheGivenOneAndBackCloses() throws Exception {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("mediaInfos_content", "[{\"url\":\"/sdcard/DCIM/a.jpg\"},{\"url\":\"/sdcard/DCIM/b.jpg\"}]");
        args.putInt("position", 1);
        assertTrue(UniApi.getNavigator().openPage(from, "zenvelix://zenvelix_commonui_photopicker_publishscan_browser", args));
        shadowOf(Looper.getMainLooper()).idle();
        ZenvelixPhotoSelectActivity page = Robolectric.buildActivity(ZenvelixPhotoSelectActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.vp_base_app);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", ((android.widget.TextView) page.findViewById(R.id.pic_scan_num)).getText().toString());

        page.findViewById(R.id.pic_scan_back_app).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
