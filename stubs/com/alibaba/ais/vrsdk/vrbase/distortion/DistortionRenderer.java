// Stand-in for the Alibaba VR SDK's lens-distortion pass (com.alibaba.ais.vrsdk, not served). A renderer
// pass: this plain stand-in draws the eyes straight to the screen, with no lens correction.
package com.alibaba.ais.vrsdk.vrbase.distortion;

import com.alibaba.ais.vrsdk.vrbase.base.Eye;

import java.lang.ref.WeakReference;

public class DistortionRenderer {
    public DistortionRenderer(Distortion distortion, WeakReference<Eye> leftEye, WeakReference<Eye> rightEye, int depthStencilFormat) {
    }

    public void preDistort() {
    }

    public void postDistort() {
    }
}
