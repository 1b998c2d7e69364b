/*
 * Converts route parameters between Bundle, JSON and typed objects, and filters Bundle keys
 * against a fixed list of navigation bookkeeping keys. getOriginValue follows a key path from a
 * Bundle entry down through object fields, and ConditionUtil uses it to read the left side of a
 * condition. IntentUtil uses coverMapToBundle to turn parsed JSON parameters into extras.
 * removeBundleParams and getAllBundleVailParams are complements over skipList: the first keeps
 * only listed keys, the second drops them. Both remove keys through the Bundle's key-set iterator
 * and hand back the same Bundle.
 */
package com.taobao.trip.dynamicrouter.utils

import android.os.Bundle
import android.os.Parcelable
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import java.io.Serializable

object CommonUtil {
    private const val TAG = "CommonUtil"

    /**
     * The first key looks up a Bundle entry. Each later key selects a field with that name
     * declared directly on the current value's runtime class; inherited fields are not searched,
     * and private fields are made accessible. Example: ["traffic_info", "traffich_id"] reads
     * bundle["traffic_info"], then that object's traffich_id field. The result is null when a
     * step's value is null, when no field matches, or when the key list is empty.
     */
    fun getOriginValue(keyList: JSONArray, bundle: Bundle): Any? {
        var value: Any? = null
        val size = keyList.size
        if (size > 0) {
            value = bundle[keyList.getString(0)]
            for (i in 1 until size) {
                try {
                    val searchKey = keyList.getString(i)
                    if (value == null) {
                        return null
                    }
                    var hasChecked = false
                    val clazz: Class<*> = value::class.java
                    val fields = clazz.declaredFields
                    for (field in fields) {
                        if (field.name == searchKey) {
                            field.isAccessible = true
                            value = field[value]
                            hasChecked = true
                            break
                        }
                    }
                    if (!hasChecked) {
                        return null
                    }
                    if (i == size - 1) {
                        break
                    }
                } catch (e: Exception) {
                    // A reflection failure clears the value, so the next step returns null; on the
                    // last key, null is returned.
                    value = null
                }
            }
        }

        return value
    }

    /**
     * Branch order matters. String, Map, Array and IntArray are tested before Serializable, which
     * they also satisfy. Because of this, maps (including nested JSONObjects) and non-String
     * arrays are stored as JSON text rather than serialized objects. Number types not listed here,
     * such as BigDecimal, fall to the Serializable branch.
     */
    fun coverMapToBundle(map: Map<String, Any?>): Bundle {
        val bundle = Bundle()
        map.entries.forEach {
            val key = it.key
            val value = it.value
            when (value) {
                null -> {
                    // A null value is stored as a null String, so the key stays present in the
                    // Bundle.
                    bundle.putString(key, null)
                }

                is String -> {
                    bundle.putString(key, value)
                }

                is Int -> {
                    bundle.putInt(key, value)
                }

                is Boolean -> {
                    bundle.putBoolean(key, value)
                }

                is Long -> {
                    bundle.putLong(key, value)
                }

                is Double -> {
                    bundle.putDouble(key, value)
                }

                is Short -> {
                    bundle.putShort(key, value)
                }

                is Float -> {
                    bundle.putFloat(key, value)
                }

                is Map<*, *> -> {
                    bundle.putString(
                        key,
                        JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
                    )
                }

                is Array<*> -> {
                    // Only the first element decides whether the array is stored as a String
                    // array. An empty array is stored as JSON text.
                    if (value.isNotEmpty() && value[0] is String) {
                        bundle.putStringArray(key, value as Array<String>)
                    } else {
                        bundle.putString(
                            key,
                            JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
                        )
                    }
                }

                is IntArray -> {
                    bundle.putIntArray(key, value)
                }

                is Serializable -> {
                    bundle.putSerializable(key, value)
                }

                is Parcelable -> {
                    bundle.putParcelable(key, value)
                }

                else -> {
                    bundle.putString(
                        key,
                        JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
                    )
                }
            }
        }
        return bundle
    }

    /**
     * Copies each top-level entry into the JSONObject unchanged. A null Bundle gives an empty
     * object.
     */
    fun coverBundleToJSONObj(bundle: Bundle?): JSONObject {
        val jsonObject = JSONObject()
        bundle?.let {
            val keySet = it.keySet()
            keySet?.forEach { key ->
                jsonObject.put(key, it[key])
            }
        }
        return jsonObject
    }

    /**
     * Keeps only keys found in skipList. A null Bundle yields Bundle.EMPTY instead.
     */
    fun removeBundleParams(bundle: Bundle?): Bundle {
        bundle?.let {
            val keySet = bundle.keySet()
            keySet?.let { keys ->
                val iterator = keys.iterator()
                while (iterator.hasNext()) {
                    if (!skipList.contains(iterator.next())) {
                        iterator.remove()
                    }
                }
                return bundle
            }
        }
        return Bundle.EMPTY
    }

    /**
     * Removes every skipList key and keeps the rest. A null Bundle yields Bundle.EMPTY.
     */
    fun getAllBundleVailParams(bundle: Bundle?): Bundle {
        bundle?.let {
            val keySet = it.keySet()
            keySet?.let {
                val iterator = keySet.iterator()
                while (iterator.hasNext()) {
                    if (skipList.contains(iterator.next())) {
                        iterator.remove()
                    }
                }
                return bundle
            }
        }
        return Bundle.EMPTY
    }

    /**
     * Shared by both filters above, so adding a key changes what each of them keeps.
     */
    private val skipList = arrayOf(
        "ut-map",
        "ActivityName",
        "startActivityForResult",
        "NAV_START_ACTIVITY_TIME",
        "NAV_TO_URL_START_TIME",
        "referrer",
        "_fli_new_router",
        "_fli_nav_time",
        "_fli_close_anim",
        "callback_command",
        "anime_type",
        "navi_type",
        "page_name"
    )

    /**
     * Round-trips through JSON text so fastjson can bind the fields to the class named by
     * classPath. Any failure, including an unknown class name, is rethrown as
     * ERROR_COVER_JSON_TO_OBJECT with the cause's message.
     */
    fun coverJsonToObj(json: JSONObject, classPath: String): Any {
        try {
            val clazz = Class.forName(classPath)

            return JSON.parseObject(
                JSON.toJSONString(
                    json,
                    SerializerFeature.DisableCircularReferenceDetect
                ), clazz
            )
        } catch (e: Exception) {
            throw DynamicRouterException(
                RouterExceptionType.ERROR_COVER_JSON_TO_OBJECT,
                e.message
            )
        }
    }
}
