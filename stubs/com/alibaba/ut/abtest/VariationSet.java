// Stand-in for the variations of one activated A/B test (com.alibaba.ut.abtest.VariationSet).
package com.alibaba.ut.abtest;

import java.util.Collections;
import java.util.Map;

public class VariationSet {
    private final Map<String, String> values;

    public VariationSet(Map<String, String> values) {
        this.values = values != null ? values : Collections.<String, String>emptyMap();
    }

    public Variation getVariation(String name) {
        return values.containsKey(name) ? new Variation(name, values.get(name)) : null;
    }

    public int size() {
        return values.size();
    }
}
