/*
 * Callback that receives a player once PreVideoCacheManager has fetched or built it.
 */
package com.taobao.trip.multimedia.fliggyplayer.predownload;

import com.taobao.trip.multimedia.fliggyplayer.ZenvelixVideoPlayer;

public interface IVideoRender {

    void videoViewRender(ZenvelixVideoPlayer videoView);
}
