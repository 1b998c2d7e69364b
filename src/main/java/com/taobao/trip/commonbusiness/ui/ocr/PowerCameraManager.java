/*
 * Drives one legacy android.hardware.Camera for the OCR screen. A caller sets a preview view and
 * an optional preview callback, and then setUpCamera opens the camera, configures JPEG output,
 * orientation, preview and picture sizes and focus, and starts preview. Every method that uses the
 * opened Camera in mCamera checks it for null first, so each one does nothing before setup or
 * after releaseCamera. The camera facing is kept in a static field, so a switch made through one
 * instance also decides which camera the next setUpCamera of any instance opens. Flash cycling
 * walks the list of supported modes captured during setup.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.TextureView;

import com.taobao.trip.commonbusiness.ui.ocr.common.IOnCameraSetUpCallBack;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the legacy android.hardware.Camera for the OCR screen. Call setSurfaceView or
 * setTextureView before setUpCamera, since preview sizing reads the set view's width and
 * height.
 */
public class PowerCameraManager {
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    private Context mContext;
    private File saveDir;
    /**
     * Static, so the chosen facing outlives this instance and is shared by every
     * PowerCameraManager.
     */
    private static int CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Degrees handed to Parameters.setRotation during setup, so callers can read back how the
     * saved JPEG was rotated.
     */
    private int jpegOrientation;
    private Camera.PreviewCallback previewCallback;
    private IOnCameraSetUpCallBack mOnCameraSetUpCallBack;
    private final String TAG = "PowerCameraManager";

    public final int FLASH_MODE_OFF = 0;
    public final int FLASH_MODE_TORCH = 1;
    /**
     * Holds the last value passed to setFlashModel; setUpCamera and switchCamera do not reset it.
     */
    private int CURRENT_FLASH_MODEL = FLASH_MODE_OFF;
    /**
     * Replaced during setup by the result of getSupportedFlashModes, which can be null or empty;
     * switchFlashModelByOrder checks for both.
     */
    private List<Integer> mSupportedFlashModes;

    public PowerCameraManager(Context context) {
        this.mContext = context;
        // mkdirs returns false instead of throwing when the directory exists or cannot be made,
        // and the result is not checked.
        saveDir = new File(Environment.getExternalStorageDirectory(), "moment");
        saveDir.mkdirs();
        mSupportedFlashModes = new ArrayList<>();
    }

    /**
     * Opens the camera and starts preview. Any failure, including a missing preview view or a
     * context that is not an Activity, is caught and only logged, leaving mCamera possibly opened
     * but not previewing.
     */
    public void setUpCamera() {
        try {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(
                    CURRENT_CAMERA, info);

            // The camera is opened before the count check, and an open failure throws into the
            // catch below.
            mCamera = android.hardware.Camera.open(CURRENT_CAMERA);
            Camera.Parameters parameters = mCamera.getParameters();
            if (android.hardware.Camera.getNumberOfCameras() == 0) {
                throw new Exception("No cameras are available " +
                        "on this device.");
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                parameters.setRecordingHint(false);
            }
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);

            mSupportedFlashModes = getSupportedFlashModes(mContext, parameters);

            // The cast needs an Activity context; any other context throws ClassCastException,
            // which the catch only logs.
            int rotation = CameraHelper.getCameraDisplayOrientation((Activity) mContext, info);
            jpegOrientation = rotation;

            // For the front camera, the JPEG rotation uses the raw sensor orientation, while the
            // display orientation set next still uses the computed rotation.
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                jpegOrientation = info.orientation;
            }

            parameters.setRotation(jpegOrientation);
            mCamera.setDisplayOrientation(rotation);
            int previewWidth = mSurfaceView != null ? mSurfaceView.getWidth() : mTextureView.getWidth();
            int previewHeight = mSurfaceView != null ? mSurfaceView.getHeight() : mTextureView.getHeight();
            Camera.Size size = CameraHelper.getBestPreviewSize(parameters.getSupportedPreviewSizes(), previewWidth, previewHeight,mContext);
            parameters.setPreviewSize(size.width, size.height);

            // The picture size is chosen against the preview size applied just above, so this call
            // must stay after setPreviewSize.
            Camera.Size sizePicture = CameraHelper.getHighestSupportedStillShotSize(parameters.getSupportedPictureSizes(), parameters.getPreviewSize(),mContext);
            parameters.setPictureSize(sizePicture.width, sizePicture.height);

