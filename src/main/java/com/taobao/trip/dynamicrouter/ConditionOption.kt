/*
 * Enumerates comparison operators by their symbol text and looks up an operator from a string.
 */
package com.taobao.trip.dynamicrouter

enum class ConditionOption(val value: String) {
    Eq("="), NotEq("!="), MoreThan(">"), LessThan("<"), MoreThanEq(">="), LessThanEq("<=");


    companion object {
        /**
         * Returns null for null input or any unmatched text; matching is exact, so " >" fails.
         */
        fun getOf(value: String?): ConditionOption? {
            value?.let {
                for (option in values()) {
                    if (value == option.value) {
                        return option
                    }
                }
            }
            return null
        }
    }
}
