/*
 * Keeps configuration groups in memory and on disk, and refreshes them from the server. Public
 * init registers group names in mAllBizGroupNames, reads the app key and environment from
 * SDKConfig, and queues a task on a single background thread. That task loads each group's file
 * into mConfigMap and then calls requestConfig, which asks the server for missing or expired
 * groups. It sends a token request if the stored token is missing or expired, or else a detail
 * request. Server results come back through setConfigs (merge plus broadcast Intents),
 * saveConfigs2disk, getUpdatedConfigs and setmCfgToken. The getters call init themselves for a
 * group that is neither loaded nor registered.
 */
package com.taobao.wswitch.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigToken;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.net.request.ConfigDetaiInitRequest;
import com.taobao.wswitch.net.request.ConfigTokenRequest;
import com.taobao.wswitch.util.CCFileUtil;
import com.taobao.wswitch.util.ConfigCache;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;
import com.taobao.wswitch.util.StringUtils;
import com.taobao.wswitch.util.VersionUtil;
import com.taobao.wswitch.xcmd.listener.WswitchXcmdExListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.xcommand.XcmdEventMgr;

public class ConfigContainer extends Observable {
	
	private static final String MONITOR_MODULE = "configCenter";
	private static final String MONITOR_POINT = "config_effective";
	private static final String MONITOR_PAGE_SEPARATOR = "_";
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static ConfigContainer sIntance = new ConfigContainer();
	/**
	 * One worker thread, so queued load-and-request tasks run one at a time in submission order;
	 * each thread name carries its creation time in milliseconds.
	 */
	private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(1, new ThreadFactory() {
				public Thread newThread(Runnable r) {
					return new Thread(r, "CONFIG_CONTAINER-LOAD-LOCAL-CONFIG-"+ System.currentTimeMillis());
				}
			});
	/**
	 * Every group name ever registered; getters use it to skip lazy init, and requestConfig checks
	 * all of it, not just the names of the current init call.
	 */
	private final CopyOnWriteArrayList<String> mAllBizGroupNames = new CopyOnWriteArrayList<String>();
	/**
	 * Marker set keyed "appKey|groupName"; only the presence of a key matters, the stored group
	 * name is never read back.
	 */
	private final ConcurrentMap<String, Object> localConfigMap = new ConcurrentHashMap<String, Object>();
	/**
	 * Configs keyed by EntityHelper.getConfigNameKey(appKey, configName), filled from local files
	 * and from setConfigs.
	 */
	private final Map<String, ValidConfig> mConfigMap = new ConcurrentHashMap<String, ValidConfig>();
	
	/**
	 * Maps a config name key to the broadcast action for that group, filled only by
	 * addIntentActionNameMapping.
	 */
	private final Map<String, String> mIntentNameMap = new ConcurrentHashMap<String, String>();
	private String mDeviceId = null;
	private String mAppVersion = null;
	private String mAppKey = null;
	private ConfigToken mCfgToken = null;
	public Context mGlobalContext = null;
	/**
	 * Overwritten by initAppKeyAndIsPrd from the SDK environment on every init.
	 */
	public boolean mIsPrd = true;
	
	/**
	 * One Intent is reused for every broadcast; only its action is replaced before each send.
	 */
	private Intent mIntent = null;
	/**
	 * Cached on the first call with a non-blank app key and not recomputed later.
	 */
	private String defaultIActionName = null;
	
	public static synchronized ConfigContainer getInstance(){
		return sIntance;
	}
	
