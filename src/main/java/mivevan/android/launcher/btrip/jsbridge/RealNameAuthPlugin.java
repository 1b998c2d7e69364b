/*
 * Runs a real-person identity check for the H5 page. Once the phone-state permission is granted
 * and a non-empty token is given, it sets up the uploader, the identity SDK and the WebView SDK
 * for the app's current environment, starts the check, and maps its result to the page's callback.
 * execute hands off to doExecute and returns true at once, so the outcome reaches the page only
 * through the callback context. On every granted call initArupLoad runs first, so the environment
 * modes are set before WindVaneSDK.init and RPSDK.start are reached.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.jsbridge.RP;
import com.alibaba.security.rp.RPSDK;
import com.taobao.mtop.MtopWVPluginRegister;
import com.brinoro.export.UploaderGlobal;
import com.brinoro.portal.UploaderDependencyImpl;
import com.brinoro.portal.UploaderEnvironmentImpl2;
import com.brinoro.portal.UploaderLogImpl;
import com.brinoro.portal.UploaderStatisticsImpl;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;

@JsApiMetaData(method = "real_name_auth", securityLevel = 2)
public class RealNameAuthPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
        // Always returns true; the result comes later, and never arrives when params is null or
        // the token is empty.
        doExecute(action, params, h5ContainerCallBackContext);
        return true;
    }

    private void doExecute(final String action, final JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {
        // The Chinese string is passed as the rationale for READ_PHONE_STATE, the permission
        // behind the IMEI and IMSI read in initWindVane; both outcomes come back through the
        // callbacks below.
        PermissionsHelper.requestPermissions(mContext, "当前需要用到电话权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> list) {
                if (params != null) {
                    String token = params.getString("token");
                    // With no params or an empty token nothing is set up and the page gets no
                    // callback at all.
                    if (!TextUtils.isEmpty(token)) {
                        initArupLoad(StaticContext.context());
                        initWindVane(StaticContext.context());
                        MtopWVPluginRegister.register();
                        WVPluginManager.registerPlugin("RP", RP.class);
                        // The check runs with mContext, while the SDK setup above uses
                        // StaticContext.context().
                        RPSDK.start(token, mContext, new RPSDK.RPCompletedListener() {
                            @Override
                            public void onAuditResult(RPSDK.AUDIT audit) {
                                // The success_callback and fail_callback values are only tested
                                // for presence, and the page always receives an empty string as
                                // the payload.
                                if (audit.equals(RPSDK.AUDIT.AUDIT_PASS)) {
                                    if (!TextUtils.isEmpty(params.getString("success_callback"))) {
                                        h5ContainerCallBackContext.success("");
                                    }
                                } else {
                                    // every non-passing result is reported as a failure
                                    if (!TextUtils.isEmpty(params.getString("fail_callback"))) {
                                        h5ContainerCallBackContext.error("");
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> list) {
                // Like the granted path, a null params ends the call silently.
                if (params != null && !TextUtils.isEmpty(params.getString("fail_callback"))) {
                    h5ContainerCallBackContext.error("");
                }
            }
        }, "android.permission.READ_PHONE_STATE");

    }

    /**
     * Turns on WindVane logging and initialises it with the device IDs, app key, ttid, app version
     * and a fixed tag; the environment mode was already set by initArupLoad.
     */
    private void initWindVane(Context context) {
        //开启log
        WindVaneSDK.openLog(true);
        //初始化
        WVAppParams params = new WVAppParams();
        params.imei = PhoneInfo.getImei(context);
        params.imsi = PhoneInfo.getImsi(context);
        params.appKey = UniApi.getEnv().getAppKey();
        params.ucsdkappkeySec = new String[2];
        params.ttid = UniApi.getEnv().getTtid();
        params.appVersion = VersionUtils.getAppVersion(context);
        params.appTag = "LX";
        WindVaneSDK.init(context, params);
    }

    /**
     * Picks one environment for the uploader, the identity SDK and WindVane from UniApi's
     * environment name, then builds the uploader's dependency from it. For example PRECAST gives
     * env 1, uploader element 1 holding the app key, RPSDKEnv_PRE and EnvEnum.PRE; RELEASE_BETA is
     * handled like RELEASE and gets 0 and the online settings.
     */
    private void initArupLoad(Context context) {
        // uploader environment: 0 = online, 1 = pre, 2 = daily
        int env = 1;
        UploaderGlobal.setContext(context);
        String appKey = UniApi.getEnv().getAppKey();
        // Each branch stores the app key under the same env number it assigns; names not listed
        // fall to default and get the daily settings.
        switch (UniApi.getEnv().getEnvironmentName()){
            case INVALIDE:
            case DAILY:
            case DAILY2:
            case MOCK:
                env = 2;
                UploaderGlobal.putElement(2,appKey);
                RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_DAILY,context);
                WindVaneSDK.setEnvMode(EnvEnum.DAILY);
                break;
            case RELEASE:
            case RELEASE_BETA:
                env = 0;
                UploaderGlobal.putElement(0,appKey);
                RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_ONLINE,context);
                WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
                break;
            case PRECAST:
                env = 1;
                UploaderGlobal.putElement(1,appKey);
                RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_PRE,context);
                WindVaneSDK.setEnvMode(EnvEnum.PRE);
                break;
            default:
                env = 2;
                UploaderGlobal.putElement(2,appKey);
                RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_DAILY,context);
                WindVaneSDK.setEnvMode(EnvEnum.DAILY);
        }
        // The env chosen by the switch is passed on here, so the uploader environment object
        // matches the element stored above.
        UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(context);
        environment.setEnvironment(env);

        UploaderLogImpl logger = new UploaderLogImpl();
        logger.setEnableTLog(false);
        logger.enable(29);

        // Registers the environment, a logger with TLog off and the statistics implementation as
        // the uploader's dependency; this is rebuilt on every granted call.
        UploaderGlobal.putDependency(new UploaderDependencyImpl(context, environment, logger, new UploaderStatisticsImpl()));
    }

}
