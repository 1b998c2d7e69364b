/*
 * Process-wide registry of user event trackers, keyed by class name and created lazily through a
 * holder class. Its constructor registers the network and screen recording trackers. Each tracker
 * is started as soon as it is added.
 */
package com.taobao.trip.common.app.usereventtrackers;

import com.taobao.trip.common.app.usereventtrackers.defaulttrackers.NetworkEventTracker;
import com.taobao.trip.common.app.usereventtrackers.defaulttrackers.ScreenRecordingEventTracker;

import java.util.HashMap;
import java.util.Map;

public class UserEventTrackerManager {

    private final Map<String, UserEventTracker> map = new HashMap<>();

    private UserEventTrackerManager() {
        addEventTracker(new NetworkEventTracker());
        addEventTracker(new ScreenRecordingEventTracker());
    }

    public static final UserEventTrackerManager getInstance(){
        return Holder.instance;
    }

    /**
     * Null is ignored. A tracker whose class name is already registered is dropped and not
     * started, so at most one instance per class is kept.
     */
    public void addEventTracker(UserEventTracker tracker) {
        if (null != tracker) {
            String className = tracker.getClass().getName();
            if (!map.containsKey(className)) {
                map.put(className, tracker);
                tracker.startTrack();
            }
        }
    }

    /**
     * Returns a copy, so changes to the result do not touch the registry.
     */
    public Map<String, UserEventTracker> getTrackers() {
        return new HashMap<>(map);
    }

    /**
     * Returns null when no tracker of that class was added; the cast to T is unchecked.
     */
    public <T extends UserEventTracker> T getTracker(Class c) {
        return (T) map.get(c.getName());
    }

    protected void init(){

    }

    private static final class Holder{
        private static final UserEventTrackerManager instance = new UserEventTrackerManager();
    }

}
