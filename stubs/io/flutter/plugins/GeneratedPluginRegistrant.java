// Stand-in for the registrant that the Flutter tool generates from the Dart app's plugin list
// (io.flutter.plugins.GeneratedPluginRegistrant): the engine calls registerWith on start. It lists
// the Flutter plugins of this app that are no ZenvelixFlutterPlugin (those are added by
// ZenvelixPluginLoaderPlugin). The routing part's older copies of the router and usertrack plugins
// are left out: com.taobao.trip.flutter.plugins has the copies the Flutter pages use, on the same
// channels. A plugin class that is not in the build is skipped, as the real registrant logs and
// goes on when a plugin fails.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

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

    public static void registerWith(FlutterEngine flutterEngine) {
        for (String name : PLUGINS) {
            try {
                flutterEngine.getPlugins().add((FlutterPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (Exception | LinkageError e) {
                Log.e(TAG, "Error registering plugin " + name, e);
            }
        }
    }
}
