/*
 * Sets up the ACCS push channel at startup. It picks a numeric environment from the configured
 * environment name, initialises ACCSClient and the Agoo registration under the "default" tag,
 * binds the app, and then listens for login events. When the app bind completes, onBindAppCallback
 * binds the current user if one is logged in. Two seconds later, on the main thread, it reports
 * the bind error code and the foreground state to AppMonitor. Later logins and logouts bind or
 * unbind the user through the same default client, which getDefaultAccsClient looks up from the
 * app key on each call.
 */
package mivevan.android.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The empty require list declares no other launch task that must finish before this one.
 */
@TaskInfo(
        name = "InitAccsTask",
        require = {}
)
public class InitAccsTask implements InitTask {
    private static final String TAG = "InitAccsTask";
    private Context context;
    private Environment environment;
    // Maps ACCS service ids to receiver class names. It is filled once in the static block, shared
    // by all instances, and handed out as is by getAllServices.
    private static HashMap<String, String> serviceMap = new HashMap();
    // Per-process flag so the AppMonitor measure is registered only before the first commit.
    private static boolean hasRegister;

    public InitAccsTask() {
    }

    @Override
    public void execute(Context context) {
        this.context = context;
        // The environment must be resolved before initACCS, which reads the app key, ttid and
        // environment name from it.
        this.environment = GetIt.get(Environment.class);
        this.initACCS();
    }


