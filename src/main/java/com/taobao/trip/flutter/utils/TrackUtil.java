/*
 * Reports three outcomes of the Flutter container as AppMonitor alarms under module
 * "flutter_container": patch download, patch unzip and init. Each method first logs its inputs at
 * debug level and then commits a success or a failure for its own point.
 */
package com.taobao.trip.flutter.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.uniapi.UniApi;

public class TrackUtil {

    private static final String MODULE = "flutter_container";

    public static void trackDownloadPatch(boolean isSuccess, String version, String appVersion) {
        UniApi.getLogger().d("flutter", String.format("trackDownloadPatch: isSuccess=%b, currentVersion=%s, updateVersion=%s", isSuccess, version, appVersion));
        // The download alarm carries both versions as JSON, for example
        // {"current_version":"1.0","update_version":"1.1"}, and failures always use error code
        // "-1".
        JSONObject p = new JSONObject();
        p.put("current_version", version);
        p.put("update_version", appVersion);
        if (isSuccess) {
            AppMonitor.Alarm.commitSuccess(MODULE, "download_patch", p.toJSONString());
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "download_patch", p.toJSONString(), "-1", "");
        }
    }

    public static void trackUnzipPatch(boolean isSuccess, String appVersion, String errorCode) {
        UniApi.getLogger().d("flutter", String.format("trackUnzipPatch: isSuccess=%b, updateVersion=%s, errorCode=%s", isSuccess, appVersion, errorCode));
        // Unlike the download alarm, the argument here is the bare version string and the failure
        // code comes from the caller.
        if (isSuccess) {
            AppMonitor.Alarm.commitSuccess(MODULE, "unzip_patch", appVersion);
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "unzip_patch", appVersion, errorCode, "");
        }
    }

    public static void trackInit(boolean isSuccess, String version, String errorCode) {
        UniApi.getLogger().d("flutter", String.format("trackInit: isSuccess=%b, currentVersion=%s, errorCode=%s", isSuccess, version, errorCode));
        // Init reports the current version as the argument, with the caller's error code on
        // failure.
        if (isSuccess) {
            AppMonitor.Alarm.commitSuccess(MODULE, "init", version);
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "init", version, errorCode, "");
        }
    }

}
