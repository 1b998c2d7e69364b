package mivevan.android.cache.common;

/**
 * Maps a caller's key to the key the cache stores under, e.g. a hash that is a valid file name.
 */
public interface KeyTransformer {

    /**
     * Returns the key unchanged; FileCache uses it when it is given no transformer.
     */
    KeyTransformer IDENTITY = new KeyTransformer() {
        @Override
        public <K> K transform(K key) {
            return key;
        }
    };

    <K> K transform(K key);
}
