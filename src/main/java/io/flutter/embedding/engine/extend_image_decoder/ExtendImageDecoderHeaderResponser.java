/*
 * Hands the decoded image header (width, height, color type, alpha type) to native code through
 * FlutterJNI, or a preset fallback header when decoding fails or runs too long. The nonzero
 * imageGeneratorAddress is the shared state: each reporting path checks it, calls native, then
 * sets it to 0, so a later report does nothing. fallbackIfNeeded reports the fallback header at
 * once when given 0, or after a delay on the main thread. onFallback and shouldFallback are the
 * hooks a subclass overrides to add more fallback work.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderHeaderResponser {
        /**
         * Native handle for the pending header reply; nonzero means the header is still owed, and
         * 0 means it was already sent.
         */
        protected long imageGeneratorAddress ;
        /**
         * Header values sent instead of decoded ones when an exception or fallback is reported.
         */
        protected int fallbackWidth;
        protected int fallbackHeight;
        protected int fallbackColorType;
        protected int fallbackAlphaType;

    public ExtendImageDecoderHeaderResponser(
            long imageGeneratorAddress,
            int fallbackWidth,
            int fallbackHeight,
            int fallbackColorType,
            int fallbackAlphaType
    ){
            this.imageGeneratorAddress = imageGeneratorAddress;
            this.fallbackWidth = fallbackWidth;
            this.fallbackHeight = fallbackHeight;
            this.fallbackColorType = fallbackColorType;
            this.fallbackAlphaType = fallbackAlphaType;
        }

        /**
         * Maps an Android Bitmap.Config to the native color-type number; null and configs not
         * listed here both give the default 4.
         */
        public static int getNativeColorTypeFromBitmapConfig(Bitmap.Config config) {
            if (config == null) {
                return getNativeColorTypeDefault();
            }
            switch (config) {
                case  ALPHA_8:    return 1 ; // kAlpha8Color
                case  RGB_565:    return 2 ; // kRGB565Color
                case  ARGB_4444:  return 3 ; // kARGB4444Color
                case  ARGB_8888:  return 4 ; // kRGBA8888Color
                case  RGBA_F16:   return 13; // kRGBAF16Color
                case  RGBA_1010102:  return 7 ; // kRGBA1010102Color
                default:          return getNativeColorTypeDefault();
            }
        }

        /**
         * The Java config and the native number below form a matching default pair (ARGB_8888 and
         * 4).
         */
        static Bitmap.Config getColorTypeDefault(){
            return Bitmap.Config.ARGB_8888;
        }
        static int getNativeColorTypeDefault(){
            return 4; //kRGBA8888Color
        }

        /**
         * The first check skips the lock on the common already-answered path. The second check,
         * made under the lock, stops a caller that got past the first check from repeating the
         * native call after another thread cleared the address.
         */
        public void onHeaderReady(
                int width,
                int height,
                int originalColorType,
                int originalAlphaType
        ){
            if (imageGeneratorAddress == 0) {
                return;
            }
            synchronized (this){
                if(imageGeneratorAddress == 0){
                    return;
                }
                // Error code 0 with a null message marks a successful header.
                FlutterJNI.nativeExtendImageDecoderOnHeaderReady(imageGeneratorAddress,
                        width,height,originalColorType, originalAlphaType,
                        0,null);
                imageGeneratorAddress = 0;
            }
        }
        /**
         * Sends the fallback header together with the error code and message, so native code still
         * gets dimensions when decoding fails.
         */
        public void onException(int code, String message){
            if (imageGeneratorAddress == 0) {
                return;
            }
            synchronized (this){
                if(imageGeneratorAddress == 0){
                    return;
                }
                FlutterJNI.nativeExtendImageDecoderOnHeaderReady(imageGeneratorAddress,
                        fallbackWidth,fallbackHeight,fallbackColorType,fallbackAlphaType,
                        code,message);
                imageGeneratorAddress = 0;
            }
        }

        /**
         * Shared handler on the main looper; delayed fallbacks always run on the main thread.
         */
        static private final Handler kMainHandler = new Handler(Looper.getMainLooper());
        /**
         * A delay of 0 runs the fallback on the calling thread at once. Any other value schedules
         * it, and onFallback re-checks the addresses when it fires, so a reply that arrives before
         * then makes the fallback do nothing.
         */
        public void fallbackIfNeeded(long delayMS){
            if(!shouldFallback()){
                return;
            }
            if(delayMS == 0 ){
                onFallback();
            }else{
                kMainHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                onFallback();
                            }
                        },
                        delayMS);
            }
        }
        /**
         * Goes through onHeaderReady so the locked check and clearing of the address still apply.
         */
        protected void onHeaderReadyFallback(){
            if(imageGeneratorAddress != 0){
                onHeaderReady(this.fallbackWidth,
                        this.fallbackHeight,
                        this.fallbackColorType,
                        this.fallbackAlphaType);
            }
        }
        protected void onFallback(){
            onHeaderReadyFallback();
        }
        /**
         * True while the header reply is still owed; subclasses widen this to include their own
         * pending callbacks.
         */
        protected boolean shouldFallback(){
            return imageGeneratorAddress != 0;
        }
}
