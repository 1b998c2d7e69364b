package com.zenvelix.map.internal.amap;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.zenvelix.map.internal.Converter;

import java.util.List;

/**
 * This class describes walking, driving route to generate coverage and served AMap navigation icon.
 */
public class DefaultRouteOverlay extends RouteOverlay {
    private PolylineOptions mPolylineOptions;
    private Path mPath;//用于显示路线的数据结构

    /**
     * The path and the coordinates of the starting point and the end point are constructed coverage.
     * @param amap   AMap对象
     * @param path  DrivePath ，WalkPath
     * @param start 起点坐标
     * @param end   终点坐标
     */
    public DefaultRouteOverlay(AMap amap, Path path, LatLonPoint start,
            LatLonPoint end) {
        // Start and end are converted here, once; the fields come from RouteOverlay.
        this.mAMap = amap;
        this.mPath = path;
        this.start = Converter.point2LatLng(start);
        this.end = Converter.point2LatLng(end);
    }

    /**
     * This setting is used for the origin of the billboard.
     */
    public void setStartIcon(Bitmap icon){
        startIcon = icon;
    }

    /**
     * This setting is used for the end of the billboard.
     */
    public void setEndIcon(Bitmap icon){
        endIcon = icon;
    }

    /**
     * When you add this coverage polyline.
     */
    @Override
    public void addToMap() {

        // polyline configuration.
        initPolylineOptions();
        // Any failure while drawing, such as null steps, is printed and swallowed, so the route
        // may be partly added or not added at all.
        try {
            // Only walk and drive paths are drawn; any other Path leaves the options empty and
            // adds nothing.
            if (mPath instanceof WalkPath) {
                addWalkPathToMap();
            } else if (mPath instanceof DrivePath) {
                addDrivePathToMap();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Walking route to join mapping
     */
    private void addWalkPathToMap() {

        List<WalkStep> mWalkStepList = ((WalkPath) mPath).getSteps();
        // The line runs start, then each step's points in order, then end.
        mPolylineOptions.add(start);
        for (int i = 0; i < mWalkStepList.size(); i++) {
            WalkStep step = mWalkStepList.get(i);
            addWalkPolyLines(step);
        }
        mPolylineOptions.add(end);
        addStartAndEndMarker();
        showPolyline();
    }

    /**
     * the MapView zoomed to maximum level to a reasonable range.
     */
    @Override
    public void zoomToSpan() {
        if (mAMap != null) {
            try {
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                if (start != null) {
                    bounds.include(start);
                }
                if (end != null) {
                    bounds.include(end);
                }
                // A path other than a walk or drive path fails the cast; the catch swallows the
                // exception, so the camera does not move.
                if (mPath instanceof DrivePath) {
                    for (DriveStep driveStep : ((DrivePath) mPath).getSteps()) {
                        List<LatLonPoint> points = driveStep.getPolyline();
                        if (points != null && points.size() > 0 && points.get(0) != null) {
                            bounds.include(Converter.point2LatLng(points.get(0)));
                        }
                    }
                } else {
                    List<WalkStep> walkStepList = ((WalkPath)mPath).getSteps();
                    for(int i =0; i< walkStepList.size();i++){
                        List<LatLonPoint> points = walkStepList.get(i).getPolyline();
                        if (points != null && points.size() > 0) {
                            // Only each step's first point is included, along with start and end.
                            LatLonPoint latLonPoint = points.get(0);
                            if (latLonPoint != null) {
                                LatLng coord = new LatLng(latLonPoint.getLatitude(),
                                        latLonPoint.getLongitude());
                                bounds.include(coord);
                            }
                        }
                    }
                }
                // The value 100 is the padding around the bounds passed to AMap.
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The origin of the display icon, if the user-supplied in the use of custom icons. if not used by default.
     */
    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        // A custom bitmap wins; otherwise the base class icon is used.
        if (startIcon != null) {
            return BitmapDescriptorFactory.fromBitmap(startIcon);
        } else {
            return super.getStartBitmapDescriptor();
        }
    }

    /**
     * The end of the display icon, if the user-supplied in the use of custom icons. if not used by default.
     */
    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        if (endIcon != null) {
            return BitmapDescriptorFactory.fromBitmap(endIcon);
        } else {
            return super.getEndBitmapDescriptor();
        }
    }


    /**
     * Open the route to join mapping.
     */
    private void addDrivePathToMap() {

        List<DriveStep> driveStepList = ((DrivePath) mPath).getSteps();
        mPolylineOptions.add(start);

        // A null step polyline throws here and is caught in addToMap.
        for (DriveStep driveStep : driveStepList) {
            List<LatLonPoint> mPolylinePoint = driveStep.getPolyline();
            for (LatLonPoint latLongPoint : mPolylinePoint) {
                mPolylineOptions.add(Converter.point2LatLng(latLongPoint));
            }
        }
        mPolylineOptions.add(end);

        // 删除上一次的起点和终点
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        addStartAndEndMarker();
        showPolyline();
    }

    private void checkDistanceToNextStep(WalkStep thisStep, WalkStep nextStep) {

        LatLonPoint thisStepLast = getLastWalkPoint(thisStep);
        LatLonPoint nextStepFirst = getFirstWalkPoint(nextStep);
        // When two steps already meet, no joining segment is added.
        if (!thisStepLast.equals(nextStepFirst))
            addWalkPolyLine(thisStepLast, nextStepFirst);
    }

    private LatLonPoint getLastWalkPoint(WalkStep step) {

        // Throws if the step polyline is empty.
        return step.getPolyline().get(step.getPolyline().size() - 1);
    }

    private LatLonPoint getFirstWalkPoint(WalkStep step) {
        return step.getPolyline().get(0);
    }


    private void addWalkPolyLine(LatLonPoint thisLatLng, LatLonPoint nextLatLng) {
        addWalkPolyLine(Converter.point2LatLng(thisLatLng), Converter.point2LatLng(nextLatLng));
    }

    private void addWalkPolyLine(LatLng thisLatLng, LatLng nextLatLng) {
        mPolylineOptions.add(thisLatLng, nextLatLng);
    }

    private void addWalkPolyLines(WalkStep walkStep) {
        mPolylineOptions.addAll(Converter.points2LatLngs(walkStep.getPolyline()));
    }

    /**
     * Polyline configuration
     */
    private void initPolylineOptions() {
        // The options are rebuilt on every addToMap call, so points from an earlier run are not
        // carried over.
        mPolylineOptions = null;
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getRouteColor()).width(getRouteWidth());
    }


    /**
     * Increased mapping polyline.
     */
    private void showPolyline() {
        // zIndex 99 puts the route above overlays that use a lower zIndex.
        addPolyLine(mPolylineOptions.zIndex(99.0F));
    }

}
