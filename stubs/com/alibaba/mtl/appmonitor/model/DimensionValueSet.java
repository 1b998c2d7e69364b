// Stand-in for the AppMonitor SDK's DimensionValueSet: dimension values of one stat commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> map = new LinkedHashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        map.put(name, value);
        return this;
    }

    public DimensionValueSet setMap(Map<String, String> values) {
        if (values != null) {
            map.putAll(values);
        }
        return this;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
