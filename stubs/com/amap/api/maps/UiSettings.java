// Stand-in for the AMap map SDK's control settings (com.amap.api.maps.UiSettings): keeps what is set.
package com.amap.api.maps;

public class UiSettings {
    private boolean compass;
    private boolean rotate = true;
    private boolean tilt = true;
    private boolean zoomGestures = true;
    private boolean zoomControls = true;
    private boolean scroll = true;
    private int logoLeftMargin;

    public void setCompassEnabled(boolean flag) {
        compass = flag;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setRotateGesturesEnabled(boolean flag) {
        rotate = flag;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }

    public void setTiltGesturesEnabled(boolean flag) {
        tilt = flag;
    }

    public boolean isTiltGesturesEnabled() {
        return tilt;
    }

    public void setZoomGesturesEnabled(boolean flag) {
        zoomGestures = flag;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public void setZoomControlsEnabled(boolean flag) {
        zoomControls = flag;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setScrollGesturesEnabled(boolean flag) {
        scroll = flag;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public void setAllGesturesEnabled(boolean flag) {
        rotate = flag;
        tilt = flag;
        zoomGestures = flag;
        scroll = flag;
    }

    public void setLogoLeftMargin(int margin) {
        logoLeftMargin = margin;
    }
}
