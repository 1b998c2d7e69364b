/*
 * Resolves a token as a key of a Map root, so token id on {id=7} yields 7.
 */
package com.zenvelix.android.performance.util;

import java.util.Map;

public class MapValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object root, Class<?> type, String expr) {
        return root instanceof Map;
    }

    @Override
    public Object resolve(Object root, Class<?> type, String expr) {
        // The token is used as a String key; a missing key gives null.
        return ((Map) root).get(expr);
    }
}
