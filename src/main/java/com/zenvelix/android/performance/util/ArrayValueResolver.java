/*
 * Resolves an index token against an array, so token 2 on a String[] yields its third element.
 */
package com.zenvelix.android.performance.util;

import java.lang.reflect.Array;

public class ArrayValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object root, Class<?> type, String expr) {
        return type.isArray();
    }

    @Override
    public Object resolve(Object root, Class<?> type, String expr) {
        try {
            // A non-numeric token, an out-of-range index or a root that is not an array gives
            // null; primitive elements come back boxed.
            return Array.get(root, Integer.parseInt(expr));
        } catch (Exception ex) {
            return null;
        }
    }
}
