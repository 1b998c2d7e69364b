// Stand-in for the AMap Flutter map plugin's handler type (com.amap.flutter.map.MyMethodCallHandler):
// a part of the map platform view that answers the channel methods it registers.
package com.amap.flutter.map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface MyMethodCallHandler {
    void doMethodCall(MethodCall call, MethodChannel.Result result);

    String[] getRegisterMethodIdArray();
}
