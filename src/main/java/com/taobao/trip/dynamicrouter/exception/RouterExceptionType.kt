/*
 * Lists the error kinds for dynamic routing, each with a string code. Negative codes are general
 * failures, 100 is an empty target, 2xx are condition failures and 3xx are params failures.
 * SpmUtil reports the code as errorCode.
 */
package com.taobao.trip.dynamicrouter.exception

enum class RouterExceptionType(val code: String) {
    SUCCESS("0"),
    ERROR_UNKNOWN("-1"),
    ERROR_VERSION_CHANGE("-2"),
    ERROR_COVER_JSON_TO_OBJECT("-3"),
    ERROR_TARGET_EMPTY("100"),
    ERROR_CONDITION_LEFT("203"),
    ERROR_CONDITION_PARAMS_TYPE("204"),
    ERROR_CONDITION_OPTION("205"),
    ERROR_CONDITION_NOT_MATCH("206"),
    ERROR_CONDITION_UNKNOWN("207"),
    ERROR_PARAMS_REQUIRED_VALUE("302"),
    ERROR_PARAMS_REQUIRED_TYPE("303"),
    ERROR_PARAMS_UNKNOWN("304")
}
