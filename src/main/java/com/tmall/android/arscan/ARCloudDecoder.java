/*
 * Feeds camera preview frames to a cloud image-recognition request and reports the outcome on the
 * main thread. decode lazily builds an inner Decoder that owns a background HandlerThread, and
 * postImg drops frames while one is already waiting. Each dequeued frame must pass a steadiness
 * check and a minimum interval. It is then cropped to the viewport, JPEG-encoded, Base64 and URL
 * encoded, and sent as a synchronous Mtop request. Results pass through DCallback, which reposts
 * them to the main Looper and holds the SimpleDecodeCallback weakly.
 */
package com.tmall.android.arscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.tmall.android.arscan.datatype.ARCloudResult;
import com.tmall.android.arscan.network.MtopARScanRequestCompat;
import com.tmall.android.arscan.network.MtopTmwArScanRequest;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class ARCloudDecoder {
    private final String TAG = "ARDecode";

    /**
     * Together with mImageSteadyDetector this decides in doDecode whether a frame is skipped as
     * moving; start and stop switch it on and off.
     */
    private TMPhoneSteadyDetector mPhoneSteadyDectector;
    private TMImageSteadyDetecotr mImageSteadyDetector;
    private ARCloudParameter mParameter;

    private Context mContext;
    /**
     * Built on the first accepted decode call and reused afterwards; the debug getters return 0,
     * null or false until then.
     */
    private Decoder decoder;
    private SimpleDecodeCallback mDecodeCallback;

    private boolean mStarted;
    private boolean mDestroyed;

    public ARCloudDecoder(Context context) {
        mContext = context;
        mPhoneSteadyDectector = new TMPhoneSteadyDetector(context);
        mImageSteadyDetector = new TMImageSteadyDetecotr();

    }

    public void setParameter(ARCloudParameter parameter) {
        mParameter = parameter;
    }

    public void setDecodeCallback(SimpleDecodeCallback callback) {
        mDecodeCallback = callback;
    }

    /**
     * These getters read values the worker thread writes, so they reflect the latest finished
     * request.
     */
    public long getLastNetTraffic() {
        return decoder != null ? decoder.debugLastNetTraffic : 0;
    }

    public long getFullNetTraffic() {
        return decoder != null ? decoder.debugFullNetTraffic : 0;
    }

    public long getLastRecTimeUsed() {
        return decoder != null ? decoder.debugLastDecodeTime : 0;
    }

    public Bitmap getLastRecBitmap() {
        return decoder != null ? decoder.debugUploadBitmap : null;
    }

    public boolean isPhoneMoving() {
        return decoder != null ? decoder.debugPhoneMoving : false;
    }

    public void start() {
        mStarted = true;
        mPhoneSteadyDectector.start();
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Permanent: mDestroyed is never cleared, so decode returns early from now on and the worker
     * thread is quit.
     */
    public void destroy(){
        mDestroyed = true;
        if(decoder != null){
            decoder.stop();
        }
    }

    /**
     * Unlike destroy, keeps the worker thread alive, so a later start resumes with the same
     * Decoder; only queued frames are discarded.
     */
    public void stop() {
        mStarted = false;

        mPhoneSteadyDectector.stop();
        if (decoder != null) {
            decoder.cancel();
        }
    }

    /**
     * Precondition: setParameter must be called first, because doDecode reads mParameter without a
     * null check. The callback is wrapped only when the Decoder is first built, so a later
     * setDecodeCallback does not reach an existing Decoder.
     */
    public void decode(byte[] data, int cameraW, int cameraH, int screenW, int screenH, Rect viewPort) {
        if(mDestroyed || !mStarted || mDecodeCallback == null){
            return;
        }
        if (decoder == null) {
            decoder = new Decoder();
            decoder.setCallback(new DCallback(mDecodeCallback));
        }
        // Stored on each frame and read later on the worker thread when the JPEG is cropped.
        decoder.setWindowInfo(viewPort, screenW, screenH);
        decoder.postImg(data, cameraW, cameraH);
    }

    private class Decoder {
        /**
         * Counts frames posted but not yet dequeued; every change is made under lock.
         */
        private volatile int queueCount = 0;

        private final Object lock = new Object();
        private HandlerThread handlerThread = new HandlerThread("ARScanDecoder");

        private Handler taskHandler;

        private Rect viewPort;
        private int screenW;
        private int screenH;

        private long lastDecodeTime;
        /**
         * Time of the last detected movement; its initial 0 lets the first steady frame through.
         */
        private long mSeadyBeginTime;//发现抖动时开始时间

        public Decoder() {
            handlerThread.start();
            taskHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    synchronized (lock) {
                        // Decremented when a frame is dequeued, before decoding, so one new frame
                        // can wait while this one is being decoded.
                        queueCount--;
                    }
                    Img img = (Img) msg.obj;
                    doDecode(img);

                }
            };
        }

        public void setWindowInfo(Rect viewPort, int screenW, int screenH) {
            this.viewPort = viewPort;
            this.screenW = screenW;
            this.screenH = screenH;
        }

        private DCallback decodeCallback;

        public void setCallback(DCallback callback) {
            decodeCallback = callback;
        }

        void stop() {
            cancel();
            synchronized (lock) {
                queueCount = 0;
            }
            handlerThread.quit();
            if (debugUploadBitmap != null && !debugUploadBitmap.isRecycled()) {
                debugUploadBitmap.recycle();
            }
        }

        void cancel() {
            synchronized (lock) {
                queueCount = 0;
            }
            // Removes waiting frame messages only; a decode already running on the worker thread
            // still finishes.
            taskHandler.removeCallbacksAndMessages(null);
        }

        void postImg(byte[] data, int cameraW, int cameraH) {
            synchronized (lock) {
                // Extra frames are dropped rather than buffered, so at most one frame waits behind
                // the one being decoded.
                if (queueCount >= 1){
                    return;
                }
                queueCount++;

            }
            Img image = new Img();
            image.data = data;
            image.width = cameraW;
            image.height = cameraH;
            taskHandler.sendMessage(taskHandler.obtainMessage(1, image));
        }

        private void doDecode(Img maxImage) {
            // A frame is skipped only when the motion sensor reports not steady and the image
            // itself is also judged to be moving.
            if(!mPhoneSteadyDectector.isSteady()
                    && mImageSteadyDetector.checkImageMoveing(maxImage.data, maxImage.width, maxImage.height)) {
                mSeadyBeginTime = System.currentTimeMillis();
                debugPhoneMoving = true;
                return;
            }
            // Requires 300 ms of calm after the last movement, e.g. movement at 10000 ms skips a
            // frame at 10200 (200 < 300), and a frame at 10350 proceeds.
            if(System.currentTimeMillis() - mSeadyBeginTime < 300){
                debugPhoneMoving = true;
                return;
            }

            debugPhoneMoving = false;
            long startTime = System.currentTimeMillis();
            // Throttles uploads, e.g. with recInterval 2000 a decode at 5000 ms blocks frames
            // until 7000 ms; lastDecodeTime advances only when a request goes ahead.
            if (startTime - lastDecodeTime < mParameter.recInterval) {
                return;
            }

            // Set before the request, so debugLastDecodeTime later measures the request round trip
            // from this point.
            lastDecodeTime = startTime;
            dispatchDecoding();

            try {
                JSONObject jsonResult = doMtopRequest(maxImage.data, maxImage.width, maxImage.height,
                        screenW, screenH, viewPort);

                if (jsonResult != null) {
                    ARCloudResult resultData = ARCloudResult.parse(jsonResult);
                    dispatchDecodeSuccess(resultData);
                } else {
                    dispatchDecodeFailed();
                }
            } catch (Throwable e) {
                // Any throwable, including result parsing errors, is reported as a failed decode.
                dispatchDecodeFailed();
            }
        }

        private void dispatchDecoding(){
            // Each dispatch checks mStarted, so results that arrive after stop are not delivered.
            if(!mStarted){
                return;

            }
            decodeCallback.onDecoding();
        }

        private void dispatchDecodeFailed() {
            if(!mStarted){
                return;
            }
            // 开启模拟测试的话 放置 sdcard/TMARCloudResult.txt
            ARCloudResult mockResult = ARCloudMock.getMockResult();
            // The mock file is used only in debug builds and when it exists; otherwise the failure
            // goes to the callback.
            if (mockResult == null) {
                decodeCallback.onDecodeFailed();
            } else {
                dispatchDecodeSuccess(mockResult);
            }
        }

        private void dispatchDecodeSuccess(ARCloudResult result){
            if(!mStarted){
                return;
            }
            decodeCallback.onDecodeSuccess(result);
        }

        private JSONObject doMtopRequest(byte[] data, int cameraW, int cameraH,
                                         int screenW, int screenH, Rect viewPort) {
            byte[] jpgData = getJpgData(data, cameraW, cameraH, screenW, screenH, viewPort);
            if (jpgData == null) {
                return null;
            }
            if (mParameter.debug) {
                // In debug mode the uploaded image is kept as a Bitmap for getLastRecBitmap and is
                // replaced on each request.
                debugUploadBitmap = BitmapFactory.decodeByteArray(jpgData, 0, jpgData.length);
            }

            // NO_WRAP keeps the Base64 text on one line, and URL encoding escapes the characters
            // it may contain, such as '+', '/' and '='.
            String encodedString = Base64.encodeToString(jpgData, Base64.NO_WRAP);
            String imgString;
            try {
                imgString = URLEncoder.encode(encodedString, "UTF-8");
            } catch (Exception e) {
                return null;
            }

            // Traffic counts the bytes of the URL-encoded string; the full total adds up over the
            // Decoder's lifetime.
            debugLastNetTraffic = imgString.getBytes().length;
            debugFullNetTraffic += debugLastNetTraffic;

            MtopTmwArScanRequest arScanRequest = new MtopTmwArScanRequest();
            arScanRequest.setImgData(imgString);
            arScanRequest.setProductId(mParameter.productId);
            arScanRequest.setTags(mParameter.tags);
            // A reliability of 0.1 or less, including the default 0, is left out of the request.
            if(mParameter.reliability > 0.1d){
                arScanRequest.setReliability(mParameter.reliability);
            }

            //同步请求
            MtopResponse response = MtopARScanRequestCompat.build(mContext, arScanRequest).syncRequest();
            Log.d(TAG, "resp " + response);

            if (response.isApiSuccess() && response.getDataJsonObject() != null) {
                debugLastDecodeTime = System.currentTimeMillis() - lastDecodeTime;
                JSONObject jsonResultAll  = response.getDataJsonObject();

                try {
                    // Reads data.optimal; a missing key throws a JSONException and the method
                    // returns null.
                    JSONObject jsonResult = jsonResultAll.getJSONObject("data").getJSONObject("optimal");
                    if(mParameter.needRecognizeImage){
                        if(jsonResult != null){
                            // Attaches the uploaded JPEG as Base64 under previewData so the result
                            // carries the recognized image.
                            jsonResult.put("previewData", Base64.encodeToString(jpgData, Base64.NO_WRAP));
                        }
                    }
                    return jsonResult;
                } catch (Exception e) {
                    return null;
                }

            }else {
                debugLastDecodeTime = System.currentTimeMillis() - lastDecodeTime;
                return null;
            }
        }

        private byte[] getJpgData(byte[] data, int cameraW, int cameraH,
                                  int screenW, int screenH, Rect viewPort) {
            byte[] result = null;
            try {
                // Treats the frame as NV21, maps the viewport from screen to camera coordinates,
                // and passes the jpgMaxBytes and jpgSize limits from the parameters.
                byte[] cameraData = TMYUVImageUtil.saveYUV2JPEG(data, ImageFormat.NV21, cameraW, cameraH,
                        TMYUVImageUtil.screen2CameraViewPort(viewPort, screenW, screenH, cameraW, cameraH),
                        mParameter.jpgMaxBytes, mParameter.jpgSize);
                if (cameraData != null && cameraData.length != 0) {
                    if (cameraData != null && cameraData.length > 0) {
                        result = cameraData;
                    }
                }
            } catch (Exception e) {
            }

            // Null when encoding throws or produces no bytes, which makes doMtopRequest return
            // null.
            return result;
        }

        private class Img {
            byte[] data;
            int width;
            int height;
        }

        private long debugLastNetTraffic;
        private long debugFullNetTraffic;

        private long debugLastDecodeTime;
        private Bitmap debugUploadBitmap;
        private boolean debugPhoneMoving;
    }

    /**
     * Moves the worker thread's results to the main thread; because the callback is held weakly,
     * messages are dropped once it has been collected.
     */
    private static class DCallback {
        private final int MSG_DECODING = 1;
        private final int MSG_DECODE_FAIL = 2;
        private final int MSG_DECODE_SUCCESS = 3;

        private WeakReference<SimpleDecodeCallback> simpleDecodeCallbackWeakReference;
        private Handler schHandler;

        DCallback(SimpleDecodeCallback callback) {
            simpleDecodeCallbackWeakReference = new WeakReference<SimpleDecodeCallback>(callback);
            schHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    SimpleDecodeCallback callback = simpleDecodeCallbackWeakReference.get();
                    if (callback == null) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_DECODING:
                            callback.onDecoding();
                            break;
                        case MSG_DECODE_FAIL:
                            // The internal failure event is delivered through the callback's
                            // onDecodeFiled method.
                            callback.onDecodeFiled();
                            break;
                        case MSG_DECODE_SUCCESS:
                            callback.onDecodeCloudResult((ARCloudResult) msg.obj);
                            break;
                    }
                }
            };
        }

        void onDecoding() {
            schHandler.sendEmptyMessage(MSG_DECODING);
        }

        void onDecodeFailed() {
            schHandler.sendEmptyMessage(MSG_DECODE_FAIL);
        }

        void onDecodeSuccess(ARCloudResult arCloudResult) {
            schHandler.sendMessage(schHandler.obtainMessage(MSG_DECODE_SUCCESS, arCloudResult));
        }
    }

    /**
     * Every method is an empty default, so callers override only what they need; they are invoked
     * on the main thread.
     */
    public static class SimpleDecodeCallback {
        public void onDecoding() {
        }

        public void onDecodeFiled() {
        }

        public void onDecodeCloudResult(ARCloudResult obj) {
        }
    }
}
