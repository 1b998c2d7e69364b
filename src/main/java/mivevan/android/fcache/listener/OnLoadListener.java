/*
 * Callbacks for an app load: start and finish get the config entry, errors only the app name and a
 * message.
 */
package mivevan.android.fcache.listener;

import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.config.PackagesConfig;

public interface OnLoadListener {
  void onStart(PackagesConfig.App app);
  void onFinish(PackagesConfig.App app, FCacheResourceResponse response);
  void onError(String appName, String errorMsg);
}
