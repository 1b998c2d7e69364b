/*
 * Renders a panoramic video for each eye by mapping a SurfaceTexture's frames onto a sphere or
 * cube mesh and drawing it with a per-eye model-view-projection matrix. onFrameAvailable marks a
 * frame ready; onDrawFrame then latches it with updateTexImage, builds the view from zoom and
 * look-at distance, multiplies in the eye matrix and perspective, and has the geometry draw,
 * followed by the optional UI manager. resetRenderType defers rebuilding the geometry to onUpdate,
 * which waits for a frame and then reattaches the stored texture. A screenshot requested through
 * getScreenShot is read back from the framebuffer in onFinishFrame and handed to its listener
 * once.
 */
package com.alibaba.ais.vrsdk.panovr.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.alibaba.ais.vrsdk.panovr.common.Animation;
import com.alibaba.ais.vrsdk.panovr.common.ScreenShotListener;
import com.alibaba.ais.vrsdk.panovr.common.UIManager;
import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.panovr.common.geometry.Cube;
import com.alibaba.ais.vrsdk.panovr.common.geometry.Geometry;
import com.alibaba.ais.vrsdk.panovr.common.geometry.Sphere;
import com.alibaba.ais.vrsdk.vrbase.base.Eye;
import com.alibaba.ais.vrsdk.vrbase.base.HeadTransform;
import com.alibaba.ais.vrsdk.vrbase.base.VRRenderer;
import com.alibaba.ais.vrsdk.vrbase.base.Viewport;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLCommon;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;

public class PanoVideoRender implements SurfaceTexture.OnFrameAvailableListener, VRRenderer {

