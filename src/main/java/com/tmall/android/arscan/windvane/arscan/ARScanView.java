/*
 * Overlays a scan frame with a moving ray on the camera preview. It sends each preview frame,
 * cropped to the area around that frame, to an ARCloudDecoder, and reports the first cloud result,
 * a timeout or a cancel to a ScanListener. startScan reads its settings from URI query parameters,
 * arms a main-thread timeout and starts the decoder. The decode callback, the timeout and stopScan
 * each end the scan by clearing mInScanMode, which also decides whether results are reported and
 * whether resume restarts decoding. The latest raw preview buffer is kept so buildScreenShot can
 * turn it into a bitmap.
 */
package com.tmall.android.arscan.windvane.arscan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;
import com.tmall.android.arscan.ARCloudDecoder;
import com.tmall.android.arscan.ARCloudParameter;
import com.tmall.android.arscan.ARScanUtil;
import com.tmall.android.arscan.TMYUVImageUtil;
import com.tmall.android.arscan.datatype.ARCloudResult;
import com.tmall.android.arscan.windvane.WVARContext;
import com.tmall.wireless.ar.camera.TMARCamera;

import org.json.JSONObject;

public class ARScanView extends RelativeLayout {

    private WVARContext mARContext;

    /**
     * Width of the frame as a fraction of the screen width, and height divided by width, used when
     * the URI gives no valid values.
     */
    final float DEFAULT_FRAME_WIDTH_RELATIVE_TO_PREVIEW = .7f;
    final float DEFAULT_FRAME_ASPECT_RATIO = 4f / 3f;
    private ImageView mScanRectView;
    private ImageView mRayView;
    private TranslateAnimation mRayAnimation;

    private ARCloudDecoder mARCloudDecoder;
    private Handler mHandler;
    private long mTimeout;
    private ScanListener mDetectListener;

    /**
     * True from startScan until a result, the timeout or stopScan; results that arrive while it is
     * false are dropped.
     */
    private boolean mInScanMode = false;
    /**
     * Holds the buffer from the last preview callback, not a copy, so it can change while
     * buildScreenShot reads it.
     */
    private byte[] mLastPreviewData;


    public ARScanView(Context context, WVARContext argoContext) {
        super(context);
        mARContext = argoContext;
        initData();
    }

