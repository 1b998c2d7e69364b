/*
 * Routes route plan method calls from the Flutter channel to per-plan RoutePlanController
 * instances, kept in controllerMapByDartId under their Dart ids. An update call adds, changes and
 * removes plans in that order. Adding builds the car marker and trace polylines through the shared
 * marker and polyline controllers. Movement calls look a plan up by id and forward start, pause,
 * resume or stop to it. Car movement reports come back through a callback that posts them to the
 * main thread as "marker#onMove" channel calls.
 */
package com.amap.flutter.map.overlays.routeplan;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.flutter.map.MyMethodCallHandler;
import com.amap.flutter.map.overlays.AbstractOverlayController;
import com.amap.flutter.map.overlays.marker.MarkerController;
import com.amap.flutter.map.overlays.marker.MarkersController;
import com.amap.flutter.map.overlays.polyline.PolylineController;
import com.amap.flutter.map.overlays.polyline.PolylinesController;
import com.amap.flutter.map.utils.Const;
import com.amap.flutter.map.utils.ConvertUtil;
import com.amap.flutter.map.utils.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutePlansController extends AbstractOverlayController<RoutePlanController> implements MyMethodCallHandler {
    private static final String CLASS_NAME = "RoutePlansController";
    private MarkersController markersController;
    private PolylinesController polylinesController;

    public RoutePlansController(MethodChannel methodChannel, AMap amap, TextureMapView mapView, MarkersController markersController, PolylinesController polylinesController) {
        super(methodChannel, amap, mapView);
        this.markersController = markersController;
        this.polylinesController = polylinesController;
    }

    @Override
    public String[] getRegisterMethodIdArray() {
        // The method ids from Const that this handler is registered to receive.
        return Const.METHOD_ID_LIST_FOR_ROUTEPLAN;
    }


    @Override
    public void doMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.i(CLASS_NAME, "doMethodCall===>" + call.method);
        // Unknown method names fall through without replying to result.
        switch (call.method) {
            case "routeplan#update":
                invokeRoutePlanOptions(call, result);
                break;
            case "routeplan#movecar":
                invokeRoutePlanMoveCar(call, result);
                break;
            default:
                break;
        }
    }

    /**
     * 更新RoutePlan options属性
     */
    private void invokeRoutePlanOptions(MethodCall call, MethodChannel.Result result) {
        // Each list is optional and a missing one is skipped. Adds run before changes, so a plan
        // added and changed in one call gets both; removals run last. result always succeeds with
        // null, even when call is null.
        do {
            if (call == null) {
                break;
            }
            //RoutePlans to add
            List<Object> routePlansToAdd = call.argument("routePlansToAdd");
            addByList(routePlansToAdd);
            //要更新的RoutePlans
            List<Object> routePlansToChange = call.argument("routePlansToChange");
            updateByList(routePlansToChange);
            //要删除的
            List<Object> routePlanIdsToRemove = call.argument("routePlanIdsToRemove");
            removeByIdList(routePlanIdsToRemove);
        } while (false);
        result.success(null);
    }

    public void addByList(List<Object> markersToAdd) {
        do {
            // A null list means there is nothing to add.
            if (markersToAdd == null) {
                break;
            }
            for (Object markerObjToAdd : markersToAdd) {
                addRoutePlan(markerObjToAdd);
            }
        } while (false);
    }

    /**
     * Builds the overlays with a fresh RoutePlanOptionBuilder, then wraps them in a
     * RoutePlanController stored under the Dart id. That constructor reads the car's marker, so
     * the options must include a car.
     */
    private void addRoutePlan(Object rawRoutePlantObjToAdd) {
        do {
            if (amap == null) {
                break;
            }
            final RoutePlanOptionBuilder optionBuilder = new RoutePlanOptionBuilder(markersController, polylinesController);
            final String id = RoutePlanUtil.interpretOptions(rawRoutePlantObjToAdd, optionBuilder);

            // An empty or missing id stops here, before any controller is created or registered.
            if (TextUtils.isEmpty(id)) {
                break;
            }
            MarkerController carController = optionBuilder.getCarController();
            PolylineController passedTraceLineController = optionBuilder.getPassedTraceLineContraller();
            PolylineController fullTraceLineController = optionBuilder.getFullTraceLineController();
            final RoutePlanController routePlanController;
            routePlanController = new RoutePlanController(amap, carController, optionBuilder.points, id);

            // Trace lines are optional, and only the ones present are attached.
            if (fullTraceLineController != null) {
                routePlanController.setFullTracePolylineController(fullTraceLineController);
            }

            if (passedTraceLineController != null) {
                routePlanController.setPassedTracePolylineController(passedTraceLineController);
            }
            // Channel calls are posted to the main looper so they run on the main thread, whatever
            // thread reports the move.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            routePlanController.setRoutePlanCallback(new RoutePlanCallback() {
                @Override
                public void carMoveCallback(final Map<String, Object> callBackInfo) {
                    final Map<String, Object> map = new HashMap<>(1);
                    // Flutter receives a single callBackInfo entry holding carID, distance,
                    // target, duration, rotation and isFinished.
                    map.put("callBackInfo", callBackInfo);
                    final String callFunName = "marker#onMove";
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(CLASS_NAME,callFunName + String.valueOf(map));
                            methodChannel.invokeMethod(callFunName, map);
                        }
                    });
                }
            });
            // An id that is already present gets its map entry replaced; the old controller's
            // remove is not called here.
            controllerMapByDartId.put(id, routePlanController);
        } while (false);
    }

    private void updateByList(List<Object> markersToChange) {
        do {
            if (markersToChange == null) {
                break;
            }
            for (Object markerObjToChange : markersToChange) {
                update(markerObjToChange);
            }
        } while (false);
    }

    private void update(Object markerObjToChange) {
        // Only plans already registered under the payload's id are updated. The options are
        // applied in place onto that controller through its sink methods.
        Object dartIdObj = ConvertUtil.getKeyValueFromMapObject(markerObjToChange, "id");
        if (dartIdObj != null) {
            RoutePlanController routePlanController = controllerMapByDartId.get(dartIdObj);
            if (routePlanController != null) {
                RoutePlanUtil.interpretOptions(markerObjToChange, routePlanController);
            }
        }
    }

    private void removeByIdList(List<Object> markerIdsToRemove) {
        do {
            if (markerIdsToRemove == null) {
                break;
            }
            // Null entries are skipped. Each id takes its controller out of the map and then
            // removes its car marker and trace lines. Ids with no plan do nothing.
            for (Object rawMarkerId : markerIdsToRemove) {
                if (rawMarkerId == null) {
                    continue;
                }
                String dartId = (String) rawMarkerId;
                RoutePlanController routePlanController = controllerMapByDartId.remove(dartId);
                if (routePlanController != null) {
                    routePlanController.remove();
                }
            }
        } while (false);
    }

    private void invokeRoutePlanMoveCar(MethodCall call, MethodChannel.Result result) {
        do {
            if (call == null) {
                break;
            }
            // The moveCar argument is a list: index 0 is the action name and index 1 the plan's
            // Dart id. For startMoveCar, index 2 is a map converted into a CarPosition. Unknown
            // actions are ignored, and result always succeeds with null.
            List<?> data = ConvertUtil.toList(call.argument("moveCar"));
            switch (ConvertUtil.toString(data.get(0))) {
                case "startMoveCar":
                    CarPosition carPosition = CarPosition.carPositionForMap(ConvertUtil.toMap(data.get(2)));
                    startMoveCar(ConvertUtil.toString(data.get(1)), carPosition);
                    break;
                case "pauseMoveCar":
                    pauseMoveCar(ConvertUtil.toString(data.get(1)));
                    break;
                case "stopMoveCar":
                    stopMoveCar(ConvertUtil.toString(data.get(1)));
                    break;
                case "resumMoveCar":
                    resumMoveCar(ConvertUtil.toString(data.get(1)));
                    break;
                default:
                    break;
            }
        } while (false);
        result.success(null);
    }

    private void startMoveCar(String carid, CarPosition carPosition) {
        do {
            // This helper and the pause, resume and stop helpers below ignore a null id or an id
            // with no registered plan.
            if (carid == null) {
                break;
            }
            RoutePlanController routePlanController = controllerMapByDartId.get(carid);
            if (routePlanController != null) {
                routePlanController.startMoveCar(carPosition);
            }
        } while (false);
    }

    private void pauseMoveCar(String carid) {
        do {
            if (carid == null) {
                break;
            }
            RoutePlanController routePlanController = controllerMapByDartId.get(carid);
            if (routePlanController != null) {
                routePlanController.pauseMoveCar();
            }
        } while (false);
    }

    private void resumMoveCar(String carid) {
        do {
            if (carid == null) {
                break;
            }
            RoutePlanController routePlanController = controllerMapByDartId.get(carid);
            if (routePlanController != null) {
                routePlanController.resumMoveCar();
            }
        } while (false);
    }

    private void stopMoveCar(String carid) {
        do {
            if (carid == null) {
                break;
            }
            RoutePlanController routePlanController = controllerMapByDartId.get(carid);
            if (routePlanController != null) {
                routePlanController.stopMoveCar();
            }
        } while (false);
    }
    public  void destroy(){
        // Calls destroy on every registered plan; the entries stay in controllerMapByDartId.
        for (Map.Entry<String, RoutePlanController> entry : controllerMapByDartId.entrySet()) {
            entry.getValue().destroy();
        }
    }
}
