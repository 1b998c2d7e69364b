/*
 * Declares the key-value store contract that ZenvelixMMKV implements: typed put and get pairs, in
 * which every put returns a Boolean success flag and every get takes the value to return when the
 * key is absent. It also covers bridging to Android SharedPreferences, control of key expiry and
 * upkeep of the backing file's size.
 */
package mivevan.android.fliggykv.api

import android.content.SharedPreferences

/**
 * KVStore API. Each wrapper class provides impl of this interface.
 */
interface IKV {
  fun id(): String
  fun containsKey(key: String): Boolean
  fun clear()
  fun remove(key: String)
  val keys: Set<String>

  fun putStandard(key: String, value: Any?): Boolean
  /**
   * Overloads that take expireDurationInSecond give that key its own lifetime in seconds; the MMKV
   * implementation switches expiry on first if it is off.
   */
  fun putStandard(key: String, value: Any?, expireDurationInSecond: Int): Boolean
  fun getStandard(key: String, defVal: Any?): Any?

  fun putBoolean(key: String, value: Boolean): Boolean
  fun putBoolean(key: String, value: Boolean, expireDurationInSecond: Int): Boolean
  fun putDouble(key: String, value: Double): Boolean
  fun putDouble(key: String, value: Double, expireDurationInSecond: Int): Boolean
  fun putInt64(key: String, value: Long): Boolean
  fun putInt64(key: String, value: Long, expireDurationInSecond: Int): Boolean
  fun putString(key: String, value: String?): Boolean
  fun putString(key: String, value: String?, expireDurationInSecond: Int): Boolean
  fun putBytes(key: String, value: ByteArray?): Boolean
  fun putBytes(key: String, value: ByteArray?, expireDurationInSecond: Int): Boolean
  fun putStringSet(key: String, value: Set<String>?): Boolean
  fun putStringSet(key: String, value: Set<String>?, expireDurationInSecond: Int): Boolean

  fun getBoolean(key: String, defVal: Boolean): Boolean
  fun getDouble(key: String, defVal: Double): Double
  fun getInt64(key: String, defVal: Long): Long
  fun getString(key: String, defVal: String?): String?
  fun getBytes(key: String, defVal: ByteArray?): ByteArray?
  fun getStringSet(key: String, defVal: Set<String>?): Set<String>?

  fun asSharedPreference(): SharedPreferences
  fun importFromSharedPreference(sp: SharedPreferences)

  /**
   * In the MMKV implementation the default of 0 is passed to MMKV unchanged.
   */
  fun enableAutoKeyExpire(expireDurationInSecond: Int = 0): Boolean
  fun disableAutoKeyExpire(): Boolean
  fun isExpirationEnabled(): Boolean

  /**
   * actualSize, totalSize and trim are passed straight through to MMKV in its implementation.
   */
  fun actualSize(): Long
  fun totalSize(): Long
  fun trim()
}
