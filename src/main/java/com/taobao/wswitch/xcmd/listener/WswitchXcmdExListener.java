/*
 * Handles commands pushed over the xcmd channel. onEvent hands the event's string value to
 * xcmdActionCenter, which parses it as JSON into XcmdContent and treats a blank action as "u". For
 * an update, checkUpdate narrows the group entities through getMissedXcmdEntities, which consults
 * the shared ConfigContainer singleton and ConfigStatusUtil, then runs one XcmdSyncRequest for
 * whatever remains. Failures are logged and the command is dropped without throwing to the caller,
 * and any action other than "u" is parsed but does no work.
 */
package com.taobao.wswitch.xcmd.listener;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.XcmdContent;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.net.request.XcmdSyncRequest;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.xcommand.NewXcmdEvent;
import mtopsdk.mtop.xcommand.NewXcmdListener;

public class WswitchXcmdExListener implements NewXcmdListener{
	/**
	 * Created eagerly when the class loads; getInstance always returns this same listener.
	 */
	private static WswitchXcmdExListener instance=new WswitchXcmdExListener();
	
	public static WswitchXcmdExListener getInstance() {
		return instance;
	}
	@Override
	public void onEvent(NewXcmdEvent event) {
		if(event==null){
			LogUtil.Loge("ConfigContainer", "xcmd obj is blank!");
			return;
		}
		xcmdActionCenter(event.getValue());
	}

	/**
	 * 根据Xcmd通道的消息，触发处置方案
	 * 
	 * @param xcmdContent
	 *            xcmd通道的消息
     */
	public void xcmdActionCenter(String xcmdContent) {
		if (StringUtils.isBlank(xcmdContent)) {
			LogUtil.Loge("ConfigContainer", "xcmd content is blank!");
			return;
		}
		XcmdContent xcmdContentModel = getXcmdContent(xcmdContent);
		if (xcmdContentModel == null) {
			return;
		}
		String action = xcmdContentModel.getF();
		if(StringUtils.isBlank(action)){ //未指明是下线还是更新操作，默认是更新操作
			action="u";
		}
		List<XcmdGroupEntity> entities = xcmdContentModel.getD();
		if (entities == null || entities.isEmpty()) {
			// Only logs here; checkUpdate returns early for a null or empty list.
			LogUtil.Loge("ConfigContainer",
					"xcmd action entities is blank!");
		}
		// Compared ignoring case, so "U" also triggers an update.
		if ("u".equalsIgnoreCase(action)) {
			checkUpdate(entities);
		}
	}
	
	/**
	 * 服务端下发的配置文件Object转entity对象
	 * 
	 * @param xcmdContent
	 *            xcmd服务端下发的配置json文件
	 * @return 返回配置json文件Object对象<br/>
	 *         参数为空或者无法转换为json对象时返回null，异常情况情况下也返回null
	 */
	private XcmdContent getXcmdContent(String xcmdContent) {
		if (StringUtils.isEmpty(xcmdContent)) {
			return null;
		}
		XcmdContent contentCfg = null;
		try {
			// 将json转换为配置对象
			contentCfg = JSON.parseObject(xcmdContent, XcmdContent.class);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer",
					"xcmd response to Object list error,content:"
							+ xcmdContent + "detail:", e);
		}
		// Stays null when parsing throws, so xcmdActionCenter returns quietly.
		return contentCfg;
	}
	
	/**
	 * 更新操作
	 * 
	 * @param entities
	 *            xcmd通道需要更新的配置项列表
	 */
	private void checkUpdate(List<XcmdGroupEntity> entities) {
		if(entities==null||entities.isEmpty()){
			return;
		}
		// Only entities whose local copy is known to be stale, or that demand a forced update, are
		// synced.
		List<XcmdGroupEntity> checkResultEntities = getMissedXcmdEntities(entities);
		if (checkResultEntities == null || checkResultEntities.isEmpty()) {
			LogUtil.Loge("ConfigContainer",
					"xcmd update entities is blank");
			return;
		}
		try {
			LogUtil.Loge("ConfigContainer","XcmdSyncRequest run");
			XcmdSyncRequest task = new XcmdSyncRequest(checkResultEntities);
			// A single request carries every selected entity; any exception it throws is logged,
			// not rethrown.
			task.execute(new Object());
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer",
					"sync resources from cdn error,detail:", e);
		}
	}

	/**
	 * 获取本地内存中有，但版本不对应的配置实体对象
	 * 
	 * @param entities
	 *            XcmdGroupEntity
	 * @return .List<XcmdGroupEntity>
	 */
	private List<XcmdGroupEntity> getMissedXcmdEntities(
			List<XcmdGroupEntity> entities) {
		if (entities == null || entities.isEmpty()) {
			return null;
		}
		List<XcmdGroupEntity> filterList = new ArrayList<XcmdGroupEntity>();
		// Filters run in a fixed order: illegal entity, a group never requested before, forced
		// update (added at once), no local valid config, then the version check.
		for (XcmdGroupEntity we : entities) {
			// 不合法的实体不能采纳
			if (!EntityHelper.isXcmdGroupEntityLegal(we)) {
				continue;
			}
			String groupName = we.getG();
			// 若先前没有拉取过本checkGroupName的配置
			if (!ConfigContainer.getInstance().isGroupEverRequested(
					groupName)) {
				continue;
			}
			// 是否强制更新
			if (EntityHelper.isForceUpdateNeeded(we.getS())) {
				filterList.add(we);
				continue;
			}
			// 本地已有，并且checkGroupOi内含本地有效配置id
			ValidConfig localConfig = ConfigContainer.getInstance()
					.getValidConfigByGroupName(groupName);
			if (localConfig == null) {
				continue;
			}
			if (we.isOiContainsId(localConfig.getId())) {
				// An empty v leaves version at 0 for the cache-miss comparison, while the raw
				// string goes to enqueueIfAbsent unchanged.
				long version=0;
				String versionStr=we.getV();
				if(!StringUtils.isEmpty(versionStr)){
					version=Long.valueOf(versionStr);
				}
				// A true result skips the cache-miss check for this group, so the entity is not
				// added.
				if(ConfigStatusUtil.enqueueIfAbsent(null, groupName, versionStr)){
					continue;
				}
				//如果缓存队列中状态（即版本号不对应）
				if(ConfigContainer.getInstance().isGroupCacheMiss(
						groupName,we.getI(),version)){
					filterList.add(we);
				}
			}
		}
		// May be empty; checkUpdate treats an empty list like null and sends nothing.
		return filterList;
	}
}
