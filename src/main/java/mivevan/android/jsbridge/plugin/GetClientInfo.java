/*
 * Gathers environment, version, device identifiers, device model and score, debug flag, region
 * type and battery state into one ClientInfo bean and returns it to the page as a JSON string.
 * getEnvVal and getShortAppVersion turn the environment enum and the full version name into the
 * numeric and shortened forms the bean carries.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ClientInfoUtils;
import mivevan.android.appcompat.utils.DeviceScoreUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.countrydetector.CountryDetector;
import mivevan.android.uniapi.UniApi;

/**
 * 获取客户端信息
 */
@JsApiMetaData(method = "client_info", securityLevel = 1)
public class GetClientInfo extends JsApiPlugin {
    private final String TAG = "GetClientInfo";

    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext callback) {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setEnv(getEnvVal());
        clientInfo.setTtid(UniApi.getEnv().getTtid());
        //version
        clientInfo.setClient_version(getShortAppVersion());
        // The full version name is sent alongside the shortened one from getShortAppVersion.
        clientInfo.setAll_client_version(VersionUtils.getAppVersion(mContext));
        clientInfo.setClient_type("android");
        String deviceId = UniApi.getEnv().getDeviceid();
        //设置device id
        clientInfo.setDevice_id(deviceId);
        clientInfo.setPush_token("##假push_tocken");
        clientInfo.setUtdid(UniApi.getEnv().getUtdid());
        clientInfo.setUmidtoken(UniApi.getEnv().getUmid());
        clientInfo.setApdidtoken(UniApi.getEnv().getApdid());

        // 添加机型和算法分数
        clientInfo.setDevice_model(Build.MODEL);
        clientInfo.setDevice_brand(Build.BRAND);
        clientInfo.setDevice_score(DeviceScoreUtils.getDeviceScore());

        // 添加是否为DEBUG
        clientInfo.setDebuggable(EnvironUtils.debuggable());

        // 是否为国内
        clientInfo.setRegionStatus(CountryDetector.getInstance().getCountryType());

        // 设备电量
        clientInfo.setBattery(ClientInfoUtils.getBattery());
        clientInfo.setCharging(ClientInfoUtils.isCharging());

        // The bean is converted with fastjson and sent as a string, so its property names become
        // the JSON keys.
        callback.success(JSON.toJSON(clientInfo).toString());

        return true;
    }

    private String getShortAppVersion() {
        String versionName = VersionUtils.getAppVersion(mContext);
        // split takes a regular expression, hence the escaped dot.
        String[] versionList = versionName.split("\\.");
        if (versionList.length > 3) {
            versionName = versionName.substring(0, versionName.lastIndexOf('.'));
        }
        return versionName;
    }

    /**
     * 0:daily 1:prepub 2:其他 3:线上 4:双日常  5: spec环境
     */
    private int getEnvVal() {
        // Every branch below assigns res, so this starting value is never the one returned.
        int res = 5;
        switch (UniApi.getEnv().getEnvironmentName()) {
            case DAILY:
                res = 0;
                break;
            case PRECAST:
                res = 1;
                break;
            case RELEASE:
                res = 3;
                break;
            case DAILY2:
                res = 4;
                break;
            case SPEC:
                res = 5;
                break;
            // Any environment constant not listed above maps to 2.
            default:
                res = 2;
                break;
        }
        return res;
    }
}