	/**
	 * Rejects an empty appKey, a null context or a null or empty groupNames; an empty
	 * customizedMap is only logged, and appVersion and deviceId are not checked.
	 */
	private boolean isParamLegal(String appKey , String appVersion,String deviceId,Context context, String[] groupNames,Map<String, String> customizedMap){
		if(StringUtils.isEmpty(appKey)){
			LogUtil.Loge("ConfigContainer", "init param appKey is null!");
			return false;
		}
		
		if(context == null){
			LogUtil.Loge("ConfigContainer", "init param context is null!");
			return false;
		}
		
		if(groupNames == null || 1>groupNames.length){
			LogUtil.Loge("ConfigContainer", "init param groupNames is null!");
			return false;
		}
		if(customizedMap == null||customizedMap.isEmpty()){
			LogUtil.Logd("ConfigContainer", "init param customziedMap is null!");
		}
		
		return true;
	}
	public void init(String appKey ,String deviceId,String appVersion,Context context,boolean isPrd ,String[] groupNames){
		try{
			// Names are registered before loading starts, so getters that check mAllBizGroupNames
			// do not start a second init for the same group; addAllAbsent skips names already
			// present.
			mAllBizGroupNames.addAllAbsent(Arrays.asList(groupNames));
			init(appKey ,deviceId,appVersion,context,isPrd, groupNames, null);
			LogUtil.Logw("ConfigContainer","init appKey with:"+mAppKey+",groupNames:"+Arrays.toString(groupNames)+",threadId:"+Thread.currentThread().getId()+"ThreadName:"+Thread.currentThread().getName());
		}catch(Throwable e){
			// Removing the names lets a later getter call retry init for these groups.
			try{
				mAllBizGroupNames.removeAll(Arrays.asList(groupNames));
				LogUtil.Loge("ConfigContainer", "init action fail!,appKey:"+appKey+",grouNames:"+Arrays.toString(groupNames),e);
			}catch(Throwable t){
				throw t;
			}
		}
	}
	/**
	 * first load the local config files & then request server
	 * @param context 
	 */
	private void init(String appKey ,String deviceId,String appVersion,Context context,boolean isPrd, String[] groupNames,Map<String, String> customizedMap){
		LogUtil.Logd("ConfigContainer", "configContainer init invoke start");
		// The key checked and used below is mAppKey read from SDKConfig, not the appKey argument,
		// so the SDK must be set up before this runs.
		initAppKeyAndIsPrd();
		boolean isLegal = isParamLegal(mAppKey, appVersion, deviceId, context, groupNames, customizedMap);
		if(!isLegal){
			LogUtil.Loge("ConfigContainer", "init params is illegal,pls check!");
			return;
		}
		LogUtil.setIsRelease(mIsPrd);
		ReceiptUtil.init(context, mAppKey);
		// Stored only after validation; an illegal call leaves deviceId and context as they were.
		mDeviceId = deviceId;
		mGlobalContext = context;
		// mAppVersion is filled from the package versionName only while blank, so the appVersion
		// argument is not stored here.
		initAppVersion(mGlobalContext);
		addXcmdListener();
		// Only these groups are read from disk, but the request step that follows covers every
		// registered group.
		List<String> gNames = Arrays.asList(groupNames);
		//load local config file 
		loadLocalAndRequestConfig(mGlobalContext,mAppKey,gNames);
	}
	
	private void requestConfig(){
		// Snapshot of all registered names; for example, with [a, b] where a is in memory and
		// current and b is absent, the filter leaves [b].
		String[] gNames = mAllBizGroupNames.toArray(new String[mAllBizGroupNames.size()]);
		gNames = getMissedConfigGroupNames(gNames);
		if(gNames != null && gNames.length>0){
			//download outdate config
			loadConfigToken();
			String dataDigest  = null;
			if(mCfgToken != null){
				dataDigest = mCfgToken.getToken();
			}
			boolean isConfigTokenMiss = isLocalConfigTokenMiss();
			if(isConfigTokenMiss){
				//configTokenRequest
				ConfigTokenRequest.synConfigTokenRequest(gNames, 0, mAppVersion);
			}else{//sync config info
				configSyncByInit(gNames, dataDigest);
			}
		}else{
			LogUtil.Logd("ConfigContainer","there is no configGroup missed cache! groupName:"+JSON.toJSONString(mAllBizGroupNames));
		}
	}
	
	/**
	 * Uses the same "appKey|groupName" key as markAsLoaded.
	 */
	private boolean isLoaded(String aAppKey, String aGroupName) {
		return this.localConfigMap.containsKey(aAppKey + "|" + aGroupName);
	}
	
	private boolean markAsLoaded(String aAppKey, String aGroupName) {
		// Returns true only for the call that first marks the group; later calls find the key and
		// return false.
		return localConfigMap.putIfAbsent(aAppKey + "|" + aGroupName, aGroupName) == null;
	}
		
