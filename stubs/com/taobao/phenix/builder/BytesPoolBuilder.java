// Stand-in for the Phenix image loader SDK (com.taobao.phenix): builds (once) the shared byte pool.
package com.taobao.phenix.builder;

import com.taobao.phenix.bytes.BytesPool;

public class BytesPoolBuilder {
    private static final int DEFAULT_MAX_SIZE = 1024 * 1024;
    private BytesPool pool;

    public synchronized BytesPool build() {
        if (pool == null) {
            pool = new BytesPool(DEFAULT_MAX_SIZE);
        }
        return pool;
    }
}
