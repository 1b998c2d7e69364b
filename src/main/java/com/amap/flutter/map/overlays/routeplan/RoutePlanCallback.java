/*
 * Declares one callback method that takes car movement data as a string-keyed map.
 */
package com.amap.flutter.map.overlays.routeplan;

import java.util.Map;

interface RoutePlanCallback {

  void carMoveCallback(Map<String, Object> arguments);

}
