/*
 * Configures the storage backend; initialize must run before newInstance, which opens one store
 * per id.
 */
package mivevan.android.fliggykv.api

import mivevan.android.fliggykv.ZenvelixKVInitConfig

/**
 * KVStore initializer
 */
interface Initializer {
  fun initialize(config: ZenvelixKVInitConfig)
  fun newInstance(id: String, componentName: String = ""): IKV
}
