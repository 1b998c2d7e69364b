package mivevan.android.launcher.btrip.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectActivity;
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
        // Registers the app's services once per JVM, so GetIt can hand out the SimpleJsBridge.
        ProgramServices.start();
        Activity page = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.test/page.html"))).setup().get();
        SimpleJsBridge bridge = GetIt.get(SimpleJsBridge.class);
        // Binds the bridge to this page, which is where the picker is started from.
        bridge.setup(page);
        final String[] answer = new String[2];
        // answer[0] takes the success answer, answer[1] the error.
        bridge.call("take_photo", new JSONObject(), r -> answer[0] = r, r -> answer[1] = r);
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(ZenvelixPhotoSelectActivity.class.getName(), picker.getComponent().getClassName());

        // The picker hands back file paths in the "photos" extra; the success answer lists them
        // under imgUrls.
        Intent picked = new Intent().putExtra("photos", new ArrayList<>(Arrays.asList("/sdcard/a.jpg")));
        // The page's result is fed to the bridge by hand; the bridge is the one that answers the
        // pending take_photo call.
        bridge.onActivityResult(9, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer[0], JSON.parseObject(answer[0]).getJSONArray("imgUrls").contains("/sdcard/a.jpg"));

        // answer[0] still holds the first answer, so only answer[1] is checked after this call.
        bridge.call("take_photo", new JSONObject(), r -> answer[0] = r, r -> answer[1] = r);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled pick comes back with no data and answers an error that carries -1.
        bridge.onActivityResult(9, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer[1], answer[1].contains("-1"));
    }
}
