// Stand-in for the Taobao video SDK's video of a player context: its state and listeners.
package com.taobao.avplayer;

import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;

import java.util.List;

public interface IDWVideo {
    void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener);

    void registerIVideoPreCompleteListener(IDWVideoPreCompleteListener listener);

    void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener);

    void unregisterIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener);

    int getVideoState();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setFov(float fov, float latitude, float longitude);

    void refreshScreen();

    List<HitTestResult> hitTest(List<HitTestRequest> requestList);
}
