/*
 * Observer callbacks a TripFlutterPage delivers for resume, pause, destroy and activity results,
 * each call passing the page itself.
 */
package com.taobao.trip.flutter.base;

import android.content.Intent;

public interface TripFlutterPageLifecycleCallbacks {
    void onResume(TripFlutterPage page);

    void onPause(TripFlutterPage page);

    void onDestroy(TripFlutterPage page);

    void onActivityResult(TripFlutterPage page, int requestCode,
                          int resultCode,
                          Intent data);
}
