/*
 * Handle to one marker on the map. It exposes position, text, icon, display flags and rotation as
 * getter and setter pairs, plus removal calls and an attached animation. It also carries an
 * arbitrary caller object through setObject and getObject.
 */
package com.zenvelix.map.api.addon;

import android.graphics.Bitmap;

import com.zenvelix.map.api.animation.TripAnimation;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Wrapper;

public interface TripMarker extends Wrapper {
    String getId();

    void setPosition(LatLng position);

    LatLng getPosition();

    void setTitle(String title);

    String getTitle();

    void setSnippet(String snippet);

    String getSnippet();

    void setDraggable(boolean draggable);

    boolean isDraggable();

    void setIcon(Bitmap icon);

    Bitmap getIcon();

    void setFlat(boolean flat);

    boolean isFlat();

    void setZIndex(float zIndex);

    float getZIndex();

    void setVisible(boolean visible);

    boolean isVisible();

    void setAnchor(float anchorU, float anchorV);

    float getAlpha();

    void setAlpha(float alpha);

    void remove();

    void destroy();

    void setRotateAngle(float angle);

    float getRotateAngle();

    void setClickable(boolean clickable);

    boolean isClickable();

    void setPositionByPixels(int x, int y);

    boolean isRemoved();

    void setPeriod(int period);

    int getPeriod();

    void setToTop();

    void setObject(Object object);

    Object getObject();

    /**
     * startAnimation takes no argument, so it acts on whatever animation was last handed to this
     * method.
     */
    public void setAnimation(TripAnimation animation);

    public boolean startAnimation();
}
