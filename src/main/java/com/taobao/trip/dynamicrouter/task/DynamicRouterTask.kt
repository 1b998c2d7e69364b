/*
 * Start-up task that keeps the router configuration in sync and refreshes routing data. execute
 * syncs saved configuration, fetches and subscribes to the config-center namespace, then registers
 * a local broadcast receiver. Each foreground broadcast calls requestData while
 * PreferencesUtil.isOrangeOn is true. requestData sends the checkabtest request over FusionBus. On
 * finish it parses the reply with DataUtils, stores the result in PreferencesUtil and informs the
 * optional callback. A parse error stores an empty object instead, while a network failure leaves
 * the stored data as it was.
 */
package com.taobao.trip.dynamicrouter.task

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.taobao.trip.dynamicrouter.spm.SpmUtil
import com.taobao.trip.dynamicrouter.utils.EnvUtil
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil
import mivevan.android.appcompat.UIHelper
import mivevan.android.appcompat.utils.MetaData
import mivevan.android.configcenter.ConfigsUpdateCallback
import mivevan.android.context.StaticContext
import mivevan.android.fusion.FusionBus
import mivevan.android.fusion.FusionCallBack
import mivevan.android.fusion.FusionMessage
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage
import mivevan.android.launchman.TaskInfo
import mivevan.android.launchman.inittask.InitTask
import mivevan.android.uniapi.UniApi

@TaskInfo(name = "DynamicRouterTask", require = ["InitSecurityTask", "InitMTopTask"])
class DynamicRouterTask : InitTask {
    override fun execute(context: Context?) {
        // Any throw is logged and swallowed so start-up continues. If registerOrange throws, the
        // foreground receiver is never registered.
        try {
            registerOrange()
            registerForegroundReceiver()
        } catch (throwable: Throwable) {
            UniApi.getLogger().e(TAG, throwable)
        }
    }

    private fun registerForegroundReceiver() {
        val message = IntentFilter()
        // The receiver goes through the local broadcast manager, so only broadcasts sent
        // in-process with this action and the default category reach it.
        message.addAction("com.taobao.trip.foreground")
        message.addCategory(Intent.CATEGORY_DEFAULT)
        UIHelper.getLocalBroadcastManager().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                UniApi.getLogger().d(TAG, "onReceive Broadcast " + intent?.action)
                // The switch is read on every broadcast, so a saved change takes effect at the
                // next foreground event without registering again.
                if (PreferencesUtil.isOrangeOn) {
                    requestData()
                }
            }
        }, message)
    }

    private fun registerOrange() {
        PreferencesUtil.syncLocalSaveOrangeData()
        //主动触发
        UniApi.getConfigCenter().getConfigs(nameSpace)
        UniApi.getConfigCenter().register(nameSpace, object : ConfigsUpdateCallback {
            override fun onConfigUpdate(namespace: String?, configs: Map<String, String>?) {
                // The callback ignores its configs argument and reads the namespace again. A null
                // result saves nothing, so the previously saved data stays.
                UniApi.getConfigCenter().getConfigs(nameSpace)?.let { map ->
                    UniApi.getLogger().d("registerOrange", "$nameSpace Orange数据 map= $map")
                    PreferencesUtil.saveOrangeData(map)
                }
            }
        }, true)
    }


    companion object {
        private const val TAG = "DynamicRouterTask"
        const val nameSpace = "zenvelix_dynamic_router_kit_config"

        /**
         * callBack defaults to null, as in the foreground receiver. The result is then only stored
         * and tracked.
         */
        fun requestData(
            callBack: DynamicRouterDataCallBack? = null
        ) {
            UniApi.getLogger().d(TAG, "requestData start")
            val request = DynamicRouterNet.Request()
            // The group comes from a different manifest metadata key when the environment is
            // precast.
            if (EnvUtil.isPrecast()) {
                request.group = MetaData.getMetaData("drouter_group_precast")
            } else {
                request.group = MetaData.getMetaData("drouter_group")
            }
            // Read from the login again at send time, as Request's init already did.
            request.mockUserId = UniApi.getLogin().userId
            val message = MTopNetTaskMessage(
                request,
                DynamicRouterNet.Response::class.java
            )
            message.fusionCallBack = object : FusionCallBack() {
                override fun onFinish(fusionMessage: FusionMessage) {
                    super.onFinish(fusionMessage)
                    try {
                        // A failed cast or any exception thrown by parsing lands in the catch
                        // below.
                        val netResponse = fusionMessage.responseData as DynamicRouterNet.Response
                        val parseData = DataUtils.parseData(netResponse.getData())
                        // The data is stored before the callback runs, so code called from success
                        // already reads the new data.
                        PreferencesUtil.setDynamicRouterData(parseData)
                        callBack?.success(parseData)
                        SpmUtil.track("requestSuccess", emptyMap())
                        UniApi.getLogger().d(
                            TAG,
                            "requestData is: " + JSON.toJSONString(
                                parseData,
                                SerializerFeature.DisableCircularReferenceDetect
                            )
                        )
                    } catch (e: Throwable) {
                        // Stored routing data is cleared to an empty object, replacing whatever an
                        // earlier request saved.
                        PreferencesUtil.setDynamicRouterData(JSONObject())
                        callBack?.error(e.message)
                        SpmUtil.track("responseParseFailure", mapOf("errorMsg" to e.message))
                        UniApi.getLogger().e(TAG, e)
                    }
                }

                override fun onFailed(fusionMessage: FusionMessage?) {
                    super.onFailed(fusionMessage)
                    // The error callback gets the whole message's toString, not just errorMsg.
                    // Stored data is left untouched.
                    callBack?.error(fusionMessage.toString())
                    SpmUtil.track(
                        "requestFailure",
                        mapOf("errorMsg" to fusionMessage?.errorMsg)
                    )
                    UniApi.getLogger().e(TAG, fusionMessage?.errorMsg)
                }
            }
            // The reply arrives later through onFinish or onFailed above.
            FusionBus.getInstance(StaticContext.context()).sendMessage(message)
        }
    }
}
