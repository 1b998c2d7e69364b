/*
 * Checks a version rule string against the app's own version and turns a failed check into a
 * router exception. parseVersion reads the rule from a JSON item and calls checkVersion.
 * checkVersion normalizes the rule, splits it on "|" and then "&" by calling itself, and hands
 * each single term to matchFormulaVersion, which compares versions through compareVersion. The app
 * version is read once and cached, and any exception during checking yields false.
 */
package com.taobao.trip.dynamicrouter.utils

import com.alibaba.fastjson.JSONObject
import com.taobao.trip.dynamicrouter.exception.DynamicRouterException
import com.taobao.trip.dynamicrouter.exception.RouterExceptionType
import mivevan.android.appcompat.utils.VersionUtils
import mivevan.android.context.StaticContext
import mivevan.android.uniapi.UniApi

object VersionUtil {
    private const val TAG = "VersionUtil"

    // 懒加载获取AppVersion
    val appVersion: String by lazy {
        VersionUtils.getAppVersion(StaticContext.context()) ?: ""
    }

    fun parseVersion(itemObj: JSONObject) {
        // A missing "version" key becomes "", which checkVersion treats as no restriction, so the
        // item passes.
        val version = itemObj.getString("version") ?: ""

        if (!checkVersion(version)) {
            UniApi.getLogger().d(TAG, "match version failed")
            throw DynamicRouterException(RouterExceptionType.ERROR_VERSION_CHANGE, "data version = $version")
        }
    }

    fun checkVersion(version: String): Boolean {
        return try {
            // 不限制的情况，返回true
            if (version.isBlank()) {
                return true
            }
            val cv = appVersion
            if (cv.isEmpty()) {
                return false
            }
            // Spaces are dropped and the full-width "！" is mapped to "!" so that "!=" rules
            // written either way match.
            val checkVer = version.replace(" ", "").replace("！", "!")
            if (checkVer == "*") {
                return true
            } else {
                // "|" is split before "&", so "|" binds loosest: ">=1.0&<2.0|=3.0" becomes
                // ">=1.0&<2.0" or "=3.0", and the first part recurses into the "&" branch.
                if (checkVer.contains("|")) {
                    var isAllow = false
                    val arr: List<String> = checkVer.split("|")
                    try {
                        for (item in arr) {
                            // Empty parts, as in "a||b", are skipped, and one passing part is
                            // enough.
                            if (item.isNotEmpty() && checkVersion(item)) {
                                isAllow = true
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return isAllow
                } else if (checkVer.contains("&")) {
                    var isAllow = true
                    val arr: List<String> = checkVer.split("&")
                    try {
                        for (item in arr) {
                            // Here an empty part, as in "a&&b", fails the whole rule.
                            if (item.isEmpty() || !checkVersion(item)) {
                                isAllow = false
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return isAllow
                }

                // 上面都不是时，执行这一步，才是单个版本号比较
                if (cv == checkVer) {
                    return true
                }
                // A bare version that differs from the current one reaches here and fails, since
                // it has no operator prefix.
                if (matchFormulaVersion(cv, checkVer)) {
                    return true
                }
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 匹配表达式/公式 如>1.1.1
     * 支持的公式: < 、 > 、 <= 、 >= 、 != 、 =
     * @param cv 当前版本，比如 1.2.3
     * @param version 带公式的版本，比如 >1.2.3
     */
    private fun matchFormulaVersion(cv: String, version: String): Boolean {
        if (version.isEmpty()) {
            return false
        }
        // 大于等于
        if (version.startsWith(">=")) {
            val diffVer = version.replace(">=", "")
            return cv == diffVer || compareVersion(cv, diffVer) == 1
        }
        // 小于等于
        if (version.startsWith("<=")) {
            val diffVer = version.replace("<=", "")
            return cv == diffVer || compareVersion(cv, diffVer) == -1
        }
        // 不等于
        if (version.startsWith("!=")) {
            val diffVer = version.replace("!=", "")
            return cv != diffVer
        }
        // 等于
        if (version.startsWith("=")) {
            val diffVer = version.replace("=", "")
            return cv == diffVer
        }
        // 大于
        if (version.startsWith(">")) {
            val diffVer = version.replace(">", "")
            return compareVersion(cv, diffVer) == 1
        }
        // 小于
        if (version.startsWith("<")) {
            val diffVer = version.replace("<", "")
            return compareVersion(cv, diffVer) == -1
        }
        return false
    }

    /**
     * 比较2个版本号。
     * @return 大于返回1，相等返回0，小于返回-1
     */
    private fun compareVersion(v1: String, v2: String): Int {
        if (v1 == v2) {
            return 0
        } else {
            val segments1: List<String> = v1.split(".")
            val segments2: List<String> = v2.split(".")
            val len1 = segments1.size
            val len2 = segments2.size
            var limit = if (len1 > len2) len2 else len1

            // Segments are compared as integers from left to right, so 1.10.0 against 1.9.5 gives
            // 1 at the second segment; a non-numeric segment throws NumberFormatException, which
            // checkVersion turns into false.
            for (i in 0 until limit) {
                if (segments1[i] != segments2[i]) {
                    return if (segments1[i].toInt() > segments2[i].toInt())
                        1
                    else
                        -1
                }
            }

            // When the shared segments are equal, the longer version is larger, so 1.2.0 counts as
            // greater than 1.2.
            if (len1 != len2) {
                return if (len1 > len2)
                    1
                else
                    -1
            } else {
                return 0
            }
        }
    }
}
