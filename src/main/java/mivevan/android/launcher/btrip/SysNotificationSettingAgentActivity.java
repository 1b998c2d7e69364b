/*
 * A short-lived activity that shows an empty frame and hides the status bar. On API 19 and above
 * it opens the system app-details settings page for this package. It finishes itself 1.5 seconds
 * after creation whether or not that page opened.
 */
package mivevan.android.launcher.btrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import mivevan.android.appcompat.utils.StatusBarUtils;

public class SysNotificationSettingAgentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        StatusBarUtils.hideStatusBar(getWindow());
        if (canSetNotification()) {
            startAppDetailPage(this);
        }
        // Finishing is posted on the main looper with a 1500 ms delay, so the activity also closes
        // when the settings launch is skipped or fails.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    private boolean canSetNotification() {
        return Build.VERSION.SDK_INT >= 19;
    }

    private void startAppDetailPage(Context context) {
        Intent intent = new Intent();
        // The package name and uid go in as extras, next to a package: data URI on the standard
        // application-details settings action.
        intent.putExtra("app_package",context.getPackageName());
        intent.putExtra("app_uid",context.getApplicationInfo().uid);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

        try {
            // Any failure to start the settings page, such as no activity handling the intent, is
            // printed and ignored.
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
