// Stand-in for the Flutter engine's JNI bridge (io.flutter.embedding.engine.FlutterJNI). No native
// engine is loaded in this build: there is no Dart VM service, and the image decoder results that
// the engine fork would hand to native code have no receiver.
package io.flutter.embedding.engine;

import android.graphics.Bitmap;

public class FlutterJNI {
    /** The Dart VM service URI; null, as no VM runs. */
    public static String getObservatoryUri() {
        return null;
    }

    public static void nativeExtendImageDecoderOnHeaderReady(long imageGeneratorAddress, int width, int height,
                                                             int colorType, int alphaType, int errorCode, String errorMessage) {
    }

    public static void nativeExtendImageDecoderOnBitmapReady(long callbackAddress, long imageGeneratorAddress,
                                                             Bitmap bitmap, boolean canRecycle, boolean canCache,
                                                             int errorCode, String errorMessage) {
    }
}
