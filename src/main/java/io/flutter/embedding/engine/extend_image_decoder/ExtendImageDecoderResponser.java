/*
 * Extends the header responser with a second native callback that receives a bitmap, keeping both
 * native addresses on one object. Success or failure each pass through synchronized methods that
 * call FlutterJNI and then set the matching address to 0. When waitForBitmap is set, delivering
 * the bitmap also ends the header reply. Fallback first sends the fallback header, then the
 * fallback bitmap and its flags.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderResponser extends ExtendImageDecoderHeaderResponser {
    /**
     * Native handle for the pending bitmap reply; 0 means no bitmap is owed or it was already
     * sent.
     */
    protected long callbackAddress;
    protected Bitmap fallbackBitmap;
    protected boolean fallbackCanRecycle;
    protected boolean fallbackCanCache;
    /**
     * When true, delivering a bitmap also clears the header address, so a later header reply or
     * fallback does nothing.
     */
    protected final boolean waitForBitmap ;

    public ExtendImageDecoderResponser(long imageGeneratorAddress,
                                       long callbackAddress,
                                       int fallbackWidth,
                                       int fallbackHeight,
                                       int fallbackColorType,
                                       int fallbackAlphaType,
                                       Bitmap fallbackBitmap,
                                       boolean fallbackCanRecycle,
                                       boolean fallbackCanCache,
                                       boolean waitForBitmap
    ){
        super(imageGeneratorAddress, fallbackWidth, fallbackHeight, fallbackColorType, fallbackAlphaType);

        this.callbackAddress = callbackAddress;
        this.fallbackBitmap = fallbackBitmap;
        this.fallbackCanRecycle = fallbackCanRecycle;
        this.fallbackCanCache = fallbackCanCache;
        this.waitForBitmap = waitForBitmap;
    }

    public void onBitmapReady(
            Bitmap bitmap,
            boolean canRecycle,
            boolean canCache
    ){
        // The call goes ahead if a bitmap callback is pending, or if only the generator is pending
        // and the bitmap can be cached. For example, callbackAddress 0, generator nonzero and
        // canCache false returns without a native call.
        if (callbackAddress == 0 && (imageGeneratorAddress == 0 || !canCache)) {
            return;
        }
        synchronized (this){
            if(callbackAddress == 0 && (imageGeneratorAddress == 0 || !canCache)){
                return;
            }
            FlutterJNI.nativeExtendImageDecoderOnBitmapReady(callbackAddress,imageGeneratorAddress,
                    bitmap, canRecycle, canCache,
                    0,null
            );
            // Clearing here makes a second bitmap or exception report skip the native call.
            callbackAddress = 0;
            if(this.waitForBitmap){
                imageGeneratorAddress = 0;
            }
        }
    }

    protected void onBitmapReadyFallback(){
        if(callbackAddress != 0){
            onBitmapReady(fallbackBitmap,fallbackCanRecycle,fallbackCanCache);
        }
    }
    /**
     * The header goes first, then the bitmap; each is sent only if its address is still nonzero.
     */
    @Override
    protected void onFallback(){
        super.onHeaderReadyFallback();
        onBitmapReadyFallback();
    }

    @Override
    protected boolean shouldFallback(){
        return  callbackAddress != 0 || super.shouldFallback();
    }

    /**
     * With a bitmap callback pending, the error goes to native code along with the fallback
     * bitmap, and the header address is left set for a later fallback. Without one, only the
     * fallback header and the error are sent.
     */
    @Override
    public void onException(int code, String message){
        if (this.callbackAddress != 0) {
            synchronized (this){
                if(callbackAddress == 0){
                    return;
                }
                FlutterJNI.nativeExtendImageDecoderOnBitmapReady(callbackAddress,imageGeneratorAddress,
                        fallbackBitmap, fallbackCanRecycle,fallbackCanCache,
                        code,message
                );
                callbackAddress = 0;
            }
        }else{
            super.onException(code, message);
        }
    }
}
