/*
 * Runs a batch of SQL statements from the String[] "sqlList" parameter through
 * DatabaseHelper.execSQL and returns that call's result as the response. When the batch is
 * non-empty, all statements are first logged as one newline-joined string.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.taobao.trip.commonservice.impl.db.DatabaseHelper;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

/**
 * updateDataBase.
 */
public class UpdateDataBaseActor extends FusionActor{
	
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage){
		String []sqlList = (String[]) fusionMessage.getParam("sqlList");
		DatabaseHelper mDBHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
        StringBuilder sb = new StringBuilder();
		if(null != sqlList && sqlList.length > 0) {
            // isFirst puts a newline between statements but not before the first. For {"A", "B"}
            // the logged text is "A", newline, "B".
            boolean isFirst = true;
            for(String sql : sqlList) {
                if(isFirst) {
                    isFirst = false;
                } else {
                    sb.append("\n");
                }
                sb.append(sql);
            }
            UniApi.getLogger().d("UpdateDataBaseActor", "sql: " + sb.toString());
        }
		// execSQL is called even when sqlList is null or empty. Its result, whatever
		// DatabaseHelper returns, becomes the response.
		fusionMessage.setResponseData(mDBHelper.execSQL(sqlList));
		return true;
	}
}
