// Stand-in for the AMap search SDK's route path (com.amap.api.services.route.RidePath).
package com.amap.api.services.route;

public class RidePath extends Path {
}
