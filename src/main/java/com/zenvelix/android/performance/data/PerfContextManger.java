package com.zenvelix.android.performance.data;

import com.zenvelix.android.performance.data.vo.PerfContext;
import com.zenvelix.android.performance.v2.config.Option;

import java.util.HashMap;

/**
 * Caches one PerfContext per biz code for the life of this manager.
 */
public class PerfContextManger {

    HashMap<String, PerfContext> mContextMap = new HashMap<>();

    /**
     * Returns the context for the given biz code, creating it if needed, and applies type, biz and option.
     */
    public PerfContext createContext(String bizCode, String parentBizCode, String subBizCode, Option option) {
        // A repeated code reuses the stored context, and its type, biz and option are overwritten
        // by the latest call.
        PerfContext perfContext = mContextMap.get(bizCode);
        if (perfContext == null) {
            perfContext = new PerfContext(bizCode);
            mContextMap.put(bizCode, perfContext);
        }
        perfContext.setType(parentBizCode);
        perfContext.setBiz(subBizCode);
        perfContext.setOption(parentBizCode, option);
        return perfContext;
    }

}
