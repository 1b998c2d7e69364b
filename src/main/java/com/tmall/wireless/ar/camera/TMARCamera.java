/*
 * Wraps the legacy android.hardware.Camera. It opens the camera on its own HandlerThread, applies
 * a CameraConfig, and passes preview frames to registered listeners through a pool of three
 * reusable byte arrays. Preview starts only once there is both an open camera and a display (a
 * SurfaceHolder or a SurfaceTexture), so open and the display setters may be called in either
 * order. Camera work goes through runOnCameraThread, and synchronized methods guard mCamera,
 * mPreviewing and the listener list. Rendering and frame saving go to TMARCameraJNI. close
 * releases the camera, glDestroy frees the texture, and release ends the thread.
 */
package com.tmall.wireless.ar.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.tmall.wireless.ar.camera.jni.TMARCameraJNI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TMARCamera {
    private static final String TAG = "TMARCamera";

    private PreviewDisplay mPreviewDisplay; // 相机预览
    private boolean mPreviewing; // 表示是否正在预览
    private Camera mCamera; // 相机对象
    private CameraConfig mRunningConfig;
    /**
     * Notified in list order on every dispatched frame; addFrameListener keeps nulls and
     * duplicates out.
     */
    private ArrayList<PreviewFrameListener> mFrameListeners;

    private TMARCameraJNI mCameraJNi;

    private HandlerThread mARCameraThread;
    private Handler mARCameraHandler;

    private TMARCameraBuffer mByteBuffer;

    public TMARCamera(CameraConfig config) {
        mRunningConfig = config;
        mFrameListeners = new ArrayList<>();
        mCameraJNi = new TMARCameraJNI();

        // Camera.open runs on this thread, and the legacy Camera delivers callbacks on the looper
        // of the thread that opened it, so preview frames arrive here too.
        mARCameraThread = new HandlerThread("AR Camera");
        mARCameraThread.start();
    }

    public TMARCamera() {
        this(null);
    }

    public void setCameraConfig(CameraConfig config) {
        mRunningConfig = config;
    }

    /**
     * Returns at once because the camera is opened later on the camera thread, so mCamera can
     * still be null right after this call.
     */
    public synchronized void open(final Activity activity) {
        if (mCamera != null) {
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                TMARCamera.this.openInternal(activity);
            }
        });
    }

    /**
     * Opens the default camera, applies its parameters, and then starts preview only if a display
     * was set earlier; on any failure it logs, and close releases whatever was opened.
     */
    private synchronized void openInternal(final Activity activity) {
        try {
            mCamera = Camera.open();
            initCameraParams(mCamera, activity);
            startPreview(mPreviewDisplay);
        } catch (Throwable e) {
            Log.d(TAG, "Failed to open camera", e);
            close();
        }
    }

    /**
     * Needs a current GL context on the calling thread, as glGenTextures does. The old texture is
     * released first, and the new SurfaceTexture becomes the preview target, which restarts a
     * running preview.
     */
    public synchronized void initGl() {
        if (mPreviewDisplay != null && mPreviewDisplay.texture != null)
            mPreviewDisplay.texture.release();

        int[] textureId = new int[1];
        GLES20.glGenTextures(1, textureId, 0);
        SurfaceTexture texture = new SurfaceTexture(textureId[0]);
        setPreviewTexture(texture);
    }

    public synchronized void setPreviewSurface(SurfaceHolder holder) {
        PreviewDisplay previewDisplay = null;
        if (holder != null)
            previewDisplay = new PreviewDisplay(holder);
        setPreviewDisplay(previewDisplay);
    }

    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        PreviewDisplay previewDisplay = null;
        if (texture != null)
            previewDisplay = new PreviewDisplay(texture);
        setPreviewDisplay(previewDisplay);
    }

    /**
     * Stops a running preview before switching targets, because startPreview does nothing while
     * mPreviewing is true; a null display leaves preview stopped.
     */
    private synchronized void setPreviewDisplay(PreviewDisplay display) {
        mPreviewDisplay = display;
        if (mPreviewing)
            stopPreview();
        if (display != null)
            startPreview(display);
    }

    /**
     * The checks are repeated in startPreviewInternal because state can change between posting the
     * task and running it.
     */
    private void startPreview(final PreviewDisplay previewDisplay) {
        if (mCamera == null || previewDisplay == null || mPreviewing)
            return;
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                TMARCamera.this.startPreviewInternal(previewDisplay);
            }
        });
    }

    private synchronized void startPreviewInternal(PreviewDisplay previewDisplay) {
        if (mCamera == null || previewDisplay == null || mPreviewing)
            return;

        try {
            if (previewDisplay.texture != null) {
                mCamera.setPreviewTexture(previewDisplay.texture);
            } else {
                mCamera.setPreviewDisplay(previewDisplay.surfaceHolder);
            }
            // NV21, the default preview format, uses 12 bits per pixel, so 640x480 needs
            // 640*480*3/2 = 460800 bytes. The size comes from what the camera reports, not from
            // the config.
            if (mByteBuffer == null) {
                Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
                int size = previewSize.width * previewSize.height * 3 / 2;
                mByteBuffer = new TMARCameraBuffer(size, 3); // 缓存3帧数据
            } else
                mByteBuffer.reset();

            // With the WithBuffer callback the camera fills only arrays it has been given, so
            // frames are skipped while all three are out.
            addCallbackBuffers();

            mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Frames that arrive after stopPreview are dropped without recycling their
                    // array; reset recovers it on the next start.
                    if (!mPreviewing)
                        return;
                    // Listeners run synchronously and must not keep the array, because it is
                    // recycled and queued back to the camera as soon as they return.
                    processFrameData(data, getPreviewWidth(), getPreviewHeight());
                    mByteBuffer.recycle(data);
                    addCallbackBuffers();
                }
            });
            mCamera.startPreview();
            // Set only after startPreview succeeds; an IOException while attaching the display
            // leaves preview off.
            mPreviewing = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues each free array with the camera until obtain returns null.
     */
    private void addCallbackBuffers() {
        if (mByteBuffer == null || mCamera == null)
            return;
        byte[] buffer = null;
        while ((buffer = mByteBuffer.obtain()) != null) {
            mCamera.addCallbackBuffer(buffer);
        }
    }

    private void stopPreview() {
        if (mCamera == null || !mPreviewing)
            return;

        // Cleared first so that in-flight callbacks drop their frame instead of dispatching it.
        mPreviewing = false;
        mCamera.setPreviewCallback(null);
        try {
            mCamera.setPreviewTexture(null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.stopPreview();
    }

    private void initCameraParams(Camera camera, Activity activity) {
        // In portrait, display orientation comes from the sensor orientation of camera id 0; in
        // landscape the default is kept.
        if (!TMARCameraUtil.isLandscape(activity)) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            camera.setDisplayOrientation(info.orientation);
        }

        Camera.Parameters params = camera.getParameters();
        // Without a config, the camera keeps its default preview size, and getPreviewWidth and
        // getPreviewHeight report 0 to listeners.
        if (mRunningConfig != null) {
            params.setPreviewSize(mRunningConfig.previewWidth, mRunningConfig.previewHeight);
            params.setRecordingHint(mRunningConfig.recordHint);
        }

        // 调整对焦模式
        String fcusMode = mRunningConfig == null ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO :
                mRunningConfig.focusMode;
        List<String> fcusModes = params.getSupportedFocusModes();
        // The requested focus mode is applied only if the device lists it; otherwise the camera's
        // current mode stays.
        for (String mode : fcusModes) {
            if (mode.equals(fcusMode))
                params.setFocusMode(mode);
        }

        // 调整帧速率
        int[] range = TMARCameraUtil.getBestFpsRange(params);
        if (range != null) {
            params.setPreviewFpsRange(range[0], range[1]);
        }

        camera.setParameters(params);
    }

    /**
     * Runs the task inline when already on the camera thread (as when openInternal calls
     * startPreview), and posts it otherwise. Once release has cleared the thread, tasks are
     * silently dropped.
     */
    private void runOnCameraThread(Runnable task) {
        if (mARCameraThread == null)
            return;
        if (mARCameraHandler == null)
            mARCameraHandler = new Handler(mARCameraThread.getLooper());
        Looper looper = Looper.myLooper();
        if (looper == mARCameraHandler.getLooper())
            task.run();
        else
            mARCameraHandler.post(task);
    }

    /**
     * Synchronized with addFrameListener and removeFrameListener so the list cannot change during
     * dispatch.
     */
    private synchronized void processFrameData(byte[] frame, int width, int height) {
        int len = mFrameListeners.size();
        for (int i = 0; i < len; i++) {
            mFrameListeners.get(i).onPreviewFrame(frame, width, height);
        }
    }

    /**
     * 注意：直接使用返回的 Camera 要注意线程安全。
     */
    public Camera getCamera() {
        return mCamera;
    }


    public void saveFrameData(byte[] data, int width, int height) {
        if (mCameraJNi != null)
            mCameraJNi.saveFrameData(data, width, height);
    }

    public synchronized long getSavedFrameDataPtr() {
        if (mCameraJNi == null)
            return 0;
        else
            return mCameraJNi.getSavedFrameDataPtr();
    }

    /**
     * Stops preview before release, since a released Camera must not be used. The thread stays
     * alive, so open can run again afterwards.
     */
    public synchronized void close() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }

        if (mCameraJNi != null)
            mCameraJNi.release();
    }


    /**
     * Quarter-turn counts in the 0 to 3 range, as returned by getCameraRotation; both default to
     * 1.
     */
    private int mDisplayRotation = 1;
    private int mCameraRotation = 1;
    public void setRotation(int display, int camera) {
        mDisplayRotation = display;
        mCameraRotation = camera;
    }

    public void glRenderYuv(long ptr, int w, int h) {
        if (mCameraJNi != null) {
            // For inputs from 0 to 3, the +4 keeps the operand non-negative, so the result is 0 to
            // 3. The defaults 1 and 1 give (1-1-1+4)%4 = 3, and display 0 with camera 1 gives 2.
            int natural = (mDisplayRotation - mCameraRotation - 1 + 4) % 4;
            mCameraJNi.renderYuv(ptr, w, h, natural);
        }
    }

    public void glRenderRgb(long ptr, int w, int h) {
        if (mCameraJNi != null) {
            int natural = (mDisplayRotation - mCameraRotation - 1 + 4) % 4;
            mCameraJNi.renderRgb(ptr, w, h, natural);
        }
    }


    /**
     * Clearing mPreviewDisplay means a later open starts no preview until a new texture or surface
     * is set.
     */
    public void glDestroy() {
        if (mCameraJNi != null)
            mCameraJNi.glDestroy();

        if (mPreviewDisplay != null) {
            if (mPreviewDisplay.texture != null)
                mPreviewDisplay.texture.release();
            mPreviewDisplay = null;
        }
    }

    /**
     * Leaves the camera to close(). After this, open and preview starts are dropped because
     * runOnCameraThread has no thread to run them on.
     */
    public void release() {
        if (mCameraJNi != null)
            mCameraJNi.release();

        if (mARCameraThread != null) {
            mARCameraThread.quit();
            mARCameraThread = null;
        }
    }

    public synchronized int getPreviewWidth() {
        return mRunningConfig == null ? 0 : mRunningConfig.previewWidth;
    }

    public synchronized int getPreviewHeight() {
        return mRunningConfig == null ? 0 : mRunningConfig.previewHeight;
    }

    public synchronized void addFrameListener(PreviewFrameListener listener) {
        if (listener != null && !mFrameListeners.contains(listener))
            mFrameListeners.add(listener);
    }

    public synchronized void removeFrameListener(PreviewFrameListener listener) {
        if (listener != null) {
            mFrameListeners.remove(listener);
        }
    }

    /**
     * Holds one preview target; startPreviewInternal uses the texture when it is set.
     */
    private static class PreviewDisplay {

        SurfaceHolder surfaceHolder;
        SurfaceTexture texture;

        PreviewDisplay(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
        }

        PreviewDisplay(SurfaceTexture texture) {
            this.texture = texture;
        }
    }

    public interface PreviewFrameListener {
        public void onPreviewFrame(byte[] frame, int width, int height);
    }
}
