/*
 * Handles an add request for the key-value store by reading the string "key" and "value"
 * parameters, writing them through a KeyValueManager on TripDatabaseHelper, then releasing the
 * manager.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.taobao.trip.commonservice.db.IKeyValueManager;
import com.taobao.trip.commonservice.impl.db.KeyValueManager;
import com.taobao.trip.commonservice.impl.db.TripDatabaseHelper;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * addValue.
 */
public class AddValueActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		String key = (String) fusionMessage.getParam("key");
		String value = (String) fusionMessage.getParam("value");
		
		// A fresh manager is built for each message and released straight after the add.
		IKeyValueManager manager = new KeyValueManager(this.context, TripDatabaseHelper.class);
		manager.add(key, value);
		manager.release();
		
		return true;
	}
}
