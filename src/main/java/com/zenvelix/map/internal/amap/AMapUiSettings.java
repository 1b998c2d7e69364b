/*
 * Maps TripUiSettings onto the AMap SDK's UiSettings, passing the gesture, compass and
 * zoom-control switches and queries straight through. The six logo placement and visibility
 * methods have empty bodies and discard their arguments, so logo settings made through this
 * interface have no effect with this provider.
 */
package com.zenvelix.map.internal.amap;

import com.amap.api.maps.UiSettings;
import com.zenvelix.map.api.TripUiSettings;

public class AMapUiSettings implements TripUiSettings {

    /**
     * The SDK settings object every call delegates to. A null from the constructor is not checked,
     * so every method would throw NullPointerException.
     */
    private UiSettings uiSettings;

    public AMapUiSettings(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    @Override
    public void setCompassEnabled(boolean flag) {
        uiSettings.setCompassEnabled(flag);
    }

    @Override
    public boolean isCompassEnabled() {
        return uiSettings.isCompassEnabled();
    }

    @Override
    public void setRotateGesturesEnabled(boolean flag) {

        uiSettings.setRotateGesturesEnabled(flag);

    }

    @Override
    public boolean isRotateGesturesEnabled() {
        return uiSettings.isRotateGesturesEnabled();
    }

    @Override
    public void setTiltGesturesEnabled(boolean flag) {
        uiSettings.setTiltGesturesEnabled(flag);

    }

    @Override
    public boolean isTiltGesturesEnabled() {
        return uiSettings.isTiltGesturesEnabled();
    }

    @Override
    public void setZoomGesturesEnabled(boolean flag) {
        uiSettings.setZoomGesturesEnabled(flag);

    }

    @Override
    public boolean isZoomGesturesEnabled() {
        return uiSettings.isZoomGesturesEnabled();
    }

    @Override
    public void setZoomControlsEnabled(boolean flag) {
        uiSettings.setZoomControlsEnabled(flag);
    }

    @Override
    public boolean isZoomControlsEnabled() {
        return uiSettings.isZoomControlsEnabled();
    }

    @Override
    public void setScrollGesturesEnabled(boolean flag) {
        uiSettings.setScrollGesturesEnabled(flag);
    }

    @Override
    public boolean isScrollGesturesEnabled() {
        return uiSettings.isScrollGesturesEnabled();
    }

    @Override
    public void setAllGesturesEnabled(boolean flag) {
        // A single SDK call covers every gesture kind at once, instead of calling the separate
        // setters above one by one.
        uiSettings.setAllGesturesEnabled(flag);

    }

    /**
     * The margin value is accepted and ignored, so the logo stays where the SDK places it.
     */
    @Override
    public void setLogoBottomMargin(int margin) {
        //高德不提供修改logo margin方法
    }

    /**
     * The flag is ignored, so logo visibility cannot be changed through this adapter.
     */
    @Override
    public void setLogoEnabled(boolean enable) {
        //高德不提供是否显示logo方法
    }

    /**
     * The gravity value is ignored, and the SDK's default logo position stays in effect.
     */
    @Override
    public void setLogoGravity(int gravity) {
        //高德不提供修改logo gravity方法
    }

    @Override
    public void setLogoLeftMargin(int margin) {
        //高德不提供修改logo margin方法
    }

    @Override
    public void setLogoRightMargin(int margin) {
        //高德不提供修改logo margin方法
    }

    @Override
    public void setLogoTopMargin(int margin) {
        //高德不提供修改logo margin方法
    }
}
