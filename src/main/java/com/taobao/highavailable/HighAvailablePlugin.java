/*
 * Serves a Flutter method channel named "high_available" that answers three Dart requests: the
 * display refresh rate snapped to a standard value, and two page start timestamps that native code
 * stores through the static setters. The channel is built either by the legacy registrar path or
 * on engine attachment, and in both cases it is kept in the static methodChannel field so the
 * display listener can push "updateRefreshRate" back to Dart. Each timestamp is read once, because
 * each getter returns it as a string and then resets it to -1.
 */
package com.taobao.highavailable;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class HighAvailablePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * A value of -1 means no start time is set, or the last one was already read by getStartTime.
     */
    public static long interactionStartTime = -1;
    public static long interactionPreheatStartTime = -1;
    public static MethodChannel methodChannel;
    private Context appContext;

    private static final String HIGH_AVAIL_CHANNEL = "high_available";
    /**
     * Keeps 60 until a getRefreshRate call with a context overwrites it, and becomes -1 when the
     * measured rate falls in none of the bands.
     */
    private static float sRefreshRate = 60f;
    private static PluginRegistry.Registrar sRegistrar;

    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Kept so _innerContext can fall back to the registrar's active context when no engine
        // binding has supplied an application context.
        sRegistrar = registrar;
        methodChannel = new MethodChannel(registrar.messenger(), HIGH_AVAIL_CHANNEL);
        methodChannel.setMethodCallHandler(new HighAvailablePlugin());
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), HIGH_AVAIL_CHANNEL);
        methodChannel.setMethodCallHandler(this);
        appContext = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        appContext = null;
        sRegistrar = null;
    }

    /**
     * Prefers the engine's application context. When this returns null, getRefreshRate skips
     * measuring and replies with the stored sRefreshRate unchanged.
     */
    private Context _innerContext() {
        if (appContext != null) {
            return appContext;
        }
        if (sRegistrar != null) {
            return sRegistrar.activeContext();
        }
        return null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getRefreshRate":
                final Context context = _innerContext();
                if (context != null) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // Display listeners need API 17. Each getRefreshRate call registers another
                    // listener; with a null handler, its callbacks run on the looper of the thread
                    // that made this call.
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        if (windowManager != null) {
                            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                            if (displayManager != null) {
                                displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
                                    @Override
                                    public void onDisplayAdded(int displayId) {
                                    }

                                    @Override
                                    public void onDisplayChanged(int displayId) {
                                        // Snaps to a standard rate when the reading is within 3 Hz
                                        // of it, so 59.94 sends 60 and 90.5 sends 90. Other
                                        // readings, such as 75, send -1. The listener pushes this
                                        // to Dart and does not touch sRefreshRate.
                                        float refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
                                        float tempRate = -1;
                                        if (57 < refreshRate && refreshRate < 63) {
                                            tempRate = 60.0f;
                                        } else if (77 < refreshRate && refreshRate < 83) {
                                            tempRate = 80.0f;
                                        } else if (87 < refreshRate && refreshRate < 93) {
                                            tempRate = 90.0f;
                                        } else if (117 < refreshRate && refreshRate < 123) {
                                            tempRate = 120.0f;
                                        } else if (141 < refreshRate && refreshRate < 147) {
                                            tempRate = 144.0f;
                                        }
                                        methodChannel.invokeMethod("updateRefreshRate", tempRate);
                                    }

                                    @Override
                                    public void onDisplayRemoved(int displayId) {
                                    }
                                }, null);
                            }
                        }
                    }
                    if (windowManager != null) {
                        // Uses the same 3 Hz bands as the listener. For example, 143.9 is stored
                        // as 144, and 100 is stored as -1.
                        sRefreshRate = windowManager.getDefaultDisplay().getRefreshRate();
                        if (57.0f < sRefreshRate && sRefreshRate < 63.0f) {
                            sRefreshRate = 60.0f;
                        } else if (77.0f < sRefreshRate && sRefreshRate < 83.0f) {
                            sRefreshRate = 80.0f;
                        } else if (87.0f < sRefreshRate && sRefreshRate < 93.0f) {
                            sRefreshRate = 90.0f;
                        } else if (117.0f < sRefreshRate && sRefreshRate < 123.0f) {
                            sRefreshRate = 120.0f;
                        } else if (141.0f < sRefreshRate && sRefreshRate < 147.0f) {
                            sRefreshRate = 144.0f;
                        } else {
                            sRefreshRate = -1;
                        }
                    }
                }
                // Replies even without a context, using whatever value the last successful
                // measurement or the default left.
                result.success(sRefreshRate);
                break;
            case "getStartTime":
                // The long is sent as a string, and the field is cleared afterwards so the same
                // time is not reported twice.
                result.success(String.valueOf(interactionStartTime));
                interactionStartTime = -1;
                break;
            case "getPreheatStartTime":
                result.success(String.valueOf(interactionPreheatStartTime));
                interactionPreheatStartTime = -1;
                break;
            default:
                result.notImplemented();
                break;
        }
    }
    //设置启动时间
    public static void setPageStartTime(long startTime) {
        // Kept until the next getStartTime call returns it.
        interactionStartTime = startTime;
    }
    //设置预启动时间
    public static void setPagePreheatStartTime(long startTime) {
        // Kept until the next getPreheatStartTime call returns it and resets it to -1.
        interactionPreheatStartTime = startTime;
    }

}
