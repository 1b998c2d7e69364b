/*
 * Handles the reply to a config-token request. On API success it converts the response into a data
 * object, parses its text into a ConfigToken and stores that token in the ConfigContainer
 * singleton for the given group names. It then starts a config-detail request for those groups
 * with the new token. On API failure it stores null for the same groups instead. The group names,
 * loop time and app version given at construction are passed unchanged to the follow-up request.
 */
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.constant.ConfigConstant;
import com.taobao.wswitch.model.ConfigMtopResponse;
import com.taobao.wswitch.model.ConfigToken;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.Map;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 
 * 注册token监听 。 
 *
 */
class TokenRequestListener extends DefaultMtopCallback{
	
	/**
	 * Groups the token is stored for; when null or empty the token is still stored but no detail
	 * request follows.
	 */
	private final String[] gNames;
	private final int loopTime;
	
	private String appVersion = "";
	
	public TokenRequestListener(String[] gName,int loopTime,String appVersion) {
		super();
		this.gNames = gName;
		this.loopTime = loopTime;
		this.appVersion= appVersion;
	}

	@Override
	public void onFinished(MtopFinishEvent event, Object arg1) {
		super.onFinished(event, arg1);
		// A null event or response is only logged, and the stored token is left as it was, unlike
		// the API-failure branch below.
		if (event != null && event.getMtopResponse() != null){
			MtopResponse mtopResponse = event.getMtopResponse();
			LogUtil.Logd("ConfigContainer", "ConfigTokenRequest onDataArrive");
			if (mtopResponse.isApiSuccess()){
			    try {
	    		    // Any exception from conversion, parsing or starting the follow-up request is
	    		    // caught below and only logged, so the token may already be stored when it
	    		    // fails.
	    		    BaseOutDo bod = MtopConvert.mtopResponseToOutputDO(mtopResponse, ConfigMtopResponse.class);
	                if (bod != null){
	                	// The data is cast to String; a null token from the parser means nothing
	                	// is stored and no request is sent.
	                	ConfigToken token = parseConfigToken((String) bod.getData());
	                	if (token == null){
	                		return ;
	                	}
	                	// Storing comes before the group check, so an empty group list still
	                	// updates the container.
	                	ConfigContainer.getInstance().setmCfgToken(token,gNames);
						if(gNames == null || gNames.length <= 0){
							return ;
						}
						//请求配置推送
						new ConfigDetaiInitRequest(gNames,token.getToken(),loopTime,appVersion).syncByDefault();
	                }
			    } catch (Exception e) {
			        LogUtil.Loge("ConfigContainer", e.getMessage());
			    }
			}else{
				LogUtil.Logd("ConfigContainer", "config token register fail!");
				ConfigContainer.getInstance().setmCfgToken(null, gNames);
			}
		}else{
			LogUtil.Loge("ConfigContainer", "invalid MtopFinishEvent or MtopResponse ");
		}
	}
    
	/**
	 * 解析Token信息 
	 */
	private ConfigToken parseConfigToken(String jsonResult) {
		// Null or empty text gives no token, as does a map without a non-empty "t" entry.
		if (StringUtils.isEmpty(jsonResult)){
			return null;
		}
		
		Map<String, String> map = EntityHelper.string2Map(jsonResult);
		if(map == null || map.isEmpty()){
			return null;
		}
		
		String tokenValue = map.get("t");
		if(StringUtils.isEmpty(tokenValue)){
			return null;
		}
		
		// "l" overrides the default cache time when it parses as a long: "3600" gives 3600, while
		// "abc" makes Long.valueOf throw, which is logged and leaves the default.
		long cacheTimeValue = ConfigConstant.LOCAL_TOKEN_CACHE_TIME;
		String s_time =  map.get("l");
		if (!StringUtils.isEmpty(s_time)){
			try {
				cacheTimeValue = Long.valueOf(s_time);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer","cacheTimeValue to long error,detail:" + s_time, e);
			} 
		}
		return new ConfigToken(tokenValue,cacheTimeValue);
	}
}