	private boolean isAddedConfigGroupMiss(String appKey,String groupName){
		// Treats empty keys as missing; otherwise it checks memory first and falls back to the
		// group's file, where an empty or unparsable file also counts as missing.
		if(StringUtils.isEmpty(appKey)||StringUtils.isEmpty(groupName)){
			return true;
		}
		String nameKey = EntityHelper.getConfigNameKey(appKey, groupName);
		ValidConfig config = mConfigMap.get(nameKey);
		if(config == null){//memory config is missed
			//then take from file.
			String configInfo = CCFileUtil.read(mGlobalContext, appKey, groupName);
			if(StringUtils.isEmpty(configInfo)){
				return true;
			}
			ValidConfig fileConfig = EntityHelper.string2ValidConfig(configInfo);
			if(fileConfig == null){
				return true;
			}
			boolean isMiss = VersionUtil.isCurVersionMiss(fileConfig);
			return isMiss;
		}else{
			boolean isMiss = VersionUtil.isCurVersionMiss(config);
			return isMiss;
		}
	}
	
	public void addExtraGroup(String appKey,String groupName,boolean isPrd){
		if(StringUtils.isEmpty(groupName)){
			return ;
		}
		// Before the first init there is no context, so the name is only queued; the next init's
		// requestConfig picks it up from the snapshot, though only that init's own groups are read
		// from disk.
		if(mGlobalContext != null){
			this.init(appKey,null,null,mGlobalContext,mIsPrd, new String[]{groupName});
		}else{
			this.mAllBizGroupNames.add(groupName);
		}
	}
	
	private boolean isLocalConfigTokenMiss(){
		// No token means missing; otherwise VersionUtil decides from the token's last update time,
		// the current time and its cache time.
		if(mCfgToken == null){
			return true;
		}else{
			boolean isMiss = VersionUtil.isCurVersionMiss(mCfgToken.getLastUpdateTime(),
							System.currentTimeMillis(), mCfgToken.getCacheTime());
			return isMiss;
		}
	}

	private void loadConfigToken(){
		// On an empty stored string or a parse error, mCfgToken keeps its current value.
		String tokenStr = ConfigCache.getConfigToken(mGlobalContext);
		if(StringUtils.isEmpty(tokenStr)){
			return ;
		}
		try{
			mCfgToken = JSON.parseObject(tokenStr,ConfigToken.class);
		}catch(Exception e){
			LogUtil.Loge("ConfigContainer", "configToken to object error,detail:",e);
		}
	}
	
	private synchronized void saveConfigToken(ConfigToken ct){
		if(ct == null){
			return ;
		}
		String tokenStr = null;
		try{
			// Memory is updated before serializing, so the new token is used even if the disk
			// write fails; on an exception the write is tried once more with whatever string was
			// produced.
			mCfgToken = ct;
			tokenStr = JSON.toJSONString(ct);
			ConfigCache.saveConfigToken(mGlobalContext,tokenStr);
		}catch(Exception e){
			LogUtil.Loge("ConfigContainer", "configToken write fail!token:"+ct+",detail:", e);
			//retry
			ConfigCache.saveConfigToken(mGlobalContext,tokenStr);
		}
	}

	/**
	 * use the config token
	 * @param ct
	 * @param tokenVldCategory
	 */
	public void setmCfgToken(ConfigToken ct, String[] tokenVldCategory) {
		// A null token never replaces the current one, because saveConfigToken returns on null;
		// tokenVldCategory is not read.
		if(ct == null && mCfgToken == null){
			return ;
		}
		this.saveConfigToken(ct);
	}

	private void loadLocalAndRequestConfig(final Context context,final String appKey,final List<String> gNames){
		if(context == null || StringUtils.isEmpty(appKey) || gNames == null){
			LogUtil.Loge("ConfigContainer", "loadLocalAndRequestConfig error:context|appKey|gNames is null!");
			return ;
		}
		// The work is queued and init returns at once, so callers must not expect mConfigMap to be
		// filled when init returns.
		EXECUTOR_SERVICE.submit(new Runnable() {
			
			public void run() {
				try {
					for (String groupName : gNames) {
						if (StringUtils.isEmpty(groupName)) {
							continue;
						}

						// Each group's file is read at most once per process for a given app key,
						// because every outcome below marks it loaded, including an empty or
						// unparsable file.
						if (isLoaded(appKey, groupName)) {
							continue;
						}

						String content = CCFileUtil.read(context, appKey, groupName);
						if (StringUtils.isEmpty(content)) {
							markAsLoaded(appKey, groupName);
							continue;
						}

						ValidConfig config = EntityHelper.string2ValidConfig(content);
						if (config == null) {
							markAsLoaded(appKey, groupName);
							continue;
						}

						// The map key is built from the name stored inside the file, not from the
						// group name used to read it.
						String nameKey = EntityHelper.getConfigNameKey(appKey, config.getConfigName());
						if (StringUtils.isEmpty(nameKey)) {
							markAsLoaded(appKey, groupName);
							continue;
						}

						mConfigMap.put(nameKey, config);
						markAsLoaded(appKey, groupName);
						LogUtil.Logw("ConfigContainer", "loadLocalAndRequestConfig successful, appKey:" + appKey + ",groupName:" + groupName);
					}
					// Runs after the whole loop, so configs just read from disk count as present
					// when deciding what to request.
					requestConfig();
				} catch (Exception e) {
					// Unregistering the names lets a later getter call start init again for them.
					mAllBizGroupNames.removeAll(gNames);
					LogUtil.Loge("ConfigContainer",
							"loadLocalAndRequestConfig error,appKey:" + appKey + ",gNames:" + gNames, e);
				}

			}
		});
	}
	
