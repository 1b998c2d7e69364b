/*
 * Keeps app settings as key/value pairs in one SharedPreferences obtained from FSharedPreferences,
 * behind a lazily created singleton. Most setters write through the single shared mEditor and call
 * apply(), so a value is visible to the getters at once while the disk write happens in the
 * background. The string-array setters open an editor of their own instead. Getters read mPref
 * directly and return a fixed default for an absent key. Besides flags, counters and version
 * strings, it stores command switches parsed from JSON, a "::"-joined list of used names, and
 * JSON-encoded string arrays.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.List;

import mtopsdk.mtop.global.SDKConfig;

@Deprecated
public class Preferences {
 
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    private final String PREFERENCE_AUTO_LOGIN = "auto_login";
    private final String PREFERENCE_FIRST_STARTUP = "first_startup";
    private final String PREFERENCE_START_TIME = "start_time";
    private final String PREFERENCE_FIRST_LOGIN = "first_login";
    private final String PREFERENCE_LOGIN_TIME = "login_time";
    private final String PREFERENCE_RC_CFG = "rccfg";
    private final String PREFERENCE_VERSION_MARK = "version_mark";
    private final String PREFERENCE_HOME_GPU_SWITCHER = "home_gpu_switcher";
    private final String PREFERENCE_HOME_GPU_CRASH_KEY = "home_gpu_crash_key";
    public static final String CMD_IMAGE_LIB = "CMD_IMAGE_LIB";
    public static final String CMD_LBS_UNlIMITED = "CMD_LBS_UNlIMITED";
    /**
     * Only the keys listed here are stored by setCmdCenter and checked by getCmdFromeCenter, so a
     * new switch needs its key added here.
     */
    public static String[] CMD_SWITCHERS =
            new String[]{CMD_IMAGE_LIB, CMD_LBS_UNlIMITED};
    public static final String AGOO_DEVICE_ID = "agoo_device_id";
    public static final String PUSH_MSG_UNREAD_COUNT = "push_msg_unread_count";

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

    /**
     * The first call creates the instance; later calls return that same instance whatever context
     * they pass.
     */
    public static Preferences getPreferences(Context context) {

    	if(null==mInstance){
    		mInstance = new Preferences(context);
    	}
        return mInstance;

    }
    private static Preferences mInstance;

    /**
     * Both fields are set once and every later write reuses this editor, so each apply() also
     * commits any change already put on it by another method.
     */
    private Preferences(Context context) {
        mPref = FSharedPreferences.getDefaultSharedPreferences();
        mEditor = mPref.edit();
    }


    /**
     * Writes only when the value is non-empty and differs from the stored one. An empty or null
     * value therefore never clears a key, and writing the same value twice causes no second write.
     */
    public void putString(String key, String value) {
        if (!TextUtils.isEmpty(value) && !value.equals(getString(key))) {
            mEditor.putString(key, value);
            mEditor.apply();
        }
    }


    /**
     * An absent key reads as an empty string, so callers cannot tell a missing key from a stored
     * empty value.
     */
    public String getString(String key) {
        return mPref.getString(key, ""); //$NON-NLS-1$
    }

    /**
     * 设置控制命令开关
     *
     * @param cmdValue
     *         json对象
     */
    public void setCmdCenter(String cmdValue) {
        if (TextUtils.isEmpty(cmdValue)) {
            return;
        }
        // Only switch keys with a non-empty value are written, and keys missing from the JSON keep
        // their earlier value. For example, {"CMD_IMAGE_LIB":"OFF"} updates that one switch and
        // leaves CMD_LBS_UNlIMITED as it was. Any exception is caught and only logged.
        try {
        	UniApi.getLogger().d("Preferences","cmds:" + cmdValue);
            JSONObject json = JSON.parseObject(cmdValue);
            for (String key : CMD_SWITCHERS) {
                String value = json.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    mEditor.putString(key, value);
    	        	UniApi.getLogger().d("Preferences","cmdKey:" + key+",cmdValue"+value);
                    mEditor.apply();
                }
            }
        } catch (Throwable e) {
            Log.w("", e);
        }
    }

    /**
     * 获取控制命令
     *
     * @param cmdKey
     *         取决于要取哪个配置
     *
     * @return false只会在当前配置值为off才会返回false，其他情况均返回true
     */
    public boolean getCmdFromeCenter(String cmdKey) {
        // An empty key, or any key not in CMD_SWITCHERS, returns true without reading storage. The
        // stored value is lower-cased before the comparison, so "OFF" or "Off" also turns the
        // switch off.
        if (TextUtils.isEmpty(cmdKey)) return true;
        for (String key : CMD_SWITCHERS) {
            if (cmdKey.equals(key)) {
                String value = mPref.getString(key, "");
            	UniApi.getLogger().d("Preferences"," in getCmdFromeCenter cmdKey:" + key+",cmdValue"+value);
                if (!TextUtils.isEmpty(value)) {
                    if ("off".equals(value.toLowerCase())) {
                        return false;
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * 存储rccfg
     */
    public void setRcCfg(String rccfg) {
        // Unlike putString, this setter and the other typed setters write empty and repeated
        // values too.
        mEditor.putString(PREFERENCE_RC_CFG, rccfg);
        mEditor.apply();
    }

    /**
     * 获取rccfg
     */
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
    	// Returns a constant; the flag written by setHomeGPUSwitcher is not read here.
    	return true;
    }

    public void setHomeGPUSwitcher(boolean enabled) {
        mEditor.putBoolean(PREFERENCE_HOME_GPU_SWITCHER, enabled);
        mEditor.apply();
    }

    public void setHomeGPUCrashKey(String crashKey) {
        mEditor.putString(PREFERENCE_HOME_GPU_CRASH_KEY, crashKey);
        mEditor.apply();
    }

    public String getHomeGPUCrashKey() {
        return mPref.getString(PREFERENCE_HOME_GPU_CRASH_KEY, "");
    }

    public void setIsAutoLogin(boolean autoLogin) {
        mEditor.putBoolean(PREFERENCE_AUTO_LOGIN, autoLogin);
        mEditor.apply();
    }

    /**
     * Absent flags default to true, so a fresh install counts as auto-login, first startup and
     * first login until a setter stores false.
     */
    public boolean getIsAutoLogin() {
        return mPref.getBoolean(PREFERENCE_AUTO_LOGIN, true);
    }

    public void setIsFirstStartup(boolean firstStartup) {
        mEditor.putBoolean(PREFERENCE_FIRST_STARTUP, firstStartup);
        mEditor.apply();
    }

    public boolean getIsFirstStartup() {
        return mPref.getBoolean(PREFERENCE_FIRST_STARTUP, true);
    }
    public void setIsFirstLogin(boolean firstLogin) {
        mEditor.putBoolean(PREFERENCE_FIRST_LOGIN, firstLogin);
        mEditor.apply();
    }

    public boolean getIsFirstLogin() {
        return mPref.getBoolean(PREFERENCE_FIRST_LOGIN, true);
    }
    public void setLoginTime(long time) {
        mEditor.putLong(PREFERENCE_LOGIN_TIME, time);
        mEditor.apply();
    }

    public long getLastLoginTime() {
        // -1 is both the default for a time never stored and the value cleanLogin writes, so
        // callers see the same result in both cases.
        return mPref.getLong(PREFERENCE_LOGIN_TIME, -1);
    }

    public void cleanLogin() {
        setLoginTime(-1);
        // The cast selects the String[] overload, since a bare null would match both overloads;
        // storing null removes the COOKIES key.
        setStringArrayPref("COOKIES", (String[]) null);
    }

    public void setStartTime(String username) {
        mEditor.putString(PREFERENCE_START_TIME, username);
        mEditor.apply();
    }

    public String getStartTime() {
        return mPref.getString(PREFERENCE_START_TIME, "");
    }

    /**
     * 记录用户名
     *
     * @param username
     */
    public void addUserNameUsed(String username){
        // The names are kept as one string joined by "::", and a name already present, compared
        // ignoring case, is not added again. With "a::b" stored, adding "B" leaves it unchanged
        // and adding "c" gives "a::b::c". The string is written back even when nothing changed.
        StringBuilder builder = new StringBuilder(mPref.getString("userNameUsed", ""));
        if(!TextUtils.isEmpty(builder.toString())){
            String[] names = builder.toString().split("::");
            if(null!=names&&names.length>0){
                boolean isUsed = false;
                for(int i=0;i<names.length;i++){
                    if(names[i].equalsIgnoreCase(username)){
                        isUsed = true;
                        break;
                    }
                }
                if(!isUsed){
                    if(names.length>0){
                        builder.append("::"+username);
                    }else{
                        builder.append(username);
                    }
                }
            }
        }else{
            builder.append(username);
        }
        mEditor.putString("userNameUsed", builder.toString());
        mEditor.apply();
    }

    public String[] getUserNameUsed(){
        String names = mPref.getString("userNameUsed", "");
        // Returns null rather than an empty array when nothing is stored, so callers must check
        // for null.
        if(!TextUtils.isEmpty(names)){
           return names.split("::");
        }
        return null;
    }

   /**
    * Uses its own editor rather than mEditor. A null list stores null, which removes the key;
    * otherwise empty and null entries are dropped, so ["a", "", "b"] is stored as ["a","b"].
    */
   public void setStringArrayPref(String key, List<String> values) {
		SharedPreferences.Editor editor = mPref.edit();
		JSONArray a = new JSONArray();
		if (null == values) {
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
     * Follows the same storage rules as the List overload, so values from either overload read
     * back through getStringArrayPref.
     */
    public void setStringArrayPref(String key, String[] values) {
        SharedPreferences.Editor editor = mPref.edit();
        JSONArray a = new JSONArray();
        if(null==values){
            editor.putString(key, null);
            editor.apply();
            return;
        }
        for (int i = 0; i < values.length; i++) {
            if(!TextUtils.isEmpty(values[i])){
                a.add(values[i]);
            }
        }
        editor.putString(key, a.toString());
        editor.apply();
    }

    public List<String> getStringArrayPref(String key) {
        // Returns null both for a missing key and for stored text that fails to parse as a JSON
        // array of strings.
        String json = mPref.getString(key, null);
        if (json != null) {
            try {
                return JSONArray.parseArray(json, String.class);
            } catch (Exception e) {
            	Log.w("", e);
                return null;
            }
        }
        return null;
    }

    public void setAgooDeviceId(String agooDeviceId) {
        // Stored as given; an empty value makes getAgooDeviceId fall back to the SDK id.
        mEditor.putString(AGOO_DEVICE_ID, agooDeviceId);
        mEditor.apply();
    }

    public String getAgooDeviceId() {
        // When no id is stored, the SDK's global device id is returned instead. That id is not
        // written back, so each such call asks the SDK again.
        String agooDeviceId = mPref.getString(AGOO_DEVICE_ID, null);
        if (TextUtils.isEmpty(agooDeviceId)) {
            agooDeviceId = SDKConfig.getInstance().getGlobalDeviceId();
        }
        return agooDeviceId;
    }

    public int getPushMessageUnReadCount() {
        // Reads as zero until a count has been stored.
        return mPref.getInt(PUSH_MSG_UNREAD_COUNT, 0);
    }

    public void setPushMessageUnReadCount(int count) {
        mEditor.putInt(PUSH_MSG_UNREAD_COUNT, count);
        mEditor.apply();
    }

    public void setUpgradeServiceWorkingDirectory(int workingDirFlag){
        mEditor.putInt(PREFERENCE_UPDATE_SERVICE_WORKING_DIR_FLG, workingDirFlag);
        mEditor.apply();
    }

    public int getUpgradeServiceWorkingDirectory(){
      // Defaults to 1 when no flag has been stored.
      return  mPref.getInt(PREFERENCE_UPDATE_SERVICE_WORKING_DIR_FLG, 1);
    }

    /**
     * @param coreUpgrade  core 包是否升级
     */
    public void setCoreUpgrade(boolean coreUpgrade) {
        mEditor.putBoolean(PREFERENCE_UPDATE_SERVICE_CORE, coreUpgrade);
        mEditor.apply();
    }

    /**
     * 获取core 升级状态
     * @return true 为升级, false 为无升级
     */
    public boolean getCoreUpgrade() {
        // False until setCoreUpgrade stores true.
        return mPref.getBoolean(PREFERENCE_UPDATE_SERVICE_CORE, false);
    }

    /**
     * @param workerCoreVersion  core 版本
     */
    public void setWorkerCoreVersion(String workerCoreVersion) {
        // Each version setter stores its string as given, including null or empty, under its own
        // key. The worker and updator keys are separate, so the two sets of versions never
        // overwrite each other.
        mEditor.putString(PREFERENCE_UPDATE_WORKER_CORE_VERSION, workerCoreVersion);
        mEditor.apply();
    }

    /**
     * @param workerDvVersion  dv 版本
     */
    public void setWorkerDvVersion(String workerDvVersion) {
        mEditor.putString(PREFERENCE_UPDATE_WORKER_DV_VERSION, workerDvVersion);
        mEditor.apply();
    }

    /**
     * @param workerDbVersion  db 版本
     */
    public void setWorkerDbVersion(String workerDbVersion) {
        mEditor.putString(PREFERENCE_UPDATE_WORKER_DB_VERSION, workerDbVersion);
        mEditor.apply();
    }

    /**
     * @param workerDbFlightVersion flight db 版本
     */
    public void setWorkerDbFlightVersion(String workerDbFlightVersion) {
        mEditor.putString(PREFERENCE_UPDATE_WORKER_DB_FLIGHT_VERSION, workerDbFlightVersion);
        mEditor.apply();
    }
    
    /**
     * @param workerBundleVersion bundle 版本
     */
    public void setWorkerBundleVersion(String workerBundleVersion) {
        mEditor.putString(PREFERENCE_UPDATE_WORKER_BUNDLE_VERSION, workerBundleVersion);
        mEditor.apply();
    }

    /**
     * @return core 版本
     */
    public String getWorkerCoreVersion() {
        // The worker and updator version getters all return the string "0" when no version has
        // been stored.
        return mPref.getString(PREFERENCE_UPDATE_WORKER_CORE_VERSION, "0");
    }

    /**
     * @return dv 版本
     */
    public String getWorkerDvVersion() {
        return mPref.getString(PREFERENCE_UPDATE_WORKER_DV_VERSION, "0");
    }

    /**
     * @return db 版本
     */
    public String getWorkerDbVersion() {
    	return mPref.getString(PREFERENCE_UPDATE_WORKER_DB_VERSION, "0");
    }
    
    /**
     * @return flight db 版本
     */
    public String getWorkerDbFlightVersion() {    	
        return mPref.getString(PREFERENCE_UPDATE_WORKER_DB_FLIGHT_VERSION, "0");
    }
    
    /**
     * @return Bundle版本
     */
    public String getWorkerBundleVersion() {
    	return mPref.getString(PREFERENCE_UPDATE_WORKER_BUNDLE_VERSION, "0");
    }
    
    /**
     * @param coreVersion  core 版本
     */
    public void setUpdatorCoreVersion(String coreVersion) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_CORE_VERSION, coreVersion);
        mEditor.apply();
    }

    /**
     * @param dvVersion  dv 版本
     */
    public void setUpdatorDvVersion(String dvVersion) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_DV_VERSION, dvVersion);
        mEditor.apply();
    }

    /**
     * @param dbVersion  db 版本
     */
    public void setUpdatorDbVersion(String dbVersion) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_DB_VERSION, dbVersion);
        mEditor.apply();
    }

    /**
     * @param bundleVersion  Bundle版本
     */
    public void setUpdatorBundleVersion(String bundleVersion) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_BUNDLE_VERSION, bundleVersion);
        mEditor.apply();
    }

    /**
     * @param appUpdateVersion  App新版本
     */
    public void setUpdateAppVersion(String appUpdateVersion) {
        mEditor.putString(PREFERENCE_UPDATE_UPDATOR_APP_VERSION, appUpdateVersion);
        mEditor.apply();
    }

    public String getUpdateAppVersion() {
        // Unlike the other version getters, this one defaults to an empty string rather than "0".
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_APP_VERSION, "");
    }

    /**
     * @return core 版本
     */
    public String getUpdatorCoreVersion() {
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_CORE_VERSION, "0");
    }

    /**
     * @return dv 版本
     */
    public String getUpdatorDvVersion() {
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_DV_VERSION, "0");
    }

    /**
     * @return db 版本
     */
    public String getUpdatorDbVersion() {
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_DB_VERSION, "0");
    }

    /**
     * @return Bundle版本
     */
    public String getUpdatorBundleVersion() {
        return mPref.getString(PREFERENCE_UPDATE_UPDATOR_BUNDLE_VERSION, "0");
    }
}
