/*
 * Runs in the background to download each config group named in a list of entities from the CDN,
 * parse it into key/value details and merge newer ones into ValidConfig objects. Each entity is
 * acknowledged through ConfigReceiptRequest, with a failure code on download or parse errors, or
 * with null when its config is accepted. Accepted configs are collected into one map, put into the
 * ConfigContainer singleton and then written to disk in one batch. Finally the request record of
 * every entity is removed from ConfigStatusUtil, skipped ones included.
 */
package com.taobao.wswitch.net.request;

import android.os.AsyncTask;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.util.CdnResourceUtil;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拉取cdn配置线程 
 *
 */
public class XcmdSyncRequest extends AsyncTask<Object, Object, Object>{

	private final List<XcmdGroupEntity> xcmdResEntities;
	public XcmdSyncRequest(List<XcmdGroupEntity> entities){
		this.xcmdResEntities = entities;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// A null or empty list ends the task at once, without removing any request records.
		if(xcmdResEntities ==null || xcmdResEntities.isEmpty()){
			return null;
		}
		
		// Keyed by EntityHelper.getConfigNameKey, so a later entity with the same key replaces an
		// earlier one here.
		Map<String,ValidConfig> validConfigsToSave = new HashMap<String, ValidConfig>();
		//根据数组下载文件 
		for(XcmdGroupEntity entity : xcmdResEntities){
			int status = entity.getS();
			String content = CdnResourceUtil.syncCdnResource(entity.getR(), "SyncXcommandFromCdn");

			// Null means the fetch failed (blank path, no response, non-200 status or exception)
			// and is receipted; an empty string, such as a 200 reply over 20480 bytes, is skipped
			// without a receipt.
			if(content == null){
				ConfigReceiptRequest.doReceipt(entity, "CDN_FILE_DOWNLOAD_FAILED");
				continue;
			} else {
				if (StringUtils.isEmpty(content)) {
					continue;
				} else {
					// check the status here to do the decyption.
					if (EntityHelper.isDefaultDecryptionNeeded(status)) {
						LogUtil.Logd("ConfigContainer", "invoke security to decryption");

					}
				}
			}
			
			Map<String, ValidConfigUnit> cfgDetailMap = EntityHelper.getConfigKeyValueDetailByJson(content);
			// Only a null map counts as a parse failure.
			if(cfgDetailMap == null) {
				LogUtil.Loge("ConfigContainer","content map is empty!" + "groupName:" + entity.getG() + ",version:" + entity.getV() + ",uri:" + entity.getR());
				ConfigReceiptRequest.doReceipt(entity, "CDN_FILE_PARSE_FAILED");
				continue;
			}
			
			ValidConfig validConfig = ConfigContainer.getInstance().getValidConfigByGroupName(entity.getG());
			if(validConfig == null){
				validConfig = new ValidConfig();
				validConfig.setConfigName(entity.getG());
			} else {
				// A non-zero entity id that differs from the stored id replaces the config
				// whatever its version; otherwise the entity must be newer: stored version 5 with
				// "5" skips, with "6" updates. Skipped entities get no receipt.
				if(entity.getI() != 0 && entity.getI() != validConfig.getId()) {
				} else {
					if(validConfig.getVersion() >= Long.valueOf(entity.getV())){
						continue;
					}
				}
			}
			
			// The receipt goes out before the fields are set and before the key check, so an
			// entity whose key turns out empty is still acknowledged.
			ConfigReceiptRequest.doReceipt(entity,null);
			validConfig.setKcfgWithTimerMap(cfgDetailMap);
			validConfig.setLastUpdateTime(System.currentTimeMillis());
			validConfig.setVersion(Long.valueOf(entity.getV()));
			validConfig.setStatus(entity.getS());
			validConfig.setId(entity.getI());
			String listKey = EntityHelper.getConfigNameKey(null, validConfig.getConfigName());
			if(StringUtils.isEmpty(listKey)){
				continue;
			}
			validConfigsToSave.put(listKey, validConfig);
		}
		
		//save the ValidConfig details to disk .
		if (!validConfigsToSave.isEmpty()) {
			// The container is updated before the disk copy is written.
			ConfigContainer.getInstance().setConfigs(validConfigsToSave);
			ConfigContainer.getInstance().saveConfigs2disk(validConfigsToSave);
		}
		
		// Runs even when nothing was saved.
		removeRequestRecord();
		
		return null;
	}

	/**
	 * 更新配置，拉取完所有配置文件后，删除请求记录
	 */
	private void removeRequestRecord() {
		if(xcmdResEntities != null && xcmdResEntities.size() > 0){
			for(XcmdGroupEntity entity : xcmdResEntities){
				// Uses a null app key with the entity's group and version, so only a record stored
				// under that same combination is removed.
				ConfigStatusUtil.dequeue(null, entity.getG(), entity.getV());
			}
		}
	}
}
