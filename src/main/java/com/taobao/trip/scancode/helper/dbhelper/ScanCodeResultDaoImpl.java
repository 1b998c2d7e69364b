/*
 * Singleton that stores scan history rows through ORMLite. saveData turns one MaResult into a row
 * classified by its content and passes it to an AsyncTask, which calls insertScanCodeResultList
 * off the main thread. Insertion runs createOrUpdate calls on a read-write connection with
 * autocommit off under a savepoint, so the batch is committed together or rolled back. Queries and
 * deletes use the same lazily created helper and DAO. Only insertion takes mLock.
 */
package com.taobao.trip.scancode.helper.dbhelper;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.trip.scancode.common.ScanRecordType;
import com.taobao.trip.scancode.model.ScanCodeDataSaveBean;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存结果表 帮助类
 *
 */
public class ScanCodeResultDaoImpl {

    /**
     * Set once by getInstance and reused after that.
     */
    public static ScanCodeResultDaoImpl sScanCodeDaoImpl;
    /**
     * Created on the first getScanCodeResultDbHelper call.
     */
    public ScanCodeResultDbHelper mScanCodeResultDbHelper = null;
    private Context mContext;
    /**
     * Serializes batch inserts so that two callers never switch autocommit or set savepoints on
     * the connection at the same time.
     */
    private final Object mLock = new Object();

    private ScanCodeResultDaoImpl() {
        mContext = StaticContext.context();
    }


    /**
     * 获取实例
     */
    public static ScanCodeResultDaoImpl getInstance() {
        // Locking on the class object means concurrent first calls create only one instance.
        synchronized (ScanCodeResultDaoImpl.class) {
            if (sScanCodeDaoImpl == null) {
                sScanCodeDaoImpl = new ScanCodeResultDaoImpl();
            }
        }

        return sScanCodeDaoImpl;
    }

    /**
     * Built on first use with the application context captured in the constructor; later calls
     * return the same helper.
     */
    public ScanCodeResultDbHelper getScanCodeResultDbHelper() throws SQLException {
        if (mScanCodeResultDbHelper == null) {

            mScanCodeResultDbHelper = new ScanCodeResultDbHelper(mContext);
        }
        return mScanCodeResultDbHelper;
    }


    /**
     * 查询所有
     */
    public List<ScanCodeDataSaveBean> queryScanCodeResultAll() throws SQLException {

        UniApi.getLogger().d("DEBUG", "queryScanCodeResultAll");
        // The query builder has no where clause, so every stored row is returned.
        List<ScanCodeDataSaveBean> results = getScanCodeResultDbHelper().getmScanCodeResultsListListDao().queryBuilder().query();
        // An empty table gives null rather than an empty list, so callers must check for null.
        if (results == null || results.size() == 0) {
            UniApi.getLogger().d("DEBUG", "result null");
            return null;
        }
        return results;
    }


    /**
     * create or update
     */
    public boolean insertScanCodeResultList(final List<ScanCodeDataSaveBean> scanCodeResults) throws SQLException {
        synchronized (mLock) {
            UniApi.getLogger().d("DEBUG", "go to insertScanCodeResultList");
            long currentTime = System.currentTimeMillis();
            boolean result = false;

            final DatabaseConnection conn = getScanCodeResultDbHelper().getConnectionSource().getReadWriteConnection("scan_history_result_cache");

            Dao<ScanCodeDataSaveBean, String> dao = getScanCodeResultDbHelper().getmScanCodeResultsListListDao();
            // Autocommit is turned off before the savepoint is set, so all the createOrUpdate
            // calls below belong to one transaction.
            dao.setAutoCommit(conn, false);
            Savepoint savepoint = conn.setSavePoint("temp_start");
            try {
                // A row whose id already exists is updated instead of duplicated. A null list
                // throws inside the try block and is rolled back, so the method returns false. An
                // empty list commits nothing and returns true.
                for (ScanCodeDataSaveBean cache : scanCodeResults) {
                    getScanCodeResultDbHelper().getmScanCodeResultsListListDao().createOrUpdate(cache);
                }
                conn.commit(savepoint);
                result = true;

                UniApi.getLogger().d("DEBUG", "###insertAll SUCCESS");
            } catch (Exception e) {
                // If the rollback itself fails, the SQLException reaches the caller after the
                // finally block has run.
                conn.rollback(savepoint);
                UniApi.getLogger().d("DEBUG", "###insertAll ECEPTION = ");
            } finally {
                // Autocommit is switched back on after both commit and rollback, so later single
                // operations on this connection commit on their own.
                getScanCodeResultDbHelper().getmScanCodeResultsListListDao().setAutoCommit(conn, true);
            }

            // This is logged on both the success and the failure path; the return value is the
            // real outcome.
            UniApi.getLogger().d("DEBUG", "###insertAll SUCCESS sure");
            long timeDis = System.currentTimeMillis() - currentTime;
            UniApi.getLogger().d("DEBUG", "###insertAll time = " + timeDis);

            return result;
        }
    }


