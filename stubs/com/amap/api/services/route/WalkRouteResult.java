// Stand-in for the AMap search SDK's route result (com.amap.api.services.route.WalkRouteResult).
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult extends RouteResult {
    private List<WalkPath> paths;

    public List<WalkPath> getPaths() {
        return paths;
    }

    public void setPaths(List<WalkPath> paths) {
        this.paths = paths;
    }
}
