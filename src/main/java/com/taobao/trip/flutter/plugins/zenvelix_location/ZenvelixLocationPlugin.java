/*
 * Answers Flutter calls on the "zenvelix_location" channel by querying the LocationManager
 * singleton and replying through the MethodChannel.Result it receives. Permission, enabled and
 * last-location queries reply before onMethodCall returns. The request variants pass
 * LocationManager a listener and reply from its callback, so the Result is completed after
 * onMethodCall has returned. Locations are turned into JSON text with fastjson before they go into
 * the reply map. Registering a change listener binds an event id to a callback that pushes later
 * locations through FlutterUtil.fdispatchEvent, while the registering call itself replies at once.
 */
package com.taobao.trip.flutter.plugins.zenvelix_location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationOptions;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the "zenvelix_location" Flutter channel to LocationManager. Successful replies are a map
 * whose "result" entry is a string.
 */
public class ZenvelixLocationPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Assigned in onAttachedToEngine and set to null in onDetachedFromEngine; the listener field
     * checks it for null before calling into Dart.
     */
    private MethodChannel methodChannel;
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The channel name must match the one the Dart side opens, or calls never arrive here.
        methodChannel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "zenvelix_location");
        // Calls go to a separate plugin instance; onMethodCall uses only the LocationManager
        // singleton and the Result it is given, not instance fields.
        methodChannel.setMethodCallHandler(new ZenvelixLocationPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            // Logs every incoming call with its method name and raw arguments before dispatching.
            UniApi.getLogger().d("FBridgePlugin", String.format("fbridge.call(%s, %s)", call.method, call.arguments));
            // One map per call; on success it holds the outcome under "result" as a string.
            final Map map = new HashMap<>();
            switch (call.method) {
                case "checkLocationPermission": {
                    // String concatenation turns the boolean into "true" or "false", as the
                    // string-valued "result" contract requires.
                    map.put("result", LocationManager.getInstance().checkLocationPermission() + "");
                    result.success(map);
                    break;
                }
                case "isLocationEnabled": {
                    map.put("result", LocationManager.getInstance().isLocationEnabled() + "");
                    result.success(map);
                    break;
                }
                case "getLocation": {
                    LocationVO locationVO = LocationManager.getInstance().getLocation();
                    // With no location available, the caller gets error "-1" instead of a success
                    // carrying an empty result.
                    if (locationVO == null) {
                        result.error("-1", "getLocation is null", null);
                        break;
                    }
                    // The reply is the location serialized as JSON object text, which the Dart
                    // side must decode itself.
                    map.put("result", JSONObject.toJSONString(locationVO));
                    result.success(map);
                    break;
                }
                case "request": {
                    Map para = call.argument("data");
                    // The reply waits until LocationManager calls back: a null location gives
                    // error "-2", and a failure passes its code on as text, so code 5 arrives as
                    // "5".
                    LocationManager.getInstance().request(new LocationChangeListener() {
                        @Override
                        public void onLocationChange(LocationVO locationVO) {
                            if (locationVO == null) {
                                result.error("-2", "request Location is null", null);
                                return;
                            }
                            map.put("result", JSONObject.toJSONString(locationVO));
                            result.success(map);
                        }

                        @Override
                        public void onLocationFailed(int errorCode, String errorMsg) {
                            result.error(errorCode + "", errorMsg, null);
                        }
                    });
                    break; 
                }
                case "requestSpeculatedLocation": {
                    LocationManager.getInstance().request(new LocationChangeListener() {
                        @Override
                        public void onLocationChange(LocationVO locationVO) {
                            map.put("result", JSONObject.toJSONString(locationVO));
                            result.success(map);
                        }

                        @Override
                        public void onLocationFailed(int errorCode, String errorMsg) {
                            result.error(errorCode + "", errorMsg, null);
                        }
                    });
                    break;
                }
                case "requestLocationCoordinate2D": {
                    LocationOptions options = new LocationOptions();
                    // Asks LocationManager for coordinates only; otherwise this branch behaves
                    // like "request".
                    options.setOnlyLatLng(true);
                    LocationManager.getInstance().request(new LocationChangeListener() {
                        @Override
                        public void onLocationChange(LocationVO locationVO) {
                            if (locationVO == null) {
                                result.error("-2", "request Location is null", null);
                                return;
                            }
                            map.put("result", JSONObject.toJSONString(locationVO));
                            result.success(map);
                        }

                        @Override
                        public void onLocationFailed(int errorCode, String errorMsg) {
                            result.error(errorCode + "", errorMsg, null);
                        }
                    }, options);
                    break;
                }
                case "registerLocationChangeListener": {
                    String eventId = call.argument("eventId");
                    String changeLevel = call.argument("changeLevel");
                    // Distance stays 0 when the caller omits it; a value that is not an Integer
                    // makes the cast throw, and the catch below turns that into error "-3".
                    int distance = 0;
                    if (call.hasArgument("distance")) {
                        distance = (int) call.argument("distance");
                    }
                    LocationManager.LocationChangeNotifyOption option = new LocationManager.LocationChangeNotifyOption();
                    option.eventId = eventId;
                    option.changeLevel = changeLevel;
                    option.distance = distance;
                    // Each change is dispatched under the event id it was registered with; the
                    // lambda reuses this call's map, so each change overwrites its "result" entry,
                    // and a null location is logged and not dispatched.
                    option.listener = (eventId1, locationVO) -> {
                        if (locationVO == null) {
                            UniApi.getLogger().e("ZenvelixFlutterPlugin", "request Location is null");
                            map.put("result", null);
                            return;
                        }
                        map.put("result", JSONObject.toJSONString(locationVO));
                        FlutterUtil.fdispatchEvent("", eventId1, map);
                    };
                    LocationManager.getInstance().registerLocationChangeNotifyListener(option);
                    // The reply confirms only the registration, sent before any location change
                    // has happened.
                    result.success(map);
                    break;
                }
                case "unregisterLocationChangeListener": {
                    String eventId = call.argument("eventId");
                    // Removal is by event id, so it must be the same id passed to
                    // registerLocationChangeListener.
                    LocationManager.getInstance().unRegisterLocationChangeNotifyListener(eventId);
                    result.success(map);
                    break;
                }
                default:
                    // Method names not handled above are reported as not implemented.
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while a call is handled become error "-3"; exceptions thrown later
            // inside the listener callbacks do not reach this catch.
            result.error("-3", "location error", null);
        }
    }
    /**
     * Forwards each location to Dart as JSON text through a "locationChange" call, only while a
     * channel is set; failures are ignored.
     */
    LocationChangeListener listener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocationVO locationVO) {
            if (methodChannel != null) {
                methodChannel.invokeMethod("locationChange", JSONObject.toJSONString(locationVO));
            }
        }

        @Override
        public void onLocationFailed(int i, String s) {
        }
    };


    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The handler is removed before the reference is dropped, so Dart calls made after detach
        // no longer arrive here.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }
}
