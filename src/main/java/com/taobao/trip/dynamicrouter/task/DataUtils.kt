/*
 * Turns an experiment-match response into a map from page name to the list of routing targets that
 * apply to this app version. parseData walks the bucketMap entries from the highest numeric key
 * down and parses each bucket's extInfo.targets. It keeps only targets whose version passes
 * VersionUtil.checkVersion, tags them with ruleId and mapKeyId, and files them under each entry of
 * pages or else under page. Along the way it collects subRId values per ruleId for the final
 * tracking event. A bucket that throws is tracked as a failure, but entries it already added stay
 * in the result.
 */
package com.taobao.trip.dynamicrouter.task

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.utils.VersionUtil
import mivevan.android.uniapi.UniApi

internal object DataUtils {
    private var TAG = "DataUtils"
    fun parseData(data: JSONObject?): JSONObject {
        val resultObj = JSONObject()
        // Returns an empty object when data is null or when matched is false or missing.
        if (data == null || (data.getBoolean("matched") != true)) {
            SpmUtil.track("ruleNoMatchApp", mapOf("appVersion" to VersionUtil.appVersion))
            return resultObj
        }
        val ruleMap = JSONObject()
        val bucketMap = data.getJSONObject("bucketMap")
        var list = mutableListOf<Any>()
        var keys = mutableListOf<String>()
        // Keys are sorted as numbers, so "10", "9", "2" become 2, 9, 10 instead of string order. A
        // non-numeric key throws here, outside the per-bucket try, so the exception leaves
        // parseData.
        bucketMap?.toSortedMap(compareBy { it.toLong() })?.let {
            list = it.values.toMutableList()
            keys = it.keys.toMutableList()
        }
        // The loop walks the sorted lists backwards: with keys 2, 9, 10 it visits 10, then 9, then
        // 2. Targets from higher keys therefore come first in each page's array.
        val lastIndex = list.size - 1
        for (i in 0 until list.size) {
            val index = lastIndex - i
            val bucket = list[index]
            val keyId = keys[index]
            // Buckets that are not JSON objects are passed over without any tracking.
            if (bucket is JSONObject) {
                val ruleId = bucket.getString("experimentId")
                val isSuccess = try {
                    val bucketNameStr = bucket.getString("bucketName")
                    UniApi.getLogger().d(TAG, "bucketName=$bucketNameStr")
                    val extInfo = bucket.getJSONObject("extInfo")
                    // targets may be a string holding HTML-escaped JSON, which parseStr unescapes
                    // first, or any other value, whose toString is parsed. A parse error ends this
                    // bucket as a failure.
                    val targetStr = extInfo?.get("targets")
                    val targets: JSONArray? = when (targetStr) {
                        is String -> JSON.parseArray(parseStr(targetStr))
                        else -> JSON.parseArray(targetStr.toString())
                    }
                    targets?.forEach {
                        if (it is JSONObject) {
                            // A missing version is passed to checkVersion as an empty string.
                            val targetVersion = it.getString("version") ?: ""
                            if (VersionUtil.checkVersion(targetVersion)) {
                                // A pages value that fails to parse is logged and treated as
                                // absent, so the target falls back to its single page field.
                                val pages = if (it.containsKey("pages") && (it["pages"] != null)) {
                                    try {
                                        JSON.parseArray(it["pages"]?.toString())
                                    } catch (e: Exception) {
                                        UniApi.getLogger().e(TAG, "==pages parse error==", e)
                                        null
                                    }
                                } else {
                                    null
                                }
                                val page = it.getString("page")
                                // subRId is recorded for every version-matching target, even one
                                // that ends up under no page. A missing subRId is stored as "".
                                if (ruleMap.containsKey(ruleId)) {
                                    val mutableList = ruleMap.getJSONArray(ruleId)
                                    mutableList.add(it.getString("subRId") ?: "")
                                } else {
                                    val mutableList = JSONArray()
                                    mutableList.add(it.getString("subRId") ?: "")
                                    ruleMap[ruleId] = mutableList
                                }
                                // The target object is changed in place, so these two fields
                                // appear in the output entries.
                                it["ruleId"] = ruleId
                                it["mapKeyId"] = keyId
                                if (pages.isNullOrEmpty()) {
                                    if (!page.isNullOrEmpty()) {
                                        if (resultObj.containsKey(page)) {
                                            // With a single page, the same target object is
                                            // stored, not a copy.
                                            resultObj.getJSONArray(page).add(it)
                                        } else {
                                            resultObj[page] = JSONArray().apply {
                                                add(it)
                                            }
                                        }
                                    } else {
                                        UniApi.getLogger().e(TAG, "==pages or page is null==")
                                    }
                                } else {
                                    pages.forEach { each ->
                                        if (each is String) {
                                            if (resultObj.containsKey(each)) {
                                                // Each page gets its own clone, so later changes to
                                                // one page's entry do not show up under another
                                                // page.
                                                resultObj.getJSONArray(each).add(it.clone())
                                            } else {
                                                resultObj[each] = JSONArray().apply {
                                                    add(it.clone())
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    true
                } catch (e: Exception) {
                    false
                }
                // The failure is reported with the bucket's ruleId and key, and the loop moves on
                // to the next lower key.
                if (!isSuccess) {
                    SpmUtil.track(
                        "responseParseFailure",
                        mapOf("ruleId" to ruleId, "mapKeyId" to keyId)
                    )
                }
            }
        }
        // Sent even when nothing matched. ruleMap serializes like {"r1":["a",""]}, one array of
        // subRId values per ruleId.
        SpmUtil.track("ruleMatchApp", mapOf("ruleId" to JSON.toJSONString(ruleMap)))
        return resultObj
    }

    /**
     * Because "&amp;" is replaced first, "&amp;lt;" ends up as "<".
     */
    private fun parseStr(text: String): String {
        // Only these four entities are converted, so "&quot;x&quot;" becomes "\"x\"", while any
        // other entity stays as literal text.
        var ret = text.replace("&amp;", "&")
        ret = ret.replace("&lt;", "<")
        ret = ret.replace("&gt;", ">")
        ret = ret.replace("&quot;", "\"")
        return ret
    }
}
