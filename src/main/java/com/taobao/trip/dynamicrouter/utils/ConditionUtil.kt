/*
 * Decides whether an intent's extras satisfy a route item's "condition" array. parseCondition
 * reads the array and hands it to checkCondition. checkCondition evaluates groups of items,
 * reading each left value through CommonUtil.getOriginValue. checkValue and checkData then parse
 * both sides with the item's ParamsDataType and compare them with its ConditionOption. A failed
 * match reaches the caller as a DynamicRouterException, not as a return value.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.ConditionOption
import com.taobao.trip.dynamicrouter.ParamsDataType
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType

object ConditionUtil {
    private const val TAG = "ConditionUtil"

    /**
     * Does nothing when the item has no "condition" array. A failed match throws
     * ERROR_CONDITION_NOT_MATCH. Any other non-router exception is rewrapped as
     * ERROR_CONDITION_UNKNOWN, so callers only ever see DynamicRouterException.
     */
    fun parseCondition(tempIntent: Intent, itemObj: JSONObject) {
        if (itemObj.containsKey("condition") && itemObj.getJSONArray("condition") != null) {
            try {
                val condition = itemObj.getJSONArray("condition")
                    ?: throw DynamicRouterException(
                        RouterExceptionType.ERROR_CONDITION_UNKNOWN,
                        "condition is not JSONArray"
                    )
                var bundle = tempIntent.extras
                if (bundle == null) {
                    // Missing extras are treated as an empty Bundle, so conditions on absent keys
                    // see a null value.
                    bundle = Bundle.EMPTY
                }

                if (!checkCondition(condition, bundle)) {
                    throw DynamicRouterException(RouterExceptionType.ERROR_CONDITION_NOT_MATCH)
                }
            } catch (e: Exception) {
                // Router exceptions, such as a not-match or an unknown operator, are rethrown
                // unchanged so their type is kept.
                if (e is DynamicRouterException) {
                    throw e
                } else {
                    throw DynamicRouterException(
                        RouterExceptionType.ERROR_CONDITION_UNKNOWN,
                        e.message
                    )
                }
            }
        }
    }


    /**
     * The outer array is an AND of groups, and each inner array is an OR of items. A group passes
     * as soon as one item matches. A group with no match, an empty group, or a non-array element
     * makes the result false. An empty outer array returns true. Example: [[a, b], [c]] means (a
     * or b) and c.
     */
    fun checkCondition(jsonArray: JSONArray, bundle: Bundle): Boolean {
        /*
        //多层级取值
        "condition" : [
        [
                {
                    "type" : "int",
                    "operator" : "more_th",
                    "left" : [
                        "traffic_info"
                        "traffich_id"
                    ],
                    "right" : "100"
                }
            ]
        ]
         */
        jsonArray.forEach outer@{
            if (it is JSONArray) {
                it.forEach { orItem ->
                    if (orItem is JSONObject) {
                        //统一type
                        val type = orItem.getString("type")
                        //运算符
                        val option = orItem.getString("operator")
                        //对比对象
                        val leftKeys = orItem.getJSONArray("left")
                        //右侧值
                        val rightValue = orItem.getString("right") ?: ""

                        val dataType = ParamsDataType.getOf(type)
                        val conditionOption = ConditionOption.getOf(option)

                        // An unknown operator aborts the whole check with an exception instead of
                        // counting as a non-match.
                        if (conditionOption == null) {
                            throw DynamicRouterException(RouterExceptionType.ERROR_CONDITION_OPTION)
                        }

                        // Items without left keys are skipped and count as a non-match.
                        if (leftKeys != null && leftKeys.isNotEmpty()) {
                            val originValue = CommonUtil.getOriginValue(leftKeys, bundle)
                            // A missing value becomes the text "(null)", which the data type then
                            // parses like any other string.
                            val originValueString = originValue?.toString() ?: "(null)"
                            val match = checkValue(
                                originValueString,
                                rightValue,
                                conditionOption,
                                dataType
                            )
                            if (match) {
                                // Moves on to the next group, skipping the return false below.
                                return@outer
                            }
                        }
                    }
                }
            }

            return false
        }

        return true
    }

    /**
     * Both sides are parsed from text by the same data type. If either side fails to parse, the
     * item does not match.
     */
    private fun checkValue(
        originValue: String,
        value: String,
        option: ConditionOption,
        type: ParamsDataType
    ): Boolean {
        val originData = type.parse(originValue)
        val rightData = type.parse(value)
        if (originData == null || rightData == null) {
            return false
        }

        return checkData(originData, rightData, option)
    }

    /**
     * delta comes from compareTo only when both values share one of the listed types. Mismatched
     * or other types give 0, so Eq, MoreThanEq and LessThanEq succeed while the other operators
     * fail. Strings compare lexicographically: "9" vs "100" gives delta > 0, so MoreThan is true.
     */
    private fun checkData(value1: Any?, value2: Any?, option: ConditionOption): Boolean {
        val delta = when {
            value1 is Float && value2 is Float -> {
                value1.compareTo(value2)
            }

            value1 is Int && value2 is Int -> {
                value1.compareTo(value2)
            }

            value1 is Long && value2 is Long -> {
                value1.compareTo(value2)
            }

            value1 is Double && value2 is Double -> {
                value1.compareTo(value2)
            }

            value1 is String && value2 is String -> {
                value1.compareTo(value2)
            }

            value1 is Boolean && value2 is Boolean -> {
                value1.compareTo(value2)
            }

            else -> 0
        }

        return when (option) {
            ConditionOption.MoreThan -> {
                delta > 0
            }

            ConditionOption.LessThan -> {
                delta < 0
            }

            ConditionOption.MoreThanEq -> {
                delta >= 0
            }

            ConditionOption.LessThanEq -> {
                delta <= 0
            }

            ConditionOption.Eq -> {
                delta == 0
            }

            ConditionOption.NotEq -> {
                delta != 0
            }

            else -> false
        }
    }
}
