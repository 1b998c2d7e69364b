package com.alibaba.ais.vrsdk.panovr.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.alibaba.ais.vrsdk.panovr.common.Animation;
import com.alibaba.ais.vrsdk.panovr.common.ScreenShotListener;
import com.alibaba.ais.vrsdk.panovr.common.UIManager;
import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.vrbase.base.VRGLSurfaceView;
import com.alibaba.ais.vrsdk.vrbase.base.VRView;

/**
 * View that shows panorama images through a PanoImageRenderer.
 */
public class VRImageView extends VRView {
    /**
     * Shows a panorama image with a PanoImageRenderer, and clamps or checks arguments before
     * handing them to the renderer.
     */
    private final static String TAG = "VRVideoView";

    private PanoImageRenderer mRenderer;
    private VRRenderType mRenderType;

    /**
     * Create a new panorama image view.
     *
     * @param context Android context, usually {@code getActivity()}
     */
    public VRImageView(Context context, VRRenderType renderType, int mode) {
        super(context);
        initImageView(context, renderType, mode);
        // Keeps the GL context on pause so that the textures survive a pause and resume.
        setPreserveContextOnPause(true);
    }

    private void initImageView(Context context, VRRenderType renderType, int mode) {
        mRenderType = renderType;
        mRenderer = new PanoImageRenderer(context, renderType);
        setRenderer(mRenderer);
        startTracking();
    }

    public void onPause(boolean isFinishing) {
        super.onPause();
    }

    public void onResume(boolean resetGyroscope) {
        super.onResume();
    }

    /**
     * Release the renderer's resources.
     */
    public void onDestroy() {
        mRenderer.onDestroy();
    }

    /**
     * @return the view of renderer.
     */
    public View getView() {
        return getGLSurfaceView();
    }

    public VRRenderType getRenderType() {
        return mRenderType;
    }

    /**
     * register ui manager that will work for the UI layout.
     * @param uiManager: UI manager that work for the UI stuffs
     */
    public void registerUIManager(UIManager uiManager) {
        if(null != mRenderer) {
            mRenderer.registerUIManager(uiManager);
        }
    }

    /**
     * setBgImages
     * load embedded texture to render.
     * @param bitmap: embedded texture bitmap, can be list of bitmap.
     */
    public boolean setBgImages(Bitmap[] bitmap, Animation animation) {
        if(null != mRenderer) {
            return mRenderer.setBgImages(bitmap, animation);
        }

        // Returns true when there is no renderer, which cannot happen because the constructor
        // always creates one.
        return true;
    }

    /**
     * setBgImages
     * load embedded texture to render.
     * @param bitmap: embedded texture bitmap, can be list of bitmap.
     */
    public boolean setBgImages(Bitmap[] bitmap, Animation animation, VRRenderType renderType) {
        if(null != mRenderer) {
            return mRenderer.setBgImages(bitmap, animation, renderType);
        }

        return true;
    }

    /**
     * ratio is clamped to [0, 1]
     */
    public boolean setLookAtRatio(float ratio) {
        // Clamps the ratio to [0, 1] before it is scaled by the renderer's base look ratio.
        if (ratio < 0) {
            ratio = 0;
        } else if (ratio > 1) {
            ratio = 1;
        }

        if(null != mRenderer) {
            return mRenderer.setLookAtRatio(ratio);
        }

        return false;
    }

    /**
     * add touch listener, used by UIManager
     */
    public void setOnTouchListener(View.OnTouchListener listener) {
        ((VRGLSurfaceView) getGLSurfaceView()).addOnTouchListener(listener);
    }

    /**
     * @param bitmap the bitmap that the screen image will be put
     */
    public void getScreenShot(Bitmap bitmap, ScreenShotListener listener) {
        // A null bitmap is logged and ignored, so no listener callback follows.
        if(null != bitmap) {
            if(mRenderer != null) {
                mRenderer.getScreenShot(bitmap, listener);
            }
        } else {
            Log.e(TAG, "bitmap can not be null");
        }
    }
}
