/*
 * Fills an Intent's extras from the "params" object of a route item. parseParams is the entry
 * point. It resolves every entry through parse against the extras the intent already carries,
 * turns the result into a Bundle, and merges it according to ParamsType. parse recurses for Object
 * entries. Any failure reaches the caller as a DynamicRouterException.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.ParamsDataType
import com.taobao.trip.dynamicrouter.ParamsType
import com.taobao.trip.dynamicrouter.TargetOption
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType

object ParamsUtil {
    private const val TAG = "ParamsUtil"

    /**
     * With ParamsType.New, the router params already in the extras are stripped by
     * CommonUtil.removeBundleParams and replaced by the new ones. Extend puts the new values over
     * the existing extras, and same-named keys are overwritten. Any other ParamsType still runs
     * parse, so config errors are thrown, but the extras stay unchanged.
     */
    internal fun parseParams(tempIntent: Intent, itemObj: JSONObject, paramsType: ParamsType) {
        val params = itemObj.getJSONObject("params")
        // A missing or empty "params" object still clears the old router params for New. Every
        // other type returns with the intent untouched.
        if (params == null || params.isEmpty()) {
            when (paramsType) {
                ParamsType.New -> {
                    val removeBundleParams = CommonUtil.removeBundleParams(tempIntent.extras)
                    tempIntent.replaceExtras(removeBundleParams)
                }
                else -> {

                }
            }
            return
        }

        // An intent without extras is resolved against an empty bundle. In that case Required
        // entries throw and Optional entries are left out.
        val args = tempIntent.extras ?: Bundle.EMPTY
        val data = try {
            parse(params, args)
        } catch (e: Exception) {
            // Router exceptions pass through as they are. Any other exception is rewrapped as
            // ERROR_PARAMS_UNKNOWN with its message, so callers only have to catch one type.
            if (e is DynamicRouterException) {
                throw e
            } else {
                throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_UNKNOWN, e.message)
            }
        }
        val bundle = CommonUtil.coverMapToBundle(data)
        when (paramsType) {
            ParamsType.New -> {
                val removeBundleParams = CommonUtil.removeBundleParams(tempIntent.extras)
                removeBundleParams.putAll(bundle)
                tempIntent.replaceExtras(removeBundleParams)
            }
            ParamsType.Extend -> tempIntent.putExtras(bundle)
            else -> {

            }
        }
    }

    @Throws(DynamicRouterException::class)
    fun parse(target: JSONObject?, bundle: Bundle): JSONObject {
        val result = JSONObject()
        target?.forEach { (key, value) ->
            if (key.isNullOrEmpty()) {
                throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_UNKNOWN, "params key can not null or empty")
            }
            if (value is JSONObject) {
                val config = value
                val type = config.getString("type")
                val operation = config.getString("operation")
                val paramsFormat = ParamsDataType.getOf(type)
                val paramsOption = TargetOption.getOf(operation)
                when (paramsOption) {
                    // For Object, a "value" object is parsed recursively against the same bundle
                    // and then converted with classPath. For a "value" array, each object element
                    // is handled the same way and non-object elements are dropped. For example,
                    // [{..},{..},"x"] gives a list of two.
                    TargetOption.Object -> {
                        val classPath = config.getString("classPath")
                        if (config.getJSONObject("value") != null) {
                            val configValue = config.getJSONObject("value")
                            val data = parse(configValue, bundle)
                            result[key] = paramsFormat.parse(data, true, classPath)
                        } else if (config.getJSONArray("value") != null) {
                            val configValue = config.getJSONArray("value")
                            val value = mutableListOf<Any?>()
                            configValue.forEach {
                                if (it is JSONObject) {
                                    value.add(paramsFormat.parse(parse(it, bundle), true, classPath))
                                }
                            }
                            result[key] = value
                        } else {
                            throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                        }
                    }
                    TargetOption.Required -> {
                        // The "value" array is handed to CommonUtil.getOriginValue to look the
                        // value up in the bundle. A missing array or a null lookup result both
                        // throw.
                        val configValue = config.getJSONArray("value")
                                ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                        val originValue = CommonUtil.getOriginValue(
                                configValue, bundle
                        ) ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                        result[key] = paramsFormat.parse(originValue, true)
                    }
                    TargetOption.Optional -> {
                        // This branch differs from Required only when the lookup returns null. The
                        // key is then absent from the result rather than set to null. A missing
                        // "value" array still throws.
                        val configValue = config.getJSONArray("value")
                                ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                        val originValue = CommonUtil.getOriginValue(configValue, bundle)
                        if (originValue != null) {
                            result[key] = paramsFormat.parse(originValue, true)
                        }
                    }
                    TargetOption.Const -> {
                        val configValue = config.getString("value")
                                ?: throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_VALUE)
                        // The literal "(null)" stores an explicit null under the key. Any other
                        // string is converted by the type's parser.
                        if (configValue == "(null)") {
                            result[key] = null
                        } else {
                            result[key] = paramsFormat.parse(configValue, true)
                        }
                    }
                }
            }
        }
        return result
    }
}
