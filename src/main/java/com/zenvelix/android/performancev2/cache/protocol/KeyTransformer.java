/*
 * Maps a cache key to a value of the same type, so callers can normalise keys before using them.
 */
package com.zenvelix.android.performancev2.cache.protocol;

public interface KeyTransformer {
    <K> K transform(K key);

    /**
     * Default transformer that returns every key unchanged.
     */
    KeyTransformer IDENTITY = new KeyTransformer() {
        @Override
        public <K> K transform(K key) {
            return key;
        }
    };
}
