// Stand-in for the Alibaba VR SDK's screenshot callback (com.alibaba.ais.vrsdk, not served).
package com.alibaba.ais.vrsdk.panovr.common;

import android.graphics.Bitmap;

public interface ScreenShotListener {
    void onScreenShotSuccess(Bitmap bitmap);
}