	/**
	 * Files are written under mAppKey and each config's own name; synchronized so two saves do not
	 * write the same file at once.
	 */
	public synchronized void saveConfigs2disk(Map<String,ValidConfig> configMap){
		if(configMap == null || configMap.isEmpty()){
			return ;
		}
		Entry<String,ValidConfig> entry = null;
		ValidConfig config = null;
		for(Iterator<Entry<String,ValidConfig>>it = configMap.entrySet().iterator();it.hasNext();){
			entry =  it.next();
			config = entry.getValue();
			if(config == null){
				continue;
			}
			try{
				LogUtil.Logd("ConfigContainer", "save config content with appKey:"+mAppKey+",configName:"+config.getConfigName()+",config:"+config);
				CCFileUtil.write(mGlobalContext, mAppKey, config.getConfigName(), JSON.toJSONString(config));
			}catch(Exception e){
				LogUtil.Loge("ConfigContainer", "config to disk error,groupName:"+entry.getKey());
			}finally{
				// Dequeued in finally, so the status entry for this name and version is cleared
				// whether the write succeeded or not.
				ConfigStatusUtil.dequeue(mAppKey,config.getConfigName(),String.valueOf(config.getVersion()));
			}
		}
	}
	
	private String[] getMissedConfigGroupNames(String[] gNames){
		// With an empty config map every name is returned unchanged, so all groups are requested.
		if(mConfigMap == null || mConfigMap.isEmpty() || gNames == null || gNames.length<=0){
			return gNames;
		}
		
		// A set, so duplicate names collapse and the returned order is not the input order.
		Set<String> retoSet = new HashSet<String>();
		long currentTime = System.currentTimeMillis();
		for(String groupName:gNames){
			if(StringUtils.isEmpty(groupName)){
				continue;
			}
			String nameKey = EntityHelper.getConfigNameKey(mAppKey,groupName);
			if(StringUtils.isEmpty(nameKey)){
				retoSet.add(groupName);
				continue;
			}
			ValidConfig config = mConfigMap.get(nameKey);
			if(config == null){
				retoSet.add(groupName);
				continue;
			}
			
			// A present config still counts as missed when VersionUtil reports its version
			// expired.
			boolean isCurVersionMiss = VersionUtil.isCurVersionMiss(config);
			if(isCurVersionMiss){
				LogUtil.Logd("ConfigContainer", "getMissedConfigGroupNames.version.expired,"+"groupName:"+groupName+",threadId:"
								+ "" + Thread.currentThread().getId() + "ThreadName:" + Thread.currentThread().getName());
				retoSet.add(groupName);
			}
		}
		LogUtil.Logw("ConfigContainer","getMissedConfigGroupNames "+",appKey:"+mAppKey+",gNames:"+retoSet+",threadId:"
						+ "" + Thread.currentThread().getId() + "ThreadName:" + Thread.currentThread().getName());
		gNames = retoSet.toArray(new String[retoSet.size()]);
		return gNames;
	}
	public void addIntentActionNameMapping(String[] groupNames){
		if(groupNames  == null || groupNames.length<=0){
			return ;
		}
		// An existing mapping is kept; blank names are skipped.
		for(String groupName:groupNames){
			if(StringUtils.isBlank(groupName)){
				continue;
			}
			String gKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
			String iName = mIntentNameMap.get(gKey);
			if(StringUtils.isBlank(iName)){
				iName = EntityHelper.getIActionNameByGroupName(mAppKey, groupName);
				mIntentNameMap.put(gKey, iName);
				LogUtil.Logd("ConfigContainer", "add action:gName:"+gKey+",iName:"+iName);
			}
		}
	}
	private String getDefaultIActionName(String appKey){
		// A blank key gives an action computed on each call and not cached.
		if(StringUtils.isBlank(appKey)){
			return EntityHelper.getIActionNameByAppKey(appKey);
		}else{
			if(StringUtils.isBlank(defaultIActionName)){
				defaultIActionName = EntityHelper.getIActionNameByAppKey(appKey);
			}
			return defaultIActionName;
		}
	}
	/**
	 * when configToken is missed ,then waitting to sync the configToken and config content.
	 * @param groupNames	array of configGroup name
	 * @param configToken	token
	 */
	private void configSyncByInit(String[] groupNames,String configToken){
		// An empty group list does nothing; an empty token falls back to a token request instead
		// of the detail request.
		if(groupNames != null && groupNames.length>0){
			if(StringUtils.isEmpty(configToken)){
				LogUtil.Loge("ConfigContainer", "configToken is null! configSyncByInit is blocked!");
				ConfigTokenRequest.synConfigTokenRequest(groupNames, 0, mAppVersion);
				return ;
			}
			try{
				new ConfigDetaiInitRequest(groupNames,configToken,0,mAppVersion).syncByDefault();
			}catch(Exception e){
				LogUtil.Loge("ConfigContainer", "init sync config content error,detail:", e);
			}
		}
	}

