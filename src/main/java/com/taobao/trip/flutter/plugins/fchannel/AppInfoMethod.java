/*
 * Answers the "appInfo" call by gathering environment, device and app facts into a
 * string-to-string map and returning it as a fastjson JSON object; the param is ignored. Each
 * value is turned into text first, so booleans and counts reach the caller as strings such as
 * "true" or "8".
 */
package com.taobao.trip.flutter.plugins.fchannel;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.fchannel.FMethod;

import mivevan.android.appcompat.utils.ClientInfoUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@FMethodInfo(name = "appInfo", version = "0.0.1")
public class AppInfoMethod implements FMethod {

    @Override
    public String call(String param) {
        Map<String, String> resultMap = new HashMap<>();
        // The environment is sent as the numeric code from getEnvVal, not as its enum name.
        resultMap.put("env", String.valueOf(getEnvVal()));
        resultMap.put("ttid", UniApi.getEnv().getTtid());
        resultMap.put("appVersion", VersionUtils.getAppVersion(StaticContext.context()));
        resultMap.put("deviceId", UniApi.getEnv().getDeviceid());
        resultMap.put("utdid", UniApi.getEnv().getUtdid());
        resultMap.put("umid", UniApi.getEnv().getUmid());
        resultMap.put("apdid", UniApi.getEnv().getApdid());
        resultMap.put("battery", String.valueOf(ClientInfoUtils.getBattery()));
        resultMap.put("charging", String.valueOf(ClientInfoUtils.isCharging()));
        resultMap.put("simCardCount", String.valueOf(ClientInfoUtils.simCardCount()));
        // "" + value gives the same text as String.valueOf, so the boolean becomes "true" or
        // "false".
        resultMap.put("isDebug", "" + EnvironUtils.debuggable());
        resultMap.put("cpuCount", "" + Runtime.getRuntime().availableProcessors());
        return JSON.toJSONString(resultMap);
    }


    /**
     * Maps the environment enum to a fixed integer code. For example, DAILY yields 0 and RELEASE
     * yields 3, and any value not listed falls to default and yields 2.
     */
    private int getEnvVal() {
        switch (UniApi.getEnv().getEnvironmentName()) {
            case SPEC:
                return 5;
            case DAILY:
                return 0;
            case DAILY2:
                return 4;
            case RELEASE:
                return 3;
            case PRECAST:
                return 1;
            default:
                return 2;
        }
    }
}
