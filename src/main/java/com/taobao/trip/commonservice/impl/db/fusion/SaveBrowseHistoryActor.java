package com.taobao.trip.commonservice.impl.db.fusion;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonservice.db.ITripBrowseHistoryManager;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.impl.db.TripBrowseHistoryManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * saveBrowseHistory: the message's params are the fields of one BrowseHistoryBean
 * (BrowseHistoryFragment sets them from the bean's JSON).
 */
public class SaveBrowseHistoryActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		// The params go out as JSON and are parsed back into a bean; params that match no bean
		// field are ignored.
		BrowseHistoryBean bean = JSON.parseObject(fusionMessage.getParamsForJsonString(), BrowseHistoryBean.class);
		
		ITripBrowseHistoryManager manager = new TripBrowseHistoryManager(this.context);
		// A manager is made for each message and released right after, so none is kept between
		// messages.
		manager.addOrUpdateBrowseHistoryBean(bean);
		manager.release();
		
		// Returns true on every path.
		return true;
	}
}
