package com.zenvelix.android.performance.data.parse;

import java.io.Serializable;

/**
 * Converts data of a biz into its cached form.
 */

public interface ICacheCovert extends Serializable{
    /**
     * Given a biz code and the raw network result, returns the object to be cached.
     */
    Object cacheCovert(String biz, Object netResultData);
}
