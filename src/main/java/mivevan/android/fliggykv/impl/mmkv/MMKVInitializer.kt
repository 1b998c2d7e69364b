/*
 * Starts MMKV under a root folder and opens ZenvelixMMKV stores in per-component subfolders of
 * that root.
 */
package mivevan.android.fliggykv.impl.mmkv

import android.content.Context

import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel

import mivevan.android.fliggykv.ZenvelixKVInitConfig
import mivevan.android.fliggykv.api.IKV
import mivevan.android.fliggykv.api.Initializer

import java.io.File

class MMKVInitializer: Initializer {

  private lateinit var rootDir: String
  private var application: Context? = null

  override fun initialize(config: ZenvelixKVInitConfig) {
    // Without a configured rootDir, files go into a fliggykv folder inside the app's files
    // directory.
    rootDir = config.rootDir ?: File(config.application.filesDir.absolutePath, "fliggykv").absolutePath

    application = config.application
    MMKV.initialize(config.application,
      rootDir,
      null,
      MMKVLogLevel.LevelInfo,
      MMKVLogger())
  }

  /**
   * Calling this before initialize throws because rootDir is lateinit; an empty componentName
   * places the store directly in rootDir.
   */
  override fun newInstance(id: String, componentName: String): IKV =
    MMKV.mmkvWithID(id, File(rootDir, componentName).absolutePath).also {
      // Each store is trimmed as it is opened, before it is wrapped.
      it.trim()
    }.let(::ZenvelixMMKV)
}
