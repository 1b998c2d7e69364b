// Stand-in for the AMap map SDK's marker (com.amap.api.maps.model.Marker): a record of one marker
// on the stand-in map, with its position, icon and state. Nothing is drawn.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;

public final class Marker {
    private static int nextId;

    private final AMap map;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private ArrayList<BitmapDescriptor> icons;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private float rotateAngle;
    private boolean visible;
    private boolean draggable;
    private boolean flat;
    private int period;
    private float alpha = 1f;
    private boolean clickable = true;
    private boolean removed;
    private boolean infoWindowShown;
    private Object object;
    private Point pixelPosition;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options) {
        synchronized (Marker.class) {
            this.id = "Marker" + (nextId++);
        }
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icons = new ArrayList<>(options.icons);
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
        this.rotateAngle = options.rotateAngle;
        this.visible = options.visible;
        this.draggable = options.draggable;
        this.flat = options.flat;
        this.period = options.period;
    }

    public String getId() {
        return id;
    }

    /** A marker placed by pixels follows that screen point: its position is read through the projection. */
    public LatLng getPosition() {
        if (pixelPosition != null) {
            return map.getProjection().fromScreenLocation(pixelPosition);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixelPosition = null;
    }

    public void setPositionByPixels(int x, int y) {
        this.pixelPosition = new Point(x, y);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setIcon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        if (icon != null) {
            icons.add(icon);
        }
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons == null ? new ArrayList<BitmapDescriptor>() : new ArrayList<>(icons);
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setToTop() {
        map.setMarkerToTop(this);
    }

    /**
     * This stub only sets a flag; the SDK shows the marker's info window on the map.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        if (animation != null) {
            animation.setAnimationListener(listener);
        }
    }

    /** Runs the animation at once to its end state, telling its listener; false when none is set. */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        animation.runOn(this);
        return true;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.removeMarker(this);
        }
    }

    public void destroy() {
        remove();
        object = null;
    }

    public boolean isRemoved() {
        return removed;
    }
}