    private void initData() {
        inflate(((Activity) getContext()).getApplication(), R.layout.argo_scan, this);
        mScanRectView = (ImageView) findViewById(R.id.argo_scan_rect);
        mRayView = (ImageView) findViewById(R.id.argo_scan_ray);
        mARCloudDecoder = new ARCloudDecoder(getContext());
        // Runs on every preview frame for the life of this view, even when no scan is active; the
        // decoder's started state decides whether the frame is used.
        mARContext.getARCamera().addFrameListener(new TMARCamera.PreviewFrameListener() {
            @Override
            public void onPreviewFrame(byte[] data, int width, int height) {
                mLastPreviewData = data;
                int w = mScanRectView.getWidth();
                int h = mScanRectView.getHeight();
                Rect rect = new Rect();
                // The origin comes from the frame's parent group, not from the frame view itself,
                // so the frame is assumed to sit at its parent's top-left corner.
                rect.left = ((ViewGroup) (mScanRectView.getParent())).getLeft();
                rect.top = ((ViewGroup) (mScanRectView.getParent())).getTop();
                rect.right = rect.left + w;
                rect.bottom = rect.top + h;

                //多扩张扩张区域，增加效果
                rect.set(rect.left - (int) (w * 0.25f / 2), rect.top - (int) (h * 0.25f / 2), rect.left + w + (int) (w * 0.25f / 2), rect.top + h + (int) (h * 0.25f / 2));

                // Moves the rectangle from overlay coordinates into camera view coordinates before
                // handing it to the decoder together with the preview and view sizes.
                rect.offset(-mARContext.getARViewHolder().getCameraViewLeft(), -mARContext.getARViewHolder().getCameraViewTop());
                mARCloudDecoder.decode(data, width, height, mARContext.getARViewHolder().getCameraViewWidth(), mARContext.getARViewHolder().getCameraViewHeight(), rect);
            }
        });
        // The first result stops decoding at once and cancels the pending timeout, so a scan
        // reports at most one success.
        mARCloudDecoder.setDecodeCallback(new ARCloudDecoder.SimpleDecodeCallback() {
            @Override
            public void onDecodeCloudResult(ARCloudResult simpleDecodeResult) {
                hideFloat();
                if (mARCloudDecoder != null) {
                    mARCloudDecoder.stop();
                }

                // A result that has no rawJson still ends the scan, but the listener is not
                // called.
                if (mDetectListener != null && mInScanMode) {
                    if (simpleDecodeResult.rawJson != null) {
                        mDetectListener.onSuccess(simpleDecodeResult.rawJson);
                    }
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mInScanMode = false;
            }


        });

    }


    public void close() {
        mARCloudDecoder.stop();
        hideFloat();
    }

    /**
     * Sets the frame size from the screen width: with 1080 px, frameWidth 0.7 and frameRatio 4/3
     * the frame is 756 x 1008, so the ratio is height over width. The ray is 8 dp smaller in each
     * dimension, which is 732 x 984 at density 3.
     */
    private void resetFrameSize(float frameWidth, float frameRatio) {
        int frameWidthPixel = (int) (getContext().getResources().getDisplayMetrics().widthPixels * frameWidth);
        int frameHeightPixel = (int) (frameWidthPixel * frameRatio);
        LayoutParams paramsStandard = (LayoutParams) mScanRectView.getLayoutParams();
        paramsStandard.width = frameWidthPixel;
        paramsStandard.height = frameHeightPixel;
        mScanRectView.setLayoutParams(paramsStandard);

        LayoutParams rayParams = (LayoutParams) mRayView.getLayoutParams();
        rayParams.width = frameWidthPixel - (int) (getContext().getResources().getDisplayMetrics().density * 8);
        rayParams.height = frameHeightPixel - (int) (getContext().getResources().getDisplayMetrics().density * 8);
        mRayView.setLayoutParams(rayParams);
    }

    public void startScan(Uri uri) {


        if (uri.getBooleanQueryParameter("hideFrame", false)) {

            mRayView.setVisibility(View.GONE);
            mRayView.clearAnimation();
            mScanRectView.setVisibility(View.INVISIBLE);
        } else {
            mRayView.setVisibility(View.VISIBLE);
            mScanRectView.setVisibility(View.VISIBLE);
            // Moves the ray vertically from one of its own heights above its start to 2.3333335 of
            // its own heights below, repeating every 2 s until hideFloat or hideFrame clears it.
            mRayAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
                    2.3333335f);
            mRayAnimation.setDuration(2000);
            mRayAnimation.setRepeatCount(Animation.INFINITE);
            mRayView.startAnimation(mRayAnimation);
        }


        // A missing or non-numeric parameter throws and falls back to the defaults, and so does a
        // value of zero or less.
        try {
            float frameWidthRelativeToPreview = Float.parseFloat(uri.getQueryParameter("frameWidthRelativeToPreview"));
            float frameAspectRatio = Float.parseFloat(uri.getQueryParameter("frameAspectRatio"));
            if (frameWidthRelativeToPreview > 0 && frameAspectRatio > 0) {
                resetFrameSize(frameWidthRelativeToPreview, frameAspectRatio);
            } else {
                resetFrameSize(DEFAULT_FRAME_WIDTH_RELATIVE_TO_PREVIEW, DEFAULT_FRAME_ASPECT_RATIO);
            }
        } catch (Exception e) {
            resetFrameSize(DEFAULT_FRAME_WIDTH_RELATIVE_TO_PREVIEW, DEFAULT_FRAME_ASPECT_RATIO);
        }

        // A missing or bad timeout keeps the value left by the previous scan, and only a value of
        // 0 becomes 20000 ms.
        try {
            mTimeout = Long.parseLong(uri.getQueryParameter("timeout"));
        } catch (Exception e) {
        }
        if (mTimeout == 0) {
            mTimeout = 20000;
        }

        try {
            ARCloudParameter armorParameter = new ARCloudParameter();
            try {
                // A missing value makes parseFloat throw, which the Throwable catch turns into
                // reliability 0.
                armorParameter.reliability = Float.parseFloat(uri.getQueryParameter("reliability"));
            } catch (Throwable e) {

                armorParameter.reliability = 0;
            }
            armorParameter.needRecognizeImage = true; //要识别图片

            armorParameter.tags = uri.getQueryParameter("tags");
            armorParameter.productId = uri.getQueryParameter("productId");
            // Every query parameter of the URI is also passed to the decoder as JSON.
            armorParameter.extraParams = ARScanUtil.uri2Json(uri);
            mARCloudDecoder.setParameter(armorParameter);
        } catch (Exception e) {
        }


        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Clears any timeout left by an earlier scan before arming the new one, so only one
        // timeout is ever pending.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInScanMode = false;
                mARCloudDecoder.stop();
                hideFloat();
                if (mDetectListener != null) {
                    mDetectListener.onTimeout();
                }
            }
        }, mTimeout);
        mInScanMode = true;
        if (mARCloudDecoder != null) {
            mARCloudDecoder.start();
        }


    }


    public void stopScan() {
        hideFloat();
        if (mARCloudDecoder != null) {
            mARCloudDecoder.stop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mInScanMode = false;
    }


    public void resume() {
        if (mInScanMode) {
            if (mARCloudDecoder != null) {
                mARCloudDecoder.start();
            }
        }
    }

    public void pause() {
        if (mARCloudDecoder != null) {
            mARCloudDecoder.stop();
        }
        if (mDetectListener != null) {
            // This checks isStarted after the decoder has already been stopped above.
            if (mARCloudDecoder.isStarted()) {
                mDetectListener.onCanceled();
            }
        }
        hideFloat();

    }

    /**
     * Releases the decoder and the handler and drops the view references, so this view can't be
     * scanned again afterwards.
     */
    public void destory() {
        close();
        if (mARCloudDecoder != null) {
            mARCloudDecoder.destroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mRayView = null;
        mScanRectView = null;
        mRayAnimation = null;
        mDetectListener = null;
    }


    public void setScanListener(ScanListener listener) {
        mDetectListener = listener;
    }

    /**
     * Hides the frame and stops the ray; both views must still be set, so it must not run after
     * destory.
     */
    private void hideFloat() {
        mScanRectView.setVisibility(View.INVISIBLE);
        if (mRayAnimation != null) {
            mRayAnimation.reset();
            mRayAnimation.cancel();
        }
        mRayView.clearAnimation();
        mRayView.setVisibility(View.GONE);
    }

    public interface ScanListener {

        void onSuccess(JSONObject retData);

        void onCanceled();

        void onTimeout();

    }

    /**
     * Returns null until a preview frame has arrived, otherwise converts the last frame at the
     * camera's preview size into a bitmap at the camera view's size.
     */
    public Bitmap buildScreenShot(){

        if(mLastPreviewData == null){
            return null;
        }else{
            return TMYUVImageUtil.buildCameraPreviewBitmap(
                    mLastPreviewData, mARContext.getARCamera().getPreviewWidth() ,mARContext.getARCamera().getPreviewHeight(),
                    mARContext.getARViewHolder().getCameraViewWidth(), mARContext.getARViewHolder().getCameraViewHeight());
        }
    }


}
