// Stand-in for the registrant that the Flutter tool generates from the Dart app's plugin list
// (io.flutter.plugins.GeneratedPluginRegistrant): the engine calls registerWith on start. It lists
// the Flutter plugins of this app that are no ZenvelixFlutterPlugin (those are added by
// ZenvelixPluginLoaderPlugin). The routing part's older copies of the router and usertrack plugins
// are left out: com.taobao.trip.flutter.plugins has the copies the Flutter pages use, on the same
// channels. A plugin class that is not in the build is skipped, as the real registrant logs and
// goes on when a plugin fails. Plugins with only the v1 entry point get a registrar over the engine.
package io.flutter.plugins;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    private static final String[] PLUGINS = {
            "com.zenvelix.android.zenvelix_plugin_loader.ZenvelixPluginLoaderPlugin",
            "com.alibaba.alitrip.ffperformance.FFPerformancePlugin",
            "com.taobao.highavailable.HighAvailablePlugin",
            "com.taobao.trip.btrip_business.BtripBusinessPlugin",
            "com.taobao.trip.flutter_travel_share.FlutterTravelSharePlugin",
            "com.taobao.trip.zenvelix_mtop.ZenvelixMtopPlugin",
            "com.uc.aion_sdk.AionSdkPlugin",
            "com.zenvelix.android.mapsearch.ZenvelixMapSearchPlugin",
    };

    /** Plugins that only have the v1 entry point registerWith(PluginRegistry.Registrar). */
    private static final String[] V1_PLUGINS = {
            "com.taobao.apm_uploader.ApmUploaderPlugin",
    };

    public static void registerWith(FlutterEngine flutterEngine) {
        for (String name : PLUGINS) {
            try {
                flutterEngine.getPlugins().add((FlutterPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (Exception | LinkageError e) {
                Log.e(TAG, "Error registering plugin " + name, e);
            }
        }
        flutterEngine.getPlugins().add(new V1PluginShim());
    }

    /**
     * Gives the v1 plugins a registrar over the engine they are attached to, as Flutter's shim
     * registry does.
     */
    private static final class V1PluginShim implements FlutterPlugin {
        @Override
        public void onAttachedToEngine(final FlutterPluginBinding binding) {
            PluginRegistry.Registrar registrar = new PluginRegistry.Registrar() {
                @Override
                public Context context() {
                    return binding.getApplicationContext();
                }

                @Override
                public BinaryMessenger messenger() {
                    return binding.getBinaryMessenger();
                }

                @Override
                public Context activeContext() {
                    // This gives the application context even while an activity is attached,
                    // whereas Flutter's shim registrar gives the activity then.
                    return binding.getApplicationContext();
                }
            };
            for (String name : V1_PLUGINS) {
                try {
                    Class.forName(name).getMethod("registerWith", PluginRegistry.Registrar.class).invoke(null, registrar);
                } catch (Exception | LinkageError e) {
                    Log.e(TAG, "Error registering plugin " + name, e);
                }
            }
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
        }
    }
}
