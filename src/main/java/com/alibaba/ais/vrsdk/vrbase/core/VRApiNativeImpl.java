/*
 * Creates the VR surface view with an OpenGL ES 2.0 context and attaches a CoreRenderer that holds
 * the view only weakly, so this object keeps the view's strong reference. Every setting and
 * lifecycle call is forwarded to that renderer.
 */
package com.alibaba.ais.vrsdk.vrbase.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.alibaba.ais.vrsdk.vrbase.base.DeviceParams;
import com.alibaba.ais.vrsdk.vrbase.base.HeadTracker;
import com.alibaba.ais.vrsdk.vrbase.base.VRApi;
import com.alibaba.ais.vrsdk.vrbase.base.VRGLSurfaceView;
import com.alibaba.ais.vrsdk.vrbase.base.VRRenderer;

import java.lang.ref.WeakReference;

public class VRApiNativeImpl implements VRApi {
    private VRGLSurfaceView mGLSurfaceView;
    private CoreRenderer mCoreRenderer;

    public VRApiNativeImpl(Context context) {
        mGLSurfaceView = new VRGLSurfaceView(context);
        mCoreRenderer = new CoreRenderer(context, new WeakReference<VRGLSurfaceView>(mGLSurfaceView));
        // The client version has to be set before setRenderer, which starts the view's GL thread.
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(mCoreRenderer);
    }

    @Override
    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    @Override
    public void setRenderer(VRRenderer renderer) {
        mCoreRenderer.setRenderer(renderer);
    }

    @Override
    public void setDistortionEnabled(boolean enabled) {
        mCoreRenderer.setDistortionEnabled(enabled);
    }

    @Override
    public void setHeadTracker(HeadTracker headTracker) {
        mCoreRenderer.setHeadTracker(headTracker);
    }

    @Override
    public boolean getDistortionEnabled() {
        return mCoreRenderer.getDistortionEnabled();
    }

    @Override
    public void setVRMode(boolean enabled) {
        mCoreRenderer.setVRMode(enabled);
    }

    @Override
    public boolean getVRMode() {
        return mCoreRenderer.getVRMode();
    }

    /**
     * The renderer is paused before the view pauses its GL thread, and onResume also resumes the
     * renderer before the view.
     */
    @Override
    public void onPause() {
        if (mCoreRenderer != null) {
            mCoreRenderer.onPause();
        }
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mCoreRenderer != null) {
            mCoreRenderer.onResume();
        }
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onResume();
        }
    }

    @Override
    public void setDeviceParams(DeviceParams params) {
        if (mCoreRenderer != null) {
            mCoreRenderer.setDeviceParams(params);
        }
    }

    @Override
    public void setDepthStencilFormat(int format) {
        if (mCoreRenderer != null) {
            mCoreRenderer.setDepthStencilFormat(format);
        }
    }
}
