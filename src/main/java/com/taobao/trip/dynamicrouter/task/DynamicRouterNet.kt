/*
 * Defines the request and response types for the MTOP call that fetches experiment buckets.
 * Request carries fixed API fields, a group the caller sets and a mockUserId read from the login
 * at construction. Response holds the raw data object that DataUtils parses.
 */
package com.taobao.trip.dynamicrouter.task

import com.alibaba.fastjson.JSONObject
import mivevan.android.uniapi.UniApi
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.IMTOPDataObject

internal class DynamicRouterNet {
    class Request : IMTOPDataObject {
        val API_NAME = "mtop.alitrip.tripabtest.checkabtest"
        val VERSION = "1.0"
        val NEED_ECODE = false
        val NEED_SESSION = false
        val clientType = "H5"
        var group: String = ""
        val appName: String = "qua_common"
        var mockUserId: String? = null

        init {
            mockUserId = UniApi.getLogin().userId
        }
    }

    class Response : BaseOutDo() {
        private var data: JSONObject? = null

        override fun getData(): JSONObject? = data

        fun setData(data: JSONObject?) {
            this.data = data
        }
    }
}
