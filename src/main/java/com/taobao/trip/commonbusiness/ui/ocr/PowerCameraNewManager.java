/*
 * Opens the legacy back or front android.hardware.Camera, previews it into a SurfaceView, and
 * handles flash cycling, picture capture and release. setSurfaceView must run before setUpCamera,
 * because both the preview size and the picture size are fitted to that view's current width and
 * height. Every method that uses the open Camera in mCamera checks it for null first. The facing
 * is kept in a static field that all instances share, and the flash-mode list captured during
 * setup drives switchFlashModelByOrder.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;

import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PowerCameraNewManager {
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private Context mContext;
    private File saveDir;
    private static int CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int jpegOrientation;
    private Camera.PreviewCallback previewCallback;
    private final String TAG = "PowerCameraNewManager";

    public final int FLASH_MODE_OFF = 0;
    public final int FLASH_MODE_TORCH = 1;
    private int CURRENT_FLASH_MODEL = FLASH_MODE_OFF;
    private List<Integer> mSupportedFlashModes;

    /**
     * Creates a "moment" directory under the external storage root; the mkdirs result is not
     * checked.
     */
    public PowerCameraNewManager(Context context) {
        this.mContext = context;
        saveDir = new File(Environment.getExternalStorageDirectory(), "moment");
        saveDir.mkdirs();
        mSupportedFlashModes = new ArrayList<>();
    }

    /**
     * Any exception, including a missing SurfaceView or a context that is not an Activity, is
     * caught and only logged, and it can leave mCamera open without preview.
     */
    public void setUpCamera() {
        try {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(
                    CURRENT_CAMERA, info);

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

            // The cast requires the context to be an Activity; otherwise the catch below handles
            // it.
            int rotation = CameraHelper.getCameraDisplayOrientation((Activity) mContext, info);
            jpegOrientation = rotation;

            // The front camera saves JPEGs with the sensor's own orientation instead of the
            // display rotation.
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                jpegOrientation = info.orientation;
            }
            parameters.setRotation(jpegOrientation);
            mCamera.setDisplayOrientation(rotation);
            // Dereferences mSurfaceView without a null check, so a missing view throws here after
            // the camera has already been opened.
            Camera.Size size = CameraHelper.getBestPreviewSizeNew(parameters.getSupportedPreviewSizes(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
            parameters.setPreviewSize(size.width, size.height);

            // The picture size is chosen from the supported picture sizes by the same fitting to
            // the view's dimensions as the preview size, not derived from the preview size.
            Camera.Size sizePicture = CameraHelper.getBestPreviewSizeNew(parameters.getSupportedPictureSizes(), mSurfaceView.getWidth(), mSurfaceView.getHeight());

            parameters.setPictureSize(sizePicture.width, sizePicture.height);

            List<String> focusModes = parameters.getSupportedFocusModes();
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_BACK && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            // One setParameters call applies every change; if it throws, preview is never started.
            mCamera.setParameters(parameters);

            if (mSurfaceView != null){
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.startPreview();
            }
            // The frame callback is attached only during setup, so a later setPreviewCallback
            // takes effect on the next setUpCamera.
            if (previewCallback != null)
                mCamera.setPreviewCallback(previewCallback);
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "Error camera preview: "
                    + e.getMessage());
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (surfaceView == null)
            return;
        this.mSurfaceView = surfaceView;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * Does nothing when no camera is open; it releases first, flips the shared static facing, then
     * reopens through setUpCamera.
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
     * Unknown values fall back to flash off, yet the value passed in is still recorded as the
     * current model.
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
     * Returns null when there is no flash feature, no mode list, or only "off". Otherwise it
     * returns the torch and off constants in the camera's order without duplicates, so
     * ["torch","off","torch"] yields [1,0].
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
     * Steps cyclically through the supported list. With [1,0] and current 0, the index goes 1 →
     * (1+1)%2 = 0, which selects torch. An absent current mode gives -1 → 0.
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
     * Only the JPEG callback is registered; the shutter and raw stages receive null.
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
     * Clears both callback kinds before stopping and releasing. The field is nulled only after
     * release returns, so on an exception it still points at the old camera.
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
