/*
 * One navigation step for Expression: canResolve picks an implementation for an object, and
 * resolve takes the step.
 */
package com.zenvelix.android.performance.util;

public interface ValueResolver {

    boolean canResolve(Object root, Class<?> type, String expr);

    Object resolve(Object root, Class<?> type, String expr);
}
