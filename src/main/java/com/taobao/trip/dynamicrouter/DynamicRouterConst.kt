/*
 * Declares a module-internal constant holding the literal text (null).
 */
package com.taobao.trip.dynamicrouter

internal const val nullStr = "(null)"