	public boolean isGroupEverRequested(String groupName){
		// A blank name is reported as already requested, so callers do not start a request for it.
		if(StringUtils.isBlank(groupName)){
			return true;
		}
		if(mAllBizGroupNames.contains(groupName)){
			return true;
		}
		return false;
	}
	
	public boolean isGroupCacheMiss(String groupName,long configId,long version){
		// Example: stored id 5 and version 3; (g, 0, 3) gives false, (g, 6, 3) gives true for the
		// different id, (g, 0, 4) gives true for the newer version; configId 0 skips the id check.
		if(StringUtils.isEmpty(groupName)){
			return false;
		}
		String nameKey = EntityHelper.getConfigNameKey(mAppKey,groupName);
		ValidConfig oldConfig = mConfigMap.get(nameKey);
		if(oldConfig == null || (configId != 0 && configId != oldConfig.getId()) || oldConfig.getVersion()<version){
			return true;
		}else{
			return false;
		}
	}
	
	public ValidConfig getValidConfigByGroupName(String groupName){
		// Reads memory only; no lazy init happens here, unlike getConfigByGroupName.
		if(StringUtils.isEmpty(groupName)){
			return null;
		}
		String nameKey = EntityHelper.getConfigNameKey(mAppKey,groupName);
		if(StringUtils.isEmpty(nameKey)){
			return null;
		}
		
		return mConfigMap.get(nameKey);
	}
	/**
	 * get the config with groupName.
	 * @param groupName
	 * @return
	 */
	public Config getConfigByGroupName(String groupName){
		// Uses mAppKey, which is null until init has run.
		return this.getConfigByGroupName(mAppKey, groupName);
	}
	
	public Config getConfigByGroupName(String appKey,String groupName){
		if(StringUtils.isEmpty(groupName)){
			return null;
		}
		Config retConfig = null;
		// Init only queues loading, so the lookup below does not wait and may return null on the
		// first call for a new group.
		if (!isLoaded(appKey, groupName) && !mAllBizGroupNames.contains(groupName)) {
			this.init(appKey, mDeviceId, mAppVersion, mGlobalContext,mIsPrd, new String[] { groupName });
		}
		String nameKey = EntityHelper.getConfigNameKey(appKey,groupName);
		if(StringUtils.isEmpty(nameKey)){
			return null;
		}
		ValidConfig vc = mConfigMap.get(nameKey);
		if(vc == null){
			return null;
		}
		retConfig = EntityHelper.vcfg2cfg(vc);
		return retConfig;
	}

	@Deprecated
	public Config getConfig(String groupName){
		return getConfigByGroupName(groupName);
	}
	
