// Stand-in for the Taobao video SDK's panorama player hook: what the panorama helper asks of the player.
package com.taobao.avplayer.pano;

import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;

import java.util.List;

public interface PanoVideoPlayer {
    void setFov(float fov, float latitude, float longitude);

    int getWidth();

    int getHeight();

    void refreshScreen();

    List<HitTestResult> hitTest(List<HitTestRequest> requestList);
}
