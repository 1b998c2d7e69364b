/*
 * Lets Dart code record, drop or clear the bundle version running for each business name, stored
 * in the process-wide RunningBundleVersionManager. Attaching to the engine opens the channel and
 * registers this plugin as its handler; each call is matched by method name, applied to the shared
 * map and answered with a null success.
 */
package com.uc.aion_sdk;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public class AionSdkPlugin implements FlutterPlugin, MethodCallHandler {
  static final String ADD_RUNNING_VERSION_KEY = "ADD_RUNNING_VERSION";
  static final String BIZ_NAME = "bizName";
  static final String VERSION = "version";
  static final String REMOVE_RUNNING_VERSION_KEY = "REMOVE_RUNNING_VERSION";
  static final String REMOVE_ALL_VERSION_KEY = "REMOVE_ALL_VERSION";

  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // Calls reach this handler only if the Dart side uses this exact channel name.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "aion_sdk/aion_channel");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    // A missing bizName or version argument arrives as null and is passed on unchanged, so a
    // HashMap entry with a null key or value can result.
    if(call.method.equals(ADD_RUNNING_VERSION_KEY)) {
      String bizName = call.argument(BIZ_NAME);
      String version = call.argument(VERSION);
      RunningBundleVersionManager.getInstance().addRunningVersion(bizName, version);
      result.success(null);
    } else if(call.method.equals(REMOVE_RUNNING_VERSION_KEY)) {
      String bizName = call.argument(BIZ_NAME);
      RunningBundleVersionManager.getInstance().removeRunningVersion(bizName);
      result.success(null);
    } else if(call.method.equals(REMOVE_ALL_VERSION_KEY)) {
      RunningBundleVersionManager.getInstance().removeAllVersion();
      result.success(null);
    } else {
      // Any method name other than the three constants is reported back to Dart as not
      // implemented.
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only stops dispatch to this plugin; versions already recorded stay in the singleton.
    channel.setMethodCallHandler(null);
  }
}
