package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.db.ITripBrowseHistoryManager;
import com.taobao.trip.commonservice.impl.db.TripBrowseHistoryManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * selectBrowseHistoryList: every stored browse history entry that has not expired, newest first.
 */
public class SelectBrowseHistoryListActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		// A manager is made for each message and released once the list is set, so none is kept
		// between messages.
		ITripBrowseHistoryManager manager = new TripBrowseHistoryManager(this.context);
		fusionMessage.setResponseData(manager.getAllBrowseHistoryBean());
		manager.release();
		
		return true;
	}
}
