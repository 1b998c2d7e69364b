/*
 * Prepares an incoming navigation Intent before routing. isH5 classifies the intent as web content
 * and may replace its data with the "url" extra. parseIntentParams then copies query parameters
 * into extras: one by one for H5, or from a JSON "params" parameter otherwise. Call isH5 first,
 * because it can rewrite the data whose query parseIntentParams reads. The Flutter helpers test a
 * host and build lookup candidates from a path.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import mivevan.android.common.utils.StringUtils
import mivevan.android.uniapi.UniApi
import java.net.URLDecoder

object IntentUtil {
    private const val TAG = "IntentUtil"
    fun isFlutterHost(uriTo: Uri): Boolean {
        val uriHost = uriTo.host
        return !uriHost.isNullOrEmpty() && uriHost.startsWith("flutter_")
    }

    /**
     * Builds growing path prefixes, most specific first. Example: "/a/b/" gives
     * ["flutter_view/a/b", "flutter_view/a"]. A null or empty path gives an empty list.
     */
    fun getFlutterList(path: String?): List<String> {
        val list = mutableListOf<String>()
        if (!path.isNullOrEmpty()) {
            val sliceString = path.split("/").filter {
                !it.isBlank()
            }
            //拼接，逆序添加
            for (index in sliceString.indices) {
                list.add(0, "flutter_view/" + sliceString.subList(0, index + 1).joinToString("/"))
            }
        }
        return list
    }

    /**
     * 是否是h5,并且取url
     */
    fun isH5(tempIntent: Intent): Boolean {
        // Any http or https data counts as H5. Other schemes count only for the hosts webview,
        // act_webview or weex_view; there, the "url" extra is removed and, when non-empty,
        // replaces the intent data. Null data returns false.
        val data = tempIntent.data
        UniApi.getLogger().d(
            TAG,
            "intent.getData(): $data  extras：${tempIntent.extras}"
        )
        var isH5 = false
        data?.let {
            isH5 = true
            val scheme = it.scheme
            val host = it.host
            if (!StringUtils.multiEquals(scheme, "http", "https")) {
                //协议不是http/https
                isH5 = false
                if (StringUtils.multiEquals(host, "webview", "act_webview", "weex_view")
                ) {
                    //host 是 webview act_webview weex_view
                    isH5 = true
                    //相等时 取url参数
                    if (tempIntent.extras != null && tempIntent.extras!!.containsKey("url")) {
                        var url = tempIntent.extras?.getString("url")
                        //删除无用参数
                        tempIntent.removeExtra("url")
                        var isPageSchemeStart = false
                        // An empty url leaves the original data in place, although the extra has
                        // already been removed.
                        if (url.isNullOrEmpty()) {
                            isPageSchemeStart = true
                        }
                        if (!isPageSchemeStart) {
                            tempIntent.data = Uri.parse(url)
                        }
                    }
                }
            }
        }

        return isH5
    }

    /**
     * 解析param参数
     */
    fun parseIntentParams(isH5: Boolean, tempIntent: Intent) {
        // In the H5 case, each query parameter becomes a String extra. Otherwise only "params" is
        // read as a JSON object. It is decoded a second time only while still wrapped in encoded
        // braces. Example: "%7B%22a%22%3A1%7D" decodes to {"a":1}, which becomes an Int extra a =
        // 1.
        val data = tempIntent.data
        if (isH5) {
            data?.let {
                it.queryParameterNames?.forEach { name ->
                    tempIntent.putExtra(name, it.getQueryParameter(name))
                }
            }
        } else {
            val params = data?.getQueryParameter("params")
            if (!params.isNullOrBlank()) {
                val paramsString =
                    if (params.startsWith("%7B") && params.endsWith("%7D")) URLDecoder.decode(
                        params,
                        "UTF-8"
                    ) else params

                // Malformed JSON throws out of this method, since nothing here catches it.
                val parseObject = JSON.parseObject(paramsString)
                tempIntent.putExtras(CommonUtil.coverMapToBundle(parseObject))
            }
        }
    }
}
