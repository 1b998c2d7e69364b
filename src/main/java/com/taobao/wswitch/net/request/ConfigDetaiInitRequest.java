/*
 * Starts an asynchronous sync of the named configuration groups. syncByDefault turns each name
 * that is not already in flight into a ConfigGroup with the locally known id and version and
 * serializes the set to JSON. doSyncAction posts that JSON with the token, receipts and app
 * version. ConfigDetailRequestListener handles the reply and carries the group names and retry
 * count forward.
 */
package com.taobao.wswitch.net.request;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigDetailInputDO;
import com.taobao.wswitch.model.ConfigGroup;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

public class ConfigDetaiInitRequest {
	private  final String[] requestGroupNames;
	private final String configToken;
	/**
	 * Counts token re-registration retries; it is handed to the listener, which stops retrying
	 * once the count reaches 2.
	 */
	private int loopTime = 0;
	private String appVersion = "";

	/**
	 * A group with no local config goes out with only its name, leaving id and version unset;
	 * otherwise the local version is sent as a string.
	 */
	private ConfigGroup initRequestConfigGroups(final String groupName){
		ConfigGroup group = new ConfigGroup();
		group.setName(groupName);
		Config config = ConfigContainer.getInstance().getConfigByGroupName(groupName);
		if(config != null) {
			group.setId(config.getId());
			group.setVersion("" + config.getVersion());
		}
		return group;
	}
	
	public ConfigDetaiInitRequest(String[] requestGroupNames,String configToken, int loopTime, String appVersion){
		this.requestGroupNames = requestGroupNames;
		this.configToken = configToken;
		this.loopTime = loopTime;
		this.appVersion = appVersion;
	}
	
	/**
	 * Any error while building or sending the request is logged, not thrown, so callers get no
	 * failure signal.
	 */
	public synchronized void syncByDefault(){
		if (requestGroupNames == null || requestGroupNames.length <= 0) {
			return;
		}
		
		try {
			final Set<ConfigGroup>	requestGroups = new HashSet<ConfigGroup>();
			for(String groupName: requestGroupNames){
				if(StringUtils.isEmpty(groupName)){
					continue;
				}
				
				//检查该config是否正在更新
				if(ConfigStatusUtil.enqueueIfAbsent(null, groupName, null)){
					continue;
				}

				ConfigGroup group = initRequestConfigGroups(groupName);
				if(group != null){
					requestGroups.add(group);
				}
			}

			if(requestGroups.size() > 0){
				// When every name is empty or already in flight, no request is sent at all.
				this.doSyncAction(JSON.toJSONString(requestGroups));
			}
			
		} catch (Throwable e) {
			LogUtil.Loge("ConfigContainer", "syncByDefault failed", e);
		}
	}
	
	private void doSyncAction(String gNames){
		final ConfigDetailInputDO mtopDo = new ConfigDetailInputDO(gNames, this.configToken);
		// The receipts read from ReceiptUtil go out with this sync request.
		mtopDo.setReceipt(ReceiptUtil.getAndClearReceiptInfoListInJson());
		if(!StringUtils.isBlank(appVersion)){
			mtopDo.setAppVersion(appVersion);
		}
		
		MtopRequest request = MtopConvert.inputDoToMtopRequest(mtopDo);
		MtopNetworkProp prop = new MtopNetworkProp();
		prop.setMethod(MethodEnum.POST);
		MtopProxy proxy = new MtopProxy(request, prop, null, null);
		proxy.setContext(new Object());
		proxy.setCallback(new ConfigDetailRequestListener(this.requestGroupNames, loopTime, appVersion));
		proxy.asyncApiCall();
		LogUtil.Logw("ConfigContainer", "ConfigDetaiInitRequest.doSyncAction,appVersion:" + appVersion + ",gNames:" + gNames);
	}

}
