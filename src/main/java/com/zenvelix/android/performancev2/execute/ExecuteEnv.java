/*
 * Groups the environment adapter, config center, request center and cache manager as public fields
 * for code that needs them together.
 */
package com.zenvelix.android.performancev2.execute;

import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.config.ConfigCenter;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;

/**
 * 执行环境
 */
public class ExecuteEnv {

    public IEnvAdapter mEnvAdapter;

    public ConfigCenter mConfigCenter;

    public RequestCenter mRequestCenter;

    public CacheManager mCacheManager;

}
