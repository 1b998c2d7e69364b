/*
 * Picks between the "extend" and "new" parameter modes by case-insensitive name, with Extend for
 * any other string.
 */
package com.taobao.trip.dynamicrouter

internal enum class ParamsType constructor(val value: String) {
    Extend("extend"),
    New("new");

    companion object {
        fun getOf(value: String): ParamsType {
            for (type in ParamsType.values()) {
                if (value.equals(type.value, true)) {
                    return type
                }
            }
            return Extend
        }
    }
}
