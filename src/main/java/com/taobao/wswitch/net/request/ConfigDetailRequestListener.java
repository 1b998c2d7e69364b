/*
 * Handles the reply to a configuration sync. On success it parses the result into ConfigFile
 * entries and turns each into a ValidConfig, fetching the content from the CDN when a refer is
 * given and sending a receipt for each outcome. It then merges the configs through ConfigContainer
 * and saves them to disk. On an unregistered-token error it asks ConfigTokenRequest for a new
 * token and passes along the group names and a higher retry count; other errors are only logged
 * and tracked.
 */
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ConfigMtopResponse;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.util.CdnResourceUtil;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;
import com.taobao.wswitch.util.UserTrackUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

class ConfigDetailRequestListener extends DefaultMtopCallback {
	/**
	 * Holds the same names the request was built from; configsUpdate uses them to choose which
	 * local configs to save again.
	 */
	private String[] requestGroupNames;
	private int loopTime;
	private String appVersion = "";

	public ConfigDetailRequestListener() {
	}

	public ConfigDetailRequestListener(String[] requestGroupNames, int loopTime, String appVersion) {
		this.requestGroupNames = requestGroupNames;
		this.loopTime = loopTime;
		this.appVersion = appVersion;
	}

	@Override
	public void onFinished(MtopFinishEvent event, Object arg1) {
		super.onFinished(event, arg1);

		if ((event == null) || (event.getMtopResponse() == null)) {
			LogUtil.Loge("ConfigContainer", "invalid MtopFinishEvent or MtopResponse ");
		} else {
			MtopResponse mtopResponse = event.getMtopResponse();

			LogUtil.Logd("ConfigContainer", "init config action on data arrive");
			// Releases the in-flight marks set by ConfigStatusUtil.enqueueIfAbsent before the
			// success check, so later syncs can request these groups whatever this reply holds.
			ConfigStatusUtil.dequeue(null, this.requestGroupNames, null);
			if (mtopResponse == null) {
				LogUtil.Loge("ConfigContainer", "init config request result is null!");
			} else if (mtopResponse.isApiSuccess()) {
				
				try {
					String result = EntityHelper.getMtopResultDetail(MtopConvert.mtopResponseToOutputDO(mtopResponse, ConfigMtopResponse.class));

					final Map<String, ValidConfig> updateData = new HashMap<String, ValidConfig>();

					// An empty result still goes through configsUpdate, which saves the requested
					// groups' local configs with a fresh update time.
					if (StringUtils.isEmpty(result)) {
						configsUpdate(updateData);
						return;
					}

					LogUtil.Logd("ConfigContainer", "mtop result content:" + result);

					final List<ConfigFile> cfgFileList = EntityHelper.result2CfgFileList(result);
					if (cfgFileList == null || cfgFileList.isEmpty()) {
						configsUpdate(updateData);
						return;
					}

					ValidConfig validConfig = null;
					for (ConfigFile configFile : cfgFileList) {
						validConfig = this.getConfigByConfigFile(configFile);
						if (validConfig == null) {
							continue;
						}

						// updateData is keyed by the derived key, not the raw name, and entries
						// whose key comes out empty are dropped.
						final String cfgNameKey = EntityHelper.getConfigNameKey(null, validConfig.getConfigName());
						if (StringUtils.isEmpty(cfgNameKey)) {
							continue;
						}

						updateData.put(cfgNameKey, validConfig);

						UserTrackUtil.log("Page_ConfigCenter", 29005, "SyncConfigsFromApi",
								null, null, "group=" + validConfig.getConfigName() + ";version:" + validConfig.getVersion() + ";data=" + configFile.getData());
					}

					configsUpdate(updateData);
					
				} catch (Exception ex) {
					LogUtil.Loge("ConfigContainer", ex.getMessage());
				}

			} else {
				// Code and message are joined as "CODE::message" for tracking and for the log
				// lines below.
				String detailError = mtopResponse.getRetCode() + "::" + mtopResponse.getRetMsg();
				UserTrackUtil.log("Page_ConfigCenter",
						30001, "SyncConfigsFromApi", detailError);

				String retCode = mtopResponse.getRetCode();
				String desc = null;

				if ("MC_BIZ_UNREGISTER".equalsIgnoreCase(retCode)) {
					desc = "init config request fail,detail：configToken is unregistered or has missed!";

					// The count comes from the request and grows by one for each unregistered
					// reply. Starting from 0, the first such reply raises it to 1 and retries; a
					// second raises it to 2 and stops.
					this.loopTime += 1;

					if (this.loopTime >= 2) {
						return;
					}

					LogUtil.Loge("ConfigContainer", "synConfigTokenRequest retry,loopTime:" + this.loopTime);
					ConfigTokenRequest.synConfigTokenRequest(this.requestGroupNames, this.loopTime, appVersion);
					
					LogUtil.Loge("ConfigContainer", desc + "; retError:" + detailError);
					return;
				}

				if ("MC_BIZ_NORESULTS".equalsIgnoreCase(retCode)) {
					desc = "init config request fail,detail：there is no available result matched on server side!";
				} else if ("MC_BIZ_EXCEPTION".equalsIgnoreCase(retCode)) {
					desc = "init config request fail,detail：there is something exception on server!";
				}else {
					desc = "init config request fail,detail：unKnown error occured on server!";
				}
				
				LogUtil.Loge("ConfigContainer", desc + "; retError:" + detailError	);
			}
		}
	}
	
