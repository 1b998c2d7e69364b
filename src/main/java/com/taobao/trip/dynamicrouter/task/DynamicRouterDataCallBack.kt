/*
 * Receives either the parsed page-to-targets object or an error message.
 */
package com.taobao.trip.dynamicrouter.task

import com.alibaba.fastjson.JSONObject

abstract interface DynamicRouterDataCallBack {

    fun success(data: JSONObject)
    fun error(errMsg: String?)
}
