/*
 * Adapts one MMKV instance to IKV, passing typed reads and writes straight to MMKV's encode and
 * decode calls. Arbitrary values go through Flutter's StandardMessageCodec: putStandard encodes a
 * value to a byte array stored with putBytes, and getStandard reads those bytes back and decodes
 * them, so a key must be written and read through the same pair. Before a timed write, the
 * overloads that take an expiry switch on MMKV's key expiration if it is off, using
 * MMKV.ExpireNever as the store-wide default. asSharedPreference wraps this object in SPWrapper.
 */
package mivevan.android.fliggykv.impl.mmkv

import android.content.SharedPreferences

import com.tencent.mmkv.MMKV

import mivevan.android.fliggykv.api.IKV

import io.flutter.plugin.common.StandardMessageCodec

import java.nio.ByteBuffer

class ZenvelixMMKV(private val delegate: MMKV): IKV {

  override fun id(): String = delegate.mmapID()
  override fun containsKey(key: String): Boolean = delegate.containsKey(key)
  override fun clear() { delegate.clearAll() }
  override fun remove(key: String) { delegate.removeValueForKey(key) }
  /**
   * The !! assertion throws if allKeys returns null.
   */
  override val keys: Set<String>
    get() = delegate.allKeys()!!.toSet()

  override fun putStandard(key: String, value: Any?): Boolean {
    try {
      // encodeMessage returns null for a null value, so nothing is stored and false is returned.
      StandardMessageCodec.INSTANCE.encodeMessage(value)?.let { buff ->
        buff.flip()
        // flip moves the limit to the end of the written bytes and the position to 0, so the array
        // holds exactly the encoding; for example, 5 written bytes give limit 5, position 0 and a
        // 5-byte array.
        val bb = ByteArray(buff.limit() - buff.position()).apply { buff.get(this) }
        return putBytes(key, bb)
      }
    } catch (ex: Exception) { ex.printStackTrace() }
    // Encoding errors, such as an unsupported value type, are printed and reported as false.
    return false
  }
  override fun putStandard(key: String, value: Any?, expireDurationInSecond: Int): Boolean {
    try {
      StandardMessageCodec.INSTANCE.encodeMessage(value)?.let { buff ->
        buff.flip()
        val bb = ByteArray(buff.limit() - buff.position()).apply { buff.get(this) }
        return putBytes(key, bb, expireDurationInSecond)
      }
    } catch (ex: Exception) { ex.printStackTrace() }
    return false
  }
  override fun getStandard(key: String, defVal: Any?): Any? {
    try {
      // A missing key gives null here and falls through to defVal; the bytes are copied into a
      // buffer and flipped so that decoding starts at position 0.
      getBytes(key, null)?.let { bb ->
        val buff = ByteBuffer.allocate(bb.size).also { it.put(bb) }.also { it.flip() }
        return StandardMessageCodec.INSTANCE.decodeMessage(buff)
      }
    } catch (ex: Exception) { ex.printStackTrace() }
    // Decoding failures also end up returning defVal.
    return defVal
  }

  override fun putBoolean(key: String, value: Boolean) =
    delegate.encode(key, value)
  override fun putBoolean(key: String, value: Boolean, expireDurationInSecond: Int): Boolean {
    // Because of this call, the first timed write on a store turns expiry on for the whole store.
    checkExpirationEnabled()
    return delegate.encode(key, value, expireDurationInSecond)
  }
  override fun putDouble(key: String, value: Double) =
    delegate.encode(key, value)
  override fun putDouble(key: String, value: Double, expireDurationInSecond: Int): Boolean {
    checkExpirationEnabled()
    return delegate.encode(key, value, expireDurationInSecond)
  }
  override fun putInt64(key: String, value: Long) =
    delegate.encode(key, value)
  override fun putInt64(key: String, value: Long, expireDurationInSecond: Int): Boolean {
    checkExpirationEnabled()
    return delegate.encode(key, value, expireDurationInSecond)
  }
  override fun putString(key: String, value: String?) =
    delegate.encode(key, value)
  override fun putString(key: String, value: String?, expireDurationInSecond: Int): Boolean {
    checkExpirationEnabled()
    return delegate.encode(key, value, expireDurationInSecond)
  }
  override fun putBytes(key: String, value: ByteArray?) =
    delegate.encode(key, value)
  override fun putBytes(key: String, value: ByteArray?, expireDurationInSecond: Int): Boolean {
    checkExpirationEnabled()
    return delegate.encode(key, value, expireDurationInSecond)
  }
  override fun putStringSet(key: String, value: Set<String>?) =
    delegate.encode(key, value)
  override fun putStringSet(key: String, value: Set<String>?, expireDurationInSecond: Int): Boolean {
    checkExpirationEnabled()
    return delegate.encode(key, value, expireDurationInSecond)
  }

  override fun getBoolean(key: String, defVal: Boolean) = delegate.decodeBool(key, defVal)
  override fun getDouble(key: String, defVal: Double) = delegate.decodeDouble(key, defVal)
  override fun getInt64(key: String, defVal: Long) = delegate.decodeLong(key, defVal)
  override fun getString(key: String, defVal: String?) = delegate.decodeString(key, defVal)
  override fun getBytes(key: String, defVal: ByteArray?) = delegate.decodeBytes(key, defVal)
  override fun getStringSet(key: String, defVal: Set<String>?) = delegate.decodeStringSet(key, defVal)

  /**
   * Each call creates a new SPWrapper over this store.
   */
  override fun asSharedPreference(): SharedPreferences = SPWrapper(this)

  override fun importFromSharedPreference(sp: SharedPreferences) {
    delegate.importFromSharedPreferences(sp)
  }

  override fun enableAutoKeyExpire(expireDurationInSecond: Int): Boolean = delegate.enableAutoKeyExpire(expireDurationInSecond)
  override fun disableAutoKeyExpire(): Boolean = delegate.disableAutoKeyExpire()
  override fun isExpirationEnabled(): Boolean = delegate.isExpirationEnabled

  private fun checkExpirationEnabled() {
    if (!isExpirationEnabled()) delegate.enableAutoKeyExpire(MMKV.ExpireNever)
  }

  override fun actualSize() = delegate.actualSize()
  override fun totalSize() = delegate.totalSize()
  override fun trim() { delegate.trim() }
}
