/*
 * Names the four target options and maps a case-insensitive string to one, so "Required" gives
 * Required; null or unmatched input gives Const.
 */
package com.taobao.trip.dynamicrouter

enum class TargetOption constructor(val value :kotlin.String) {
    Required("required"),
    Optional("optional"),
    Object("object"),
    Const("const");

    companion object {
        fun getOf(value: kotlin.String?): TargetOption {
            if (value != null) {
                for (option in TargetOption.values()) {
                    if (value.equals(option.value, true)) {
                        return option
                    }
                }
            }
            return Const
        }
    }
}
