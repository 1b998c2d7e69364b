// Stand-in for the UT SDK's exposure tracker manager; created early at start, holds no state here.
package com.ut.mini.exposure;

public class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();

    public static TrackerManager getInstance() {
        return INSTANCE;
    }
}
