// Stand-in for the AppMonitor SDK's MeasureSet: the ordered names of a stat point's measures.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<String> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        if (name != null && !measures.contains(name)) {
            measures.add(name);
        }
        return this;
    }
}
