// Stand-in for the AliVFS SDK (com.taobao.alivfssdk): a key naming one entry of a disk cache.
package com.taobao.alivfssdk.fresco.cache.common;

public interface CacheKey {
}
