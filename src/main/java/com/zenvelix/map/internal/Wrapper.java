package com.zenvelix.map.internal;

/**
 * A map-API object that wraps the map implementation's own object, handed out by internal().
 */
public interface Wrapper {
    <T> T internal();
}