            // Continuous-picture focus is requested only on a back camera that lists it, since
            // setParameters would reject an unsupported mode.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_BACK && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            // All changes are applied in one setParameters call; if the device rejects the
            // combination it throws, and preview is never started.
            mCamera.setParameters(parameters);
            // If both views are set, the texture preview starts first and the SurfaceView display
            // then replaces it, with startPreview called a second time.
            if (mTextureView != null){ // USE TEXTURE VIEW
                SurfaceTexture st = mTextureView.getSurfaceTexture();
                mCamera.setPreviewTexture(st);
                mCamera.startPreview();
            }
            if (mSurfaceView != null){
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.startPreview();
            }
            // The frame callback is attached after preview has started, so any callback set later
            // through setPreviewCallback takes effect only on the next setup.
            if (previewCallback != null)
                mCamera.setPreviewCallback(previewCallback);
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "Error camera preview: "
                    + e.getMessage());
        }
    }

    public void setTextureView(TextureView textureView) {
        if (textureView == null)
            return;
        this.mTextureView = textureView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (surfaceView == null)
            return;
        this.mSurfaceView = surfaceView;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    public void setmOnCameraSetUpCallBack(IOnCameraSetUpCallBack mOnCameraSetUpCallBack) {
        this.mOnCameraSetUpCallBack = mOnCameraSetUpCallBack;
    }

    /**
     * Does nothing unless a camera is open; the current camera is released first because the
     * legacy API cannot open a second camera while one is held.
     */
    public void switchCamera() {
        if (mCamera != null) {
            releaseCamera();
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_BACK) {
                CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            setUpCamera();
        }
    }

    /**
     * An unknown model turns the flash off, but the unknown value is still stored as the current
     * model.
     */
    private void setFlashModel(int model) {
        if (mCamera == null || mCamera.getParameters() == null)
            return;
        Camera.Parameters mParameters = mCamera.getParameters();
        switch (model) {
            case FLASH_MODE_OFF:
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
            case FLASH_MODE_TORCH:
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                break;
            default:
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
        }
        CURRENT_FLASH_MODEL = model;
        mCamera.setParameters(mParameters);
    }

    /**
     * Returns null when the device has no flash feature, when the camera reports no modes, or when
     * its only mode is off. Otherwise it maps only torch and off to the int constants, keeping the
     * camera's order without duplicates. For example, ["off","auto","torch"] gives [0,1], while
     * ["auto","on"] gives an empty list.
     */
    private List<Integer> getSupportedFlashModes(Context context,
                                                 Camera.Parameters params) {
        List<Integer> flashModes = null;
        PackageManager pm = context.getPackageManager();
        boolean isCameraFlashSupported =
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (isCameraFlashSupported) {
            List<String> supportedFlashModes =
                    params.getSupportedFlashModes();
            if (supportedFlashModes != null &&
                    (supportedFlashModes.size() != 1 ||
                            !supportedFlashModes.get(0).
                                    equals(Camera.Parameters.FLASH_MODE_OFF))) {
                flashModes = new ArrayList<>();
                for (String mode : supportedFlashModes) {
                    switch (mode) {
                        case Camera.Parameters.FLASH_MODE_TORCH:
                            if (!flashModes.contains(FLASH_MODE_TORCH))
                                flashModes.add(FLASH_MODE_TORCH);
                            break;
                        case Camera.Parameters.FLASH_MODE_OFF:
                            if (!flashModes.contains(FLASH_MODE_OFF))
                                flashModes.add(FLASH_MODE_OFF);
                            break;
                    }
                }
            }
        }
        return flashModes;
    }

    public int getCurrentFlashModel() {
        return CURRENT_FLASH_MODEL;
    }

    /**
     * Moves to the next mode in the supported list and wraps around. For example, with [0,1] and
     * current 1, indexOf gives 1 and (1+1)%2 = 0, so the flash turns off. If the current mode is
     * not in the list, indexOf gives -1 and the first entry is chosen.
     */
    public void switchFlashModelByOrder() {
        if (mSupportedFlashModes != null &&
                mSupportedFlashModes.size() > 0) {
            int index = mSupportedFlashModes.indexOf(CURRENT_FLASH_MODEL);
            index = (index + 1) % mSupportedFlashModes.size();
            setFlashModel(mSupportedFlashModes.get(index));
        }
    }

    public int getJpegOrientation() {
        return jpegOrientation;
    }

    public int getCurrentCameraType() {
        return CURRENT_CAMERA;
    }

    /**
     * Passing null for the shutter and raw callbacks means only the JPEG callback is delivered.
     */
    public void takePicture(Camera.PictureCallback picCallback) {
        UniApi.getLogger().d("camera", "start takePicture");
        if (picCallback == null || mCamera == null)
            return;
        mCamera.takePicture(null, null, picCallback);
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void stopPreView() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * The callbacks are cleared before stopping so no frame reaches a released camera. mCamera
     * becomes null only after release succeeds; if any step throws, the field keeps the old
     * camera.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception exp) {
                UniApi.getLogger().w(TAG, exp);
            }
        }
    }
}
