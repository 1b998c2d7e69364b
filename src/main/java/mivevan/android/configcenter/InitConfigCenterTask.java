/*
 * A startup task that runs once after InitSecurityTask. It builds the Orange settings from the
 * Environment and initialises the client. It then registers a reporter for three namespaces and,
 * when the bound ConfigCenter is ConfigCenterImpl, starts its AB request. The reporter sends one
 * tracking event for each new configVersion per namespace that arrives from a non-cache update.
 * The last reported version is kept in SharedPreferences, so repeats are suppressed across
 * launches.
 */
package mivevan.android.configcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.util.OLog;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.tracker.UserTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化Orange配置，并注册配置更新上报
 */
@TaskInfo(name = "InitConfigCenterTask", require = { "InitSecurityTask" })
public class InitConfigCenterTask implements InitTask {

    // Static, so the once-only guard covers every instance of the task.
    private static AtomicBoolean sInited = new AtomicBoolean(false);

    @Override
    public void execute(Context context) {
        // getAndSet lets only the first caller through, even when calls come from several threads.
        // Later executions do nothing.
        if (!sInited.getAndSet(true)) {
            OConfig oConfig = createOrangeInitConfig(context);
            OrangeConfig.getInstance().init(context, oConfig);
            registerOrangeUpdateReporter();
            ConfigCenter center = GetIt.get(ConfigCenter.class);
            // Other ConfigCenter bindings get no AB initialisation.
            if (center instanceof ConfigCenterImpl) {
                ((ConfigCenterImpl)center).init();
            }

        }
    }

    private OConfig createOrangeInitConfig(Context context) {
        //build Orange init config
        Environment environment = GetIt.get(Environment.class);
        OConfig.Builder builder = new OConfig.Builder().setAppKey(environment.getAppKey())
            .setAppVersion(VersionUtils.getAppVersion(context))
            .setIndexUpdateMode(OConstant.UPDMODE.O_ALL.ordinal());
        // ONLINE is the fallback when the environment name matches no case below.
        int env = OConstant.ENV.ONLINE.getEnvMode();
        switch (environment.getEnvironmentName()) {
            case DAILY:
            case DAILY2:
                // Test and pre-release environments turn off tlog output.
                OLog.setUseTlog(false);
                env = OConstant.ENV.TEST.getEnvMode();
                break;

            case PRECAST:
                OLog.setUseTlog(false);
                env = OConstant.ENV.PREPARE.getEnvMode();
                break;

            case RELEASE:
                // Release turns on tlog only when the app is not debuggable.
                if (EnvironUtils.debuggable()) {
                    OLog.setUseTlog(false);
                } else {
                    OLog.setUseTlog(true);
                }
                env = OConstant.ENV.ONLINE.getEnvMode();
                break;
        }
        builder.setEnv(env);
        return builder.build();
    }

    private void registerOrangeUpdateReporter() {
        OrangeConfig.getInstance().registerListener(new String[] {"zenvelix_unicorn", "h5container", "url_router"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                OrangeUpdateReporter.getInstance().reportOrangeUpdate(namespace, configs);
            }
        }, true);
    }

    private static class OrangeUpdateReporter {
        private static final String ORANGE_UPDATE_SP = "orange_update_reporter_sp";

        protected UserTracker mUserTracker = GetIt.get(UserTracker.class);

        private final SharedPreferences orangeReporterSp;

        /**
         * The holder class creates the instance lazily on first use, and class initialisation
         * makes that creation happen once.
         */
        private static OrangeUpdateReporter getInstance() {
            return Holder.sInstance;
        }

        private static class Holder {
            private static final OrangeUpdateReporter sInstance = new OrangeUpdateReporter();
        }

        private OrangeUpdateReporter() {
            orangeReporterSp = SharedPreferencesUtils.getSharedPreferences(StaticContext.context(), ORANGE_UPDATE_SP);
        }

        void reportOrangeUpdate(String namespace, Map<String, String> configs) {
            // Both fields are read from the same map that carries the configuration values.
            String version = configs.get("configVersion");
            String fromCache = configs.get("fromCache");
            // isConfigUpdated comes last, so the stored version changes only when the other checks
            // pass. Updates served from cache, or missing either field, never touch it.
            if (!TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(fromCache)
                && !TextUtils.equals(fromCache, "true")
                && isConfigUpdated(namespace, version)) {
                // The event carries the namespace and its new version under the "index" attribute.
                Map<String, String> attr = new HashMap<>();
                attr.put("namespace", namespace);
                attr.put("index", version);
                mUserTracker.trackCommitEvent("orangeUpdate", null, attr);
            }
        }

        /**
         * 检查配置版本是否已经更新，如果更新则缓存新版本号
         */
        private boolean isConfigUpdated(String namespace, String index) {
            // A namespace with no stored entry reads as empty, which cannot equal the non-empty
            // version the caller checked. Example: stored "" and incoming "5" returns true and
            // stores "5". A second "5" then returns false.
            String oldIndex = orangeReporterSp.getString(namespace, "");
            if (TextUtils.equals(oldIndex, index)) {
                return false;
            } else {
                //update version, and then return true
                orangeReporterSp.edit().putString(namespace, index).apply();
                return true;
            }
        }
    }
}
