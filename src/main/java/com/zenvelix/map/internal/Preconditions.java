package com.zenvelix.map.internal;

public final class Preconditions {
    private Preconditions() {}

    /**
     * Returns the reference unchanged, so the check can wrap an expression inline.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("ZenvelixMapSDK is not initialized");
        }
        return reference;
    }
}
