/*
 * Singleton that holds the app's runtime environment. The constructor picks an environment from
 * the "env" preference and loads AppConfiguration's static keys from manifest meta-data for that
 * environment. The identifier getters read lazily from the channel helper, the preferences or the
 * login service, and cache non-empty results in fields. Debug settings go through a concurrent
 * in-memory map backed by the default preferences, so getDebugConfig and setDebugConfig share one
 * cache.
 */
package mivevan.android.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ta.utdid2.device.UTUtdid;
import com.taobao.mtl.channel.ChannelHelper;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.utils.EnvUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

@Singleton
public class EnvironmentImpl implements Environment {

    private static final String TAG = EnvironmentImpl.class.getSimpleName();

    private Context mContext;
    private EnvConstant mEnvName;
    private String mTtid;
    private String mDeviceid;
    private String mUmid;
    private Map<String, String> mExternalConfig;

    public EnvironmentImpl() {
        mContext = StaticContext.context();
        // ConcurrentHashMap rejects null keys and values, which is why both debug config methods
        // check for null before putting.
        mExternalConfig = new ConcurrentHashMap<>();
        try {
            String env = PreferenceManager.getDefaultSharedPreferences(StaticContext.context()).getString("env", "");

            // Empty or unrecognised names fall back to RELEASE, and matching ignores case, so
            // "daily" selects DAILY.
            if (TextUtils.isEmpty(env)) {
                mEnvName = EnvConstant.RELEASE;
            } else {
                if (EnvConstant.RELEASE.name().equalsIgnoreCase(env)) {
                    mEnvName = EnvConstant.RELEASE;
                } else if (EnvConstant.DAILY.name().equalsIgnoreCase(env)) {
                    mEnvName = EnvConstant.DAILY;
                } else if (EnvConstant.DAILY2.name().equalsIgnoreCase(env)) {
                    mEnvName = EnvConstant.DAILY2;
                } else if (EnvConstant.INVALIDE.name().equalsIgnoreCase(env)) {
                    mEnvName = EnvConstant.INVALIDE;
                } else if (EnvConstant.MOCK.name().equalsIgnoreCase(env)) {
                    mEnvName = EnvConstant.MOCK;
                } else if (EnvConstant.PRECAST.name().equalsIgnoreCase(env)) {
                    mEnvName = EnvConstant.PRECAST;
                } else if (EnvConstant.RELEASE_BETA.name().equalsIgnoreCase(env)) {
                    mEnvName = EnvConstant.RELEASE_BETA;
                } else if (EnvConstant.SPEC.name().equalsIgnoreCase(env)) {
                    mEnvName = EnvConstant.SPEC;
                } else {
                    mEnvName = EnvConstant.RELEASE;
                }
            }
            // This runs only when the preference read succeeded; if anything here throws, the
            // environment falls back to RELEASE and the static keys may be left unset or only
            // partly set.
            initAppConfigurations(mEnvName);

        } catch (Throwable t) {
            mEnvName = EnvConstant.RELEASE;
        }
    }

    @Override
    public EnvConstant getEnvironmentName() {
        return mEnvName;
    }

    @Override
    public String getAppKey() {
        return AppConfiguration.APP_KEY;
    }

    @Override
    public String getAgooKey() {
        return AppConfiguration.AGOO_KEY;
    }


    @Override
    public String getTtid() {
        // The ttid is the channel, then "@btrip_android_", then the app version; for example,
        // channel "600" gives "600@btrip_android_" followed by the version.
        if (TextUtils.isEmpty(mTtid)) {
            String channel = ChannelHelper.getTtid(mContext);
            if (TextUtils.isEmpty(channel)) {
                // A missing channel falls back to "100000".
                channel = "100000";
            } else if (EnvUtils.isDaHanghai(channel)) {
                channel = EnvUtils.getDaHanghai(mContext, channel);
            }
            channel = EnvUtils.filterHuaweiOTAChannelId(channel);
            String ttid = channel + "@btrip_android_" + VersionUtils.getAppVersion(mContext);

            //默认渠道不缓存 ttid
            if (TextUtils.equals(channel, "100000")) {
                 return ttid;
            }
            mTtid = ttid;
        }
        return mTtid;
    }

