/*
 * Stores browsing history as JSON in trip_browse_history. Writes use raw SQL inside a transaction:
 * the row for bizType_id is replaced, then older rows are trimmed. Reads fetch every data column
 * newest first and parse each one into a BrowseHistoryBean. Expired beans are dropped and deleted,
 * and the rest are returned. The helper comes from OpenHelperManager and must be handed back once
 * with release().
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripBrowseHistoryManager;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.db.bean.TripBrowseHistory;

import mivevan.android.common.utils.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TripBrowseHistoryManager implements ITripBrowseHistoryManager{

	private static final String TAG = "TripBrowseHistoryManager";
	private Dao<TripBrowseHistory, String> mBrowseHistoryDao;
	private Context mContext;
	private DatabaseHelper databaseHelper = null;

	public TripBrowseHistoryManager(Context context){
		mContext = context;
		try {
			mBrowseHistoryDao= getHelper().getDao(TripBrowseHistory.class);
		} catch (SQLException e) {
			Log.w("StackTrace", e);
		}
	}

	private DatabaseHelper getHelper(){
		if(databaseHelper == null){
			databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
		}
		return databaseHelper;
	}


	@Override
	public List<BrowseHistoryBean> getAllBrowseHistoryBean(){
		List<BrowseHistoryBean> list = new ArrayList<>();
		List<String> deleteIds = new ArrayList<>();//提前失效数据
		// Only the data column is selected. The time desc ordering carries through to the order of
		// the returned list.
		List<String> strings = queryRaw("select data from trip_browse_history order by time desc");
		if(strings != null && !strings.isEmpty()){
			for(String data : strings){
				try {
					BrowseHistoryBean bean = JSON.parseObject(data, BrowseHistoryBean.class);
					// Beans without expire_date never expire. A bean is expired when
					// DateUtil.compareTime of the current time against expire_date is positive.
					// Its key is then collected as bizType_id, the same form written to
					// history_id, and deleted after the loop.
					if(!TextUtils.isEmpty(bean.expire_date)) {
						if(DateUtil.compareTime("yyyy-MM-dd HH:mm:ss", DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"), bean.expire_date) > 0){
							deleteIds.add(bean.bizType + "_" + bean.id);
						}else{
							list.add(bean);
						}
					}else{
						list.add(bean);
					}
				} catch (Exception e) {
					// A row that fails to parse, including one whose JSON yields a null bean, is
					// logged and skipped. It is not deleted, so it stays in the table.
					Log.w("StackTrace", e);
					Log.e(TAG,"getAllBrowseHistoryBean is fail json=" + data);
				}
			}
		}
		deleteExpireHistoryBean(deleteIds);
		return list;
	}

	private void deleteExpireHistoryBean(List<String> deleteIds) {
		if(deleteIds != null && !deleteIds.isEmpty()){
			try {
				// Deletes by the DAO's String id, all listed ids in one call.
				int size = mBrowseHistoryDao.deleteIds(deleteIds);
				Log.d(TAG,"deleteHistoryBean deleteSize=" + size + ",deleteIds=" + deleteIds.toString());
			} catch (SQLException e) {
                Log.w("StackTrace", e);
			}
		}
	}


	private List<String> queryRaw(String sql,String... arguments){
		try {
			return mBrowseHistoryDao.queryRaw(sql, new RawRowMapper<String>() {
				@Override
				public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					// Only the first selected column is mapped, so the SQL passed in must select
					// the wanted value first.
					return resultColumns[0];
				}
			},arguments).getResults();
		} catch (SQLException e) {
			Log.w("StackTrace", e);
		} catch (Exception e){
			Log.w("StackTrace", e);
		}
		// Returns null on failure. getAllBrowseHistoryBean treats null the same as no rows.
		return null;
	}


	@Override
	public void addOrUpdateBrowseHistoryBean(BrowseHistoryBean bean) {
		if(bean == null){
			Log.e(TAG,"BrowseHistoryBean is null addOrUpdateBrowseHistoryBean fail");
			return;
		}
		SQLiteDatabase database = getHelper().getReadableDatabase();
		database.beginTransaction();
		// time is set to the current epoch milliseconds, so the written row sorts as the newest.
		Object[] args = {bean.bizType,bean.bizType + "_" + bean.id,bean.url,JSON.toJSONString(bean),String.valueOf(new Date().getTime())};
		try {
			// replace into deletes any row that conflicts on a unique or primary key before
			// inserting the new one.
			database.execSQL("replace into trip_browse_history(biz_type, history_id, url, data, time) values(?,?,?,?,?)",args);
			// Skips the 50 newest rows and deletes the next 2, which trims the table back to 50.
			// For example, with 52 rows both the 51st and 52nd newest are removed.
			database.execSQL("delete from trip_browse_history where rowid in (select rowid from trip_browse_history order by time desc limit 50, 2)");
			database.setTransactionSuccessful();
		} catch (android.database.SQLException e) {
            Log.w("StackTrace", e);
            Log.e(TAG,"getAllBrowseHistoryBean is fail e=" + e.toString());
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran. After an SQLException,
			// both statements are rolled back.
			database.endTransaction();
		}
	}

	@Override
	public void release(){
		if(databaseHelper != null){
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

}
