/*
 * Presents an IKV as both SharedPreferences and its Editor, so code written against the Android
 * preferences API reads and writes the store directly. edit returns this same object. Every put,
 * remove and clear writes through to the store immediately instead of being batched, which leaves
 * commit and apply with nothing to do. Int and float values are widened into the store's long and
 * double slots on write and narrowed again on read.
 */
package mivevan.android.fliggykv.impl.mmkv

import android.content.SharedPreferences

import mivevan.android.fliggykv.api.IKV

class SPWrapper(private val kv: IKV): SharedPreferences, SharedPreferences.Editor {
  override fun getAll(): MutableMap<String, *> = TODO("Not yet implemented")

  override fun getString(key: String, defValue: String?) = kv.getString(key, defValue)

  override fun getStringSet(key: String, defValues: MutableSet<String>?) = kv.getStringSet(key, defValues)

  /**
   * toInt keeps only the low 32 bits, so a long above Int.MAX_VALUE written through IKV wraps; for
   * example, 4294967297 reads back as 1.
   */
  override fun getInt(key: String, defValue: Int) = kv.getInt64(key, defValue.toLong()).toInt()

  override fun getLong(key: String, defValue: Long) = kv.getInt64(key, defValue)

  /**
   * A float written here round-trips exactly through double; only doubles written through IKV lose
   * precision when narrowed.
   */
  override fun getFloat(key: String, defValue: Float) = kv.getDouble(key, defValue.toDouble()).toFloat()

  override fun getBoolean(key: String, defValue: Boolean) = kv.getBoolean(key, defValue)

  override fun contains(key: String) = kv.containsKey(key)

  override fun edit(): SharedPreferences.Editor = this

  override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?): Unit = TODO("Not yet implemented")

  override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?): Unit = TODO("Not yet implemented")

  override fun putString(key: String, value: String?): SharedPreferences.Editor {
    kv.putString(key, value)
    return this
  }

  override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
    kv.putStringSet(key, values)
    return this
  }

  override fun putInt(key: String, value: Int): SharedPreferences.Editor {
    kv.putInt64(key, value.toLong())
    return this
  }

  override fun putLong(key: String, value: Long): SharedPreferences.Editor {
    kv.putInt64(key, value)
    return this
  }

  override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
    kv.putDouble(key, value.toDouble())
    return this
  }

  override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
    kv.putBoolean(key, value)
    return this
  }

  override fun remove(key: String): SharedPreferences.Editor {
    kv.remove(key)
    return this
  }

  override fun clear(): SharedPreferences.Editor {
    kv.clear()
    return this
  }

  /**
   * Every change has already reached the store by this point, so true is returned.
   */
  override fun commit(): Boolean = true

  override fun apply() { }
}
