/*
 * Process-wide key-value store: instance() lazily creates the single GlobalStore, and every method
 * forwards to the ConcurrentHashMap it owns, so an entry put by one caller is visible to all
 * others.
 */
package mivevan.android.context;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: 大家可以使用此来缓存一些临时变量和实例单例
 */
public class GlobalStore {
    private static GlobalStore sInstance;
    /**
     * As a ConcurrentHashMap it throws NullPointerException for null keys or values, in put, get,
     * containsKey and remove alike.
     */
    private Map<String,Object> sGlobalStore= new ConcurrentHashMap<>();

    private GlobalStore() {

    }

    /**
     * The lock is taken only while sInstance is still null, and the inner check stops two racing
     * threads from each creating an instance.
     */
    public static GlobalStore instance(){
        if (sInstance == null) {
            synchronized (GlobalStore.class) {
                if (sInstance == null) {
                    sInstance = new GlobalStore();
                }
            }
        }
        return sInstance;
    }

    public Object put(String key, Object value) {
        return sGlobalStore.put(key, value);
    }

    public int size() {
        return sGlobalStore.size();
    }

    public boolean isEmpty() {
        return sGlobalStore.isEmpty();
    }

    public boolean containsKey(String key) {
        return sGlobalStore.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return sGlobalStore.containsValue(value);
    }

    public Object get(String key) {
        return sGlobalStore.get(key);
    }

    public Object remove(String key) {
        return sGlobalStore.remove(key);
    }

    public void putAll(Map m) {
        sGlobalStore.putAll(m);
    }

    public void clear() {
        sGlobalStore.clear();
    }

    /**
     * keySet, values and entrySet return views backed by the map, so removing through them removes
     * from the store.
     */
    public Set keySet() {
        return sGlobalStore.keySet();
    }

    public Collection values() {
        return sGlobalStore.values();
    }

    public Set entrySet() {
        return sGlobalStore.entrySet();
    }

}
