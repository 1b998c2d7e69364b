/*
 * Flutter plugin that exposes route, POI and geocode searches on one method channel. It routes
 * each call by method name to a new search engine built from the application context, the call and
 * its result.
 */
package com.zenvelix.android.mapsearch;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ZenvelixMapSearchPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one used on the Dart side for calls to arrive here.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zenvelix_map_search");
        channel.setMethodCallHandler(this);

        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        // A new engine is created for each call, since each engine holds its own call and result.
        if (call.method.equals("requestMapRouter")) {
            RouteSearchEngine routeSearchEngine = new RouteSearchEngine(context, call, result);
            routeSearchEngine.doSearch();
        } else if (call.method.equals("requestMapPOIWithKeywords") || call.method.equals("requestMapPOIWithLocation")) {
            PoiSearchEngine poiSearchEngine = new PoiSearchEngine(context, call, result);
            poiSearchEngine.doSearch();
        } else if (call.method.equals("requestGeocodeSearchWithKeywords") || call.method.equals("requestGeocodeSearchWithLocation")) {
            GeocodeSearchEngine geocodeSearchEngine = new GeocodeSearchEngine(context, call, result);
            geocodeSearchEngine.doSearch();
        } else {
            // Unrecognised method names are answered with notImplemented.
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Clearing the handler stops calls from reaching this instance after it detaches.
        channel.setMethodCallHandler(null);
    }
}
