/*
 * Works out which distribution channel this install belongs to and reports a CPS attribution for
 * it to the backend. The channel is the ttid prefix, unless a JSON config in the local DB says the
 * device qualifies as YunOS, in which case the fixed YunOS channel is used. For that channel a
 * stored pid is re-sent directly once more than 10 days have passed or the clock went back; other
 * channels first query GetCpsInfoNet, whose reply decides whether to report, stop further queries
 * or set a protection period. All state lives in one private SharedPreferences file named after
 * TAG, and the fields are set again at the start of each message.
 */
package com.taobao.trip.commonbusiness.actor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.taobao.trip.commonbusiness.config.Preferences;
import com.taobao.trip.commonbusiness.netrequest.AppB2cTraceNet;
import com.taobao.trip.commonbusiness.netrequest.GetCpsInfoNet;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.common.utils.SystemProperties;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

/**
 * Each processFusionMessage call recomputes the channel and may start one query or report; results
 * arrive later through callbacks that write back to mPreferences.
 */
public class AppB2cTraceActor extends FusionActor {
    private static final String TAG = "AppB2cTraceActor";
    /**
     * Holds the ttid, per-channel report times, the YunOS pid and time, the protection entry and
     * an enable flag stored under the key TAG.
     */
    private SharedPreferences mPreferences;
    private FusionBus mFusionBus;
    /**
     * Channel read from the protection entry; set by isProtectTime just before
     * processFusionMessage uses it.
     */
    private String mProtectChannelId = "";
    private DBManager mDbService;

    private static final String SP_KEY_ALI_YUN_OS_PID = "ali_yun_os_pid";
    private static final String SP_KEY_ALI_YUN_OS_TIME = "ali_yun_os_lasttime";
    /**
     * Key for a string of the form channel&durationMillis, written by saveProtectTime.
     */
    private static final String PROTEXT_TIME_CHANNEL = "protect_time_channel";

    /**
     * Equals 864,000,000 ms, the gap after which a channel may be queried or reported again.
     */
    private static final long MAX_OVERTIME = 10 * 24 * 60 * 60 * 1000L; // 10 days
    private static final String TMS_KEY_YUN_OS_CPS_CONFIG = "yun_os_cps_config";
    private static final String TMS_KEY_CPS_TYPE = "cps_type";
    private static final String TMS_KEY_YUN_OS_VERSION = "min_yun_os_version";
    private static final String YUN_OS_FINAL_CHANNEL_ID = "701172";

    @Override
    public boolean processFusionMessage(FusionMessage msg) {
        // The fields are set on every message before getChannelId runs, because getChannelId reads
        // mDbService and the helpers read mPreferences.
        mFusionBus = FusionBus.getInstance(StaticContext.context());
        mDbService = DBManager.getInstance();
        mPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        String channelId = getChannelId();

        if (YUN_OS_FINAL_CHANNEL_ID.equals(channelId)) { // 最终的aliyunos
            handleYunOsCPAReport(channelId);
        } else { // 其他渠道
            if (isAccessCpsInfo(channelId)) {
                // isProtectTime also sets mProtectChannelId, so it must run before the next line
                // reads it.
                if (isProtectTime()) {
                    getCpsInfoNet(mProtectChannelId); // 进入保护期
                } else {
                    getCpsInfoNet(channelId);
                }
            }
        }
        return false;
    }

