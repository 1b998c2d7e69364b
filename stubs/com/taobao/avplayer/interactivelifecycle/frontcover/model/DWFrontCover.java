// Stand-in for the Taobao video SDK's front cover model: the view shown over a player before it plays.
package com.taobao.avplayer.interactivelifecycle.frontcover.model;

import android.view.View;

public class DWFrontCover {
    private View mFrontCoverView;

    public View getFrontCoverView() {
        return mFrontCoverView;
    }

    public void setFrontCoverView(View view) {
        mFrontCoverView = view;
    }
}
