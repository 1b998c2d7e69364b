/*
 * A TripFlutterActivity whose Flutter view renders with a transparent background.
 */
package com.taobao.trip.flutter;

import io.flutter.embedding.android.TransparencyMode;

public class TripTransparentFlutterActivity extends TripFlutterActivity {

    @Override
    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.transparent;
    }
}
