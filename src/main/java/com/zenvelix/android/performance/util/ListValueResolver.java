/*
 * Resolves an index token against a List, so token 1 on [a, b, c] yields b.
 */
package com.zenvelix.android.performance.util;

import java.util.List;

public class ListValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object root, Class<?> type, String expr) {
        // Chosen by the root's runtime class, not by the type argument.
        return root instanceof List;
    }

    @Override
    public Object resolve(Object root, Class<?> type, String expr) {
        List list = (List) root;
        try {
            // A non-numeric token or an out-of-range index yields null.
            return list.get(Integer.parseInt(expr));
        } catch (Exception ex) {
            return null;
        }
    }
}
