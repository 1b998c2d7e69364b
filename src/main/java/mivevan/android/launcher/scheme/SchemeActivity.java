/*
 * Acts as a pass-through entry for incoming URIs. It parses the launching intent's data into a
 * JSON message, forwards that message to the app's launch activity and finishes itself within
 * onCreate.
 */
package mivevan.android.launcher.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.taobao.trip.home.utils.CommonUtils;

import mivevan.android.launcher.LauncherActivity;

public class SchemeActivity extends Activity {

  private static final String TAG = "SchemeActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PackageManager pm = this.getPackageManager();
    Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());
    // Falls back to LauncherActivity when the package manager reports no launch intent for this
    // package.
    if (launchIntent == null) {
      launchIntent = new Intent(this, LauncherActivity.class);
    }
    // Together these flags bring an existing task forward and reuse a running instance of the
    // target, clearing activities above it, rather than stacking a new one.
    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    String smartbannerParams = IntentParser.parseSmartBanner(this);
    Log.d(TAG, "smartbanner:" + smartbannerParams);
    // This intent-level extra is set unconditionally. SmartBannerJumper instead checks the
    // smart_scheme field inside the JSON message.
    launchIntent.putExtra("smart_scheme", true);
    IntentParser.addMessage(launchIntent, smartbannerParams);
    startActivity(launchIntent);
    finish();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CommonUtils.getAttachContextThemeWrapper(newBase));
  }
}
