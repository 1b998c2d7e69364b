// Stand-in for the on-device behaviour recorder (com.taobao.android.behavir.BehaviR): it keeps
// the page enters, leaves, taps, appears and scene updates it is given in memory, sends nothing
// and runs no rules.
package com.taobao.android.behavir;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BehaviR {
    private static final BehaviR sInstance = new BehaviR();
    private final List<String> mRecords = new ArrayList<>();

    public static BehaviR getInstance() {
        return sInstance;
    }

    private synchronized void record(String kind, Object... values) {
        mRecords.add(kind + Arrays.deepToString(values));
    }

    public void commitEnter(String scene, String bizCode, Object params, String... args) {
        record("enter", scene, bizCode, args);
    }

    public void commitLeave(String scene, String bizCode, Object params, String... args) {
        record("leave", scene, bizCode, args);
    }

    public void commitTap(String scene, String actionName, String actionArgs, String bizArgs, String... args) {
        record("tap", scene, actionName, actionArgs, bizArgs, args);
    }

    public void trackAppear(String scene, String actionName, String actionArgs, String bizArgs, String... args) {
        record("appear", scene, actionName, actionArgs, bizArgs, args);
    }

    public void updateScene(String scene, Object page, Map<String, String> args) {
        record("scene", scene, args);
    }
}