    /**
     * 删除所有
     */
    public boolean deleteAllCeacheResultData() throws SQLException {
        Dao<ScanCodeDataSaveBean, String> dao = getScanCodeResultDbHelper().getmScanCodeResultsListListDao();
        DeleteBuilder<ScanCodeDataSaveBean, String> b = dao.deleteBuilder();
        // Returns true only when at least one row was removed, so clearing an empty table gives
        // false.
        return dao.delete(b.prepare()) > 0;
    }

    /**
     * 保存扫码结果
     */
    public void saveData(MaResult maResult) {
        // A null result is ignored. A null text makes the contains checks throw, and the catch
        // below swallows that, so nothing is saved.
        if (maResult == null) {
            return;
        }
        try {
            List<ScanCodeDataSaveBean> saveBeen = new ArrayList<ScanCodeDataSaveBean>();
            ScanCodeDataSaveBean bean = new ScanCodeDataSaveBean();
            // The enum ordinal is stored as a string, so reordering ScanRecordType would change
            // how old rows are read.
            bean.setResultType(ScanRecordType.BASE_TYPE.ordinal() + "");
            bean.setReusltDes(filterUriToTitle(maResult.getType(), maResult.getText()));
            bean.setReusltContent(maResult.getText());
            bean.setResultUpdateTime(System.currentTimeMillis());
            bean.setDisplayType(setDisplayType(maResult.getType(), maResult.getText()));
            saveBeen.add(bean);

            UniApi.getLogger().d("DEBUG", "StartINGSAVE");
            saveDataToCaecherByNewThread(saveBeen);
            UniApi.getLogger().d("DEBUG", "save over");
        } catch (Exception e) {


        }
    }

    /**
     * 分类设置
     */
    private int setDisplayType(MaType maType, String repuse) {
        // The trip check must come first, because every trip URL also contains "taobao.com" and
        // would otherwise get 2.
        if (repuse.contains("taobao.com/trip")) {
            return 1;
        } else if (repuse.contains("taobao.com")) {
            return 2;
        } else if (maType.equals(MaType.PRODUCT)) {
            return 0;
        } else {
            return 3;
        }

    }

    /**
     * 回写短标题
     */
    private static String filterUriToTitle(MaType maType, String repuse) {
        // Same branch order as setDisplayType, so each title always pairs with the display type
        // chosen by the same test.
        if (repuse.contains("taobao.com/trip")) {
            return "飞猪网址";
        } else if (repuse.contains("taobao.com")) {
            return "淘宝网址";
        } else if (maType.equals(MaType.PRODUCT)) {
            return "文本";
        } else {
            return "二维码内容";
        }

    }

    /**
     * A null list is skipped. The AsyncTask's string result is always empty and is not used.
     */
    private void saveDataToCaecherByNewThread(final List<ScanCodeDataSaveBean> caches) {
        if (caches == null) {
            return;
        }
        new AsyncTask<List<ScanCodeDataSaveBean>, Void, String>() {
            protected String doInBackground(List<ScanCodeDataSaveBean>... params) {
                String result = "";
                if (params == null) {
                    return result;
                }
                if (params.length < 1) {
                    return result;
                }
                List<ScanCodeDataSaveBean> params1 = params[0];
                saveNewStyleToDb(params1);

                return result;
            }


        }.execute(caches);
    }


    private void saveNewStyleToDb(List<ScanCodeDataSaveBean> maResultList) {
        if (maResultList == null) {
            return;
        }
        // An empty batch is skipped before any connection work. Insert failures are only logged,
        // and the boolean result is dropped.
        if (maResultList.size() <= 0) {
            return;
        }
        try {
            UniApi.getLogger().d("DEBUG", "TRY SAVE");
            ScanCodeResultDaoImpl.getInstance().insertScanCodeResultList(maResultList);
        } catch (Exception e) {
            String exceptionTemp = e.getMessage();
            UniApi.getLogger().d("DEBUG", "SAVE EXCEPTION:" + exceptionTemp);
        }

    }
}
