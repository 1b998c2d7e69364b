// Stand-in for the Alibaba VR SDK's scene renderer callback (com.alibaba.ais.vrsdk, not served).
package com.alibaba.ais.vrsdk.vrbase.base;

import javax.microedition.khronos.egl.EGLConfig;

public interface VRRenderer {
    void onSurfaceCreated(EGLConfig config);

    void onSurfaceChanged(int width, int height);

    void onUpdate(HeadTransform headTransform);

    void onDrawFrame(Eye eye);

    void onFinishFrame(Viewport viewport);

    void onPause();

    void onResume();

    void onDestroy();
}
