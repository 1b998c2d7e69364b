/*
 * Keeps a process-wide static map of PerfContext objects by key. createContext reuses the context
 * stored for a key or creates and stores a new one, then applies the non-null arguments;
 * onCacheRemoved and clear drop entries.
 */
package com.zenvelix.android.performancev2.data;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.vo.PerfContext;

import java.util.HashMap;

public class PerfContextManger {

    static HashMap<String,PerfContext> mContextMap = new HashMap<>();

    public static void onCacheRemoved(String key) {
        mContextMap.remove(key);
    }

    public static void clear(){
        mContextMap.clear();
    }

    /**
     * Null arguments keep the existing values, so the three-argument overload never resets a
     * stored unique id.
     */
    public static PerfContext createContext(String key, String bizName, String uniqueId, Option option){
        PerfContext context = mContextMap.get(key);
        if (context == null) {
            context = new PerfContext(key);
            mContextMap.put(key,context);
        }
        if (bizName != null) {
            context.setBiz(bizName);
        }
        if (uniqueId !=null){
            context.setUniqueId(uniqueId);
        }
        if (option != null) {
            context.setOption(option);
        }
        return context;
    }

    public static PerfContext createContext(String key, String bizName, Option option){
        return createContext(key, bizName, null, option);
    }

}