    private boolean isProtectTime() {
        if (mPreferences != null) {
            String channelAndTimes = mPreferences.getString(PROTEXT_TIME_CHANNEL,"");
            if (!TextUtils.isEmpty(channelAndTimes)) {
                // Example: an entry "c1&2592000000" (30 days) splits into channel c1 and a 30-day
                // duration; with c1 last reported 15 days ago, both checks below pass.
                String[] channelAndTime = channelAndTimes.split("&");
                if (channelAndTime != null && channelAndTime.length >= 2) {
                    String mCanleId = channelAndTime[0];
                    long configDeadline = Long.parseLong(channelAndTime[1]);
                    long currentTime = SDKUtils.getCorrectionTimeMillis();
                    // The last report time is stored under the channel name itself by
                    // saveCPSPidAndLastTime.
                    long lastReportTime = mPreferences.getLong(mCanleId, 0L);

                    // configDeadline is a duration in ms (days * 86,400,000), counted from the
                    // channel's last report time.
                    if (lastReportTime > 0 && lastReportTime + configDeadline - currentTime > 0) {
                        // Protection applies only when more than 10 days have passed since the
                        // last report and the configured period has not yet run out.
                        if (currentTime - lastReportTime > MAX_OVERTIME) {
                            mProtectChannelId = mCanleId;
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private void handleYunOsCPAReport(String channelId) {
        if (mPreferences != null) {
            // An empty pid means this install has not yet stored a successful report on this
            // channel.
            String pid = mPreferences.getString(SP_KEY_ALI_YUN_OS_PID, "");
            if (TextUtils.isEmpty(pid)) {  // 首次获取pid
                // The first report goes through the CPS info query, whose reply supplies the pid.
                getCpsInfoNet(channelId);
            } else { // SP中已存有pid
                long lastReportTime = mPreferences.getLong(SP_KEY_ALI_YUN_OS_TIME, 0L);
                long currentTime = SDKUtils.getCorrectionTimeMillis();
                // Example: a report 11 days ago gives 950,400,000 ms, above 864,000,000, so the
                // stored pid is sent again; a clock set earlier than the last report also triggers
                // a report.
                if (currentTime - lastReportTime > MAX_OVERTIME ||
                        currentTime < lastReportTime) { // 超过10天或者时间被修改过
                    appB2cTrace(channelId, pid); // 直接上报
                }
            }
        }
    }

    // 判断是否为YunOS系统
    private static boolean isYunOS() {
        String yunos = null;
        String vm = null;

        try {
            // A failing property read is swallowed, leaving the value null, which counts as not
            // YunOS.
            yunos = SystemProperties.get("ro.yunos.version");
            vm = SystemProperties.get("java.vm.name");
        } catch (Exception e) {
        }

        // Either a VM name containing "lemur" or any non-blank YunOS version marks the device as
        // YunOS.
        return (vm != null && vm.toLowerCase().contains("lemur")) || (yunos != null && yunos.trim().length() > 0);
    }

    private static String getYunOSVersion() {
        String yunOSVersion = "";
        try {
            yunOSVersion = SystemProperties.get("ro.yunos.version");
        } catch (Exception e) {
        }
        // Returns an empty string when the read fails.
        return yunOSVersion;
    }

    /**
     * Chooses the detection rule from the config value: empty or "1" checks the system properties,
     * "2" compares against a minimum version, "3" requires this app to be a system or updated
     * system app; any other value returns false.
     */
    public boolean fromYunOSChannel(String yunOSConfig, String yunOSVersion) {
        boolean isYunOsChannel = false;
        if (TextUtils.isEmpty(yunOSConfig) || "1".equals(yunOSConfig)) {
            isYunOsChannel = isYunOS();
        } else if ("2".equals(yunOSConfig)) {
            isYunOsChannel = isGreaterThanYunOSVersion(yunOSVersion);
        } else if ("3".equals(yunOSConfig)) {
            isYunOsChannel = isYunOSSystemApp();
        } else if ("4".equals(yunOSConfig)) {

        }
        return isYunOsChannel;
    }

    /**
     * 当前YunOS版本不低于配置的最低版本时返回true
     */
    private boolean isGreaterThanYunOSVersion(String verion18) {
        String yunOSVersion = getYunOSVersion();
        if (!TextUtils.isEmpty(yunOSVersion) && !TextUtils.isEmpty(verion18)) {
            // Dots are removed and the digits compared as integers: "3.0.2" becomes 302 and a
            // minimum of "3.0.1" becomes 301, so 302 >= 301 returns true; a non-numeric part fails
            // parsing and returns false.
            verion18 = verion18.replaceAll("\\.", "");
            yunOSVersion = yunOSVersion.replaceAll("\\.", "");
            try {
                int target = Integer.parseInt(verion18);
                int current = Integer.parseInt(yunOSVersion);
                if (current >= target) {
                    return true;
                }
            } catch (NumberFormatException e) {
                Log.w("StackTrace", e);
            }
        }
        return false;
    }

    private boolean isYunOSSystemApp() {
        boolean isYunOSSystem = false;
        String pName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // A lookup failure leaves pi null, which counts as not a system app.
            pi = pm.getPackageInfo(pName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        }
        if (pi != null && (isSystemApp(pi) || isSystemUpdateApp(pi))) {
            isYunOSSystem = true;
        }
        return isYunOSSystem;
    }

    /**
     * Only called after a successful report; the stored time starts the 10-day wait used by
     * handleYunOsCPAReport and isAccessCpsInfo.
     */
    private void saveCPSPidAndLastTime(String channelId, String pid) { // 上报后保存pid和时间
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            long currentTime = SDKUtils.getCorrectionTimeMillis();
            // The final YunOS channel keeps its pid and time under fixed keys; any other channel
            // stores only the time, keyed by its channel id.
            if (YUN_OS_FINAL_CHANNEL_ID.equals(channelId)) {
                editor.putString(SP_KEY_ALI_YUN_OS_PID, pid);
                editor.putLong(SP_KEY_ALI_YUN_OS_TIME, currentTime);
            } else {
                editor.putLong(channelId, currentTime);
            }
            Preferences.EditorCompat.getInstance().apply(editor);
            UniApi.getLogger().d(TAG, "saveAliyunosPid,channelId="+channelId+",pid="+pid+",lastTime="+currentTime);
        }
    }

    private boolean isAccessCpsInfo(String channelId) { // 非yunOs，十天或者ttid变化后访问是否有返利

        String newTTID = UniApi.getEnv().getTtid();
        boolean isLimitTmie = true;
        long lastTime = 0;
        String oldTTID = "";
        if (mPreferences != null) {
            oldTTID = mPreferences.getString("ttid", "");
            // The flag under key TAG defaults to true and is cleared by disableAccessCpsInfo.
            isLimitTmie = mPreferences.getBoolean(TAG, true);
            lastTime = mPreferences.getLong(channelId, 0L);
        }

        long currentTime = SDKUtils.getCorrectionTimeMillis();
        // Once this channel has a report time, the stored flag is ignored and only the 10-day gap
        // or a clock moved back decide.
        if (lastTime > 0) {
            isLimitTmie = currentTime - lastTime > MAX_OVERTIME || currentTime < lastTime;
        }

        UniApi.getLogger().d(TAG, "oldTTID="+oldTTID+",newTTID="+newTTID+",已经过了="+((currentTime-lastTime)/1000)+"秒");
        // A changed ttid always allows the query. Example: same ttid, no report time and the flag
        // cleared give false; a first run, with no ttid stored, gives true for any non-empty ttid.
        return !TextUtils.equals(oldTTID, newTTID) || isLimitTmie;
    }

    private void disableAccessCpsInfo() { // 去除非yunos渠道该功能
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            // Clears only the flag; a later ttid change or a recorded report time can still allow
            // the query.
            editor.putBoolean(TAG, false);
            Preferences.EditorCompat.getInstance().apply(editor);
        }
    }

    private void saveTTIDToSP() {
        if (mPreferences != null) {
            String newTTID = UniApi.getEnv().getTtid();
            String oldTTID = mPreferences.getString("ttid", "");
            // Writes the ttid only when it differs, so the next isAccessCpsInfo sees no change.
            if (!TextUtils.equals(oldTTID, newTTID)) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("ttid", UniApi.getEnv().getTtid());
                Preferences.EditorCompat.getInstance().apply(editor);
            }
        }
    }

    private void getCpsInfoNet(final String channelId) {
        GetCpsInfoNet.GetCpsInfoRequest getCpsInfoRequest = new GetCpsInfoNet.GetCpsInfoRequest();
        // The request identifies the device by its UTDID and names the channel being checked.
        getCpsInfoRequest.deviceId = UTDevice.getUtdid(StaticContext.context());
        getCpsInfoRequest.channel = channelId;
        MTopNetTaskMessage<GetCpsInfoNet.GetCpsInfoRequest> getCpsInfoMessage = new MTopNetTaskMessage<GetCpsInfoNet.GetCpsInfoRequest>(getCpsInfoRequest, GetCpsInfoNet.GetCpsInfoResponse.class) {

            private static final long serialVersionUID = -4951758247884631241L;

            @Override
            public Object convertToNeedObject(Object originData) {
                // Unwraps the response to its data; the callback below expects that CpsInfoData
                // and ignores anything else.
                if (originData instanceof GetCpsInfoNet.GetCpsInfoResponse) {
                    return ((GetCpsInfoNet.GetCpsInfoResponse) originData).getData();
                }
                return null;
            }
        };

        getCpsInfoMessage.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                Object responseData = message.getResponseData();
                UniApi.getLogger().d(TAG, "getCpsInfo.getResponseData=" + responseData);
                if (responseData != null && responseData instanceof GetCpsInfoNet.CpsInfoData) {
                    GetCpsInfoNet.CpsInfoData cpsInfoData = (GetCpsInfoNet.CpsInfoData) responseData;

                    // A report is sent only when the server both enables rebates and asks for a
                    // report.
                    if (cpsInfoData.enable && cpsInfoData.shouldReport) { // 返利开关
                        appB2cTrace(channelId, cpsInfoData.pid); // 上报通知后端
                    }

                    // No report requested and no pid clears the flag, so later messages skip the
                    // query unless the ttid changes or a report time exists.
                    if (!cpsInfoData.shouldReport && (TextUtils.isEmpty(cpsInfoData.pid))) {
                        disableAccessCpsInfo();
                    }

                    // The ttid is recorded after every parsed reply, whatever the outcome, so an
                    // unchanged ttid does not trigger another query on its own.
                    saveTTIDToSP();

                    if (cpsInfoData.protectTime > 0) {
                        // The protection entry uses the channel from the reply, which need not be
                        // the one that was queried.
                        saveProtectTime(cpsInfoData.protectTime, cpsInfoData.channel);
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                // Failures are only logged; no ttid or time is stored, so the query may run again
                // on a later message.
                super.onFailed(message);
                UniApi.getLogger().d(TAG, "getCpsInfo.getErrorCode=" + message.getErrorCode());
                UniApi.getLogger().d(TAG, "getCpsInfo.getErrorMsg=" + message.getErrorMsg());
                UniApi.getLogger().d(TAG, "getCpsInfo.getErrorDesp=" + message.getErrorDesp());

            }
        });
        mFusionBus.sendMessage(getCpsInfoMessage);
    }

    private void saveProtectTime(int protectTime, String channelId) {
        if (mPreferences != null) {
            // The 24L makes this long arithmetic: 30 days gives 2,592,000,000 ms, which would
            // overflow an int.
            long protectTimeInMillis = protectTime * 24L * 60 *60 * 1000;
            SharedPreferences.Editor editor = mPreferences.edit();
            // Overwrites any earlier entry, so only one protected channel is remembered.
            editor.putString(PROTEXT_TIME_CHANNEL, channelId + "&" + protectTimeInMillis);
            Preferences.EditorCompat.getInstance().apply(editor);
        }
    }

    private String getChannelId() {
        Environment environment = UniApi.getEnv();
        if (environment == null)
            return "";

        // Example: a ttid "abc@xyz" gives channel "abc"; a ttid without "@", or with nothing
        // before it, is used whole.
        String ttidFromEnv = UniApi.getEnv().getTtid();
        String ttidFromPrefix = "";


        if (!TextUtils.isEmpty(ttidFromEnv) && ttidFromEnv.contains("@")) {
            String mTTID[] = ttidFromEnv.split("@");
            if (mTTID != null && mTTID.length > 0) {
                ttidFromPrefix = mTTID[0];
            }
        }
        String channelId = "";
        if (!TextUtils.isEmpty(ttidFromPrefix)) {
            channelId = ttidFromPrefix;
        } else {
            channelId = ttidFromEnv;
        }
        if (!YUN_OS_FINAL_CHANNEL_ID.equals(channelId)) { // 普通渠道改成阿里云
            String yunOSJsonInfo = ""; // 返利开关类型 返利最低版本
            String cpsTypeValue = "";
            String aliYunOSVersion = "";
            // The YunOS rule comes from a JSON config in the local DB; a missing entry or a parse
            // error leaves both values empty, which selects the system property check.
            yunOSJsonInfo = mDbService.getValueFromKey(TMS_KEY_YUN_OS_CPS_CONFIG);
            if (!TextUtils.isEmpty(yunOSJsonInfo)) {
                Map dataMap = null;
                try {
                    dataMap = (Map) JSON.parse(yunOSJsonInfo);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }

                if (dataMap != null) {
                    cpsTypeValue = (String) dataMap.get(TMS_KEY_CPS_TYPE);
                    aliYunOSVersion = (String) dataMap.get(TMS_KEY_YUN_OS_VERSION);
                }
            }

            // A qualifying device is reassigned to the final YunOS channel, whatever its ttid
            // says.
            if (fromYunOSChannel(cpsTypeValue, aliYunOSVersion)) {
                channelId = YUN_OS_FINAL_CHANNEL_ID;
                return channelId;
            }
        }
        return channelId;
    }

    private boolean isSystemApp(PackageInfo pInfo) {
        // Tests the FLAG_SYSTEM bit of this app's ApplicationInfo flags.
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private boolean isSystemUpdateApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }


    private void appB2cTrace(String channelId, String pid) {
        Context context = StaticContext.context();
        AppB2cTraceNet.AppB2cTraceRequest appB2cTraceRequest = new AppB2cTraceNet.AppB2cTraceRequest();
        // Apart from the device UTDID and the pid, the request fields are fixed values.
        appB2cTraceRequest.buyerId = 0;
        appB2cTraceRequest.uTdId = UTDevice.getUtdid(context);
        appB2cTraceRequest.pid = pid;
        appB2cTraceRequest.invokerId = "17";
        appB2cTraceRequest.b2cId = 30945035;

        MTopNetTaskMessage<AppB2cTraceNet.AppB2cTraceRequest> getappB2cTraceMessage = new MTopNetTaskMessage<AppB2cTraceNet.AppB2cTraceRequest>(appB2cTraceRequest, AppB2cTraceNet.AppB2cTraceResponse.class) {

            private static final long serialVersionUID = -265257731461368632L;

            @Override
            public Object convertToNeedObject(Object originData) {
                if (originData instanceof AppB2cTraceNet.AppB2cTraceResponse) {
                    return ((AppB2cTraceNet.AppB2cTraceResponse) originData).getData();
                }
                return null;
            }
        };
        getappB2cTraceMessage.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                Object responseData = message.getResponseData();
                if (responseData != null) {
                    UniApi.getLogger().d(TAG, "appB2cTrace.data=" + responseData.toString());
                    // Only a non-null reply stores the pid and time; a failure stores nothing, so
                    // the report can be retried on a later message.
                    saveCPSPidAndLastTime(channelId, pid);
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                UniApi.getLogger().d(TAG, "appB2cTrace.getErrorCode=" + message.getErrorCode());
                UniApi.getLogger().d(TAG, "appB2cTrace.getErrorMsg=" + message.getErrorMsg());
                UniApi.getLogger().d(TAG, "appB2cTrace.getErrorDesp=" + message.getErrorDesp());
            }
        });
        mFusionBus.sendMessage(getappB2cTraceMessage);
    }
}
