/*
 * Configures and creates the "INNER" Mtop instance after InitNetworkCoreTask, picking domains,
 * environment mode, logging and network switches from the Environment. execute first registers an
 * MtopConfigListener whose initConfig releases a latch, then creates the instance. It starts
 * remote login and the remote getter on the global executor, then waits up to one second on the
 * latch before calling listener. The listener field must be set before execute runs in order to
 * receive onDone. It is called whether the wait ended by countdown, timeout or interruption.
 */
package mivevan.android.mtop.init;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.log.TLogAdapter;
import anet.channel.util.ALog;
import anet.channel.util.HttpSslUtil;

import anetwork.channel.aidl.adapter.RemoteGetterHelper;
import anetwork.channel.config.NetworkConfigCenter;

import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.common.config.MtopConfigListener;
import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.security.ISign;

/**
 * Initializer of the mtop SDK instance.
 */
@TaskInfo(name = "InitMTopTask", require = "InitNetworkCoreTask")
public class InitMTopTask implements InitTask {
    /**
     * Instance id passed to every Mtop.instance and MtopSetting call here, so all of them
     * configure the same instance.
     */
    public static final String MTOP_INSTANCE_ID = "INNER";
    protected static ISign cacheMTopSign = null;

    static String GUIDE_PRE_DOMAIN = "acs.wapa.taobao.com";
    static String GUIDE_ONLINE_DOMAIN = "acs.m.taobao.com";
    static String GUIDE_DAILY_DOMAIN = "acs.waptest.taobao.com";
    @Override
    public void execute(final Context context) {
        // Counted down by the config listener's initConfig, which lets execute block until the SDK
        // reports its config is initialised, bounded by the timeout below.
        final CountDownLatch latch = new CountDownLatch(1);
        Environment environment = GetIt.get(Environment.class);
        EnvConstant env = environment.getEnvironmentName();
        String ttid = environment.getTtid();
        // Only DAILY overrides the instance's domains, passing the three constants in online, pre
        // and daily order.
        if (env == EnvConstant.DAILY) {
            MtopSetting.setMtopDomain(MTOP_INSTANCE_ID, GUIDE_ONLINE_DOMAIN, GUIDE_PRE_DOMAIN, GUIDE_DAILY_DOMAIN);
            NetworkConfigCenter.setHttpsValidationEnabled(false);
        }
        if (env != EnvConstant.RELEASE){
            NetworkConfigCenter.setHttpsValidationEnabled(false);
        }

        // Need to set bind service optimizing explicitly.
        NetworkConfigCenter.setBindServiceOptimize(true);
        MtopSetting.setAppKeyIndex(MTOP_INSTANCE_ID, 0, 2);
        MtopSetting.setAppVersion(MTOP_INSTANCE_ID, VersionUtils.getAppVersion(context));

        // Installed before the instance is created below. getConfig and getSwitchConfigByGroupName
        // return null for every group and key, so initConfig counting down the latch is the
        // listener's only effect.
        SwitchConfig.getInstance().setMtopConfigListener(new
                                                                 MtopConfigListener() {

                                                                     @Override
                                                                     public void initConfig(Context context) {
                                                                         latch.countDown();
                                                                     }

                                                                     @Override
                                                                     public String getConfig(String group, String key,
                                                                                             String defaultValue) {
                                                                         return null;
                                                                     }

                                                                     @Override
                                                                     public Map<String, String> getSwitchConfigByGroupName(String arg) {
                                                                         return null;
                                                                     }
                                                                 });

        // Created with the application context and the ttid; the later Mtop.instance calls with
        // the same id register the ttid and SDK properties on it.
        final Mtop mtopInstance = Mtop.instance(MTOP_INSTANCE_ID, context.getApplicationContext(), environment.getTtid());
        // Remote login runs off the calling thread, and any Throwable is logged so it never
        // escapes into the executor.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RemoteLogin.getLogin(mtopInstance);
                } catch (Throwable e) {
                    UniApi.getLogger().e("InitMtopTask", e);
                }
            }
        });
        Mtop.instance(MTOP_INSTANCE_ID, context).registerTtid(ttid);
        // Logging flags are set in two passes, so the second block decides the final state.
        // Debuggable builds end with TLog off, printing on and debug level. Other builds end with
        // mtop logging disabled and network logging routed through TLogAdapter at level 1.
        TBSdkLog.setTLogEnabled(true);
        if (EnvironUtils.debuggable()) {
            ALog.setUseTlog(false);
        } else {
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.NoneEnable);
        }
        if (EnvironUtils.debuggable()) {
            TBSdkLog.setTLogEnabled(false);
            TBSdkLog.setPrintLog(true);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        } else {
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.NoneEnable);
            ALog.setPrintLog(true);
            ALog.setLog(new TLogAdapter());
            ALog.setLevel(1);
        }

        // A non-empty "projectId" debug value is registered as an SDK property in DAILY, DAILY2
        // and PRECAST, after RemoteConfig property support is enabled.
        String xmonprojectDebugValue = environment.getDebugConfig("projectId");
        // Maps DAILY to TEST, DAILY2 to TEST_SANDBOX, PRECAST to PREPARE and RELEASE to ONLINE;
        // any other value leaves the env mode untouched.
        switch (env) {
            case DAILY: {
                mtopInstance.switchEnvMode(EnvModeEnum.TEST);
                if (!TextUtils.isEmpty(xmonprojectDebugValue)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance(MTOP_INSTANCE_ID, context).getMtopConfig().registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project",
                            xmonprojectDebugValue);
                }
                HttpSslUtil.setHostnameVerifier(HttpSslUtil.ALLOW_ALL_HOSTNAME_VERIFIER);
                HttpSslUtil.setSslSocketFactory(HttpSslUtil.TRUST_ALL_SSL_SOCKET_FACTORY);
                break;
            }
            case DAILY2: {
                mtopInstance.switchEnvMode(EnvModeEnum.TEST_SANDBOX);
                if (!TextUtils.isEmpty(xmonprojectDebugValue)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance(MTOP_INSTANCE_ID, context).getMtopConfig().registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project",
                            xmonprojectDebugValue);
                }
                break;
            }
            case PRECAST: {
                mtopInstance.switchEnvMode(EnvModeEnum.PREPARE);
                HttpSslUtil.setHostnameVerifier(HttpSslUtil.ALLOW_ALL_HOSTNAME_VERIFIER);
                HttpSslUtil.setSslSocketFactory(HttpSslUtil.TRUST_ALL_SSL_SOCKET_FACTORY);
                // SPDY and SSL are turned off unless "spdyOpen" equals "true" in any letter case;
                // a missing value does not equal "true", so it also turns them off.
                String spdyOpen = environment.getDebugConfig("spdyOpen");
                if (!"true".equalsIgnoreCase(spdyOpen)) {
                    NetworkConfigCenter.setSpdyEnabled(false);
                    NetworkConfigCenter.setSSLEnabled(false);
                }
                if (!TextUtils.isEmpty(xmonprojectDebugValue)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance(MTOP_INSTANCE_ID, context).getMtopConfig().registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project",
                            xmonprojectDebugValue);

                }
                break;
            }
            case RELEASE:
                mtopInstance.switchEnvMode(EnvModeEnum.ONLINE);
                break;
            default:
                break;
        }
        // Remote getter setup runs on the executor so that its own wait does not block this task's
        // thread.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RemoteGetterHelper.initRemoteGetterAndWait(context, false);
            }
        });

        try {
            // Waits at most 1000 ms, and the result is ignored, so a timeout continues exactly
            // like a countdown. An interrupt is printed and execution continues.
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Exceptions thrown by the callback are caught and printed so they do not fail this task.
        try {
            if (listener != null) {
                listener.onDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnMTopInitDoneListener {
        void onDone();
    }

    /**
     * Public field read once at the end of execute; null means no callback is made.
     */
    public OnMTopInitDoneListener listener;
}
