/*
 * Runs a GLSurfaceView frame loop around a client VRRenderer, drawing either two side-by-side eyes
 * or one full-screen view. On surface creation it builds the lens Distortion and derives per-eye
 * fields of view from DeviceParams.defaultParams. On surface change it splits the screen into two
 * half-width viewports plus a full one and builds the eye-offset matrices. Each onDrawFrame first
 * runs onUpdate, which applies pending device changes and turns the tracker pose into eye
 * matrices. It then draws each eye through a scissored viewport, optionally between preDistort and
 * postDistort, and ends with onFinishFrame.
 */
package com.alibaba.ais.vrsdk.vrbase.core;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.alibaba.ais.vrsdk.vrbase.base.DeviceParams;
import com.alibaba.ais.vrsdk.vrbase.base.Eye;
import com.alibaba.ais.vrsdk.vrbase.base.FieldOfView;
import com.alibaba.ais.vrsdk.vrbase.base.HeadTracker;
import com.alibaba.ais.vrsdk.vrbase.base.HeadTransform;
import com.alibaba.ais.vrsdk.vrbase.base.VRGLSurfaceView;
import com.alibaba.ais.vrsdk.vrbase.base.VRRenderer;
import com.alibaba.ais.vrsdk.vrbase.base.Viewport;
import com.alibaba.ais.vrsdk.vrbase.distortion.Distortion;
import com.alibaba.ais.vrsdk.vrbase.distortion.DistortionRenderer;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLCommon;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CoreRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "CoreRenderer";
    /**
     * Weak so the renderer does not keep the view alive; each use checks get() for null first.
     */
    private WeakReference<VRGLSurfaceView> mGLSurfaceViewWeakRef;
    private HeadTransform mHeadTransform = new HeadTransform();
    private HeadTracker mHeadTracker;
    /**
     * Eye-offset matrices are identity shifted along x by minus or plus half the inter-lens
     * distance. They are rebuilt in onSurfaceChanged and after a device change.
     */
    private float[] leftTranslate = new float[16];
    private float[] rightTranslate = new float[16];
    private Eye leftEye = new Eye(Eye.LEFT);
    private Eye rightEye = new Eye(Eye.RIGHT);
    private Eye singleEye = new Eye(Eye.SINGLE);
    private boolean distortionEnabled;
    private boolean vrMode;
    private boolean deviceParamsChanged = false;
    private boolean modeChange = false;
    private DistortionRenderer mDistortionRenderer;
    private Context context;
    private Distortion distortion;
    private VRRenderer mRenderer;
    /**
     * Read only when a DistortionRenderer is constructed, so a new format takes effect at the next
     * initDistort, on surface creation or after setDeviceParams.
     */
    private int mDepthStencilFormat = 0;

    public CoreRenderer(Context context, WeakReference<VRGLSurfaceView> weakRef) {
        this.mGLSurfaceViewWeakRef = weakRef;
        this.context = context;
    }

    public void setDepthStencilFormat(int format) {
        this.mDepthStencilFormat = format;
    }
    public void setRenderer(VRRenderer renderer) {
        this.mRenderer = renderer;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Listeners are registered each time the surface is created. The tracker's listener is
        // added only if setHeadTracker ran before this point.
        VRGLSurfaceView glSurfaceView = mGLSurfaceViewWeakRef.get();
        if (glSurfaceView != null) {
            glSurfaceView.addOnTouchListener(leftEye.getTouchListener());
            glSurfaceView.addOnTouchListener(rightEye.getTouchListener());
            glSurfaceView.addOnTouchListener(singleEye.getTouchListener());
            if (mHeadTracker != null) {
                glSurfaceView.addOnTouchListener(mHeadTracker.getTouchListener());
            }

            initDistort(glSurfaceView.getWidth(), glSurfaceView.getHeight());
        }

        if (mRenderer != null) {
            mRenderer.onSurfaceCreated(config);
        }
    }

    /**
     * Replaces any previous Distortion and DistortionRenderer with fresh ones and recomputes every
     * FOV from the new Distortion. The renderer holds the two eyes weakly.
     */
    public void initDistort(int width,int height){
        distortion = new Distortion();
        distortion.init(context);
        updateFov(width,height);
        mDistortionRenderer = new DistortionRenderer(distortion,
                new WeakReference<Eye>(leftEye), new WeakReference<Eye>(rightEye), mDepthStencilFormat);
    }

    /**
     * Distances are in meters from each lens centre: outer is the screen half-width beyond half
     * the lens spacing, inner is half the lens spacing, bottom and top are measured around the
     * lens-centre height above the border. Example: screen width 0.12, inter-lens 0.064 and
     * lens-to-screen 0.04 give outer 0.028, so atan2 is 35.0°, and inner 0.032, so 38.7°.
     */
    public void updateFov(int width, int height) {

        float eyeToScreenDist = DeviceParams.defaultParams.getScreenToLensDistance();
        float outerDist = (distortion.getScreenWidthInMeters() - DeviceParams.defaultParams.getInterLensDistance()) / 2;
        float innerDist = DeviceParams.defaultParams.getInterLensDistance() / 2;
        float bottomDist = DeviceParams.defaultParams.getVerticalDistanceToLensCenter()
                - DeviceParams.defaultParams.getBorderSizeMeters();
        float topDist = (distortion.getScreenHeightInMeters() + DeviceParams.defaultParams.getBorderSizeMeters())
                - DeviceParams.defaultParams.getVerticalDistanceToLensCenter();


        FieldOfView eyeFovLeft = leftEye.getUndistortedFov();
        eyeFovLeft.setLeft((float) Math.toDegrees(Math.atan2(outerDist, eyeToScreenDist)));
        eyeFovLeft.setRight((float) Math.toDegrees(Math.atan2(innerDist, eyeToScreenDist)));
        eyeFovLeft.setBottom((float) Math.toDegrees(Math.atan2(bottomDist, eyeToScreenDist)));
        eyeFovLeft.setTop((float) Math.toDegrees(Math.atan2(topDist, eyeToScreenDist)));

        // The right eye mirrors the left, with inner and outer swapped, so the example above gives
        // left 38.7° and right 35.0°.
        FieldOfView eyeFovRight = rightEye.getUndistortedFov();
        eyeFovRight.setLeft(eyeFovLeft.getRight());
        eyeFovRight.setRight(eyeFovLeft.getLeft());
        eyeFovRight.setBottom(eyeFovLeft.getBottom());
        eyeFovRight.setTop(eyeFovLeft.getTop());

        // The distorted set passes each tangent ratio through distortion.distort before taking
        // atan.
        FieldOfView eyeFovLeftDis = leftEye.getDistortedFov();
        eyeFovLeftDis.setLeft((float) Math.toDegrees(Math.atan(distortion.distort(outerDist / eyeToScreenDist))));
        eyeFovLeftDis.setRight((float) Math.toDegrees(Math.atan(distortion.distort(innerDist / eyeToScreenDist))));
        eyeFovLeftDis.setBottom((float) Math.toDegrees(Math.atan(distortion.distort(bottomDist / eyeToScreenDist))));
        eyeFovLeftDis.setTop((float) Math.toDegrees(Math.atan(distortion.distort(topDist / eyeToScreenDist))));

        FieldOfView eyeFovRightDis = rightEye.getDistortedFov();
        eyeFovRightDis.setLeft(eyeFovLeftDis.getRight());
        eyeFovRightDis.setRight(eyeFovLeftDis.getLeft());
        eyeFovRightDis.setBottom(eyeFovLeftDis.getBottom());
        eyeFovRightDis.setTop(eyeFovLeftDis.getTop());

        // With both distortion and VR mode off, the stereo eye FOVs keep their earlier values;
        // only the single-eye FOV is refreshed below.
        if (distortionEnabled) {
            leftEye.getFov().setAngles(eyeFovLeftDis.getLeft(), eyeFovLeftDis.getRight(),
                    eyeFovLeftDis.getBottom(), eyeFovLeftDis.getTop());
            rightEye.getFov().setAngles(eyeFovRightDis.getLeft(), eyeFovRightDis.getRight(),
                    eyeFovRightDis.getBottom(), eyeFovRightDis.getTop());
        } else if (vrMode) {
            leftEye.getFov().setAngles(eyeFovLeft.getLeft(), eyeFovLeft.getRight(),
                    eyeFovLeft.getBottom(), eyeFovLeft.getTop());
            rightEye.getFov().setAngles(eyeFovRight.getLeft(), eyeFovRight.getRight(),
                    eyeFovRight.getBottom(), eyeFovRight.getTop());
        }

        updateSingleFov(width,height);
    }

    /**
     * Gives a symmetric FOV from half the pixel size converted to meters. Example: width 1920 at
     * 0.0000625 meters per pixel gives 0.06 per side, and atan2(0.06, 0.04) gives about 56.3° for
     * both left and right. It relies on initDistort having already set distortion.
     */
    public void updateSingleFov(int width, int height) {
        float eyeToScreenDist = DeviceParams.defaultParams.getScreenToLensDistance();
        float screenWidthMeter = width * distortion.metersPerPixel / 2;
        float screenHeightMeter = height * distortion.metersPerPixel / 2;

        singleEye.getFov().setAngles(
                (float) Math.toDegrees(Math.atan2(screenWidthMeter , eyeToScreenDist)),
                (float) Math.toDegrees(Math.atan2(screenWidthMeter , eyeToScreenDist)),
                (float) Math.toDegrees(Math.atan2(screenHeightMeter , eyeToScreenDist)),
                (float) Math.toDegrees(Math.atan2(screenHeightMeter , eyeToScreenDist)));

    }



    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Integer halving means an odd width such as 1081 gives two 540-pixel viewports, the right
        // one starting at x=540, so the last column is left out.
        leftEye.getViewport().setViewport(0, 0, width / 2, height);
        rightEye.getViewport().setViewport(width / 2, 0, width / 2, height);
        singleEye.getViewport().setViewport(0, 0, width, height);
        // Recomputed here because onSurfaceCreated sized it from the view, not from the surface.
        updateSingleFov(width, height);
        //计算眼睛不同的偏移矩阵
        Matrix.setIdentityM(leftTranslate, 0);
        Matrix.setIdentityM(rightTranslate, 0);
        Matrix.translateM(leftTranslate, 0, -DeviceParams.defaultParams.getInterLensDistance() / 2, 0, 0);
        Matrix.translateM(rightTranslate, 0, DeviceParams.defaultParams.getInterLensDistance() / 2, 0, 0);
        if (mRenderer != null) {
            mRenderer.onSurfaceChanged(width, height);
        }
    }

    /**
     * Runs at the start of every frame, before the tracker-ready check, so device changes and pose
     * reads happen even on frames that draw nothing.
     */
    public void onUpdate() {
        // Applying the change here rebuilds the Distortion and DistortionRenderer on the rendering
        // thread rather than the thread that called setDeviceParams.
        if (deviceParamsChanged) {
            VRGLSurfaceView glSurfaceView = mGLSurfaceViewWeakRef.get();
            if (glSurfaceView != null) {
                initDistort(glSurfaceView.getWidth(), glSurfaceView.getHeight());
            }
            Matrix.setIdentityM(leftTranslate, 0);
            Matrix.setIdentityM(rightTranslate, 0);
            Matrix.translateM(leftTranslate, 0, -DeviceParams.defaultParams.getInterLensDistance() / 2, 0, 0);
            Matrix.translateM(rightTranslate, 0, DeviceParams.defaultParams.getInterLensDistance() / 2, 0, 0);
            deviceParamsChanged = false;
        }

        if (mHeadTracker != null) {
            mHeadTracker.getGLMatrix(mHeadTransform.headMatrix);
        }

        if (vrMode) {
            // multiplyMM yields translate × head, so each eye's offset is applied after the head
            // transform, along the view's x axis.
            Matrix.multiplyMM(leftEye.getEyeMatrix(), 0, leftTranslate, 0, mHeadTransform.headMatrix, 0);
            Matrix.multiplyMM(rightEye.getEyeMatrix(), 0, rightTranslate, 0, mHeadTransform.headMatrix, 0);
        } else {
            // Single view uses the head matrix unchanged, copied into singleEye's own array.
            System.arraycopy(mHeadTransform.headMatrix, 0, singleEye.getEyeMatrix(), 0, mHeadTransform.headMatrix.length);
        }

        if (mRenderer != null) {
            mRenderer.onUpdate(mHeadTransform);
        }

    }

    public void onFinish() {
        if (mRenderer != null) {
            mRenderer.onFinishFrame(singleEye.getViewport());
        }
    }

    /**
     * Only resets the GL viewport to the full-screen one and clears no buffers.
     */
    public void clear() {
        Viewport viewport = singleEye.getViewport();
        GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            onUpdate();
            // Read once so preDistort and postDistort agree within a frame, even if
            // setDistortionEnabled changes the flag meanwhile.
            boolean useDistortion = distortionEnabled;
            if (mHeadTracker != null) {
                // Until the tracker is ready, frames return here with no clear, no draw and no
                // onFinishFrame.
                if (!mHeadTracker.isTrackerReady()) {
                    return;
                }
            }

            if (mRenderer != null) {

                GLCommon.checkGlError("begin rendering");
                // Scissor is off so the clear covers the whole surface rather than the previous
                // eye's box.
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                GLES20.glViewport(0, 0, singleEye.getViewport().width, singleEye.getViewport().height);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                if (vrMode) {
                    if (useDistortion) {
                        // Both eye passes fall between preDistort and postDistort.
                        // mDistortionRenderer exists only after initDistort has run.
                        mDistortionRenderer.preDistort();
                    }

                    // Enabled per eye so that each eye's drawing is clipped to its own half.
                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                    leftEye.getViewport().setScissorViewport();
                    mRenderer.onDrawFrame(leftEye);

                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                    rightEye.getViewport().setScissorViewport();
                    mRenderer.onDrawFrame(rightEye);

                    if (useDistortion) {
                        mDistortionRenderer.postDistort();// 畸变
                    }

                    GLES20.glViewport(0, 0, singleEye.getViewport().width, singleEye.getViewport().height);
                } else {
                    GLES20.glViewport(0, 0, singleEye.getViewport().width, singleEye.getViewport().height);
                    // Scissor is turned off before the clear each frame, and again here when the
                    // mode flag shows a switch. modeChange is never reset here, so once set it disables
                    // scissor on every later single-view frame.
                    if (modeChange) {
                        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                    }
                    mRenderer.onDrawFrame(singleEye);
                }
                GLCommon.checkGlError("end rendering");
            }
            onFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies either the distorted or the undistorted set from the last updateFov into the active
     * eye FOVs. Unlike updateFov, it does this whether or not VR mode is on.
     */
    public void setDistortionEnabled(boolean enabled) {
        distortionEnabled = enabled;
        if (distortionEnabled) {
            FieldOfView eyeFovLeftDis = leftEye.getDistortedFov();
            FieldOfView eyeFovRightDis = rightEye.getDistortedFov();
            leftEye.getFov().setAngles(eyeFovLeftDis.getLeft(), eyeFovLeftDis.getRight(),
                    eyeFovLeftDis.getBottom(), eyeFovLeftDis.getTop());
            rightEye.getFov().setAngles(eyeFovRightDis.getLeft(), eyeFovRightDis.getRight(),
                    eyeFovRightDis.getBottom(), eyeFovRightDis.getTop());
        } else {
            FieldOfView eyeFovLeft = leftEye.getUndistortedFov();
            FieldOfView eyeFovRight = rightEye.getUndistortedFov();
            leftEye.getFov().setAngles(eyeFovLeft.getLeft(), eyeFovLeft.getRight(),
                    eyeFovLeft.getBottom(), eyeFovLeft.getTop());
            rightEye.getFov().setAngles(eyeFovRight.getLeft(), eyeFovRight.getRight(),
                    eyeFovRight.getBottom(), eyeFovRight.getTop());
        }
    }

    public boolean getDistortionEnabled() {
        return distortionEnabled;
    }

    /**
     * Only a real change sets modeChange; setting the current mode again leaves the flag as it is.
     */
    public void setVRMode(boolean enabled) {
        if (this.vrMode != enabled) {
            modeChange = true;
        }
        this.vrMode = enabled;
    }

    public boolean getVRMode() {
        return vrMode;
    }

    public void setHeadTracker(HeadTracker headTracker) {
        this.mHeadTracker = headTracker;
    }

    /**
     * Forwarded on the caller's thread, not queued to the GL thread.
     */
    public void onPause() {
        if (mRenderer != null) {
            mRenderer.onPause();
        }
    }

    public void onResume() {
        if (mRenderer != null) {
            mRenderer.onResume();
        }
    }

    /**
     * Replaces the static defaultParams, which every other reader sees at once. The distortion and
     * eye offsets are rebuilt at the next frame's onUpdate.
     */
    public void setDeviceParams(DeviceParams params) {
        DeviceParams.defaultParams = params;
        this.deviceParamsChanged = true;
    }

}
