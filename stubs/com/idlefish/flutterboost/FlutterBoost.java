// Stand-in for FlutterBoost (com.idlefish.flutterboost.FlutterBoost), the host that runs Flutter
// pages in native containers. It is not rebuilt: setup() makes one FlutterEngine (which registers
// the app's plugins), marks its Dart side started, attaches FlutterBoostPlugin with the app's
// delegate and reports the engine to the callback. Foreground and background changes are sent to
// the Dart side.
package com.idlefish.flutterboost;

import android.app.Application;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterEngine engine;
    private FlutterBoostPlugin plugin;
    private boolean isAppInBackground;

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /**
     * Shell args and shouldOverrideBackForegroundEvent go unread here; FlutterBoost gives the args
     * to its engine and, unless the option is set, tracks foreground changes itself.
     */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
        if (engine == null) {
            engine = new FlutterEngine(application);
            engine.getDartExecutor().executeDartEntrypoint(options == null ? "main" : options.initialRoute());
            if (!engine.getPlugins().has(FlutterBoostPlugin.class)) {
                engine.getPlugins().add(new FlutterBoostPlugin());
            }
            plugin = (FlutterBoostPlugin) engine.getPlugins().get(FlutterBoostPlugin.class);
        }
        plugin.setDelegate(delegate);
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public FlutterBoostPlugin getPlugin() {
        return plugin;
    }

    public boolean isAppInBackground() {
        return isAppInBackground;
    }

    public void dispatchBackForegroundEvent(boolean background) {
        isAppInBackground = background;
        if (plugin == null || plugin.getChannel() == null) {
            return;
        }
        if (background) {
            plugin.getChannel().onBackground(new Messages.CommonParams(), null);
        } else {
            plugin.getChannel().onForeground(new Messages.CommonParams(), null);
        }
    }
}
