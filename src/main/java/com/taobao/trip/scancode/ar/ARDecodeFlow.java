package com.taobao.trip.scancode.ar;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Base64;

import com.tmall.android.arscan.ARCloudDecoder;
import com.tmall.android.arscan.ARCloudParameter;
import com.tmall.android.arscan.datatype.ARCloudResult;

import mivevan.android.context.StaticContext;

/**
 * The scanner's AR mode: hands camera preview frames to the AR cloud decoder (ARCloudDecoder)
 * while started, within the viewport the page fills in, and reports what the cloud recognised as
 * JSON text.
 */
public class ARDecodeFlow {
    private ARCloudDecoder mDecoder;
    private final ARCloudParameter mParameter = new ARCloudParameter();
    private SimpleDecodeCallback mCallback;
    private int mPreviewWidth;
    private int mPreviewHeight;

    private ARCloudDecoder decoder() {
        if (mDecoder == null) {
            mDecoder = new ARCloudDecoder(StaticContext.context());
            mDecoder.setParameter(mParameter);
            mDecoder.setDecodeCallback(new ARCloudDecoder.SimpleDecodeCallback() {
                @Override
                public void onDecodeCloudResult(ARCloudResult cloudResult) {
                    SimpleDecodeCallback callback = mCallback;
                    if (callback == null || cloudResult == null) {
                        return;
                    }
                    String preview = cloudResult.getJson().optString("previewData", null);
                    if (preview != null) {
                        callback.onCutImage(Base64.decode(preview, Base64.NO_WRAP));
                    }
                    callback.onSuccessResult(cloudResult.toString());
                }
            });
        }
        return mDecoder;
    }

    /**
     * @param productId          product range the result is limited to
     * @param tags               tags the result is limited to
     * @param needRecognizeImage whether the result carries the uploaded picture
     * @param reliability        how sure the cloud must be
     * @param maxImageKb         largest picture uploaded, in KB
     */
    public void setRequestParam(String productId, String tags, boolean needRecognizeImage, float reliability, int maxImageKb) {
        mParameter.productId = productId;
        mParameter.tags = tags;
        mParameter.needRecognizeImage = needRecognizeImage;
        mParameter.reliability = reliability;
        if (maxImageKb > 0) {
            mParameter.jpgMaxBytes = maxImageKb * 1024;
        }
    }

    public void setDecodeCallback(SimpleDecodeCallback callback) {
        mCallback = callback;
    }

    /** Size of the camera preview frames. */
    public void setWindowInfo(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void start() {
        decoder().start();
    }

    public void stop() {
        if (mDecoder != null) {
            mDecoder.stop();
        }
    }

    public void destory() {
        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.destroy();
            mDecoder = null;
        }
    }

    /** Hands one preview frame (NV21) to the cloud decoder, cut to the page's viewport. */
    public void checkPreview(byte[] data, Camera camera, Camera.Size size) {
        if (data == null || mCallback == null) {
            return;
        }
        Rect viewPort = new Rect();
        mCallback.fillViewPort(viewPort);
        int w = size != null ? size.width : mPreviewWidth;
        int h = size != null ? size.height : mPreviewHeight;
        if (w <= 0 || h <= 0) {
            return;
        }
        Context context = StaticContext.context();
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int screenH = context.getResources().getDisplayMetrics().heightPixels;
        decoder().decode(data, w, h, screenW, screenH, viewPort);
    }

    /**
     * What the page hears from the AR scan; each method does nothing unless overridden.
     */
    public static class SimpleDecodeCallback {
        /** Fills in the part of the screen (in screen pixels) that is scanned. */
        public void fillViewPort(Rect viewport) {
        }

        /** The recognised result as JSON text. */
        public void onSuccessResult(String resultJson) {
        }

        /** The picture that was recognised, as JPEG bytes. */
        public void onCutImage(byte[] cutImageByte) {
        }
    }
}
