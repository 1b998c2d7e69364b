package mivevan.android.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.btrip.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A permission request reaches the callback: granted permissions at once (fine location widened
 * with coarse), and otherwise after the rationale dialog and the system's answer, split into
 * granted and denied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionsHelperTest {
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private Application app;
    private Activity activity;

    private final PermissionsHelper.PermissionCallbacks callbacks = new PermissionsHelper.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            granted.addAll(perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            denied.addAll(perms);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (RunningPageStack.getTopActivity() != activity) {
            RunningPageStack.pushActivity(activity);
        }
    }

    @Test
    public void grantedRequestReachesTheCallbackWithCoarseLocationAdded() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        PermissionsHelper.requestPermissions(activity, callbacks, Manifest.permission.ACCESS_FINE_LOCATION);

        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), granted);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDenialAfterALocationDenialIsExplainedForItsOwnPermission() {
        PermissionsHelper.showDeniedMessage(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION), false, null);
        PermissionsHelper.showDeniedMessage(Collections.singletonList(Manifest.permission.CAMERA), true, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.permission_type_camera)));
    }

    @Test
    public void systemAnswerAfterTheRationaleIsSplitIntoGrantedAndDenied() {
        PermissionsHelper.requestPermissions(activity, callbacks, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_instruction_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionsHelper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, activity);

        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), granted);
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), denied);
    }
}