    @Override
    public String getDeviceid() {
        Logger logger = GetIt.get(Logger.class);
        // The lookup is retried on every call while the id is empty, so a device id stored later
        // is still picked up.
        if ((TextUtils.isEmpty(mDeviceid)) && mContext != null) {
            SharedPreferences sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
            if (null != sharedPreferences) {
                String info = sharedPreferences.getString("deviceId_jsoniInfo", "");
                logger.d(TAG, "getDeviceid:deviceInfo:"+info);
                if (!TextUtils.isEmpty(info)) {
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        // optString yields an empty string when the key is absent, which leaves
                        // the cache empty so the next call reads again.
                        mDeviceid = jsonObject.optString("deviceId");
                    } catch (Exception e) {
                        logger.w(TAG, e);
                        // Malformed JSON leaves the id null, and the logged warning is the only
                        // trace.
                        mDeviceid = null;
                    }
                }
            }
        }
        logger.d(TAG, "getDeviceid:" + mDeviceid);
        return mDeviceid;
    }

    @Override
    public String getApdid() {
        return GetIt.get(Login.class).getApdid();
    }

    @Override
    public String getUmid() {
        if (TextUtils.isEmpty(mUmid) && mContext != null) {
            SharedPreferences sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
            if (null != sharedPreferences) {
                // The empty default means a missing entry is read again on the next call.
                mUmid = sharedPreferences.getString("umid", "");
            }
        }
        GetIt.get(Logger.class).d(TAG, "getUmid:" + mUmid);
        return mUmid;
    }

    @Override
    public String getUtdid() {
        return UTUtdid.instance(mContext).getValue();
    }

    @Override
    public String getDebugConfig(String key) {
        // Cached answers win, so a value that other code changes in the preferences is not seen
        // once it is cached.
        if (mExternalConfig.containsKey(key)) {
            return mExternalConfig.get(key);
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(StaticContext.context());
            String value;
            // Keys other than the three listed are read with an empty default.
            switch (key) {
                case DebugConfigs.SPDY_SWITCH:
                    value = preferences.getString(DebugConfigs.SPDY_SWITCH, "true");
                    break;
                case DebugConfigs.LOG_SWITCH:
                    value = preferences.getString(DebugConfigs.LOG_SWITCH, "false");
                    break;
                case DebugConfigs.PROJECT_ID:
                    value = preferences.getString(DebugConfigs.PROJECT_ID, "");
                    break;
                default:
                    value = preferences.getString(key, "");
                    break;
            }
            if (key != null && value != null) {
                // From now on, lookups of this key are served from memory and skip the
                // preferences.
                mExternalConfig.put(key, value);
            }
            return value;
        }
    }

    @Override
    public void setDebugConfig(String key, String value) {
        if (key != null && value != null) {
            // commit writes synchronously before the in-memory cache is updated, so the stored and
            // cached values agree.
            PreferenceManager.getDefaultSharedPreferences(StaticContext.context()).edit().putString(key, value).commit();
            mExternalConfig.put(key, value);
        }
    }

    private static String getEnvConfig(String env, String key) {
        // The environment-specific name is tried first: for example, key "app_key" in DAILY looks
        // up "app_key_daily" and then falls back to plain "app_key".
        String config = MetaData.getMetaData(String.format("%s_%s", key, env));
        if (!TextUtils.isEmpty(config)) {
            return config;
        }
        return MetaData.getMetaData(key);
    }

    private static void initAppConfigurations(EnvConstant envConstant) {
        final Class<AppConfiguration> configurationClass = AppConfiguration.class;
        // getFields returns only public fields, so a @Config field must be public to be filled.
        final Field[] fields = configurationClass.getFields();
        final String env = envConstant.name().toLowerCase();
        for (Field field : fields) {
            final Config conf = field.getAnnotation(Config.class);

            if (null != conf) {
                final String key = conf.value();
                // handle the item
                if (!TextUtils.isEmpty(key)) {
                    final String value = getEnvConfig(env, key);
                    // An empty resolved value leaves the field's current value in place.
                    if (!TextUtils.isEmpty(value)) {
                        field.setAccessible(true);
                        try {
                            // The target is null because the fields are static.
                            field.set(null, value);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

}
