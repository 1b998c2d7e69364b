/*
 * Builds a native-backed VRApi and a HeadTracker, starts tracking right away, gives the tracker to
 * the API, and hooks the GL surface's holder callbacks to overridable empty methods. Most public
 * methods forward to one of the two objects, usually after a null check. Pause and resume act on
 * the tracker first and then on the API.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.alibaba.ais.vrsdk.vrbase.core.VRApiNativeImpl;

/**
 * 主要作用：
 * 1. 初始化sensor
 * 2. 初始化NativerAPI
 */
public class VRView {
  /**
   * These are read inside the constructor, so a subclass field initializer has no effect there,
   * because it runs only after this constructor returns. The tracker always starts with sample
   * rate 0 and fusion mode 2.
   */
  protected int DEFAULT_SAMPLE_RATE = 0;
  protected int DEFAULT_FUSION_MODE = 2;
  private VRApi mVRApi;
  private HeadTracker headTracker;

  public VRView(Context context) {
    // 尽量之初化NativeAPI，因为其他方法主要依赖于VRApi
    createNativeImpl(context);
  }

  private void createNativeImpl(Context context) {
    // VR Native API
    mVRApi = new VRApiNativeImpl(context);

    // Sensors
    headTracker = new HeadTracker(context, DEFAULT_SAMPLE_RATE, DEFAULT_FUSION_MODE);
    // Tracking resumes during construction, before any lifecycle call comes from the host.
    headTracker.onResume();
    mVRApi.setHeadTracker(headTracker);

    // Depends on the VRApi already holding its GL surface view, which is why the API is created
    // first.
    getGLSurfaceView().getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        VRView.this.onSurfaceCreated();
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        VRView.this.onSurfaceChanged(width, height);
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        VRView.this.onSurfaceDestroyed();
      }
    });
  }

  /** 视频渲染区域
   *
   * @return
   */
  public GLSurfaceView getGLSurfaceView() {
    return mVRApi.getGLSurfaceView();
  }

  /** VR渲染器，视频渲染主要逻辑
   *
   * @param r
   */
  public void setRenderer(VRRenderer r) {
    mVRApi.setRenderer(r);
  }

  /**
   * 视频是否添加畸变
   * @param distortionEnabled true，畸变，false,不畸变
   */
  public void setDistortionEnabled(boolean distortionEnabled) {
    mVRApi.setDistortionEnabled(distortionEnabled);
  }

  /** 设置姿态融合算法
   *
   * @param mode 融合模式
   */
  public void setSensorFusionMode(int mode){
    // Same effect as setFusionMode below.
    headTracker.setFusionMode(mode);
  }

  /** 是否支持畸变
   *
   * @return 支持
   */
  public boolean getDistortionEnabled() {
    return mVRApi.getDistortionEnabled();
  }

  /** 设置VR模式
   *
   * @param vrMode true，VR模式，含有畸变，姿态矩阵修改，false, 正常模式
   */
  public void setVRMode(boolean vrMode) {
    mVRApi.setVRMode(vrMode);
  }

  /** 获取VR 模式
   *
   * @return
   */
  public boolean getVRMode() {
    return mVRApi.getVRMode();
  }

  /**
   * Toggles event processing only, while startTracking and stopTracking resume or pause the
   * tracker as a whole.
   */
  public void startSensorFusion() {
    if (headTracker != null) {
      headTracker.startFusion();
    }
  }

  public void startTracking() {
    if (headTracker != null) {
      headTracker.onResume();
    }
  }

  public void stopSensorFusion() {
    if (headTracker != null) {
      headTracker.stopFusion();
    }
  }

  public void stopTracking() {
    if (headTracker != null) {
      headTracker.onPause();
    }
  }

  public void onPause() {
    if (headTracker != null) {
      headTracker.onPause();
    }
    if (mVRApi != null) {
      mVRApi.onPause();
    }
  }

  public void onResume() {
    if (headTracker != null) {
      headTracker.onResume();
    }

    if (mVRApi != null) {
      mVRApi.onResume();
    }
  }

  /**
   * Empty hooks for subclasses, called from the holder callback added in createNativeImpl.
   */
  protected void onSurfaceCreated() {

  }

  protected void onSurfaceChanged(int width, int height) {

  }

  protected void onSurfaceDestroyed() {

  }

  /** 添加runnable到GLThread执行
   *
   * @param runnable
   */
  public void queueEvent(Runnable runnable) {
    if (mVRApi != null) {
      // Runs the runnable on the GL thread; nothing is queued when there is no API.
      mVRApi.getGLSurfaceView().queueEvent(runnable);
    }
  }

  public void setFusionMode(int fusionMode) {
    if (headTracker != null) {
      headTracker.setFusionMode(fusionMode);
    }
  }

  /** [public]
   *  设置模式：动作模式，手动模式，VR模式
   *
   * @param trackMode
   */
  public void setTrackMode(int trackMode) {
    // 1: 手动模式
    if (trackMode == 1) {
      // 以下两个方法的使用务必注意，慎用
      stopSensorFusion();
    } else {
      startSensorFusion();
    }
    headTracker.setTrackMode(trackMode);
  }

  public int getTrackMode() {
    return headTracker.getTrackMode();
  }

  //[public] setPreserveEGLContextOnPause
  public void setPreserveContextOnPause(boolean b) {
    getGLSurfaceView().setPreserveEGLContextOnPause(b);
  }

  /** [public] 设置DeviceParams
   *
   * @param deviceParams
   */
  public void setDeviceParams(DeviceParams deviceParams) {
    if (mVRApi != null) {
      mVRApi.setDeviceParams(deviceParams);
    }
  }

  /** [public] 更新横竖屏方向
   *
   */
  public void updateScreenOrientation() {
    if (headTracker != null) {
      headTracker.updateScreenOrientation();
    }
  }

  /** [public] 重新计算姿态角
   * 是否清除用户交互时的累计值
   *
   * @param resetTouch
   */
  public void resetMotion(boolean resetTouch) {
    if (headTracker != null) {
      // Forwards resetTouch, which decides whether accumulated touch input is cleared as well.
      headTracker.resetHeadTracker(resetTouch);
    }
  }

  /** Depth position 和StencilFormat
   *
   * @param format
   */
  public void setDepthStencilFormat(int format) {
    if (mVRApi != null) {
      mVRApi.setDepthStencilFormat(format);
    }
  }

}
