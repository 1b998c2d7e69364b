package com.zenvelix.android.performance.util;

/**
 * Picks the first resolver that can handle the current value and resolves one path token with
 * it. A null value, or one that no resolver handles, gives null.
 */
public class ValueResolverFactory {

    /**
     * Order matters: the first resolver whose canResolve accepts the value wins, so a value two of
     * them could handle goes to the earlier one.
     */
    private static final ValueResolver[] RESOLVERS = new ValueResolver[] {
            new MapValueResolver(), new ListValueResolver(), new ArrayValueResolver()};

    public static Object getValue(Object root, String expr) {
        if (root == null) {
            return null;
        }
        Class<?> type = root.getClass();
        for (ValueResolver resolver : RESOLVERS) {
            if (resolver.canResolve(root, type, expr)) {
                return resolver.resolve(root, type, expr);
            }
        }
        return null;
    }
}
