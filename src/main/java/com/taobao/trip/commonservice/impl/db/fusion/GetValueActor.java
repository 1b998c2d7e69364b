/*
 * Handles a read request for the key-value store by looking up the string "key" parameter through
 * a KeyValueManager and returning the stored value as the response.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.db.IKeyValueManager;
import com.taobao.trip.commonservice.impl.db.KeyValueManager;
import com.taobao.trip.commonservice.impl.db.TripDatabaseHelper;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * getValue.
 */
public class GetValueActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		String key = (String)fusionMessage.getParam("key");
		
		IKeyValueManager manager = new KeyValueManager(this.context, TripDatabaseHelper.class);
		// The value is fetched and set as the response before release() runs.
		fusionMessage.setResponseData(manager.get(key));
		manager.release();
		
		return true;
	}
}
