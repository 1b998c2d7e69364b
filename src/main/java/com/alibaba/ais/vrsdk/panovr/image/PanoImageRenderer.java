package com.alibaba.ais.vrsdk.panovr.image;

import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * 负责图像 Texture 的底层渲染
 */
public class PanoImageRenderer implements VRRenderer {

    /**
     * Renderer for panorama images: owns the background texture, the geometry it is drawn on and
     * the per-eye view and projection matrices, and keeps the pending image, render type and
     * screenshot requests as flags that the GL thread picks up in onUpdate and onDrawFrame.
     */
    private static final String TAG = PanoImageRenderer.class.getSimpleName();

    private Context mContext;

    protected int width;
    protected int height;

    //clear color, black default
    protected float rColor = 0;
    protected float gColor = 0;
    protected float bColor = 0;

    //Texture bitmaps array
    private Bitmap[] bgImages = new Bitmap[6];
    private GLTexture bgTexture;

    //TODO: maybe init all these with identity matrix.
    private float defaultScale = 1.f;
    private float[] mSTMatrix = new float[16];
    private float[] mViewMatrix = new float[16];
    private float[] mProjectionMatrix = new float[16];
    private float[] mScaleMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];

    // render Geometry
    private Geometry mGeometry;

    // For refresh bitmap
    private boolean bitmapRefresh = false;

    // Default texture type
    private int mTextureTarget = GLES20.GL_TEXTURE_2D;

    // Change RenderType flag
    private VRRenderType imageRenderType;
    private boolean renderTypeChanged = false;

    //animation for displaying texture
    private Animation mAnimation;

    private static final float nearPlane = 0.1f;
    private static final float farPlane = 100.0f;
    private static final float MAX_SCALE = 3.0f;
    private static final float MIN_SCALE = 1.0f;

    //look somewhere ratio for sphere
    private float lookRatio = LOOK_AT_RATIO;
    private static final float LOOK_AT_RATIO = 0.8f;

    private volatile boolean needScreenShot = false;
    private Bitmap screenShotBitmap = null;
    private ScreenShotListener screenShotListener = null;

    private UIManager mUIManager;

    public PanoImageRenderer(Context context, VRRenderType renderType) {
        mContext = context;
        imageRenderType = renderType;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if(mUIManager != null) {
            mUIManager.onSurfaceChanged(width, height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        if(mGeometry == null) {
            createGeometry();
        }
        if(mUIManager != null) {
            mUIManager.onSurfaceCreated(config);
        }
    }

    /**
     * Render types other than the two handled leave mGeometry unchanged.
     */
    public void createGeometry() {
        //init Geometry
        switch (imageRenderType) {
            case EQUIRECTANGULAR_MONO_PANORAMA:
                mGeometry = new Sphere(imageRenderType);
                if(lookRatio == 0) {
                    lookRatio = LOOK_AT_RATIO;
                }
                break;
            case CUBE_MONO_PANORAMA:
                mGeometry = new Cube(imageRenderType);
                // A look ratio of zero puts the camera at the center; setLookAtRatio checks for
                // zero to tell cube from sphere.
                lookRatio = 0;
                break;
        }
        if(null != mGeometry) {
            mGeometry.init(2);
        }
    }

    @Override
    public void onDestroy() {
        if(mUIManager != null) {
            mUIManager.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if(mUIManager != null) {
            mUIManager.onPause();
        }
    }

    @Override
    public void onResume() {
        if(mUIManager != null) {
            mUIManager.onResume();
        }
    }

    @Override
    public void onUpdate(HeadTransform headTransform) {

        // The geometry is rebuilt on the GL thread before the texture refresh, so the new texture
        // is attached to the geometry matching the new render type.
        if(renderTypeChanged) {
            if(mGeometry != null) {
                mGeometry.destroy(); //save memory
            }
            createGeometry();
            renderTypeChanged = false;
        }

        if(bitmapRefresh) {
            refreshTexture();
        }
        if(mUIManager != null) {
            mUIManager.onUpdate(headTransform);
        }
        if(null != mAnimation) {
            mAnimation.update();
        }
    }

    public void printMatrix(float[] matrix) {
        Log.i(TAG, "Matrix " + matrix[0] + " " + matrix[1] + " " + matrix[2] + " " + matrix[3]);
        Log.i(TAG, "Matrix " + matrix[4] + " " + matrix[5] + " " + matrix[6] + " " + matrix[7]);
        Log.i(TAG, "Matrix " + matrix[8] + " " + matrix[9] + " " + matrix[10] + " " + matrix[11]);
        Log.i(TAG, "Matrix " + matrix[12] + " " + matrix[13] + " " + matrix[14] + " " + matrix[15]);
    }

    /**
     * setBgImages
     * load embedded texture to render.
     * @param bitmaps: embedded texture bitmap, can be list of bitmap.
     */
    public boolean setBgImages(Bitmap[] bitmaps, Animation animation, VRRenderType renderType) {

        //can not set bitmaps if refresh operation is processing
        //must wait for refresh done
        if(bitmapRefresh || renderTypeChanged) {
            return false;
        }

        System.arraycopy(bitmaps, 0, bgImages, 0, bitmaps.length);
        if(null != animation) {
            mAnimation = animation;
        }

        if(renderType != imageRenderType) {
            imageRenderType = renderType;
            renderTypeChanged = true;
        }

        bitmapRefresh = true;
        return true;

    }

    /**
     * setBgImages
     * load embedded texture to render.
     * @param bitmaps: embedded texture bitmap, can be list of bitmap.
     */
    public boolean setBgImages(Bitmap[] bitmaps, Animation animation) {

        //can not set bitmaps if refresh operation is processing
        //must wait for refresh done
        if(bitmapRefresh) {
            return false;
        }

        System.arraycopy(bitmaps, 0, bgImages, 0, bitmaps.length);
        bitmapRefresh = true;
        if(null != animation) {
            mAnimation = animation;
        }

        return true;

    }

    /**
     * refreshTexture
     * refresh texture when bg texture has changed
     */
    private void refreshTexture() {

        // pass this to animation, let animation to compute the matrix
        if(null != mAnimation) {
            mAnimation.setTarget(mGeometry);
            mAnimation.start();
        }

        if(null == bgImages[0]) {
            return;
        }

        switch (imageRenderType) {
            case EQUIRECTANGULAR_MONO_PANORAMA:
                //update texture target
                mTextureTarget = GLES20.GL_TEXTURE_2D;

                //create bgTexture, with animation
                if(null != mAnimation) {
                    //first run in animation period
                    if(null != bgTexture && bgTexture.getTextureSampler() == GLES20.GL_TEXTURE0) {
                        //save the old texture, let animation do some other work with old texture
                        if(null != mAnimation) {
                            mAnimation.setTargetTexture(bgTexture);
                        }
                        //create new texture for new bitmap
                        bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                        bgTexture.createTexture(GLES20.GL_TEXTURE1, bgImages[0]);
                    }

                    //second run in animation period
                    else {
                        if(null != bgTexture) {
                            //save the old texture, let animation do some other work with old texture
                            if(null != mAnimation) {
                                mAnimation.setTargetTexture(bgTexture);
                            }
                        }
                        //create a new texture with new bitmap
                        bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                        bgTexture.createTexture(GLES20.GL_TEXTURE0, bgImages[0]);
                    }
                }
                //create bgTexture, without animation
                else {
                    //no animation, must delete the old texture
                    if(null != bgTexture) {
                        bgTexture.destroyTexture();
                    }

                    //create a new texture
                    bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                    bgTexture.createTexture(GLES20.GL_TEXTURE0, bgImages[0]);
                }
                break;
            case CUBE_MONO_PANORAMA:
                //update texture target
                mTextureTarget = GLES20.GL_TEXTURE_CUBE_MAP;

                //create bgTexture, with animation
                if(null != mAnimation) {
                    //first run in animation period
                    if(null != bgTexture && bgTexture.getTextureSampler() == GLES20.GL_TEXTURE0) {
                        //save the old texture, let animation do some other work with old texture
                        if(null != mAnimation) {
                            mAnimation.setTargetTexture(bgTexture);
                        }
                        //create new texture for new bitmaps
                        bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                        bgTexture.createTexture(GLES20.GL_TEXTURE1, bgImages);
                    }

                    //second run in animation period
                    else {
                        if(null != bgTexture) {
                            //save the old texture, let animation do some other work with old texture
                            if(null != mAnimation) {
                                mAnimation.setTargetTexture(bgTexture);
                            }
                        }
                        //create a new texture with new bitmaps
                        bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                        bgTexture.createTexture(GLES20.GL_TEXTURE0, bgImages);
                    }
                }
                //create bgTexture, without animation
                else {
                    //no animation, must delete the old texture
                    if(null != bgTexture) {
                        bgTexture.destroyTexture();
                    }

                    //create a new texture
                    bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                    bgTexture.createTexture(GLES20.GL_TEXTURE0, bgImages);
                }
                break;
            default:
                break;
        }
        // mGeometry must be non-null here; it is created in onSurfaceCreated or after a render
        // type change, both before this runs.
        mGeometry.setTexture(bgTexture);

        bitmapRefresh = false;
    }

    /**
     * Clamps the eye's zoom to [MIN_SCALE, MAX_SCALE] and writes the clamped value back to the
     * eye, so later gestures start from the limit.
     */
    private float restrictRatio(Eye eye) {
        float ratio = eye.getScaleRatio();
        if (ratio >= MAX_SCALE) {
            ratio = MAX_SCALE;
            eye.setScaleRatio(MAX_SCALE);
        }
        else if (ratio <= MIN_SCALE) {
            ratio = MIN_SCALE;
            eye.setScaleRatio(MIN_SCALE);
        }
        return ratio;
    }

    /**
     * Only affects the sphere, where lookRatio is nonzero. The caller passes ratio in [0, 1],
     * giving 0 to 0.8; a ratio of 0 makes lookRatio 0, after which this always returns false until
     * a sphere geometry is created again.
     */
    public boolean setLookAtRatio(float ratio) {
        if(lookRatio != 0) { //only takes effect for sphere now
            lookRatio = LOOK_AT_RATIO * ratio;
            return true;
        }

        return false;

    }

    @Override
    public void onDrawFrame(Eye eye) {
        //clear color and depth buffer
        GLES20.glClearColor(rColor, gColor, bColor, 1.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLCommon.checkGlError("start render");

        // calculate eye scale
        float currentScale = restrictRatio(eye);

        // calculate the world look position
        Matrix.setLookAtM(mViewMatrix, 0,
                0, 0, defaultScale * currentScale * lookRatio,
                0, 0, -1,
                0, 1, 0);

        // add scale to the eye
        System.arraycopy(eye.getEyeMatrix(), 0, mScaleMatrix, 0, eye.getEyeMatrix().length);
        Matrix.scaleM(mScaleMatrix, 0, defaultScale * currentScale, defaultScale * currentScale, defaultScale * currentScale);

        // do the matrix transform
        Matrix.multiplyMM(mSTMatrix, 0, mViewMatrix, 0, mScaleMatrix, 0);
        // Multiplying projection by view by the scaled eye matrix gives the MVP matrix; the scale
        // is also passed to the projection so that zoom changes the field of view.
        eye.getFov().toPerspectiveMatrix(nearPlane, farPlane, mProjectionMatrix, 0, currentScale);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mSTMatrix, 0);

        // render geometry
        if(mGeometry != null) {
            mGeometry.draw(eye, mMVPMatrix, null);
        }

        if(mUIManager != null) {
            mUIManager.onDrawFrame(eye);
        }

        //截图
        captureScreenShot();

        GLCommon.checkGlError("end render");
    }

    private void captureScreenShot() {
        if(needScreenShot) {

            // Four bytes per RGBA pixel; width and height come from the last onSurfaceChanged, so
            // a request made before any surface size is known reads nothing.
            int size = width * height;
            ByteBuffer buffer = ByteBuffer.allocateDirect(size * 4);
            buffer.order(ByteOrder.nativeOrder());
            //读出宽度：width，高度：height的一个图像
            GLES20.glReadPixels(0, 0,
                    this.width, this.height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            int data[] = new int[size];
            buffer.asIntBuffer().get(data);

            // 读出的是 RGBA 字节，需交换 R 和 B 通道以符合 Android 的像素格式
            for (int i = 0; i < size; i++) {
                // Reads each pixel as a native-order int; swapping bytes 0 and 2 while keeping the
                // green and alpha bytes in place exchanges the red and blue channels. Example:
                // 0x11223344 becomes 0x11443322.
                data[i] = (data[i] & 0xff00ff00) | ((data[i] & 0x000000ff) << 16) | ((data[i] & 0x00ff0000) >> 16);
            }

            // 完整截取的图应该是倒置，因此需要画成倒的，这在 Bitmap 中是支持的
            screenShotBitmap.setPixels(data, size - width, -width, 0, 0, width, height);

            // Listener and bitmap are cleared after one capture, so every screenshot needs its own
            // getScreenShot call.
            if(null != screenShotListener) {
                screenShotListener.onScreenShotSuccess(screenShotBitmap);
            }
            // 重置截图变量
            needScreenShot = false;
            screenShotBitmap = null;
            screenShotListener = null;
        }
    }

    @Override
    public void onFinishFrame(Viewport viewport) {

    }

    /**
     * empty space background color set.
     * @param r: red factor
     * @param g: green factor
     * @param b: blue factor
     */
    public void setBgColor(float r, float g, float b) {
        rColor = r;
        gColor = g;
        bColor = b;
    }

    /**
     * register ui manager that will work for the UI layout.
     * @param uiManager: UI manager that work for the UI stuffs
     */
    public void registerUIManager(UIManager uiManager) {
        mUIManager = uiManager;
    }

    /**
     * for screen shot
     * @param bitmap the bitmap that the screen image will be put
     */
    public void getScreenShot(Bitmap bitmap, ScreenShotListener listener) {
        // 这里设置 flag 只是一个触发事件，在 draw 的时候再执行截图工作
        screenShotBitmap = bitmap;
        screenShotListener = listener;
        needScreenShot = true;
    }

}
