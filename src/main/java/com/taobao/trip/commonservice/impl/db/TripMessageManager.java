/*
 * Stores, lists, marks read and deletes trip messages through an ORMLite DAO taken from a shared
 * TripDatabaseHelper. The constructor acquires the helper and the DAO. Every data method wraps
 * SQLException in RuntimeException. release must be called to give the helper back.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.ITripMessageManager;
import com.taobao.trip.commonservice.db.bean.TripMessage;

import java.sql.SQLException;
import java.util.List;

public class TripMessageManager implements ITripMessageManager {

    private Context ctx;
    private TripDatabaseHelper databaseHelper = null;

    private Dao<TripMessage, Integer> mTripMessageDao;

    public TripMessageManager(Context ctx) {
        this.ctx = ctx;
        try {
            // If getDao fails, the error is only logged and mTripMessageDao stays null.
            this.mTripMessageDao = getHelper().getDao(TripMessage.class);
        } catch (SQLException e){
            Log.w("", e);
        }
    }

    private TripDatabaseHelper getHelper(){
        if (databaseHelper == null){
            // OpenHelperManager counts each getHelper call. Caching the helper here means this
            // manager holds one count, which release gives back.
            databaseHelper = OpenHelperManager.getHelper(ctx, TripDatabaseHelper.class);
        }
        return  databaseHelper;
    }

    @Override
    public void addMessage(TripMessage message) {
        try {
            mTripMessageDao.create(message);
        } catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<TripMessage> getNoReadMessageByType(String type) {
        QueryBuilder<TripMessage, Integer> builder = mTripMessageDao.queryBuilder();
        Where<TripMessage, Integer> where = builder.where();
        try {
            where.eq("type_info", type).and().eq("has_read", 0);
            // Passing false sorts descending, so the newest send_time comes first.
            builder.orderBy("send_time", false);
            PreparedQuery<TripMessage> query = builder.prepare();
            return mTripMessageDao.query(query);
        }  catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void readMessage(int id) {
        try {
            // The id is bound as a string argument. An unknown id updates zero rows and raises no
            // error.
            mTripMessageDao.updateRaw("UPDATE trip_message SET has_read = 1 WHERE id = ?", String.valueOf(id));
        } catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void delMessage(int id) {
        // Ids of zero or below return at once and never touch the database.
        if (id <= 0){
            return;
        }
        try {
            mTripMessageDao.deleteById(id);
        } catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release() {
        // Releasing balances this manager's getHelper(); the shared helper closes only when no
        // manager holds it any more.
        if (null != databaseHelper) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
