// Stand-in for the AMap search SDK's route path (com.amap.api.services.route.BusPath).
package com.amap.api.services.route;

public class BusPath extends Path {
}
