/*
 * Provides a cache front end that passes every key through a KeyTransformer and delegates storage
 * to a swappable CachePolicy. save stores the value and then trims whenever the policy reports it
 * is over its limit. get applies the same transformation, so keys used for saving and for lookup
 * match. The size and counter accessors return 0 when no policy is set.
 */
package mivevan.android.cache.memory;

import mivevan.android.cache.common.Cache;
import mivevan.android.cache.common.CachePolicy;
import mivevan.android.cache.common.KeyTransformer;

public class MemoryCache<K,V> implements Cache<K,V> {

    private KeyTransformer keyTransformer;

    private CachePolicy<K,V> cachePolicy;

    public MemoryCache(CachePolicy cachePolicy,KeyTransformer keyTransformer) {
        this.cachePolicy = cachePolicy;
        this.keyTransformer = keyTransformer;
    }

    @Override
    public void save(K k, V v) {
        // Both save and get transform the key; a key saved untransformed would not be found by
        // get.
        k = keyTransformer.transform(k);
        cachePolicy.cacheValue(k,v);
        // Trimming happens only after a save, never on get or clear.
        if(cachePolicy.shouldTrim()){
            cachePolicy.trim();
        }
    }

    @Override
    public V get(K k) {
        k = keyTransformer.transform(k);
        return cachePolicy.getValue(k);
    }

    @Override
    public void clear() {
        cachePolicy.clear();
    }

    public void setCachePolicy(CachePolicy<K, V> cachePolicy) {
        // Swaps the policy only; entries and counters held by the previous policy are not carried
        // over.
        this.cachePolicy = cachePolicy;
    }

    public CachePolicy<K, V> getCachePolicy() {
        return cachePolicy;
    }

    public int currentCacheSize(){
        if(cachePolicy!=null){
            return cachePolicy.currentCacheSize();
        }
        return 0;
    }

    public int maxCacheSize(){
        if(cachePolicy!=null){
            return cachePolicy.maxCacheSize();
        }
        return 0;

    }

    public int hitCount(){
        if(cachePolicy!=null){
            return cachePolicy.getHitCount();
        }
        return 0;
    }

    public int missCount(){
        if(cachePolicy!=null){
            return cachePolicy.getMissCount();
        }
        return 0;
    }

    public int evictionCount(){
        if(cachePolicy!=null){
            return cachePolicy.evictionCount();
        }
        return 0;
    }

}
