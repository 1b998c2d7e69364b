// Stand-in for the Alibaba VR SDK's view API (com.alibaba.ais.vrsdk, not served).
package com.alibaba.ais.vrsdk.vrbase.base;

import android.opengl.GLSurfaceView;

public interface VRApi {
    GLSurfaceView getGLSurfaceView();

    void setRenderer(VRRenderer renderer);

    void setDistortionEnabled(boolean enabled);

    void setHeadTracker(HeadTracker headTracker);

    boolean getDistortionEnabled();

    void setVRMode(boolean enabled);

    boolean getVRMode();

    void onPause();

    void onResume();

    void setDeviceParams(DeviceParams params);

    void setDepthStencilFormat(int format);
}
