/*
 * Handles start_coeus_debug. It gathers app, device and user details into a CoeusUserInfo, then
 * opens the ZenvelixCoeus singleton with them and the page's params. Next it reads the debugId
 * query parameter from the calling web view's URL. If that parameter is present, the id goes into
 * sDebugId, which CoeusRouterIntercept reads and CloseCoeus clears, and a script bundle is
 * downloaded in the background into the cache file CloseCoeus deletes. The reply reports whether
 * the session is open.
 */
package mivevan.android.h5inspector.coeus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.coeus.ZenvelixCoeus;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.text.NumberFormat;

@JsApiMetaData(
    method = "start_coeus_debug",
    securityLevel = 2
)
public class OpenCoeus extends JsApiPlugin {
    /**
     * Package-shared session marker, where empty means no debug session. It is written here and in
     * CloseCoeus and read by CoeusRouterIntercept during routing.
     */
    static String sDebugId = "";

    public OpenCoeus() {
    }

    protected boolean execute(String methodName, JSONObject params, JsCallBackContext callBackContext) {
        CoeusUserInfo coeusUserInfo = this.makeCoeusUserInfo();
        ZenvelixCoeus.getInstance().open(this.mContext, coeusUserInfo, params);
        // Runs after open whatever open achieved. The debug id comes from the web view's URL, not
        // from params.
        this.saveDebugId();
        JSONObject result=new JSONObject();
        result.put("isWorking",ZenvelixCoeus.getInstance().isOpen());
        callBackContext.success(result.toJSONString());
        return true;
    }

    private CoeusUserInfo makeCoeusUserInfo() {
        Context context = StaticContext.context();
        CoeusUserInfo userInfo = new CoeusUserInfo();
        userInfo.bundleId = SessionManager.getInstance(context).getProcessName();
        userInfo.version = VersionUtils.getAppVersion(context);
        userInfo.battery = this.getBattery();
        userInfo.systemType = "Android";
        userInfo.networkType = JsBridgeUtils.getNetworkType();
        userInfo.systemVersion = systemVersion();
        userInfo.appName = this.appName(context);
        userInfo.appEnv = this.appEnv();
        userInfo.nickname = UniApi.getLogin().getUserNick();
        userInfo.device = Build.DEVICE;
        userInfo.carrier = JsBridgeUtils.getOperatorName(context);
        // build and version both receive the same app version string.
        userInfo.build = VersionUtils.getAppVersion(context);
        userInfo.utdid = UTUtdid.instance(context).getValue();
        return userInfo;
    }

    private void saveDebugId() {
        Uri url = Uri.parse(this.mWebView.getUrl());
        String debugId = url.getQueryParameter("debugId");
        // Without a debugId in the page URL, nothing is stored or downloaded, and any earlier
        // sDebugId is kept.
        if (!TextUtils.isEmpty(debugId)) {
            this.sDebugId = debugId;
            GlobalExecutorService.getInstance().execute(new Runnable() {
                public void run() {
                    try {
                        Network network = new DegradableNetwork(StaticContext.context());
                        // A single request fetches several script modules, which are listed
                        // together in one URL.
                        Request request = new RequestImpl("https://g.alicdn.com/??appworks/appdevtools-core/1.2.2/back-end/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-banff-modules/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-app-logs/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-aplus/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-mtop/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-pha/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-ltao-strategy/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-performance/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-react/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-uni-api/content_script/index.js");
                        request.setFollowRedirects(true);
                        // The 5 s connect and 6 s read limits bound how long the executor thread
                        // waits.
                        request.setConnectTimeout(5000);
                        request.setReadTimeout(6000);
                        Response response = network.syncSend(request, StaticContext.context());
                        // Only a 200 response is written, and any other status leaves an earlier
                        // file in place. The file name matches the one CloseCoeus deletes.
                        if(response.getStatusCode()==200){
                            FileUtil.byteToFile(response.getBytedata(),new File(StaticContext.context().getCacheDir(),"coeus_debug.js"));
                        }
                    } catch (Exception e) {
                        // Errors are only logged, because the bridge reply does not wait for this
                        // download.
                        UniApi.getLogger().e("saveDebugId", e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * Maps the environment to a display label. RELEASE and PRECAST get fixed localized labels, and
     * every other constant keeps its enum name().
     */
    private String appEnv() {
        EnvConstant con = UniApi.getEnv().getEnvironmentName();
        String envStr = con.name();
        switch (con) {
            case RELEASE:
                envStr = "线上环境";
                break;
            case PRECAST:
                envStr = "预发环境";
        }

        return envStr;
    }

    /**
     * Returns the label of the app's own package, falling back to a fixed default name.
     */
    private String appName(Context context) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        String name = "飞猪旅行";

        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            name = ai.loadLabel(pm).toString();
        } catch (Throwable e) {
        }

        return name;
    }

    /**
     * Reads the sticky battery broadcast by registering a null receiver, which returns the last
     * intent without subscribing. For example, level 45 and scale 100 give 0.45, formatted with at
     * least one fraction digit as 45.0% in an English locale. A missing extra keeps -1, which
     * formats as -100.0%, and a null intent or an exception yields an empty string.
     */
    private String getBattery() {
        IntentFilter ifilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Intent batteryStatus = this.mContext.registerReceiver(null, ifilter);
        if (batteryStatus != null) {
            try {
                int level = batteryStatus.getIntExtra("level", -1);
                int scale = batteryStatus.getIntExtra("scale", -1);
                float batteryPct = -1.0F;
                if (level != -1 && scale != -1) {
                    batteryPct = (float) level / (float) scale;
                }

                NumberFormat nf = NumberFormat.getPercentInstance();
                nf.setMinimumFractionDigits(1);
                return nf.format((double) batteryPct);
            } catch (Throwable e) {
            }
        }

        return "";
    }

    /**
     * Removes = and & from the OS release string, since these characters act as separators in
     * query strings. For example, 1=2&3 becomes 123.
     */
    public static String systemVersion() {
        String version = android.os.Build.VERSION.RELEASE;
        version = version.replace("=", "");
        version = version.replace("&", "");
        return version;
    }

}
