/*
 * Declares string key-value storage: set, look up and delete values by key.
 */
package mivevan.android.cache.kvcache;

public interface KVCache {

    void setKeyValue(String key,String value);

    String getValueFromKey(String key);


    void delValue(String key);

}
