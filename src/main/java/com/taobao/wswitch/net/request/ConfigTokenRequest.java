/*
 * Requests a new configuration token asynchronously and passes the group names, retry count and
 * app version through to TokenRequestListener.
 */
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.model.ConfigTokenInputDO;
import com.taobao.wswitch.util.StringUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

public class ConfigTokenRequest {
	private static final Lock lock = new ReentrantLock();

	public static void synConfigTokenRequest(String[] requestGroupNames, int loopTime, String appVersion) {
		// tryLock does not wait, so a call made while another thread is building a request is
		// dropped and no request is sent. The lock is released as soon as asyncApiCall returns, so
		// it does not cover the wait for the reply.
		if (lock.tryLock()) {	
			try {
				final ConfigTokenInputDO mtopDo = new ConfigTokenInputDO();
				if(!StringUtils.isBlank(appVersion)){
					mtopDo.setAppVersion(appVersion);
				}
				MtopRequest request = MtopConvert.inputDoToMtopRequest(mtopDo);
				MtopNetworkProp prop = new MtopNetworkProp();
				prop.setMethod(MethodEnum.POST);
				MtopProxy proxy = new MtopProxy(request, prop, null, null);
				proxy.setContext(new Object());
				proxy.setCallback(new TokenRequestListener(requestGroupNames, loopTime, appVersion));
				proxy.asyncApiCall();
			} finally {
				lock.unlock();
			}
		}
	}
}