	public Map<String,ValidConfig> getUpdatedConfigs(Map<String,ValidConfig> newContainer){
		// Returns the input map itself when either side is empty, or otherwise a new map with only
		// the entries that are absent or not equal to the stored config.
		if(newContainer == null || newContainer.isEmpty()){
			return newContainer;
		}
		if(mConfigMap == null || mConfigMap.isEmpty()){
			return newContainer;
		}
		
		Map<String,ValidConfig> retMap = new ConcurrentHashMap<String,ValidConfig>();
		for(Iterator<Entry<String,ValidConfig>> it = newContainer.entrySet().iterator();it.hasNext();){
			Entry<String,ValidConfig> entry = it.next();
			ValidConfig newConfig = entry.getValue();
			if(newConfig == null){
				continue;
			}
			ValidConfig oldConfig = mConfigMap.get(entry.getKey());
			if(oldConfig == null){
				retMap.put(entry.getKey(), newConfig);
				continue;
			}
			// Whether a config counts as changed depends on ValidConfig.equals.
			if(newConfig.equals(oldConfig)){
				continue;
			}else{
				retMap.put(entry.getKey(), newConfig);
			}
		}
		return retMap;
	}
	
	private void addXcmdListener(){
		try{
			// Failures are only logged, so init goes on without the listener.
			XcmdEventMgr.getInstance().addNewXcmdListener(WswitchXcmdExListener.getInstance());
		}catch(Exception e){
			LogUtil.Loge("ConfigContainer", "add WswitchXcmdExListener fail！detail：", e);
		}
	}

	public void uninit() {
		try{
			// Failures here are only logged.
			XcmdEventMgr.getInstance().removeNewXcmdListener(WswitchXcmdExListener.getInstance());
		}catch(Exception e){
			LogUtil.Loge("ConfigContainer", e.getMessage());
		}
	}
	public void setConfigs(Map<String,ValidConfig> configMap){
		if(configMap == null || configMap.isEmpty()){
			return;
		}
		// The configs are merged before any broadcast is sent, so receivers that read on the
		// broadcast see the new values.
		mConfigMap.putAll(configMap);
		Entry<String, ValidConfig> entry = null;
		ValidConfig vc = null;
		String gName = null;
		String iName = null;
		boolean isSendBroadcastMsg = false;
		for(Iterator<Entry<String,ValidConfig>> it = configMap.entrySet().iterator();it.hasNext();){
			entry = it.next();
			if(entry == null){
				continue;
			}
			vc = entry.getValue();
			if(vc == null){
				continue;
			}
			gName = EntityHelper.getConfigNameKey(mAppKey, vc.getConfigName());
			iName = mIntentNameMap.get(gName);
			LogUtil.Logd("ConfigContainer", "send action:gName:"+gName+",iName:"+iName);
			// Every config without its own action is folded into one default broadcast sent after
			// the loop, not one per config.
			if(StringUtils.isBlank(iName)){
				isSendBroadcastMsg =  true;
				continue;
			}
			sendBroadcastMsg(iName);
		}
		if(isSendBroadcastMsg){//send the default action Name.
			sendBroadcastMsg(getDefaultIActionName(mAppKey));
		}
	}
	
	private void sendBroadcastMsg(String iName){
		// Nothing is sent before init has stored a context.
		if(mGlobalContext == null){
			return ;
		}
		if(mIntent == null){
			mIntent = new Intent();
		}
		if(StringUtils.isBlank(iName)){
			// A blank name falls back to the app key's default action.
			iName = getDefaultIActionName(mAppKey);
			mIntent.setAction(iName);
		}else{
			mIntent.setAction(iName);
		}
		mGlobalContext.sendBroadcast(mIntent);
		LogUtil.Loge("ConfigContainer", "intent actionName:"+mIntent.getAction());
	}
	
