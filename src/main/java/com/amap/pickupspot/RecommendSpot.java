/*
 * Draws one recommended pickup spot on an AMap map: a marker whose icon is rendered from a
 * RecommendSpotView (a dot or custom bitmap plus the title), ripple circles that keep growing and
 * fading around it, and an attach circle that expands once when the spot is picked. Circle sizes
 * are kept in screen pixels and converted with the map's scale per pixel on each animation frame,
 * so they keep their on-screen size across zoom levels. The constructor builds the view, ripples
 * and marker, then starts the ripples. Map status callbacks refresh the screen-space hit
 * rectangle. Most methods report failures to ExceptionReporter and return normally instead of
 * throwing.
 */
package com.amap.pickupspot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.pickupspot.pro.DebugLogger;
import com.amap.pickupspot.pro.ExceptionReporter;
import com.amap.pickupspot.pro.ViewBitmapUtil;
import com.amap.pickupspot.ui.RecommendSpotView;
import com.amap.pickupspot.ui.StrokeTextView;
import com.autonavi.base.amap.mapcore.Rectangle;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class RecommendSpot
implements MapStatusChangeListener {
    /**
     * The ripple animator listeners check this for null before touching the map.
     */
    private AMap map;
    private RecommendSpotInfo info;
    /**
     * Plays every ripple animator together; stays null if initRipples throws before creating it,
     * which the start, cancel and stop methods check for.
     */
    private AnimatorSet animatorSet;
    /**
     * One ValueAnimator per ripple circle, in the same order as rippleCircles.
     */
    private ArrayList<Animator> animators;
    /**
     * Start-delay step between successive ripple circles, set in initRipples as rippleDuration /
     * rippleCount.
     */
    private int rippleInterval;
    /**
     * Copied from the spot view in the constructor; refreshIcon reads fresh anchors from the view
     * instead of these fields.
     */
    private float anchorX = 0.0f;
    private float anchorY = 0.0f;
    /**
     * Last projected screen position of the marker, refreshed by updateRectangle.
     */
    private Point screenPoint;
    /**
     * True only when options supplied an icon whose bitmap is not recycled; otherwise the dot is
     * drawn as a filled circle.
     */
    private boolean useCustomIcon = false;
    /**
     * Chooses which side of the dot the title is drawn on; it changes both the rendered icon and
     * the hit rectangle.
     */
    private boolean textOnRight = true;
    /**
     * Owned ripple circles; each one is bound to its own animator listener in initRipples.
     */
    private ArrayList<Circle> rippleCircles = new ArrayList();
    /**
     * Fixed at 1 in this class, so only a single ripple is created.
     */
    private int rippleCount = 1;
    private int rippleDuration = 2000;
    /**
     * Screen-pixel hit box; it is created once and then updated in place.
     */
    private Rectangle rectangle;
    private LatLng position;
    private boolean visible = true;
    private Marker marker;
    /**
     * Fill colour split into alpha, red, green and blue, each 0 to 255. Only the dot uses index 0;
     * the circles supply their own alpha.
     */
    private int[] argb = new int[]{100, 234, 32, 13};
    /**
     * Starting alpha of each ripple's fill, which fades by 100 over one ripple.
     */
    private int rippleAlpha = 150;
    private Circle attachCircle;
    private ValueAnimator attachAnimator;
    /**
     * These defaults apply only when no options are passed. Options overwrite every styling field
     * but not rippleCount, rippleDuration or rippleAlpha.
     */
    private int fillColor = -12751105;
    private int textColor = -4498432;
    private int strokeColor = -1;
    /**
     * Defaults to 0 without options, while a new RecommendSpotOptions carries 5.
     */
    private int strokeWidth = 0;
    private float textSize = 12.0f;
    /**
     * Dot radius in pixels; ripple and attach circles also start from it.
     */
    private int radius = 6;
    /**
     * Marker bitmap; its width and height drive the hit rectangle.
     */
    private BitmapDescriptor icon;
    private BitmapDescriptor customIcon = null;
    /**
     * Pixel radius each ripple grows to before it restarts.
     */
    private int rippleRadius = 20;
    /**
     * Pixel radius the attach circle grows to.
     */
    private int attachRadius = 40;
    private RecommendSpotView spotView = null;

    static {
        ReportUtil.a(185770771);
        ReportUtil.a(2073563527);
    }

    /**
     * Builds in dependency order: colours and icon choice first, then the view, the ripples and
     * the marker. Ripples centre on position, and the marker icon is a snapshot of the finished
     * view. Any throw is reported and swallowed, leaving only the fields set so far. For example,
     * a null recommendSpotInfo fails when position is read, so no marker is added and the marker
     * null checks elsewhere take over.
     */
    public RecommendSpot(Context context, AMap aMap, RecommendSpotInfo recommendSpotInfo, RecommendSpotOptions recommendSpotOptions) {
        try {
            this.map = aMap;
            this.info = recommendSpotInfo;
            if (recommendSpotOptions != null) {
                this.textColor = recommendSpotOptions.getTextColor();
                this.strokeColor = recommendSpotOptions.getStrokeColor();
                this.strokeWidth = recommendSpotOptions.getStrokeWidth();
                this.fillColor = recommendSpotOptions.getFillColor();
                this.textSize = recommendSpotOptions.getTextSize();
                this.radius = recommendSpotOptions.getRadius();
                // Channels are recomputed only when options are given; without options the preset
                // argb array is used.
                this.argb = this.splitArgb(this.fillColor);
                this.customIcon = recommendSpotOptions.getIcon();
                this.attachRadius = recommendSpotOptions.getAttachRadius();
                this.rippleRadius = recommendSpotOptions.getRippleRadius();
                // A recycled bitmap cannot be drawn, so the spot then falls back to the filled
                // circle.
                if (this.customIcon != null && !this.customIcon.getBitmap().isRecycled()) {
                    this.useCustomIcon = true;
                }
            }
            this.position = recommendSpotInfo.location;
            this.spotView = new RecommendSpotView(context);
            // Draw mode 0 goes with the bitmap branch and mode 1 with the filled-circle branch.
            if (this.useCustomIcon) {
                this.spotView.getCircleImageView().setBitmap(this.customIcon.getBitmap());
                this.spotView.getCircleImageView().setDrawMode(0);
            } else {
                this.spotView.getCircleImageView().setCircleFillColor(Color.argb(this.argb[0], this.argb[1], this.argb[2], this.argb[3]));
                this.spotView.getCircleImageView().setCircleRadius(this.radius);
                this.spotView.getCircleImageView().setDrawMode(1);
            }
            this.initRipples();
            // Runs before the marker exists, so startRippleAnimation skips its visibility sync
            // with the marker on this call.
            this.startRippleAnimation();
            StrokeTextView strokeTextView = this.spotView.getStrokeTextView();
            strokeTextView.setText(recommendSpotInfo.title);
            // Caps the title width at six ems, which makes longer titles wrap or clip inside the
            // view.
            strokeTextView.setMaxEms(6);
            strokeTextView.setTextColor(this.textColor);
            strokeTextView.setStrokeColor(this.strokeColor);
            strokeTextView.setStrokeWidth(this.strokeWidth);
            // textSize is taken in density-independent pixels, not scaled pixels.
            strokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
            // Snapshots the view as it is now; later view changes need refreshIcon to reach the
            // marker.
            this.icon = BitmapDescriptorFactory.fromView(this.spotView);
            // Added hidden with zIndex 11, below the attach circle's 12. A caller shows it through
            // setVisible or setMarkerVisible.
            MarkerOptions markerOptions = new MarkerOptions().position(this.position).icon(this.icon).visible(false);
            this.marker = aMap.addMarker(markerOptions.zIndex(11.0f));
            this.anchorX = this.spotView.getAnchorX();
            this.anchorY = this.spotView.getAnchorY();
            // Anchoring to the view's anchor puts the dot, not the bitmap centre, on position.
            this.marker.setAnchor(this.anchorX, this.anchorY);
            // Needs both the marker and the icon to exist, so it must come last.
            this.updateRectangle();
            return;
        }
        catch (Throwable throwable) {
            ExceptionReporter.report(throwable, this.getClass().getSimpleName(), "RecommendSpot");
            return;
        }
    }

    /**
     * Example: 0x80FF4020 gives [128, 255, 64, 32].
     */
    private int[] splitArgb(int color) {
        int[] parts = new int[4];
        // The unsigned shift keeps alpha within 0 to 255 even when alpha is high enough to make
        // the int negative.
        parts[0] = (color & -16777216) >>> 24;
        parts[1] = color >> 16 & 255;
        parts[2] = color >> 8 & 255;
        parts[3] = color & 255;
        return parts;
    }

    /**
     * Fires while the map moves and again when it settles. Both paths only re-project the hit
     * rectangle, because ripple radii are already rescaled on every animation frame.
     */
    @Override
    public void onMapStatusChange() {
        this.updateRadius();
    }

    @Override
    public void onMapStatusChangeFinish() {
        this.updateRadius();
    }

    /**
     * Creates rippleCount circles, each driven by its own endlessly repeating animator from 0 to
     * rippleRadius pixels over rippleDuration, with staggered start delays.
     */
    @TargetApi(value=11)
    private void initRipples() {
        try {
            // Integer division: 2000 ms over 3 circles gives 666 ms, so the delays would be 0, 666
            // and 1332. A rippleCount of 0 would throw here, be reported, and leave animatorSet
            // null.
            this.rippleInterval = this.rippleDuration / this.rippleCount;
            this.animators = new ArrayList();
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setInterpolator(new LinearInterpolator());
            int n = 0;
            while (n < this.rippleCount) {
                // Starts at the dot radius converted to map distance, with a fully transparent
                // stroke so only the fill shows.
                CircleOptions circleOptions = new CircleOptions().center(this.position).fillColor(Color.argb(this.rippleAlpha, this.argb[1], this.argb[2], this.argb[3])).radius(this.map.getScalePerPixel() * (float)this.radius).strokeColor(Color.argb(0, this.argb[1], this.argb[2], this.argb[3])).strokeWidth(0.0f);
                final Circle circle = this.map.addCircle(circleOptions);
                this.rippleCircles.add(circle);
                // Values are pixel radii, not map distances.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0f, this.rippleRadius});
                valueAnimator.setDuration((long)this.rippleDuration);
                valueAnimator.setStartDelay((long)(this.rippleInterval * n));
                valueAnimator.setRepeatMode(ValueAnimator.RESTART);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (RecommendSpot.this.map == null) {
                            return;
                        }
                        // Multiplying by the current scale per pixel on each frame keeps the
                        // ripple the same screen size while zooming.
                        float pixelRadius = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                        float scalePerPixel = RecommendSpot.this.map.getScalePerPixel();
                        if (circle != null) {
                            circle.setRadius((double)(scalePerPixel * pixelRadius));
                            // Alpha falls by 100 across one ripple. With rippleAlpha 150 and
                            // rippleRadius 20, 10 px gives 150 - 10 * 5 = 100 and 20 px gives 50.
                            circle.setFillColor(Color.argb((int)((double)RecommendSpot.this.rippleAlpha - (double)pixelRadius * ((double)100 / (double)RecommendSpot.this.rippleRadius)), RecommendSpot.this.argb[1], RecommendSpot.this.argb[2], RecommendSpot.this.argb[3]));
                        }
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter(){

                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (RecommendSpot.this.map == null) {
                            return;
                        }
                        // Returns the circle to the dot radius whenever its animator ends.
                        circle.setRadius((double)((float)RecommendSpot.this.radius * RecommendSpot.this.map.getScalePerPixel()));
                    }

                    // Each run begins at full rippleAlpha and the dot radius.
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        if (RecommendSpot.this.map == null) {
                            return;
                        }
                        if (circle != null) {
                            circle.setFillColor(Color.argb(RecommendSpot.this.rippleAlpha, RecommendSpot.this.argb[1], RecommendSpot.this.argb[2], RecommendSpot.this.argb[3]));
                            circle.setRadius((double)((float)RecommendSpot.this.radius * RecommendSpot.this.map.getScalePerPixel()));
                        }
                    }
                });
                this.animators.add((Animator)valueAnimator);
                ++n;
            }
            this.animatorSet.playTogether(this.animators);
            return;
        }
        catch (Throwable throwable) {
            ExceptionReporter.report(throwable, this.getClass().getSimpleName(), "initAnimation");
            return;
        }
    }

    /**
     * Stops the ripples and plays a single 800 ms expansion of a separate circle drawn above the
     * marker. The circle and its animator are created on the first call and reused afterwards. The
     * ripples are not restarted when the expansion ends; startRippleAnimation has to be called for
     * that.
     */
    @TargetApi(value=14)
    public void startAttachAnimation() {
        try {
            if (this.attachCircle == null) {
                if (DebugLogger.enabled) {
                    DebugLogger.log("RecommendSpot startAttachAnim");
                }
                // zIndex 12 puts this circle above the marker at 11 and the ripples.
                this.attachCircle = this.map.addCircle(new CircleOptions().center(this.position).fillColor(Color.argb(200, this.argb[1], this.argb[2], this.argb[3])).radius(this.map.getScalePerPixel() * (float)this.radius).strokeColor(Color.argb(255, this.argb[1], this.argb[2], this.argb[3])).strokeWidth(0.0f).zIndex(12.0f));
                this.attachAnimator = ValueAnimator.ofFloat(new float[]{0.0f, this.attachRadius});
                this.attachAnimator.setDuration(800L);
                this.attachAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float pixelRadius = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                        float scalePerPixel = RecommendSpot.this.map.getScalePerPixel();
                        if (RecommendSpot.this.attachCircle != null) {
                            RecommendSpot.this.attachCircle.setRadius((double)(scalePerPixel * pixelRadius));
                            // Alpha falls linearly from 200 to 0. With attachRadius 40, 20 px
                            // gives 200 - 20 * 5 = 100.
                            RecommendSpot.this.attachCircle.setFillColor(Color.argb((int)(200.0 - (double)pixelRadius * (200.0 / (double)RecommendSpot.this.attachRadius)), RecommendSpot.this.argb[1], RecommendSpot.this.argb[2], RecommendSpot.this.argb[3]));
                        }
                    }
                });
                this.attachAnimator.addListener((Animator.AnimatorListener)new AnimatorListenerAdapter(){

                    // Restores the starting alpha and then hides the circle, which also zeroes its
                    // radius, so the next run starts clean.
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        RecommendSpot.this.attachCircle.setFillColor(Color.argb(200, RecommendSpot.this.argb[1], RecommendSpot.this.argb[2], RecommendSpot.this.argb[3]));
                        RecommendSpot.this.setAttachVisible(false);
                    }

                    // The circle is shown only while an expansion runs.
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        RecommendSpot.this.setAttachVisible(true);
                    }
                });
            }
            this.stopRippleAnimation();
            // Starts unless the animator is both started and running, so a call during an
            // expansion lets it finish instead of restarting it.
            if (!this.attachAnimator.isStarted() || !this.attachAnimator.isRunning()) {
                this.attachAnimator.start();
            }
            return;
        }
        catch (Throwable throwable) {
            ExceptionReporter.report(throwable, this.getClass().getSimpleName(), "startAttachAnim");
            return;
        }
    }

    /**
     * Hiding comes first so the circle vanishes at once. Both steps check for null, so this works
     * before startAttachAnimation has ever run.
     */
    @TargetApi(value=11)
    public void cancelAttachAnimation() {
        this.setAttachVisible(false);
        if (this.attachAnimator != null) {
            this.attachAnimator.cancel();
        }
    }

    @TargetApi(value=11)
    public void cancelRippleAnimation() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    /**
     * Restarts the ripples from their first delay. Cancelling first lets the guard below pass, and
     * the circles are shown or hidden to match the marker.
     */
    @TargetApi(value=14)
    public void startRippleAnimation() {
        try {
            this.cancelRippleAnimation();
            if (this.marker != null) {
                this.setRippleVisible(this.marker.isVisible());
            }
            if (this.animatorSet == null || this.animatorSet.isRunning() || this.animatorSet.isStarted()) return;
            {
                this.animatorSet.start();
                return;
            }
        }
        catch (Throwable throwable) {
            ExceptionReporter.report(throwable, this.getClass().getSimpleName(), "startRippleAnimation");
            return;
        }
    }

    /**
     * Cancels, hides and zeroes the circles, then ends the set.
     */
    @TargetApi(value=11)
    public void stopRippleAnimation() {
        this.cancelRippleAnimation();
        this.setRippleVisible(false);
        if (this.animatorSet != null) {
            this.animatorSet.end();
        }
    }

    /**
     * Hiding also sets radius 0, so a hidden circle keeps no size. Showing leaves the radius for
     * the animator to set.
     */
    private void setRippleVisible(boolean rippleVisible) {
        try {
            Iterator<Circle> iterator = this.rippleCircles.iterator();
            while (iterator.hasNext()) {
                Circle circle = iterator.next();
                circle.setVisible(rippleVisible);
                if (rippleVisible) continue;
                circle.setRadius(0.0);
            }
            return;
        }
        catch (Throwable throwable) {
            ExceptionReporter.report(throwable, this.getClass().getSimpleName(), "setRippleVisible");
            return;
        }
    }

    /**
     * Does nothing until startAttachAnimation has created the circle; hiding zeroes its radius.
     */
    public void setAttachVisible(boolean attachVisible) {
        if (this.attachCircle != null) {
            this.attachCircle.setVisible(attachVisible);
            if (!attachVisible) {
                this.attachCircle.setRadius(0.0);
            }
        }
    }

    /**
     * Removes each circle from the map; the list still holds the removed circles.
     */
    private void removeRipples() {
        try {
            Iterator<Circle> iterator = this.rippleCircles.iterator();
            while (iterator.hasNext()) {
                Circle circle = iterator.next();
                circle.remove();
            }
            return;
        }
        catch (Throwable throwable) {
            ExceptionReporter.report(throwable, this.getClass().getSimpleName(), "removeCircleList");
            return;
        }
    }

    /**
     * Applies one visibility to the marker, the attach circle and the ripples together.
     */
    public void setVisible(boolean visible) {
        if (DebugLogger.enabled) {
            DebugLogger.log("RecommendSpot setVisible " + visible);
        }
        // Stored even when no marker exists; isVisible reports this flag, not the marker's state.
        this.visible = visible;
        if (this.marker == null) {
            return;
        }
        this.marker.setVisible(visible);
        this.setAttachVisible(visible);
        this.setRippleVisible(visible);
    }

    /**
     * Changes only the marker; the circles and the stored visible flag stay as they are.
     */
    public void setMarkerVisible(boolean markerVisible) {
        if (this.marker == null) {
            return;
        }
        this.marker.setVisible(markerVisible);
    }

    /**
     * Stops the attach animation and clears the marker before removing circles, so no listener
     * updates a circle after it is removed.
     */
    public void destroy() {
        this.cancelAttachAnimation();
        this.clearMarker();
        this.removeRipples();
        if (this.attachCircle != null) {
            this.attachCircle.remove();
            this.attachCircle = null;
        }
        if (this.marker != null) {
            this.marker.remove();
            this.marker = null;
        }
    }

    /**
     * Only logs, and only while the ripples are not running, then refreshes the hit rectangle.
     */
    @TargetApi(value=11)
    private void updateRadius() {
        if ((this.animatorSet == null || !this.animatorSet.isRunning()) && DebugLogger.enabled) {
            DebugLogger.log("RecommendSpot updateRadius");
        }
        this.updateRectangle();
    }

    /**
     * A positive zoom such as 17 moves to position at that zoom; 0 or less pans to position and
     * keeps the current zoom.
     */
    public void moveCamera(float zoom) {
        CameraUpdate cameraUpdate = zoom > 0.0f ? CameraUpdateFactory.newLatLngZoom(this.position, zoom) : CameraUpdateFactory.changeLatLng(this.position);
        this.map.animateCamera(cameraUpdate);
    }

    /**
     * Left, right, top, bottom in screen pixels. The circle centre sits at the marker point, and
     * the text extends to the right, or to the left when textOnRight is false. For example, with
     * the point at x 300, centerOffset 6 and icon width 100, the range is 294 to 394, or 206 to 306 with
     * text on the left.
     */
    public void updateRectangle() {
        try {
            // Needs a marker; with none, this throws, the error is reported and the rectangle is
            // left unchanged.
            this.screenPoint = this.map.getProjection().toScreenLocation(this.marker.getPosition());
            // The distance from the bitmap's left edge to the dot centre: half the custom icon
            // width, or the dot radius.
            int centerOffset = this.useCustomIcon ? this.customIcon.getWidth() / 2 : this.radius;
            int left = this.screenPoint.x - centerOffset;
            int right = left + this.icon.getWidth();
            // Vertically centred on the point: y 500 with icon height 40 gives top 480 and bottom
            // 520.
            int top = this.screenPoint.y - this.icon.getHeight() / 2;
            int bottom = top + this.icon.getHeight();
            // Mirrored layout: the dot centre sits centerOffset pixels from the right edge.
            if (!this.textOnRight) {
                left = this.screenPoint.x - (this.icon.getWidth() - centerOffset);
                right = this.screenPoint.x + centerOffset;
            }
            if (this.rectangle != null) {
                this.rectangle.left = left;
                this.rectangle.right = right;
                this.rectangle.bottom = bottom;
                this.rectangle.top = top;
                return;
            }
            // Rectangle takes left, right, bottom, top in that order.
            this.rectangle = new Rectangle(left, right, bottom, top);
            return;
        }
        catch (Throwable throwable) {
            ExceptionReporter.report(throwable, this.getClass().getSimpleName(), "updateRectangle");
            return;
        }
    }

    public LatLng getPosition() {
        return this.position;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Compares against the marker's id. With no marker the comparison is against null and yields
     * false. A null markerId throws inside the try and also yields false.
     */
    public boolean matchesMarkerId(String markerId) {
        try {
            Object compared;
            String id;
            if (this.marker != null) {
                id = this.marker.getId();
                compared = id;
            } else {
                id = null;
                compared = id;
            }
            boolean matches = markerId.equals(compared);
            return matches;
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    public RecommendSpotInfo getInfo() {
        return this.info;
    }

    /**
     * The icon is rebuilt only when the side actually changes. The hit rectangle follows on the
     * next updateRectangle call.
     */
    public void setTextOnRight(boolean textOnRight) {
        if (this.textOnRight != textOnRight) {
            this.textOnRight = textOnRight;
            this.refreshIcon();
        }
    }

    /**
     * Flips the view's layout, renders it to a new bitmap and swaps it onto the marker. The anchor
     * is re-read because it moves when the text switches sides.
     */
    private void refreshIcon() {
        try {
            if (this.spotView != null) {
                this.spotView.showTextLeft(!this.textOnRight);
                if (this.marker != null) {
                    this.icon = BitmapDescriptorFactory.fromBitmap(ViewBitmapUtil.toBitmap(this.spotView));
                    this.marker.setIcon(this.icon);
                    this.marker.setAnchor(this.spotView.getAnchorX(), this.spotView.getAnchorY());
                }
            }
            return;
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }
    }

    /**
     * Computed lazily on first use; it can still return null if that computation fails.
     */
    public Rectangle getRectangle() {
        if (this.rectangle == null) {
            this.updateRectangle();
        }
        return this.rectangle;
    }

    /**
     * Takes the marker off the map and stops both animations; the ripple circles stay on the map
     * until destroy removes them.
     */
    public void clearMarker() {
        if (this.marker != null) {
            this.marker.remove();
        }
        this.cancelAttachAnimation();
        this.stopRippleAnimation();
    }
}
