/*
 * Reports the outcome of applying a configuration back to the server. The two doReceipt overloads
 * build a ReceiptInfo from a XcmdGroupEntity or a ConfigFile, skipping any status that
 * EntityHelper.isReceiptedNeeded rejects. configReceiptRequest sends the receipt asynchronously
 * with the current token, and ReceiptRequestListener queues it again if the server rejects it.
 */
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ConfigReceiptInputDO;
import com.taobao.wswitch.model.ReceiptInfo;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.util.EntityHelper;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

public class ConfigReceiptRequest {

	// 发送异步请求
	public synchronized static void configReceiptRequest(final ReceiptInfo receiptInfo) {
		// A null version or id becomes a null field rather than the string "null". The token is
		// read from ConfigContainer when the request is sent, not when the receipt was created.
		final ConfigReceiptInputDO mtopDo = new ConfigReceiptInputDO(receiptInfo.getG(), 
				receiptInfo.getV() != null ? String.valueOf(receiptInfo.getV()) : null,
				ConfigContainer.getInstance().getTokenValue(), 
				receiptInfo.getI() != null ? String.valueOf(receiptInfo.getI()) : null,
				receiptInfo.getE());
		MtopRequest request = MtopConvert.inputDoToMtopRequest(mtopDo);
		MtopNetworkProp prop = new MtopNetworkProp();
		prop.setMethod(MethodEnum.POST);
		MtopProxy proxy = new MtopProxy(request, prop, null, null);
		proxy.setContext(new Object());
		proxy.setCallback(new ReceiptRequestListener(receiptInfo));
		proxy.asyncApiCall();
	}
	
	public static void doReceipt(XcmdGroupEntity config, String errCode) {
		if(EntityHelper.isReceiptedNeeded(config.getS())) {
			// Here v is a string, converted through EntityHelper.toLong with null as the second
			// argument, while the ConfigFile overload passes the version directly.
			ReceiptInfo receiptInfo = new ReceiptInfo(config.getG(), EntityHelper.toLong(config.getV(), null),
					System.currentTimeMillis(), config.getI(), errCode);
			ConfigReceiptRequest.configReceiptRequest(receiptInfo);
		}
	}
	
	public static void doReceipt(ConfigFile configFile, String errCode) {
		if(EntityHelper.isReceiptedNeeded(configFile.getStatus())) {
			ReceiptInfo receiptInfo = new ReceiptInfo(configFile.getName(), configFile.getVersion(), System.currentTimeMillis(), configFile.getId(), errCode);
			ConfigReceiptRequest.configReceiptRequest(receiptInfo);
		}
	}
}