    private static final String TAG = PanoVideoRender.class.getSimpleName();
    /**
     * Texture transform from the SurfaceTexture; it keeps its last value while no frame has
     * arrived.
     */
    private float                   mSTMatrix[] = new float[16];
    private float                   mTempMatrix[] = new float[16];
    private Geometry                mGeometry;
    protected GLTexture        mTexture;
    protected SurfaceTexture    mSurfaceTexture;
    protected Context context;
    protected int glVersion;
    protected VRRenderType mVideoRenderType;
    private float[] mViewMatrix = new float[16];
    private float[] mProjectionMatrix = new float[16];
    private float[] mScaleMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];
    private final static float nearPlane = 0.1f;
    private final static float farPlane = 100.0f;
    private final static float MAX_SCALE = 3.0f;
    private final static float MIN_SCALE = 1.0f;
    /**
     * Base zoom multiplier, so the clamped eye zoom of 1 to 3 becomes an effective scale of 3 to
     * 9.
     */
    private float defaultScale = MAX_SCALE;
    /**
     * Fraction of the scale used as the camera's distance along z; 0 puts the camera at the mesh
     * centre, which cube layouts use, and setLookAtRatio treats 0 as locked.
     */
    private float lookRatio = 0.8f;
    private static final float LOOK_AT_RATIO = 0.8f;
    protected float rColor = 0.0f, gColor = 0.0f, bColor = 0.0f;

    /**
     * Written by onFrameAvailable and read on the render thread, hence volatile.
     */
    protected volatile boolean frameReady = false;
    protected boolean renderTypeChanged = false;
    protected int width, height;
    private Animation mAnimation;
    private UIManager mUIManager;
    private volatile boolean needScreenShot = false;
    private Bitmap screenShotBitmap = null;
    private ScreenShotListener screenShotListener = null;

    public PanoVideoRender(Context context, int version, VRRenderType renderType) {
        this.context = context;
        this.glVersion = version;
        mVideoRenderType = renderType;
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {

        // Geometry is created only once here; later type changes rebuild it in onUpdate.
        if (mGeometry == null) {
            createGeometry();
        }
        if (mUIManager != null) {
            mUIManager.onSurfaceCreated(config);
        }

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (mUIManager != null) {
            mUIManager.onSurfaceChanged( width, height);
        }
        this.width = width;
        this.height = height;
    }

    public void createGeometry() {
        // Sphere layouts restore the look-at ratio if a cube layout zeroed it, while cube layouts
        // force it to 0; a type matching no case keeps the previous geometry.
        switch (mVideoRenderType) {
            case EQUIRECTANGULAR_MONO_PANORAMA:
            case EQUIRECTANGULAR_LEFT_RIGHT_PANORAMA:
            case EQUIRECTANGULAR_UP_DOWN_PANORAMA:
            case EQUIRECTANGULAR_UP_DOWN_PANORAMA_180:
                mGeometry = new Sphere(mVideoRenderType);
                if (lookRatio == 0f) {
                    lookRatio = LOOK_AT_RATIO;
                }
                break;
            case CUBE_MONO_PANORAMA:
            case CUBE_LEFT_RIGHT_PANORAMA:
            case CUBE_UP_DOWN_PANORAMA:
                mGeometry = new Cube(mVideoRenderType);
                lookRatio = 0f;
                break;
        }
        if (mGeometry != null) {
            mGeometry.init(1);
        }

    };

    @Override
    public void onUpdate(HeadTransform headTransform) {
        // resetRenderType clears frameReady, so the rebuild waits until the next video frame has
        // arrived.
        if (renderTypeChanged && frameReady) {
            createGeometry();
            if (null != mTexture) {
                // A freshly built mesh has no texture, so the stored video texture is attached
                // again.
                mGeometry.setTexture(mTexture);
            }
            renderTypeChanged = false;
        }
        if (mUIManager != null) {
            mUIManager.onUpdate(headTransform);
        }
        if (mAnimation != null) {
            mAnimation.update();
        }
    }


    @Override
    public void onDrawFrame(Eye eye) {

        GLES20.glClearColor(rColor, gColor, bColor, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLCommon.checkGlError("start render");
        if (this.frameReady) {
            // Latches the newest decoded frame into the external texture; this must run on the GL
            // thread, and since frameReady stays set, it runs on every later frame.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mSTMatrix);
        }

        // Clamped zoom between 1 and 3; with zoom 2, scale 3 and ratio 0.8, the camera sits at z =
        // 4.8 looking toward -z and the scene is scaled by 6.
        float zoomFactor = restrictRatio(eye);

        // Build the camera matrix and apply it to the ModelView.
        Matrix.setLookAtM(mViewMatrix, 0, 0.0f, 0.0f, this.defaultScale * zoomFactor * lookRatio, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f);

        // The eye matrix is copied first so scaleM changes only the local copy and not the eye's
        // own array.
        System.arraycopy(eye.getEyeMatrix(), 0, mScaleMatrix, 0, eye.getEyeMatrix().length);
        Matrix.scaleM(mScaleMatrix, 0, this.defaultScale * zoomFactor, this.defaultScale * zoomFactor, this.defaultScale * zoomFactor);

        // Multiplies view by the scaled eye matrix, then applies the projection, giving projection
        // × view × eye-scale.
        Matrix.multiplyMM(mTempMatrix, 0, mViewMatrix, 0, mScaleMatrix, 0);
        eye.getFov().toPerspectiveMatrix(nearPlane, farPlane, mProjectionMatrix, 0, zoomFactor);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mTempMatrix, 0);
        if (mGeometry != null) {
            mGeometry.draw(eye, mMVPMatrix,mSTMatrix);
        }
        if (mUIManager != null) {
            mUIManager.onDrawFrame(eye);
        }
        GLCommon.checkGlError("end render");
    }

    @Override
    public void onFinishFrame(Viewport viewport) {

        // Capture runs after both eyes are drawn, so the readback holds the whole frame.
        captureScreenShot();

    }

    private void captureScreenShot() {
        // The bitmap passed to getScreenShot must be mutable and at least width by height, or
        // setPixels throws.
        if (this.needScreenShot) {
            // One int per pixel and 4 bytes per RGBA pixel; a 1920 by 1080 surface needs 2,073,600
            // ints and 8,294,400 bytes.
            int  length = this.width * this.height;
            ByteBuffer buffer =  ByteBuffer.allocateDirect(length * 4);
            buffer.order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            int pixelsBuffer[] = new int[length];
            buffer.asIntBuffer().get(pixelsBuffer);

            // swap red and blue channels
            for (int i=0; i<length; i++) {
                // With the native little-endian order, the RGBA bytes read as 0xAABBGGRR, and
                // swapping the low and third bytes gives Bitmap's 0xAARRGGBB; red read as
                // 0xFF0000FF becomes 0xFFFF0000.
                pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
            }
            // negative stride flips the image vertically
            this.screenShotBitmap.setPixels(pixelsBuffer, length - this.width, - this.width, 0, 0, this.width, this.height);
            if (this.screenShotListener != null) {
                this.screenShotListener.onScreenShotSuccess(this.screenShotBitmap);
            }
            // Clearing the request makes each getScreenShot produce exactly one capture and
            // release the caller's bitmap and listener.
            this.needScreenShot = false;
            this.screenShotBitmap = null;
            this.screenShotListener = null;

        }
    }

    /**
     * Refused, returning false, while the ratio is 0 as set by cube layouts; otherwise a ratio of
     * 0.5 gives a look-at ratio of 0.4.
     */
    public boolean setLookAtRatio(float ratio) {
        boolean result = false;
        if (this.lookRatio != 0.0f) {
            this.lookRatio = ratio * LOOK_AT_RATIO;
            result = true;
        }
        return result;
    }

    /**
     * Writes the clamped value back into the eye so later gestures start from the limit; a stored
     * 3.5 becomes 3 and 0.7 becomes 1.
     */
    private float restrictRatio(Eye eye) {
        float ratio;
        ratio = eye.getScaleRatio();
        if (ratio >= MAX_SCALE) {
            eye.setScaleRatio(MAX_SCALE);
            ratio = MAX_SCALE;
        } else if (ratio <= MIN_SCALE) {
            eye.setScaleRatio(MIN_SCALE);
            ratio = MIN_SCALE;
        }
        return ratio;
    }

    /**
     * Asking for the current type does nothing, so the geometry is not rebuilt needlessly.
     */
    public void resetRenderType(VRRenderType renderType) {
        if (renderType != this.mVideoRenderType) {
            this.mVideoRenderType = renderType;
            this.renderTypeChanged = true;
            this.frameReady = false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.mSurfaceTexture = surfaceTexture;
        this.frameReady = true;
    }

    @Override
    public void onDestroy() {
        // Stops updateTexImage calls once the renderer is torn down.
        this.frameReady = false;
    }

    @Override
    public void onPause() {
        if (mUIManager != null) {
            mUIManager.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mUIManager != null) {
            mUIManager.onResume();
        }
    }

    /**
     * If the geometry does not exist yet, the texture is only stored; onUpdate attaches it when it
     * rebuilds the geometry after a type change.
     */
    public void setVideoTexture(GLTexture texture) {
        mTexture = texture;

        if (null != mGeometry) {
            mGeometry.setTexture(mTexture);
        } else {
            Log.i(TAG, "ERROR, mGeometry is null");
        }
    }

    public void setBgColor(float r, float g, float b) {
        rColor = r;
        gColor = g;
        bColor = b;
    }

    public void registerUIManager(UIManager uiManager) {
        this.mUIManager = uiManager;
    }

    /**
     * The capture happens at the end of the next rendered frame, on the render thread.
     */
    public void getScreenShot(Bitmap bitmap, ScreenShotListener listener) {
        this.screenShotBitmap = bitmap;
        this.screenShotListener = listener;
        this.needScreenShot = true;
    }
}