	/**
	 * get the config key content with key. or the default value.
	 * @param groupName
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public <T> T getConfig(String appKey, String groupName, String key, T defaultVal) {
		// Same lazy init as getConfigByGroupName; the value returned right after may still be the
		// default.
		if (!isLoaded(appKey, groupName) && !mAllBizGroupNames.contains(groupName)) {
			this.init(appKey, mDeviceId, mAppVersion, mGlobalContext,mIsPrd, new String[] { groupName });
		}
		
		// The empty-map check runs before the argument checks, so either path returns defaultVal.
		if(mConfigMap == null || mConfigMap.isEmpty()){
			return defaultVal;
		}
		if(StringUtils.isEmpty(appKey) || StringUtils.isEmpty(groupName) || StringUtils.isEmpty(key)){
			return defaultVal;
		}
		try{
			String nameKey = EntityHelper.getConfigNameKey(appKey,groupName);
			Config cf = EntityHelper.vcfg2cfg(mConfigMap.get(nameKey));
			if(cf == null){
				return defaultVal;
			}
			Object objVal = cf.getVal(key);
			if(objVal == null){
				return defaultVal;
			}
			// The cast is unchecked because of erasure, so a type mismatch shows up at the
			// caller's assignment and not in this catch.
			return (T)objVal;
		}catch(Exception e){
			LogUtil.Loge("ConfigContainer","getConfig error,groupName:"+groupName+",key:"+key+",defaultValue:"+defaultVal, e);
			return defaultVal;
		}
	}
	@Deprecated
	public <T> T getConfig(String groupName, String key, T defaultVal) {
		return this.getConfig(mAppKey, groupName, key, defaultVal);
	}
	
	public String getmAppKey() {
		return mAppKey;
	}
	
	public String getTokenValue() {
		// Null until a token has been loaded from disk or set.
		if(mCfgToken == null){
			return null;
		}else{
			return mCfgToken.getToken();
		}
	}
	
	public String getIntentActionName(String groupName){
		if(StringUtils.isBlank(groupName)){
			return null;
		}
		// A group with no mapped action gets the app key's default action.
		String gName = EntityHelper.getConfigNameKey(mAppKey, groupName);
		String iName = mIntentNameMap.get(gName);
		if(StringUtils.isBlank(iName)){
			return getDefaultIActionName(mAppKey);
		}else{
			return iName;
		}
	}

	@Override
	public String toString() {
		return "ConfigContainer [mConfigMap=" + mConfigMap + "]";
	}
	
	public void reportLocalConfig() {
		LogUtil.Logw("ConfigContainer", "ConfigContainer reportLocalConfig begin...");
		try {
			// Example: group "g" with id 12 and version 3 gives counter "g_12_3", committed with
			// value 1.0.
			for (Map.Entry<String, ValidConfig> p : mConfigMap.entrySet()) {
				ValidConfig value = p.getValue();
				if(value != null){
					String groupName = value.getConfigName();
					String counterName = groupName + MONITOR_PAGE_SEPARATOR + value.getId() + MONITOR_PAGE_SEPARATOR
							+ value.getVersion();
					AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT, counterName, 1.0);
					LogUtil.Logw("ConfigContainer", "AppMonitor.Counter.commit,groupName:" + groupName + "->" + counterName);
				}
			}
			LogUtil.Logw("ConfigContainer", "ConfigContainer reportLocalConfig end...");
		} catch (Throwable e) {
			LogUtil.Loge("ConfigContainer", "AppMonitor.Counter.commit failed");
		}
	}
	private synchronized void initAppVersion(Context context){
		try{
			// Runs only while the version is blank, so the first version found is kept.
			if(StringUtils.isBlank(mAppVersion)){
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				mAppVersion = packageInfo.versionName;
				LogUtil.Logw("ConfigContainer","ConfigContainer.initAppVersion,mAppVersion:"+mAppVersion);
			}
		}catch(Exception e){
			LogUtil.Loge("ConfigContainer", "ConfigCenterLifecycleObserver.getVersionName,an exception occurred,msg:",e);
		}
	}
	private synchronized void initAppKeyAndIsPrd(){
		try{
			SDKConfig sdkConfig = SDKConfig.getInstance();
			mAppKey = sdkConfig.getGlobalAppKey();
			EnvModeEnum envModeEnum = sdkConfig.getGlobalEnvMode();
			// Only ONLINE and PREPARE count as production; on an exception the key and flag keep
			// their previous values.
			mIsPrd = envModeEnum ==  EnvModeEnum.ONLINE || envModeEnum ==  EnvModeEnum.PREPARE;
			LogUtil.Logd("ConfigContainer","ConfigContainer.initAppKeyAndIsPrd,appKey:"+mAppKey+",isPrd:"+mIsPrd+",EnvModeEnum:"+envModeEnum);
		}catch(Exception e){
			LogUtil.Loge("ConfigContainer", "ConfigContainer.initAppKeyAndIsPrd,an exception occurred",e);
		}
	}
}
