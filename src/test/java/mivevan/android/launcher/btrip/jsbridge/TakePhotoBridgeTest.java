package mivevan.android.launcher.btrip.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectActivity;
import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectActivityTest;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * take_photo opens the photo picker for the page's result; the photos the picker hands back
 * answer the page, and a cancelled pick answers an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TakePhotoBridgeTest {

    @Test
    public void pickedPhotosAnswerThePage() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity page = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.test/page.html"))).setup().get();
        SimpleJsBridge bridge = GetIt.get(SimpleJsBridge.class);
        bridge.setup(page);
        final String[] answer = new String[2];
        bridge.call("take_photo", new JSONObject(), r -> answer[0] = r, r -> answer[1] = r);
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(ZenvelixPhotoSelectActivity.class.getName(), picker.getComponent().getClassName());

        Intent picked = new Intent().putExtra("photos", new ArrayList<>(Arrays.asList("/sdcard/a.jpg")));
        bridge.onActivityResult(9, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer[0], JSON.parseObject(answer[0]).getJSONArray("imgUrls").contains("/sdcard/a.jpg"));

        bridge.call("take_photo", new JSONObject(), r -> answer[0] = r, r -> answer[1] = r);
        shadowOf(Looper.getMainLooper()).idle();
        bridge.onActivityResult(9, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer[1], answer[1].contains("-1"));
    }

    /**
     * In the virtual-url mode, with the photo's place asked for, the photo the camera took (it hands
     * back no data) answers the page with one url.
     */
    @Test
    public void cameraPhotoWithItsPlaceAnswersThePage() {
        PageBridge bridge = new PageBridge();
        Robolectric.setupContentProvider(ZenvelixPhotoSelectActivityTest.MediaStoreForCamera.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.test";
        camera.activityInfo.name = "Camera";
        shadowOf(bridge.page.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        String[] answer = bridge.start("take_photo", "{\"upload_type\":\"3\",\"pick_type\":1,\"need_latlng_info\":true}");
        bridge.onActivityResult(9, Activity.RESULT_OK, null);
        assertEquals(answer[0], 1, JSON.parseObject(answer[0]).getJSONArray("imgUrls").size());
    }
}
