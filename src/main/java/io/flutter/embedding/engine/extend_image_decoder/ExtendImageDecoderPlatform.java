/*
 * Decodes images with Android's own decoders as the fallback decoder and reports results through
 * an ExtendImageDecoderResponser. decodeImageSync uses BitmapFactory on the caller's thread.
 * decodeImageAsync runs on a shared pool and uses ImageDecoder from API 28, falling back to
 * decodeImageSync below that. Both paths pick a file path when one is given and otherwise read the
 * ByteBuffer. Both map failures and non-positive sizes to negative error codes and send either a
 * header, a bitmap or an exception to the responser.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExtendImageDecoderPlatform extends ExtendImageDecoder {

        private static final String TAG = "ExtendImageDecoderPlatform";

        /**
         * Because the core size is 0, the pool runs one worker while tasks fit in the 100-slot
         * queue. Extra threads, up to 8, start only when the queue is full; a further task is then
         * rejected by execute, and that rejection is caught in decodeImageAsync. Idle threads end
         * after 5 seconds.
         */
        static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                0, 8, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(100));

        @Override
        public boolean supportSync() {
            return true;
        }

        @Override
        public boolean supportAsync() {
            return true;
        }

        @Override
        public boolean preferSync()  {
            return false;
        }
        @Override
        public boolean preferAsync() {
            return true;
        }

        @Override
        public boolean preferIgnoreException() {
            return true;
        }

        /**
         * Decodes on the calling thread. When isOnlyRaed is true it reads only bounds and reports
         * a header; otherwise it reports the full bitmap. Every call ends in exactly one
         * onException or one success callback on the responser.
         */
        @Override
        public void decodeImageSync(
                ByteBuffer buffer,
                String filePath,
                int nextFrameIndex,
                int wantedSampleSize,
                int reqWidth,
                int reqHeight,
                FlutterEngine.ExtendImageDecoderResponser responser,
                boolean isOnlyRaed) {
            // The -1 starting size makes the size check below report an error whenever neither a
            // bitmap nor bounds were produced.
            int width = -1;
            int height= -1;
            int currentColorType = ExtendImageDecoderResponser.getNativeColorTypeDefault();
            Bitmap skBitmap = null;
            int errorCode = 0;
            String errorMsg = "";
            if (Build.VERSION.SDK_INT >= 1) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight and
                    // normally returns no bitmap.
                    options.inJustDecodeBounds = isOnlyRaed;
                    options.inPreferredConfig = ExtendImageDecoderResponser.getColorTypeDefault();

                    // A non-empty file path takes priority over the buffer; a null or empty path
                    // reads the ByteBuffer through a stream.
                    if (filePath != null && !filePath.isEmpty()) {
                        skBitmap = BitmapFactory.decodeFile(filePath, options);
                    } else {
                        skBitmap = BitmapFactory.decodeStream(new ByteBufferBackedInputStream(buffer),
                                null, options);
                    }

                    if(skBitmap != null) {
                        width = skBitmap.getWidth();
                        height = skBitmap.getHeight();
                    }else if(isOnlyRaed){
                        width = options.outWidth;
                        height = options.outHeight;
                    }
                    if (skBitmap != null) {
                        Bitmap.Config config = skBitmap.getConfig();
                        currentColorType = ExtendImageDecoderResponser.getNativeColorTypeFromBitmapConfig(config);
                    }else if(Build.VERSION.SDK_INT >= 26){
                        Bitmap.Config config = options.outConfig;
                        currentColorType = ExtendImageDecoderResponser.getNativeColorTypeFromBitmapConfig(config);
                    }

                    // Width is checked first, so a 0x0 result reports -101 and never -102.
                    if (width <= 0) {
                        errorCode = -101;
                        errorMsg = "width is error:"+width;
                    } else if (height <= 0) {
                        errorCode = -102;
                        errorMsg =  "height is error:"+height;
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Failed to decode image", e);
                    skBitmap = null;
                    errorCode = -103;
                    errorMsg =  e.toString();
                }
            }


              if(isOnlyRaed) {
                  // In bounds-only mode a returned bitmap is still passed on before the header
                  // reply; it is flagged as recyclable and cacheable.
                  if(skBitmap != null){
                      responser.onBitmapReady(skBitmap,true,true);
                  }

                  if(errorCode != 0){
                      responser.onException(errorCode, errorMsg);
                  }else{
                      // The alpha type is always reported as 0 from this path.
                      responser.onHeaderReady(width,height,currentColorType,0);
                  }
              }else{
                  if(errorCode != 0){
                      responser.onException(errorCode, errorMsg);
                  }else{
                      responser.onBitmapReady(skBitmap,true,false);
                  }
              }
        }

        @Override
        public void decodeImageAsync(
                ByteBuffer buffer,
                String filePath,
                int nextFrameIndex,
                int wantedSampleSize,
                int reqWidth,
                int reqHeight,
                FlutterEngine.ExtendImageDecoderResponser responser,
                boolean isOnlyRaed)  {
            // The outer try catches failures of execute itself, for example rejection when all 8
            // threads are busy and the queue is full, which is reported as -107.
            try {
                threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // ImageDecoder needs API 28; older devices run the BitmapFactory path on
                        // this pool thread instead.
                        if (Build.VERSION.SDK_INT >= 28) {
                            try {
                                ImageDecoder.Source src = (filePath != null && !filePath.isEmpty())
                                        ? ImageDecoder.createSource(new File(filePath))
                                        : ImageDecoder.createSource(buffer);
                                int currentColorType = ExtendImageDecoderResponser.getNativeColorTypeDefault();
                                int width = -1;
                                int height= -1;
                                Bitmap skBitmap = ImageDecoder.decodeBitmap(src, new ImageDecoder.OnHeaderDecodedListener() {
                                    @Override
                                    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                                        // Forces sRGB output and a software-backed bitmap with the
                                        // default memory policy, so the config read below comes
                                        // from a plain software bitmap.
                                        decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                                        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                                        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_DEFAULT);
                                    }
                                });
                                int errorCode = 0;
                                String errorMsg = "";
                                if(skBitmap != null) {
                                    width = skBitmap.getWidth();
                                    height = skBitmap.getHeight();
                                    currentColorType = ExtendImageDecoderResponser.getNativeColorTypeFromBitmapConfig(skBitmap.getConfig());
                                }
                                // Codes -104 and -105 mirror -101 and -102 from the sync path so
                                // callers can tell which decoder failed.
                                if (width <= 0) {
                                    errorCode = -104;
                                    errorMsg = "width is error:"+width;
                                } else if (height <= 0) {
                                    errorCode = -105;
                                    errorMsg =  "height is error:"+height;
                                }

                                // Unlike the sync path, this path always decodes the full bitmap
                                // even when only the header is wanted, then reports both.
                                if(isOnlyRaed) {
                                    if(skBitmap != null){
                                        responser.onBitmapReady(skBitmap,true,true);
                                    }

                                    if(errorCode != 0){
                                        responser.onException(errorCode, errorMsg);
                                    }else{
                                        responser.onHeaderReady(width,height,currentColorType,0);
                                    }
                                }else{
                                    if(errorCode != 0){
                                        responser.onException(errorCode, errorMsg);
                                    }else{
                                        responser.onBitmapReady(skBitmap,true,false);
                                    }
                                }

                            } catch (Throwable e) {
                                Log.e(TAG, "Failed to decode image", e);
                                String errorMsg = e.toString();
                                responser.onException(-106, errorMsg);
                                responser.fallbackIfNeeded(0);
                            }
                        } else {
                            // Runs on the pool thread, so even on older devices the caller is not
                            // blocked.
                            decodeImageSync(buffer, filePath, nextFrameIndex, wantedSampleSize, reqWidth, reqHeight, responser, isOnlyRaed);
                        }
                    }});
            } catch (Throwable e) {
                Log.e(TAG, "Failed to decode image", e);
                String errorMsg = e.toString();
                responser.onException(-107, errorMsg);
                responser.fallbackIfNeeded(0);
            }
        }

        @Override
        public boolean isFallbackDecoder() {
            return true;
        }
}
