/*
 * Wraps a single AMap Marker and forwards every TripMarker call to it. The only state is that
 * marker reference. Positions go through Converter in both directions: toAMap on set, with the
 * Hong Kong and Macau shift, and from on get, without any reverse shift. Icons are converted from
 * Bitmap to BitmapDescriptor on set and back on get.
 */
package com.zenvelix.map.internal.amap;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.Animation;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.animation.TripAnimation;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Converter;

class AMapMarker implements TripMarker {

    private final Marker marker;

    AMapMarker(Marker aMapMarker) {
        marker = aMapMarker;
    }

    @Override
    public LatLng getPosition() {
        // A position set in Hong Kong or Macau reads back with its shifted coordinates.
        return Converter.from(marker.getPosition());
    }

    @Override
    public String getTitle() {
        return marker.getTitle();
    }

    @Override
    public String getSnippet() {
        return marker.getSnippet();
    }

    @Override
    public Bitmap getIcon() {
        // Only the bitmap of the first of the marker's icons is returned.
        return marker.getIcons().get(0).getBitmap();
    }

    @Override
    public String getId() {
        return marker.getId();
    }

    @Override
    public void setPosition(LatLng position) {
        marker.setPosition(Converter.toAMap(position));
    }

    @Override
    public void setTitle(String title) {
        marker.setTitle(title);
    }

    @Override
    public void setSnippet(String snippet) {
        marker.setSnippet(snippet);
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        // The bitmap is wrapped with BitmapDescriptorFactory.fromBitmap, replacing the current
        // icon.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    public void setAnchor(float x, float y) {
        marker.setAnchor(x, y);
    }

    @Override
    public void setZIndex(float zIndex) {
        marker.setZIndex(zIndex);
    }

    @Override
    public float getZIndex() {
        return marker.getZIndex();
    }

    @Override
    public float getRotateAngle() {
        return marker.getRotateAngle();
    }

    @Override
    public void setRotateAngle(float degrees) {
        marker.setRotateAngle(degrees);
    }

    @Override
    public void setPositionByPixels(int px, int py) {
        // Screen pixel coordinates are passed unchanged, without the Converter step that
        // setPosition applies.
        marker.setPositionByPixels(px, py);
    }

    @Override
    public void setAnimation(TripAnimation animation) {
        // The animation's internal() must be an AMap Animation, or the cast throws a
        // ClassCastException. This call only sets the animation; startAnimation runs it, so call
        // this one first.
        Animation aMapAnimation = (Animation) animation.internal();
        marker.setAnimation(aMapAnimation);
    }

    @Override
    public boolean startAnimation() {
        return marker.startAnimation();
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return marker.isVisible();
    }

    @Override
    public void setPeriod(int period) {
        marker.setPeriod(period);
    }

    @Override
    public int getPeriod() {
        return marker.getPeriod();
    }

    @Override
    public void remove() {
        marker.remove();
    }

    @Override
    public void destroy() {
        marker.destroy();
    }

    @Override
    public void setDraggable(boolean flag) {
        marker.setDraggable(flag);
    }

    @Override
    public boolean isDraggable() {
        return marker.isDraggable();
    }

    @Override
    public void setToTop() {
        marker.setToTop();
    }

    @Override
    public void setFlat(boolean flat) {
        marker.setFlat(flat);
    }

    @Override
    public boolean isFlat() {
        return marker.isFlat();
    }

    @Override
    public float getAlpha() {
        return marker.getAlpha();
    }

    @Override
    public void setAlpha(float alpha) {
        marker.setAlpha(alpha);
    }

    @Override
    public boolean isClickable() {
        return marker.isClickable();
    }

    @Override
    public void setClickable(boolean clickable) {
        marker.setClickable(clickable);
    }

    @Override
    public boolean isRemoved() {
        return marker.isRemoved();
    }

    /**
     * Attaches any caller object to the AMap marker; getObject returns it.
     */
    @Override
    public void setObject(Object object) {
        marker.setObject(object);
    }

    @Override
    public Object getObject() {
        return marker.getObject();
    }

    /**
     * An unchecked cast to whatever type the caller requests; only the AMap Marker type works.
     */
    @Override
    public <T> T internal() {
        return (T)marker;
    }
}
