/*
 * Splits a query string into a key-value map and passes each value through a chain of parameter
 * interceptors, which by default holds one UrldecodeInterceptor.
 */
package com.taobao.trip.common.app.smartbanner;

import com.taobao.trip.common.app.evocation.ParameterInterceptor;
import com.taobao.trip.common.app.evocation.UrldecodeInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryParser {
    private List<ParameterInterceptor> interceptors = null;

    public QueryParser() {
        interceptors = new ArrayList<ParameterInterceptor>(1);
        interceptors.add(new UrldecodeInterceptor());
    }

    public Map<String, String> parseQuery(String query) {
        Map<String, String> parameterMap = new HashMap<String, String>();
        if (query != null) {
            // The regex treats '&', ',' and '?' all as separators, so "a?x=1&y=2" yields the
            // pieces "a", "x=1" and "y=2".
            String[] params = query.split("[&,?]");
            for (String param : params) {
                String key;
                String value;
                String[] keyAndValueArr = param.split("=");
                // Pieces without '=' or with an empty value are dropped. Only index 1 is kept, so
                // "k=a=b" stores "a". "=v" stores the value under an empty key.
                if (keyAndValueArr.length >= 2) {
                    key = keyAndValueArr[0];
                    value = keyAndValueArr[1];
                    if (interceptors != null) {
                        for (ParameterInterceptor interceptor : interceptors) {
                            if (interceptor != null) {
                                //对key和value进行拦截器处理,默认对value进行urlDecode
                                value = interceptor.intercept(key, value);
                            }
                        }
                    }
                    // A later duplicate key overwrites the earlier value.
                    parameterMap.put(key, value);
                }
            }
        }
        return parameterMap;
    }
}
