/*
 * Routed page that hosts Flutter content, lets lifecycle observers be added and removed, and
 * exposes its JS bridge and unique id.
 */
package com.taobao.trip.flutter.base;

import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.router.ZenvelixPage;

public interface TripFlutterPage extends ZenvelixPage {
    void registerFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks callbacks);

    void unregisterFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks callbacks);

    SimpleJsBridge getJsBridge();

    String getUniqueId();
}