	/**
	 * Merges the new configs with what ConfigContainer holds. getUpdatedConfigs returns the
	 * entries to apply, and setConfigs runs only when that result is not empty. Each requested
	 * group with a non-blank key that is not in the result but has a local config is then added
	 * with its update time set to now, so all of these are written to disk in one call.
	 */
	private void configsUpdate(Map<String, ValidConfig> updateData) {
		if(this.requestGroupNames == null || this.requestGroupNames.length <= 0) {
			return;
		}
		
		Map<String, ValidConfig> localConfigs = ConfigContainer.getInstance()
				.getUpdatedConfigs(updateData);
		
		if (localConfigs == null) {
			localConfigs = new HashMap<String, ValidConfig>();
		} else if (!localConfigs.isEmpty()) {
			ConfigContainer.getInstance().setConfigs(localConfigs);
		}
		
		Map<String, ValidConfig> saveData = new HashMap<String, ValidConfig>();
		saveData.putAll(localConfigs);
		
		long curTime = System.currentTimeMillis();
		for(String groupName: this.requestGroupNames) {
			if(StringUtils.isBlank(groupName)) {
				continue;
			}
			
			String groupNameKey = EntityHelper.getConfigNameKey(null, groupName);
			if(StringUtils.isBlank(groupNameKey)) {
				continue;
			}
			
			if(saveData.get(groupNameKey) != null) {
				continue;
			}
			
			ValidConfig localConfig = ConfigContainer.getInstance()
					.getValidConfigByGroupName(groupName);
			
			if(localConfig == null) {
				continue;
			}
			
			localConfig.setLastUpdateTime(curTime);
			
			saveData.put(groupNameKey, localConfig);
		}
		
		ConfigContainer.getInstance().saveConfigs2disk(saveData);
	}
	
	/**
	 * Returns null when the file is null, the CDN download fails, the content cannot be parsed, or
	 * an exception is thrown. Download and parse failures send a receipt with an error code,
	 * success sends one with a null code, and an exception is only logged.
	 */
	private ValidConfig getConfigByConfigFile(ConfigFile configFile) {
		if (configFile == null) {
			return null;
		}

		ValidConfig cfg = new ValidConfig(configFile.getId(),
				configFile.getName(), null, configFile.getRefer(),
				configFile.getVersion(), configFile.getStatus());
		cfg.setSyncPeriod(configFile.getSyncPeriod());

		try {
			String dataItemContent = null;
			String refer = configFile.getRefer();
			// Without a refer the content is taken inline from data; with a refer, data is ignored
			// and the content comes from the CDN.
			if (StringUtils.isEmpty(refer)) {
				dataItemContent = configFile.getData();
			} else {
				LogUtil.Logd("ConfigContainer",
						"get content from cdn:cfgName:" + configFile.getName()
								+ ";refer:" + refer);

				// cdn下载文件
				dataItemContent = CdnResourceUtil.syncCdnResource(refer,
						"SyncReferFromCdn");
				if (dataItemContent == null) {
					// 通知服务器，更新失败了
					ConfigReceiptRequest.doReceipt(configFile,
							"CDN_FILE_DOWNLOAD_FAILED");

					return null;
				}
			}

			if (EntityHelper.isDefaultDecryptionNeeded(configFile.getStatus())) {
				LogUtil.Logd("ConfigContainer",
						"invoke security to decryption");
			}

			Map<String, ValidConfigUnit> kCfgWithTimerMap = EntityHelper
					.getConfigKeyValueDetailByJson(dataItemContent);
			if (kCfgWithTimerMap == null) {
				// 通知服务器，更新失败了
				ConfigReceiptRequest.doReceipt(configFile,
						"CDN_FILE_PARSE_FAILED");
				return null;
			}

			cfg.setKcfgWithTimerMap(kCfgWithTimerMap);
			ConfigReceiptRequest.doReceipt(configFile, null);
			return cfg;

		} catch (Exception ex) {
			LogUtil.Loge("ConfigContainer",
					"getConfigByConfigFile failed,cfgName:"
							+ configFile.getName(), ex);

			return null;
		}
	}

}
