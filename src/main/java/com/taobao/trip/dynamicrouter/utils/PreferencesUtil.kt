/*
 * Keeps the router's enable flag, its save-to-disk flag and the current routing data, mirrored in
 * the private SharedPreferences file "dynamic_router". The flags come either from a remote map
 * through saveOrangeData or from the last stored values through syncLocalSaveOrangeData. Both
 * report the resulting state with SpmUtil.track. Routing data set through setDynamicRouterData is
 * always held in memory, but it is persisted only while needSaveToSp is true. getDynamicRouterData
 * reloads the stored copy at most once.
 */
package com.taobao.trip.dynamicrouter.utils

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.task.DynamicRouterTask
import mivevan.android.context.StaticContext

object PreferencesUtil {
    private val SP_FILE_NAME = "dynamic_router"

    private val DYNAMIC_ROUTER_ORANGE_ON_DATA = "dynamic_router_orange_on_data"

    private val DYNAMIC_ROUTER_ORANGE_NEED_SAVE_DATA = "dynamic_router_orange_need_save_data"

    private val DYNAMIC_ROUTER_DATA = "dynamic_router_data"

    /**
     * Created lazily by initPref. It stays null while StaticContext has no context, and every
     * preference read and write is skipped until then.
     */
    private var mPref: SharedPreferences? = null

    /**
     * Assigning true calls DynamicRouterTask.requestData before the field changes. This happens on
     * every true assignment, including when the flag was already on.
     */
    var isOrangeOn = true
        set(newValue) {
            if (newValue) {
                DynamicRouterTask.requestData()
            }
            field = newValue
        }

    var needSaveToSp = false

    private var data: JSONObject = JSONObject()

    /**
     * Stays true until data has been set or loaded once. It guards the single read from
     * preferences in getDynamicRouterData.
     */
    private var resetData = true

    private fun initPref(): Boolean {
        if (mPref == null) {
            if (StaticContext.context() == null) {
                return false
            }
            mPref = StaticContext.context().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        }
        return true
    }

    fun saveOrangeData(map: Map<String, String>) {
        // Any value other than "1", including a missing key, turns a flag off. For example,
        // {"isEnable":"1"} leaves the router on with saving off.
        isOrangeOn = "1" == map["isEnable"]
        needSaveToSp = "1" == map["isSaveToSp"]
        if (initPref()) {
            val editor = mPref?.edit()
            if (null != editor) {
                // The raw strings are stored, so syncLocalSaveOrangeData later applies the same
                // "1" check. commit writes synchronously.
                editor?.putString(
                        DYNAMIC_ROUTER_ORANGE_ON_DATA,
                        map["isEnable"]
                )?.putString(
                        DYNAMIC_ROUTER_ORANGE_NEED_SAVE_DATA,
                        map["isSaveToSp"]
                )?.commit()
            }
        }
        val dims = mapOf(
                "isOrangeOn" to isOrangeOn.toString(),
                "needSaveToSp" to needSaveToSp.toString()
        )
        SpmUtil.track("appOrangeState", dims)
    }

    fun syncLocalSaveOrangeData() {
        if (initPref()) {
            try {
                // When nothing is stored, the defaults are on ("1") and not saving ("0"). If
                // reading throws, the current values are kept.
                isOrangeOn = "1" == mPref?.getString(DYNAMIC_ROUTER_ORANGE_ON_DATA, "1")
                needSaveToSp = "1" == mPref?.getString(DYNAMIC_ROUTER_ORANGE_NEED_SAVE_DATA, "0")
            } catch (ex: Exception) {
            }
        }
        val dims = mapOf(
                "isOrangeOn" to isOrangeOn.toString(),
                "needSaveToSp" to needSaveToSp.toString()
        )
        SpmUtil.track("appOrangeState", dims)
    }

    fun setDynamicRouterData(data: JSONObject) {
        // Clearing resetData keeps a later get from overwriting this fresh data with the stored
        // copy.
        this.data = data
        resetData = false
        initPref()
        if (needSaveToSp) {
            val editor = mPref?.edit()
            if (null != editor) {
                editor?.putString(
                        DYNAMIC_ROUTER_DATA,
                        JSON.toJSONString(
                                data,
                                SerializerFeature.DisableCircularReferenceDetect
                        )
                )?.commit()
            }
        } else {
            // When saving is off, the stored copy is overwritten with an empty string.
            val editor = mPref?.edit()
            if (null != editor) {
                editor?.putString(
                        DYNAMIC_ROUTER_DATA,
                        ""
                )?.commit()
            }
        }
    }

    fun getDynamicRouterData(): JSONObject {
        // While disabled, a new empty object is returned whatever data is held.
        if (!isOrangeOn) {
            return JSONObject()
        } else {
            if (needSaveToSp && resetData) {
                if (initPref()) {
                    if (mPref != null) {
                        // The flag is cleared before the read, so a stored value that is empty or
                        // unparseable is not retried. If parsing yields null or throws, the
                        // in-memory data stays as it was.
                        resetData = false
                        val localSData = mPref?.getString(DYNAMIC_ROUTER_DATA, "")
                        try {
                            val localData = JSON.parseObject(localSData)
                            if (localData != null) {
                                data = localData
                            }
                        } catch (ex: Exception) {
                        }
                    }
                }
            }
            return data
        }
    }
}