    private void initACCS() {
        String appKey = this.environment.getAppKey();
        String ttid = this.environment.getTtid();
        // DAILY and DAILY2 map to 2, PRECAST maps to 1, and any other name falls to 0. The same
        // value is given to both ACCSClient and TaobaoRegister.
        int env = 0;
        switch(this.environment.getEnvironmentName()) {
            case DAILY:
                env = 2;
                break;
            case PRECAST:
                env = 1;
                break;
            case DAILY2:
                env = 2;
                break;
            default:
                env = 0;
        }

        try {
            // In debuggable builds, tlog output is switched off for both the ACCS logger and the
            // network-channel logger.
            if (EnvironUtils.debuggable()) {
                ALog.setUseTlog(false);
                anet.channel.util.ALog.setUseTlog(false);
            }

            // The environment is set before init, and the config carries the same env and the
            // "default" tag that getDefaultAccsClient later resolves.
            ACCSClient.setEnvironment(this.context, env);
            AccsClientConfig config = (new AccsClientConfig.Builder()).setAppKey(appKey).setTag("default").setConfigEnv(env).build();
            ACCSClient.init(this.context, config);
            TaobaoRegister.setEnv(this.context, env);
            TaobaoRegister.setAgooMsgReceiveService("mivevan.android.push.TaobaoIntentService");
            TaobaoRegister.setAccsConfigTag(this.context, "default");
            // Registers under the same "default" tag and app key. Both outcomes are only logged,
            // so a failed registration does not stop the app bind below.
            TaobaoRegister.register(this.context, "default", appKey, null, ttid, new IRegister() {
                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "Accs register success:" + s);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.d(TAG, "Accs register failed:" + s + "," + s1);
                }
            });
            Log.d(TAG, "Accs AgooKey:" + this.environment.getAgooKey());
            // Binds the app with the ttid. The receiver's onBindApp is what triggers user binding
            // and the bind metric.
            this.getDefaultAccsClient().bindApp(ttid, new IAppReceiver() {
                @Override
                public void onData(String s, String s1, byte[] bytes) {
                    GetIt.get(Logger.class).e("accs", bytes.toString());
                }

                @Override
                public void onBindApp(int i) {
                    // Exceptions from the bind handling are caught and logged here, so they do not
                    // propagate back into the ACCS callback.
                    try {
                        InitAccsTask.this.onBindAppCallback(i);
                    } catch (Throwable e) {
                        GetIt.get(Logger.class).e("accs", "exception==" + e.toString());
                    }

                }

                @Override
                public void onBindUser(String s, int i) {
                    GetIt.get(Logger.class).d("accs", "bindUser" + s);
                }

                @Override
                public void onSendData(String s, int i) {
                }

                @Override
                public void onUnbindApp(int i) {
                }

                @Override
                public void onUnbindUser(int i) {
                }

                @Override
                public String getService(String service) {
                    // Unknown ids and blank entries both yield "". For example, "orange" returns
                    // its mapped class name, while "foo" returns "".
                    String className = InitAccsTask.serviceMap.get(service);
                    return !TextUtils.isEmpty(className) ? className : "";
                }

                @Override
                public Map<String, String> getAllServices() {
                    return InitAccsTask.serviceMap;
                }
            });
        } catch (AccsException e) {
            // An AccsException at any step above skips the remaining setup steps, but the login
            // listener below is still installed.
            GetIt.get(Logger.class).e("InitAccsTask", e);
        }

        this.listenUserLoginEvent();
        Log.w(TAG, "initACCS end");
    }

    // Does nothing when no Login service is registered or no user is logged in. Otherwise it binds
    // the user id on the default client and sets it as the Agoo alias, whose result is ignored.
    private void bindUser() throws AccsException {
        Login userInfo = GetIt.get(Login.class);
        if (userInfo != null) {
            boolean hasLogin = userInfo.hasLogin();
            String userId = userInfo.getUserId();
            GetIt.get(Logger.class).d(TAG, "bindUser, hasLogin? " + hasLogin + "; userId is " + userId);
            if (hasLogin) {
                this.getDefaultAccsClient().bindUser(userId);
                TaobaoRegister.setAlias(this.context, userId, new ICallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                    }
                });
            }
        }

    }

    // Unbinds whichever user is bound on the default client and removes the Agoo alias, passing
    // null as the alias argument.
    private void unbindUser() throws AccsException {
        this.getDefaultAccsClient().unbindUser();
        TaobaoRegister.removeAlias(this.context, null);
    }

    // Turns login and logout events into bindUser and unbindUser calls. Any exception is logged,
    // so a failure never escapes into the login service.
    private void listenUserLoginEvent() {
        UniApi.getLogin().addListener(new LoginListener() {
            @Override
            public void onLogin() {
                try {
                    InitAccsTask.this.bindUser();
                } catch (Exception e) {
                    GetIt.get(Logger.class).e("InitAccsTask", e);
                }

            }

            @Override
            public void onLogout() {
                try {
                    InitAccsTask.this.unbindUser();
                } catch (Exception e) {
                    GetIt.get(Logger.class).e("InitAccsTask", e);
                }

            }

            @Override
            public void onError(String s) {
            }
        });
    }

    // Resolves the config registered for the app key and returns the client for its tag, which
    // initACCS set to "default". This only works after ACCSClient.init has run.
    private ACCSClient getDefaultAccsClient() throws AccsException {
        AccsClientConfig config = AccsClientConfig.getConfig(this.environment.getAppKey());
        return ACCSClient.getAccsClient(config.getTag());
    }

    private void onBindAppCallback(final int errorCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The metric report runs 2000 ms later on the main looper. The user binding below runs
        // immediately on the calling thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isForground = RunningPageStack.isForeground();
                    InitAccsTask.this.appMonitor(errorCode, isForground);
                    Log.e("accs", String.format("isForground %b, errorCode %d", isForground, errorCode));
                } catch (Throwable e) {
                    GetIt.get(Logger.class).e("accs", "exception==" + e.toString());
                }
            }
        }, 2000L);

        try {
            // User binding is attempted after every app bind, whatever the error code.
            this.bindUser();
        } catch (AccsException e) {
            GetIt.get(Logger.class).e("accs", "accsBindUserFailed reason ==" + e.toString());
        }

    }

    // Registers the "Common"/"AccsBindApp" measure with two dimensions on the first call, then
    // commits one record. For example, errorCode 5 while in the background commits errorCode "5"
    // and isForground "0".
    private void appMonitor(int errorCode, boolean isForground) {
        if (!hasRegister) {
            hasRegister = true;
            AppMonitor.register("Common", "AccsBindApp", null, DimensionSet.create().addDimension("errorCode").addDimension("isForground"));
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("errorCode", "" + errorCode);
        dimensionValueSet.setValue("isForground", isForground ? "1" : "0");
        AppMonitor.Stat.commit("Common", "AccsBindApp", dimensionValueSet, null);
    }


    static {
        // The three Agoo ids share one service class, and powermsg and pmmonitor share another.
        serviceMap.put("agooSend", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooAck", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
        serviceMap.put("powermsg", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
        serviceMap.put("pmmonitor", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
        serviceMap.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
    }
}
