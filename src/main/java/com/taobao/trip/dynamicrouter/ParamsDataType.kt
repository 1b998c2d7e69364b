/*
 * Names the value types that a rule parameter can be converted to, and performs the conversion.
 * getOf maps a case-insensitive type string to an entry, with String as the default. parse
 * converts an input with fastjson and throws a DynamicRouterException when must is set and the
 * result is null.
 */
package com.taobao.trip.dynamicrouter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import com.taobao.trip.dynamicrouter.utils.CommonUtil

internal enum class  ParamsDataType constructor(val value: kotlin.String) {
    Int("int"),
    Bool("bool"),
    Float("float"),
    Long("long"),
    Double("double"),
    String("string"),
    Object("object"),
    Model("model");

    companion object {
        /**
         * A null, empty or unknown name gives String; matching ignores case, so "BOOL" gives Bool.
         */
        fun getOf(value: kotlin.String?): ParamsDataType {
            if (value.isNullOrEmpty()) {
                return String
            }
            for (dataType in ParamsDataType.values()) {
                if (value.equals(dataType.value, true)) {
                    return dataType
                }
            }
            return String
        }
    }

    /**
     * Numeric and boolean types parse input.toString(), so "12" with Int gives 12 and "abc" gives
     * null. Object returns the input unchanged. Model needs a JSONObject and a non-empty
     * classPath, otherwise it gives null.
     */
    fun parse(input: Any, must: kotlin.Boolean = false, classPath: kotlin.String? = ""): Any? {
            var res : Any?= input
        try {
            when (this@ParamsDataType) {
                Int -> {
                    res =
                        JSON.parseObject(input.toString(), kotlin.Int::class.java)
                }

                Float -> {
                    res =
                        JSON.parseObject(input.toString(), kotlin.Float::class.java)
                }

                Bool -> {
                    res =
                        JSON.parseObject(input.toString(), kotlin.Boolean::class.java)
                }

                Long -> {
                    res =
                        JSON.parseObject(input.toString(), kotlin.Long::class.java)
                }

                Double -> {
                    res =
                        JSON.parseObject(input.toString(), kotlin.Double::class.java)
                }

                String -> {
                    // Strings pass through unchanged; anything else becomes its JSON text, so a
                    // map becomes its serialized form.
                    res = if (input is kotlin.String) {
                        input
                    } else {
                        JSON.toJSONString(
                            input, SerializerFeature.DisableCircularReferenceDetect
                        )
                    }
                }

                Object -> {
                }

                Model -> {
                    res = if ((input is JSONObject) && !classPath.isNullOrEmpty()) {
                        CommonUtil.coverJsonToObj(input, classPath)
                    } else {
                        null
                    }
                }
            }
        } catch (e:Exception) {
            // A conversion error becomes null here, so only the must check below turns it into an
            // exception.
            res = null
        }
        if (must && res == null) {
                throw DynamicRouterException(RouterExceptionType.ERROR_PARAMS_REQUIRED_TYPE,"must do not pass, type is $value")
        }
        return res
    }
}
