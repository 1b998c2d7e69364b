/*
 * Draws a pulse around a location on an AMap with two circles: a stroked circle at the accuracy
 * radius, and a fill circle whose radius a timer task grows and restarts. upDataStyleOptions
 * stores style values and then starts or stops the pulse by the "enabled" flag. setAccuracy and
 * setLocation always store their value but move existing circles only while enabled. The task
 * shares the outer start timestamp and resets it to restart the cycle. stopPulseAnimation removes
 * both circles and the timer, so the next start rebuilds them with the current values.
 */
package com.amap.flutter.map.overlays.marker;

import android.os.SystemClock;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.flutter.map.utils.ConvertUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RippleAnnotation {
    private AMap amap;
    private final Interpolator cycleInterpolator = new CycleInterpolator(1);
    private final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Radius of both circles when they are created; default 10.
     */
    private float accuracy = 10;
    private LatLng location;
    private boolean enable = false;
    private int strokeColor = 0;
    private int radiusFillColor = 0;
    private int strokeWidth = 0;
    private long start;
    private Circle strokeCircle;
    private Circle fillCircle;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Restart threshold in units of the task's 1000 ms period; the default 4 restarts the pulse
     * after about 4 seconds. The task copies it when it is created.
     */
    private double animationDuration = 4;
    /**
     * Guards start and stop, so repeated calls to either have no further effect.
     */
    private Boolean isStartPulseAnimation = false;
    private int pulseCount = 1;

    public RippleAnnotation(AMap amap) {
        this.amap = amap;
    }

    /**
     * While the pulse runs, the timer task sets the fill circle's radius again on its next tick
     * from the base radius it captured, so only the stroke circle keeps this value.
     */
    public void setAccuracy(float accuracy){
        this.accuracy = accuracy;
        if(enable){
            if(strokeCircle!=null){
                strokeCircle.setRadius(accuracy);
            }
            if(fillCircle!=null){
                fillCircle.setRadius(accuracy);
            }
        }
    }

    public void setLocation(LatLng location){
        this.location = location;
        if(enable){
            if(strokeCircle!=null){
                strokeCircle.setCenter(location);
            }
            if(fillCircle!=null){
                fillCircle.setCenter(location);
            }
        }
    }

    /**
     * Keys that are absent keep their previous values; a null or empty map returns before any
     * start or stop.
     */
    public void upDataStyleOptions(Map<?,?> optionsMap){
        if (optionsMap == null || optionsMap.isEmpty()) {
            return;
        }
        Map<?, ?> _optionsMap = ConvertUtil.toMap(optionsMap);
        Object enabled = _optionsMap.get("enabled");
        if (enabled != null) {
            enable = ConvertUtil.toBoolean(enabled);
        }
        Object circleFillColor = _optionsMap.get("circleFillColor");
        if (circleFillColor != null) {
            radiusFillColor = ConvertUtil.toInt(circleFillColor);
        }
        Object circleStrokeColor = _optionsMap.get("circleStrokeColor");
        if (circleStrokeColor != null) {
            strokeColor = ConvertUtil.toInt(circleStrokeColor);
        }
        Object circleStrokeWidth = _optionsMap.get("circleStrokeWidth");
        if (circleStrokeWidth != null) {
            strokeWidth = ConvertUtil.toPixels(circleStrokeWidth);
        }
        Object animationDuration = _optionsMap.get("animationDuration");
        if (animationDuration != null) {
            this.animationDuration = (double)ConvertUtil.toInt(animationDuration);
        }

        Object pulseCount = _optionsMap.get("pulseCount");
        if (pulseCount != null) {
            this.pulseCount = ConvertUtil.toInt(pulseCount);
        }

        // start does nothing while already running, so new colors and widths reach the circles
        // only after a stop followed by a start.
        if(enable){
            startPulseAnimation();
        }else{
            stopPulseAnimation();
        }
    }


    public void stopPulseAnimation() {
        if (isStartPulseAnimation) {
            isStartPulseAnimation = false;
            if (null != strokeCircle) {
                strokeCircle.remove();
                strokeCircle = null;
            }
            if (null != fillCircle) {
                fillCircle.remove();
                fillCircle = null;
            }

            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            try{
                // A cancelled Timer cannot schedule again, so the field is cleared and the next
                // start creates a new one.
                mTimer.cancel(); //退出计时器
                mTimer = null;
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
    }


    public void startPulseAnimation() {
        if (!isStartPulseAnimation) {
            isStartPulseAnimation = true;
            if (null == strokeCircle) {
                // The stroke circle is also given the fill color; the fill circle below differs
                // only in having stroke width 0.
                strokeCircle = amap.addCircle(new CircleOptions().center(location)
                        .fillColor(radiusFillColor)
                        .radius(accuracy)
                        .strokeColor(strokeColor)
                        .strokeWidth(strokeWidth)
                );
            }
            if (null == fillCircle) {
                fillCircle = amap.addCircle(new CircleOptions().center(location)
                        .fillColor(radiusFillColor)
                        .radius(accuracy)
                        .strokeColor(strokeColor)
                        .strokeWidth(0)
                );
            }
            // Shared with circleTask, which measures elapsed time from this value.
            start = SystemClock.uptimeMillis();
            if (null == mTimer) {
                mTimer = new Timer();
            }

            if (null == mTimerTask) {
                // Only the fill circle is animated; its current radius becomes the task's base
                // radius and the period is 1000 ms.
                mTimerTask = new circleTask(fillCircle, 1000, animationDuration);
            }
            // Runs at once, then every 30 ms, on the Timer's own thread rather than the caller's.
            mTimer.schedule(mTimerTask, 0, 30);

        }
    }



    private class circleTask extends TimerTask {
        private double baseRadius;
        private long duration = 1000;
        private Circle circle;
        private double animationDuration = 4;

        public circleTask(Circle circle, long duration, double animationDuration) {
            this.circle = circle;
            baseRadius = circle.getRadius();
            // A duration of zero or less keeps the 1000 ms default, which also avoids dividing by
            // zero in run.
            if (duration > 0) {
                this.duration = duration;
            }
            this.animationDuration = animationDuration;
        }

        @Override
        public void run() {
            try{
                long elapsed = SystemClock.uptimeMillis() - start;
                float input = (float) elapsed / duration;
                // The linear interpolator returns its input, so r = (input + 1) × base: with base
                // 10 and 1500 ms elapsed, input 1.5 gives radius 25; the radius grows until input
                // passes animationDuration (4 gives 50), then the reset starts again from 10.
                double r = (linearInterpolator.getInterpolation(input) + 1) * baseRadius;
                circle.setRadius(r);
                if (input > animationDuration) {
                    //从头开始
                    start = SystemClock.uptimeMillis();
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(){
        stopPulseAnimation();
    }
}
