/*
 * Enumerates three action tags, each carrying a fixed string value.
 */
package com.taobao.trip.dynamicrouter

enum class ActionTag(val value: String) {
    UrlInter("urlInterceptor"), JsBri("jsBridge"),User("user")
}
