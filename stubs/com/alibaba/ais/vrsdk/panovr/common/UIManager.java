// Stand-in for the Alibaba VR SDK's in-scene UI layer hook (com.alibaba.ais.vrsdk, not served): the
// renderer hands its GL lifecycle to a registered UI layer.
package com.alibaba.ais.vrsdk.panovr.common;

import com.alibaba.ais.vrsdk.vrbase.base.Eye;
import com.alibaba.ais.vrsdk.vrbase.base.HeadTransform;

import javax.microedition.khronos.egl.EGLConfig;

public interface UIManager {
    void onSurfaceCreated(EGLConfig config);

    void onSurfaceChanged(int width, int height);

    void onUpdate(HeadTransform headTransform);

    void onDrawFrame(Eye eye);

    void onPause();

    void onResume();

    void onDestroy();
}
