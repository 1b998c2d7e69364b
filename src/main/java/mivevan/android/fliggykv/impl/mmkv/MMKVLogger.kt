/*
 * Handles MMKV's callbacks: on a CRC check failure or a file length error it tells MMKV to discard
 * the damaged data. It also routes MMKV's own log output into Android Logcat under one tag.
 */
package mivevan.android.fliggykv.impl.mmkv

import android.util.Log

import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic

private const val TAG = "ZenvelixKV"

internal class MMKVLogger : MMKVHandler {
  override fun onMMKVCRCCheckFail(mmapID: String?) = MMKVRecoverStrategic.OnErrorDiscard

  override fun onMMKVFileLengthError(mmapID: String?) = MMKVRecoverStrategic.OnErrorDiscard

  /**
   * Returning true makes MMKV hand its log lines to mmkvLog instead of writing them itself.
   */
  override fun wantLogRedirecting(): Boolean = true

  override fun mmkvLog(
    level: MMKVLogLevel?, file: String?, line: Int,
    function: String?, message: String?
  ) {
    if (level != null && message != null) {
      val logDetail = "<$file:$line::$function> $message"

      // Lines with a null level or message, and levels other than these four, are dropped.
      when (level) {
        MMKVLogLevel.LevelDebug -> Log.d(TAG, logDetail)
        MMKVLogLevel.LevelInfo -> Log.i(TAG, logDetail)
        MMKVLogLevel.LevelWarning -> Log.w(TAG, logDetail)
        MMKVLogLevel.LevelError -> Log.e(TAG, logDetail)
        else -> {}
      }
    }
  }
}
