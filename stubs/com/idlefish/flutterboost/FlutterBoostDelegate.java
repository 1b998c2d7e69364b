// Stand-in for FlutterBoost's FlutterBoostDelegate: the app's answer when the Dart side opens a
// native page, opens a Flutter page in a new container, or pops a route.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);

    default boolean popRoute(FlutterBoostRouteOptions options) {
        return false;
    }
}
