// Stand-in for the AMap Flutter map plugin's smooth marker mover
// (com.amap.flutter.map.overlays.routeplan.CustomMoveingPoint): moves a marker along points over a
// total duration in seconds, in steps on the main looper, telling the listener the distance left
// in metres after each step (0 at the end). stopMove pauses; startSmoothMove goes on from there;
// resetIndex starts the run again from its first point.
package com.amap.flutter.map.overlays.routeplan;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class CustomMoveingPoint {
    public interface MoveListener {
        void move(double distanceLeft);
    }

    private static final long STEP_MS = 50;

    private final AMap amap;
    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MoveListener listener;
    private List<LatLng> points = new ArrayList<>();
    private double totalDistance;
    private long totalMillis;
    private long elapsedBefore;
    private long startedAt;
    private boolean moving;
    private boolean customRotation;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            long elapsed = elapsedBefore + SystemClock.uptimeMillis() - startedAt;
            double fraction = totalMillis <= 0 ? 1 : Math.min(1, (double) elapsed / totalMillis);
            place(fraction);
            double left = totalDistance * (1 - fraction);
            if (listener != null) {
                listener.move(left);
            }
            if (fraction >= 1) {
                moving = false;
                elapsedBefore = totalMillis;
            } else {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public CustomMoveingPoint(AMap amap, Marker marker) {
        this.amap = amap;
        this.marker = marker;
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public Marker getObject() {
        return marker;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void setPosition(LatLng position) {
        marker.setPosition(position);
    }

    public void setRotate(float rotation) {
        marker.setRotateAngle(rotation);
    }

    public void setTotalDuration(int seconds) {
        this.totalMillis = seconds * 1000L;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        totalDistance = 0;
        for (int i = 1; i < this.points.size(); i++) {
            totalDistance += AMapUtils.calculateLineDistance(this.points.get(i - 1), this.points.get(i));
        }
        elapsedBefore = 0;
    }

    public void startSmoothMove(boolean customRotation) {
        this.customRotation = customRotation;
        if (moving || points.size() < 2) {
            return;
        }
        moving = true;
        startedAt = SystemClock.uptimeMillis();
        handler.post(step);
    }

    public void stopMove() {
        if (moving) {
            handler.removeCallbacks(step);
            elapsedBefore += SystemClock.uptimeMillis() - startedAt;
            moving = false;
        }
    }

    public void resetIndex() {
        elapsedBefore = 0;
    }

    /** Puts the marker at the given fraction of the run's length, turned along the way unless the rotation is the caller's. */
    private void place(double fraction) {
        double target = totalDistance * fraction;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1);
            LatLng b = points.get(i);
            double d = AMapUtils.calculateLineDistance(a, b);
            if (target <= d || i == points.size() - 1) {
                double f = d == 0 ? 1 : Math.min(1, target / d);
                marker.setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * f,
                        a.longitude + (b.longitude - a.longitude) * f));
                if (!customRotation) {
                    marker.setRotateAngle((float) Math.toDegrees(Math.atan2(b.longitude - a.longitude, b.latitude - a.latitude)));
                }
                return;
            }
            target -= d;
        }
    }
}
