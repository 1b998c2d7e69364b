/*
 * A no-op implementation of OnFloatToolButtonsClickListener: every void callback does nothing and
 * onSearchClick returns false, so a subclass can override just the events it handles.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

public class FloatToolButtonsClickCallBack implements OnFloatToolButtonsClickListener {
    @Override
    public void onSearchAroundBtnClick() {

    }

    @Override
    public void onCloseMapBtnClick() {

    }

    @Override
    public void onLocateBtnClick() {

    }

    @Override
    public void onNav2HighLightLocation() {

    }

    @Override
    public void onLocation2HighLight() {

    }

    @Override
    public boolean onSearchClick() {
        return false;
    }

    @Override
    public void onPlayBtnClick(String playUrl) {

    }
}
