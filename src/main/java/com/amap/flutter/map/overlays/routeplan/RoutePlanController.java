/*
 * Drives one route plan's car marker along a list of points and reports its progress back to
 * Flutter. The car's marker is wrapped in a CustomMoveingPoint. Both its move listener and a
 * half-duration timer send position maps through the registered RoutePlanCallback. startMoveCar
 * loads the points and duration into the moving point, so it has to run before pause, resume or
 * stop can do anything useful. The optional trace polylines are attached afterwards through the
 * package-level setters and updated through the RoutePlanOptionSink methods.
 */
package com.amap.flutter.map.overlays.routeplan;

import android.os.Handler;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.flutter.map.overlays.marker.MarkerController;
import com.amap.flutter.map.overlays.marker.MarkerUtil;
import com.amap.flutter.map.overlays.polyline.PolylineController;
import com.amap.flutter.map.overlays.polyline.PolylineUtil;
import com.amap.flutter.map.utils.ConvertUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutePlanController implements RoutePlanOptionSink {
    final MarkerController carController;
    final CustomMoveingPoint smoothMoveMarker;
    LatLng coordinates;
    PolylineController fullTraceLineController;
    PolylineController passedTraceLineContraller;
    final String dartId;
    final AMap amap;
    List<LatLng> points;
    private RoutePlanCallback callBack;
    private boolean customRotation = false;

     RoutePlanController(AMap amap, final MarkerController carController,List<LatLng> points,final String dartId) {
        this.carController = carController;
        this.amap = amap;
        this.points = points;
        // The moving point animates the car's existing marker rather than a new one, so
        // carController must be non-null here.
        smoothMoveMarker = new CustomMoveingPoint(amap, carController.getMarker());
        smoothMoveMarker.setMoveListener(new CustomMoveingPoint.MoveListener() {

            @Override
            public void move(double v) {
                // Each listener call sends the value it receives as distance, marks the move
                // finished and always reports duration 0; with no callback registered it only
                // logs.
                if (callBack != null) {
                    // 返回数据到flutter
                    Map<String, Object> callbackInfo = new HashMap<String, Object>(4);
                    callbackInfo.put("carID", dartId);
                    callbackInfo.put("distance", v);
                    callbackInfo.put("target", ConvertUtil.latLngToList(smoothMoveMarker.getObject().getPosition()));
                    callbackInfo.put("duration", 0);
                    callbackInfo.put("rotation", smoothMoveMarker.getObject().getRotateAngle());
                    callbackInfo.put("isFinished", true);
                    callBack.carMoveCallback(callbackInfo);
                }
                Log.d("smoothMarker", "剩余距离：" + v);
            }
        });
        this.dartId = dartId;
    }

    /**
     * Removes the car marker and whichever trace polylines were attached; null controllers are
     * skipped.
     */
    public void remove() {
        if (carController != null) {
            carController.remove();
        }
        if (fullTraceLineController != null) {
            fullTraceLineController.remove();
        }
        if (passedTraceLineContraller != null) {
            passedTraceLineContraller.remove();
        }
    }

    public void setRoutePlanCallback(RoutePlanCallback callBack) {
        this.callBack = callBack;
    }

    public void startMoveCar(CarPosition carPosition) {
        // Kept so that a later resumMoveCar restarts with the same rotation mode.
        this.customRotation = carPosition.customRotation;
        // The do/while(false) block lets each guard leave with break instead of nesting ifs.
        do {
            // 点不足，不进行动画
            if(carPosition.points.size()<=0){
                break;
            }
            // The incoming list becomes this.points, and the next step inserts into that same
            // list, so the stored points start with the marker's position at this call;
            // stopMoveCar relies on that first entry.
            setPoints(carPosition.points);
            //本次路过的点
            List<LatLng> thispoints = this.points;
            //插入本次起点
            thispoints.add(0, smoothMoveMarker.getPosition());
            //点数不足以执行动画，直接略过
            if(thispoints.size()<=1){
                break;
            }
            // A single target point whose latitude and longitude are both within the needNotMove
            // threshold of the marker's current position gives no animation.
            if(thispoints.size() == 2&&needNotMove(thispoints.get(0),thispoints.get(1))){
                break;
            }
            //动画时间控制，优先按速度进行控制，再按time进行控制
            int realDuration = carPosition.duration;
            //如果有速度就按速度进行
            if(carPosition.carSpeed != 0){
                realDuration = 1;
                //如果只有一个点movecar只做路径平滑使用
                if(thispoints.size() != 2){
                    realDuration = ConvertUtil.toInt(sumDistance(thispoints) / carPosition.carSpeed);
                }
            }

            // The caller's rotation is applied only when customRotation is set; otherwise rotation
            // is left to the moving point.
            if(customRotation){
                smoothMoveMarker.setRotate(carPosition.rotation);
            }
            smoothMoveMarker.setTotalDuration(realDuration);
            smoothMoveMarker.setPoints(thispoints);
            smoothMoveMarker.startSmoothMove(customRotation);

            //走到一半返回一下当前位置和进度
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (callBack != null) {
                        // 返回数据到flutter
                        Map<String, Object> callbackInfo = new HashMap<String, Object>(4);
                        callbackInfo.put("carID", dartId);
                        callbackInfo.put("distance", 0.0);
                        callbackInfo.put("target", ConvertUtil.latLngToList(smoothMoveMarker.getObject().getPosition()));
                        callbackInfo.put("duration", 0);
                        callbackInfo.put("rotation", smoothMoveMarker.getObject().getRotateAngle());
                        callbackInfo.put("isFinished", false);
                        callBack.carMoveCallback(callbackInfo);
                    }
                }
            }, realDuration/2);
        }while (false);
    }

    public  void destroy(){

    }

    public  String getDartId(){
        return this.dartId;
    }
    /**
     * Returns the car marker's own id, not the Dart id of the plan.
     */
    public  String getcarId(){
        return this.carController.getMarkerId();
    }
    /**
     * Requires setFullTracePolylineController to have been called first.
     */
    public   String getfullTraceLineId(){
        return this.fullTraceLineController.getPolylineId();
    }

    /**
     * Requires setPassedTracePolylineController to have been called first.
     */
    public String getpassedTraceLineId() {
        return this.passedTraceLineContraller.getPolylineId();
    }

    public void pauseMoveCar() {
        this.smoothMoveMarker.stopMove();

    }

    /**
     * When coordinates is set, the marker is placed there first. The move then resumes with the
     * points and duration left by the last startMoveCar.
     */
    public void resumMoveCar() {
        if (this.coordinates != null) {
            smoothMoveMarker.setPosition(this.coordinates);
        }
        this.smoothMoveMarker.startSmoothMove(this.customRotation);

    }

    /**
     * Puts the marker back at points.get(0), which after startMoveCar is where the last move
     * began, resets the moving point's index and then halts it; points must be non-empty.
     */
    public void stopMoveCar() {
        this.smoothMoveMarker.setPosition(points.get(0));
        this.smoothMoveMarker.resetIndex();
        this.smoothMoveMarker.stopMove();

    }



    @Override
    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    @Override
    public void setCar(Object car) {
        MarkerUtil.interpretMarkerOptions(car, carController);
    }

    @Override
    public void setFullTraceLine(Object fullTraceLine) {
        PolylineUtil.interpretOptions(fullTraceLine, this.fullTraceLineController);
    }

    @Override
    public void setPassedTraceLine(Object passedTraceLine) {
        PolylineUtil.interpretOptions(passedTraceLine, this.passedTraceLineContraller);
    }

     void setPassedTracePolylineController(PolylineController controller) {
         this.passedTraceLineContraller = controller;
    }

     void setFullTracePolylineController(PolylineController controller) {
         this.fullTraceLineController = controller;
    }
    //计算point集合总距离
    private float sumDistance(List<LatLng> latlongList){
        if (null == latlongList || latlongList.size() == 0)
            return 0;
        float distance = 0;
        for (int i = 0; i < latlongList.size()-1; i++) {
            LatLng start = latlongList.get(i);
            LatLng end = latlongList.get(i + 1);
            distance += AMapUtils.calculateLineDistance(start, end);
        }
        return  distance;
    }

    // 特别近的位置
    private Boolean needNotMove(LatLng pos1, LatLng pos2){
        if(pos1 == null||pos2 == null){
            return true;
        }
        if (Math.abs(pos1.latitude-pos2.latitude)>0.0000015||Math.abs(pos1.longitude-pos2.longitude)>0.0000015){
            return false;
        }else{
            return true;
        }
    }

}
