/*
 * Deprecated singleton over the default store from
 * FSharedPreferences.getDefaultSharedPreferences(), exposing typed getters and setters under fixed
 * keys. Most setters share one editor created in the constructor and call apply() right after each
 * put. A few values use composite formats: user names joined with "::", string lists stored as
 * fastjson JSON arrays, and command switches copied from a JSON object. A switch counts as enabled
 * unless its stored value is "off". Callers obtain the instance through getPreferences.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.uniapi.UniApi;

import java.util.List;

import mtopsdk.mtop.global.SDKConfig;

@Deprecated
public class Preferences {

    public static final String CMD_IMAGE_LIB = "CMD_IMAGE_LIB";
    public static final String CMD_LBS_UNlIMITED = "CMD_LBS_UNlIMITED";
    public static final String AGOO_DEVICE_ID = "agoo_device_id";
    public static final String PUSH_MSG_UNREAD_COUNT = "push_msg_unread_count";
    /**
     * Only these keys are copied by setCmdCenter and checked by getCmdFromeCenter; the array is
     * public and non-final, so its contents can be changed at runtime.
     */
    public static String[] CMD_SWITCHERS = {CMD_IMAGE_LIB, CMD_LBS_UNlIMITED};
    /**
     * Created lazily by getPreferences; later calls return this same instance.
     */
    private static Preferences mInstance;
    /**
     * Stored key names; renaming one makes previously saved values unreachable under the new name.
     */
    private final String PREFERENCE_AUTO_LOGIN = "auto_login";
    private final String PREFERENCE_FIRST_STARTUP = "first_startup";
    private final String PREFERENCE_START_TIME = "start_time";
    private final String PREFERENCE_FIRST_LOGIN = "first_login";
    private final String PREFERENCE_LOGIN_TIME = "login_time";
    private final String PREFERENCE_RC_CFG = "rccfg";
    private final String PREFERENCE_VERSION_MARK = "version_mark";
    private final String PREFERENCE_HOME_GPU_SWITCHER = "home_gpu_switcher";
    private final String PREFERENCE_HOME_GPU_CRASH_KEY = "home_gpu_crash_key";
    private final String PREFERENCE_UPDATE_SERVICE_WORKING_DIR_FLG = "update_service_working_dir_flg";
    private final String PREFERENCE_UPDATE_SERVICE_CORE = "update_service_core";
    private final String PREFERENCE_UPDATE_WORKER_CORE_VERSION = "update_worker_core_version";
    private final String PREFERENCE_UPDATE_WORKER_DV_VERSION = "update_worker_dv_version";
    private final String PREFERENCE_UPDATE_WORKER_DB_VERSION = "update_worker_db_version";
    private final String PREFERENCE_UPDATE_WORKER_DB_FLIGHT_VERSION = "update_worker_db_flight_version";
    private final String PREFERENCE_UPDATE_WORKER_BUNDLE_VERSION = "update_worker_bundle_version";
    private final String PREFERENCE_UPDATE_UPDATOR_CORE_VERSION = "update_updator_core_version";
    private final String PREFERENCE_UPDATE_UPDATOR_DV_VERSION = "update_updator_dv_version";
    private final String PREFERENCE_UPDATE_UPDATOR_DB_VERSION = "update_updator_db_version";
    private final String PREFERENCE_UPDATE_UPDATOR_BUNDLE_VERSION = "update_updator_bundle_version";
    private final String PREFERENCE_UPDATE_UPDATOR_APP_VERSION = "update_app_version";

    private SharedPreferences mPref;
    /**
     * One editor for the instance's lifetime; because every put is followed by apply, no change is
     * left pending between setters.
     */
    private SharedPreferences.Editor mEditor;

    private Preferences(Context context) {
        // The context argument plays no part in choosing the store.
        mPref = FSharedPreferences.getDefaultSharedPreferences();
        mEditor = mPref.edit();
    }

    /**
     * The context passed on later calls is ignored once the instance exists.
     */
    public static Preferences getPreferences(Context context) {
        if (mInstance == null) {
            mInstance = new Preferences(context);
        }
        return mInstance;
    }

    public void putString(String key, String value) {
        // Empty values are never written, and neither is a value equal to the current one, so this
        // method cannot clear a key; the comparison uses getString's "" default.
        if (!TextUtils.isEmpty(value) && !value.equals(this.getString(key))) {
            mEditor.putString(key, value);
            mEditor.apply();
        }
    }

    public String getString(String key) {
        // A missing key and a stored empty string both come back as "".
        return mPref.getString(key, "");
    }

    public void setCmdCenter(String cmds) {
        if (TextUtils.isEmpty(cmds)) {
            return;
        }

        // Parse errors and any other Throwable are only logged. Keys outside CMD_SWITCHERS are
        // ignored. A switcher whose value is absent or empty keeps its previous stored value, so
        // {"CMD_IMAGE_LIB":"off"} changes only that one key.
        try {
            UniApi.getLogger().d("Preferences", "cmds:" + cmds);
            JSONObject jobj = JSON.parseObject(cmds);
            for (String cmdKey : Preferences.CMD_SWITCHERS) {
                String cmdValue = jobj.getString(cmdKey);
                if (!TextUtils.isEmpty(cmdValue)) {
                    mEditor.putString(cmdKey, cmdValue);
                    UniApi.getLogger().d("Preferences", "cmdKey:" + cmdKey + ",cmdValue"
                            + cmdValue);
                    mEditor.apply();
                }

            }

        } catch (Throwable e) {
            Log.w("", e);
        }
    }

    /**
     * True for an empty key, an unknown key, or a switcher with no stored value. False only when
     * the stored value lower-cases to "off", e.g. "OFF".
     */
    public boolean getCmdFromeCenter(String cmdKey) {

        boolean result = true;
        if (TextUtils.isEmpty(cmdKey)) {
            return true;
        }
        for (String switcherKey : CMD_SWITCHERS) {
            if (cmdKey.equals(switcherKey)) {
                String cmdValue = mPref.getString(switcherKey, "");
                UniApi.getLogger().d(
                        "Preferences",
                        " in getCmdFromeCenter cmdKey:" + switcherKey + ",cmdValue"
                                + cmdValue);
                if (!TextUtils.isEmpty(cmdValue)) {
                    if ("off".equals(cmdValue.toLowerCase())) {
                        result = false;
                        break;
                    }
                }

            }

        }
        return result;

    }

    public void setRcCfg(String rcCfg) {
        mEditor.putString(PREFERENCE_RC_CFG, rcCfg);
        mEditor.apply();
    }

    public String getRcCfg() {
        return mPref.getString(PREFERENCE_RC_CFG, "");
    }

    public void setVersionMark(String versionMark) {
        mEditor.putString(PREFERENCE_VERSION_MARK, versionMark);
        mEditor.apply();
    }

    public String getVersionMark() {
        return mPref.getString(PREFERENCE_VERSION_MARK, "");
    }

    @Deprecated
    public boolean getHomeGPUSwitcher() {
        return true;
    }

    public void setHomeGPUSwitcher(boolean homeGPUSwitcher) {
        mEditor.putBoolean(PREFERENCE_HOME_GPU_SWITCHER, homeGPUSwitcher);
        mEditor.apply();
    }

    public void setHomeGPUCrashKey(String homeGPUCrashKey) {
        mEditor.putString(PREFERENCE_HOME_GPU_CRASH_KEY, homeGPUCrashKey);
        mEditor.apply();
    }

    public String getHomeGPUCrashKey() {
        return mPref.getString(PREFERENCE_HOME_GPU_CRASH_KEY, "");
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        mEditor.putBoolean(PREFERENCE_AUTO_LOGIN, isAutoLogin);
        mEditor.apply();
    }

    /**
     * The first-startup and first-login getters below also default to true when nothing has been
     * stored.
     */
    public boolean getIsAutoLogin() {
        return mPref.getBoolean(PREFERENCE_AUTO_LOGIN, true);
    }

    public void setIsFirstStartup(boolean isFirstStartup) {
        mEditor.putBoolean(PREFERENCE_FIRST_STARTUP, isFirstStartup);
        mEditor.apply();
    }

    public boolean getIsFirstStartup() {
        return mPref.getBoolean(PREFERENCE_FIRST_STARTUP, true);
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        mEditor.putBoolean(PREFERENCE_FIRST_LOGIN, isFirstLogin);
        mEditor.apply();
    }

    public boolean getIsFirstLogin() {
        return mPref.getBoolean(PREFERENCE_FIRST_LOGIN, true);
    }

    public void setLoginTime(long loginTime) {
        mEditor.putLong(PREFERENCE_LOGIN_TIME, loginTime);
        mEditor.apply();
    }

    public long getLastLoginTime() {
        // -1 means no stored time, the same value cleanLogin writes.
        return mPref.getLong(PREFERENCE_LOGIN_TIME, -1L);
    }

    public void cleanLogin() {
        // Writing null through setStringArrayPref stores null under "COOKIES", which the platform
        // treats as removing that key.
        setLoginTime(-1);
        String[] previousCookies = null;
        setStringArrayPref("COOKIES", previousCookies);
    }

    public void setStartTime(String startTime) {
        mEditor.putString(PREFERENCE_START_TIME, startTime);
        mEditor.apply();
    }

    public String getStartTime() {
        return mPref.getString(PREFERENCE_START_TIME, "");
    }

    public void addUserNameUsed(String userName) {
        // Names are kept as one "::"-joined string with a case-insensitive duplicate check. For
        // example, "alice::bob" plus "Bob" stays unchanged, while plus "carol" becomes
        // "alice::bob::carol"; an empty store just takes the name.
        StringBuilder sb = new StringBuilder(mPref.getString("userNameUsed", ""));
        if (!TextUtils.isEmpty(sb.toString())) {
            String[] userNameUsedLists = sb.toString().split("::");
            if (userNameUsedLists != null && userNameUsedLists.length > 0) {
                boolean hasNamed = false;
                for (int i = 0; i < userNameUsedLists.length; i++) {
                    if (userNameUsedLists[i].equalsIgnoreCase(userName)) {
                        hasNamed = true;
                        break;
                    }
                }

                if (!hasNamed) {
                    if (userNameUsedLists.length > 0) {
                        sb.append("::" + userName);
                    } else {
                        sb.append(userName);
                    }
                }

            }
        } else {
            sb.append(userName);
        }

        mEditor.putString("userNameUsed", sb.toString());
        mEditor.apply();

    }

    /**
     * Returns null, not an empty array, when no names are stored.
     */
    public String[] getUserNameUsed() {
        String userNameUsed = mPref.getString("userNameUsed", "");
        if (!TextUtils.isEmpty(userNameUsed)) {
            String[] userNameUsedLists = userNameUsed.split("::");
            return userNameUsedLists;
        }

        return null;
    }

    public void setStringArrayPref(String key, List<String> values) {

        // Uses a fresh editor rather than the shared one. A null list stores null, which removes
        // the key; otherwise empty or null entries are dropped, so ["a", "", "b"] is saved as
        // ["a","b"].
        SharedPreferences.Editor editor = mPref.edit();

        JSONArray a = new JSONArray();

        if (values == null) {
            editor.putString(key, null);
            editor.apply();
            return;
        }

        for (int i = 0; i < values.size(); i++) {
            if (!TextUtils.isEmpty(values.get(i))) {
                a.add(values.get(i));
            }

        }

        editor.putString(key, a.toString());
        editor.apply();
    }

    /**
     * Same behaviour for arrays: null removes the key, and empty entries are skipped before JSON
     * encoding.
     */
    public void setStringArrayPref(String key, String values[]) {

        SharedPreferences.Editor editor = mPref.edit();

        JSONArray a = new JSONArray();

        if (values == null) {
            editor.putString(key, null);
            editor.apply();
            return;
        }

        for (int i = 0; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                a.add(values[i]);
            }

        }

        editor.putString(key, a.toString());
        editor.apply();
    }

    public List<String> getStringArrayPref(String key) {
        // Returns null when the key is absent or the stored text does not parse as a JSON string
        // array; parse errors are only logged.
        String json = mPref.getString(key, null);
        List<String> urls = null;
        if (json != null) {
            try {
                urls = JSONArray.parseArray(json, String.class);
            } catch (Exception e) {
                Log.w("", e);
            }

        }

        return urls;
    }

    public void setAgooDeviceId(String agooDeviceId) {
        mEditor.putString(AGOO_DEVICE_ID, agooDeviceId);
        mEditor.apply();
    }

    public String getAgooDeviceId() {
        // Falls back to SDKConfig's global device id when nothing, or an empty string, is stored;
        // that fallback is not written back.
        String deviceId = mPref.getString(AGOO_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SDKConfig.getInstance().getGlobalDeviceId();
        }
        return deviceId;
    }

    public int getPushMessageUnReadCount() {
        return mPref.getInt(PUSH_MSG_UNREAD_COUNT, 0);
    }

    public void setPushMessageUnReadCount(int unreadCount) {
        mEditor.putInt(PUSH_MSG_UNREAD_COUNT, unreadCount);
        mEditor.apply();
    }

    public void setUpgradeServiceWorkingDirectory(int value) {
        mEditor.putInt(PREFERENCE_UPDATE_SERVICE_WORKING_DIR_FLG, value);
        mEditor.apply();
    }

    public int getUpgradeServiceWorkingDirectory() {
        // Defaults to 1 when never set.
        return mPref.getInt(PREFERENCE_UPDATE_SERVICE_WORKING_DIR_FLG, 1);
    }

    public void setCoreUpgrade(boolean value) {
        mEditor.putBoolean(PREFERENCE_UPDATE_SERVICE_CORE, value);
        mEditor.apply();
    }

    public boolean getCoreUpgrade() {
        return mPref.getBoolean(PREFERENCE_UPDATE_SERVICE_CORE, false);
    }

    public void setWorkerCoreVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_WORKER_CORE_VERSION, version);
        mEditor.apply();
    }

    public void setWorkerDvVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_WORKER_DV_VERSION, version);
        mEditor.apply();
    }

    public void setWorkerDbVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_WORKER_DB_VERSION, version);
        mEditor.apply();
    }

    public void setWorkerDbFlightVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_WORKER_DB_FLIGHT_VERSION, version);
        mEditor.apply();
    }

    public void setWorkerBundleVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_WORKER_BUNDLE_VERSION, version);
        mEditor.apply();
    }

    /**
     * The worker and updator version getters default to "0", while getUpdateAppVersion defaults to
     * "".
     */
    public String getWorkerCoreVersion() {
        return mPref.getString(PREFERENCE_UPDATE_WORKER_CORE_VERSION, "0");
    }

    public String getWorkerDvVersion() {
        return mPref.getString(PREFERENCE_UPDATE_WORKER_DV_VERSION, "0");
    }

    public String getWorkerDbVersion() {
        return mPref.getString(PREFERENCE_UPDATE_WORKER_DB_VERSION, "0");
    }

    public String getWorkerDbFlightVersion() {
        return mPref.getString(PREFERENCE_UPDATE_WORKER_DB_FLIGHT_VERSION, "0");
    }

    public String getWorkerBundleVersion() {
        return mPref.getString(PREFERENCE_UPDATE_WORKER_BUNDLE_VERSION, "0");
    }

    public void setUpdatorCoreVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_CORE_VERSION, version);
        mEditor.apply();
    }

    public void setUpdatorDvVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_DV_VERSION, version);
        mEditor.apply();
    }

    public void setUpdatorDbVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_DB_VERSION, version);
        mEditor.apply();
    }

    public void setUpdatorBundleVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_BUNDLE_VERSION, version);
        mEditor.apply();
    }

    public void setUpdateAppVersion(String version) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_APP_VERSION, version);
        mEditor.apply();
    }

    public String getUpdateAppVersion(){
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_APP_VERSION, "");
    }

    public String getUpdatorCoreVersion() {
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_CORE_VERSION, "0");
    }

    public String getUpdatorDvVersion() {
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_DV_VERSION, "0");
    }

    public String getUpdatorDbVersion() {
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_DB_VERSION, "0");
    }

    public String getUpdatorBundleVersion() {
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_BUNDLE_VERSION, "0");
    }
}
