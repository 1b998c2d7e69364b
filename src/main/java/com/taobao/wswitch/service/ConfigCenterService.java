/*
 * Exposes the config center to other processes as a bound Android service. Every client gets the
 * same binder stub, and each stub method forwards to the ConfigContainer singleton, so all clients
 * share that container's state. The init method also passes along the application context. The two
 * content methods turn a found Config into a JSON string with fastjson, or return null when
 * nothing matches. The lifecycle overrides only call the superclass.
 */
package com.taobao.wswitch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.util.StringUtils;

public class ConfigCenterService extends Service{

	/**
	 * 内容处理
	 */
	private final IConfigCenterService.Stub mccsBinder = new IConfigCenterService.Stub(){

		@Override
		public void init(String appKey, String appVersion, String ttid,
				boolean isPrd, String[] gName) throws RemoteException {
			// Passes the application context, which outlives this service, instead of the service
			// itself.
			ConfigContainer.getInstance().init(appKey, appVersion, ttid, getApplicationContext(), isPrd, gName);
		}

		@Override
		public void addExtraGroup(String groupName, String groupVersion,
				boolean openCache) throws RemoteException {
			ConfigContainer.getInstance().addExtraGroup(groupName, groupVersion,openCache);
		}

		@Override
		public String getConfigRecommend(String groupName, String defaultKey, String configKey, String defaultValue)
				throws RemoteException {
			return ConfigContainer.getInstance().getConfig(groupName, defaultKey,configKey, defaultValue);
		}


		@Deprecated
		@Override
		public String getConfig(String groupName, String configKey, String defaultValue) throws RemoteException {
			return ConfigContainer.getInstance().getConfig(groupName, configKey, defaultValue);
		}

		@Override
		public String getConfigContent(String groupName)
				throws RemoteException {
			// A blank group name returns null before the container is consulted.
			if(StringUtils.isBlank(groupName)){
				return null;
			}
			Config config = ConfigContainer.getInstance().getConfigByGroupName(groupName);
			if(config == null){
				return null;
			}
			
			// Serializes the whole Config object, so callers must parse the JSON themselves.
			return JSON.toJSONString(config);
		}

		@Override
		public void addIntentActionGroupNames(String[] namesArray)
				throws RemoteException {
			ConfigContainer.getInstance().addIntentActionNameMapping(namesArray);
		}

		@Override
		public String getIntentActionNameByGroupName(String gName)
				throws RemoteException {
			return ConfigContainer.getInstance().getIntentActionName(gName);
		}

		@Override
		public void reportLocalConfig() throws RemoteException {
			ConfigContainer.getInstance().reportLocalConfig();
		}

		@Override
		public String getConfigContentRecommand(String groupName, String version)
				throws RemoteException {
			// Only the version is checked: a blank version such as "" returns null, while
			// groupName goes to the lookup unchecked.
			if(StringUtils.isBlank(version)){
				return null;
			}
			Config config = ConfigContainer.getInstance().getConfigByGroupName(groupName,version);
			if(config == null){
				return null;
			}
			
			return JSON.toJSONString(config);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind, whatever its intent, returns the same shared stub.
		return mccsBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
}
