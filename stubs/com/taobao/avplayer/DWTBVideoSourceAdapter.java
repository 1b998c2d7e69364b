// Stand-in for the Taobao video SDK's video-source adapter of a play context (it resolves a video
// id to a URL on the SDK's servers; here the player plays the URL it is given).
package com.taobao.avplayer;

public class DWTBVideoSourceAdapter {
    private final DWContext mContext;

    public DWTBVideoSourceAdapter(DWContext context) {
        mContext = context;
    }
}
