/*
 * Routes commit and update requests for collected records to a storage collector chosen by type
 * and subType, and reports the outcome as a result map. The constructor builds a two-level table
 * from type and subType to a collector class. Each call creates that class, or uses
 * WADataCollectorSqliteBase when the pair is not in the table, hands it a WADataCollectorData, and
 * runs save or update. A non-positive return is counted through AppMonitor and translated by
 * getErrCode and then getErrMsg; thrown exceptions become codes 1010/1011 or 1020/1021. Registered
 * listeners receive the data after every call that does not throw, whether or not it succeeded.
 */
package com.taobao.walle.datacollector;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.walle.datacollector.collector.WADataCollectorBase;
import com.taobao.walle.datacollector.collector.WADataCollectorProtoDBLocation;
import com.taobao.walle.datacollector.collector.WADataCollectorProtoDBSensor;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteBase;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteCustomBase;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteUserBehaviorEdge;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteUserBehaviorNode;
import com.taobao.walle.datacollector.core.WADataCollectorData;
import com.taobao.walle.datacollector.core.WADataCollectorListener;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据采集基础类
 *
 * 对数据采集的写入和修改调用由WADataCollectorBase及其子类处理
 */
public class WADataCollector {

	/**
	 * Shared by every instance. It is set by initialize, returned by getContext, and stays null
	 * until initialize runs.
	 */
	private static Context _context;
	/**
	 * Makes initialize keep only the first context it is given.
	 */
	private static boolean _initialized = false;
    /**
     * Notified in commit and update. Copy-on-write lets listeners be added while a notification
     * loop is iterating, without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<WADataCollectorListener> _listeners;
private static WADataCollector _instance          = null;
	/**
	 * The outer key is the type argument and the inner key is the subType. The class found there
	 * is created with its no-argument constructor on every call. A pair missing at either level
	 * uses WADataCollectorSqliteBase instead.
	 */
	private HashMap<String, HashMap<String, Class>> _subCollectorMap;

	private static final String RESULT_KEY_SUCCESS = "success";
	private static final String RESULT_KEY_ERR_MSG = "error";
	private static final String RESULT_KEY_ERR_CODE = "err_code";

	/**
	 * insertedId is filled only by commit, and affectedRows only by update.
	 */
	private static final String RESULT_KEY_INSERTEDID = "insertedId";
	private static final String RESULT_KEY_AFFECTEDROWS = "affectedRows";

	// 参数错误
	private static final String MSG_ARGS_IS_NULL = "args is null";
	private static final String MSG_LISTENER_IS_NULL = "listener is null";
	private static final String MSG_DB_IS_NULL = "db is null";
	private static final String MSG_DATA_IS_NULL = "data is null";
	private static final String MSG_WHERECLAUSE_IS_NULL = "whereclause is null";
	// 操作数据库异常
	private static final String MSG_DB_OPERATOR_EXCEPTION = "db operator exception";
	// 未知错误
	private static final String MSG_UNKNOW_ERROR = "unknow error";

    /**
     * Several user-behavior subtypes share WADataCollectorSqliteCustomBase, and both sensor types
     * use WADataCollectorProtoDBSensor. Those collectors can tell the cases apart only through the
     * data's type and subType fields.
     */
    public WADataCollector() {
        _subCollectorMap = new HashMap<String, HashMap<String, Class>>();
        _listeners = new CopyOnWriteArrayList<WADataCollectorListener>();

        HashMap<String, Class> userBehaviorSubCollector = new HashMap<String, Class>();
        userBehaviorSubCollector.put("node", WADataCollectorSqliteUserBehaviorNode.class);
        userBehaviorSubCollector.put("edge", WADataCollectorSqliteUserBehaviorEdge.class);
        userBehaviorSubCollector.put("pv_node", WADataCollectorSqliteCustomBase.class);
        userBehaviorSubCollector.put("expose_node",WADataCollectorSqliteCustomBase.class);
        userBehaviorSubCollector.put("tap_node",WADataCollectorSqliteCustomBase.class);
        userBehaviorSubCollector.put("scroll_node",WADataCollectorSqliteCustomBase.class);
        userBehaviorSubCollector.put("request_node",WADataCollectorSqliteCustomBase.class);
        userBehaviorSubCollector.put("new_edge",WADataCollectorSqliteCustomBase.class);
        _subCollectorMap.put("userBehavior", userBehaviorSubCollector);

        HashMap<String, Class> locationSubCollector = new HashMap<String, Class>();
        locationSubCollector.put("location", WADataCollectorProtoDBLocation.class);
        _subCollectorMap.put("location", locationSubCollector);

        HashMap<String, Class> accSubCollector = new HashMap<String, Class>();
        accSubCollector.put("acce", WADataCollectorProtoDBSensor.class);
        // Here the outer key differs from the subType, so a call must pass type acce_sensor with
        // subType acce to reach this collector.
        _subCollectorMap.put("acce_sensor", accSubCollector);

        HashMap<String, Class> gyroSubCollector = new HashMap<String, Class>();
        gyroSubCollector.put("gyro", WADataCollectorProtoDBSensor.class);
        _subCollectorMap.put("gyro_sensor", gyroSubCollector);
    }

	/**
	 * Later calls return without replacing the stored context, even when given a different
	 * argument.
	 */
	public static void initialize(Context context) {
		if (_initialized) {
			return;
		}
		_context = context;
		_initialized = true;
	}


	public Context getContext() {
        return _context;
    }

    /**
     * Delegates to the static accessor on WADataCollectorSqliteBase, so the result does not depend
     * on which collector a call picks.
     */
    public SQLiteDatabase getDB() {
        return WADataCollectorSqliteBase.getDB();
    }


	/**
	 * 获取数据采集的单例
	 *
	 * @return 数据采集的单例
	 */
	public synchronized static WADataCollector getInstance() {

		// Creation happens under the class lock, so concurrent first callers get one shared
		// instance.
		if (_instance == null) {
			_instance = new WADataCollector();
		}

		return _instance;
	}

    /**
     * 注册数据监听器
     */
    public HashMap<String, Object> registerLitenser(WADataCollectorListener listener) {

        // A null listener is rejected with code 1002 and is not stored. Duplicates are not
        // filtered, so a listener added twice is notified twice per call.
        HashMap<String, Object> functionResult = new HashMap<String, Object>();
        if (listener == null) {
            functionResult.put(RESULT_KEY_SUCCESS, false);
            functionResult.put(RESULT_KEY_ERR_MSG, MSG_LISTENER_IS_NULL);
            functionResult.put(RESULT_KEY_ERR_CODE, 1002);
            return functionResult;
        }
        _listeners.add(listener);

        // Assemble result of process
        functionResult.put(RESULT_KEY_SUCCESS, true);
        return functionResult;
    }

    /**
     * 插入数据
     *
     * @param type     数据类型
     * @param subType  数据子类型
     * @param datetime 时间戳字符串
     * @param dataDict 非结构化数据
     *
     * @return 含有处理结果信息map
     * 包括{"success":bool, "error": error_msg, "err_code": error_code, "insertedId": new_row_id}
     */
    public HashMap<String, Object> commit(String type, String subType, String datetime,
                                          Map<String, Object> dataDict) {


        // The same object is given to the collector and later passed to listeners, so listeners
        // see whatever the collector did to it.
        WADataCollectorData data = new WADataCollectorData();

        data.type = type;
        data.subType = subType;
        data.datetime = datetime;
        data.dataDict = dataDict;
        data.methodType = "commit";

        WADataCollectorBase commitWisdomProcess = new WADataCollectorSqliteBase();
        // Set sub data collector
        if(_subCollectorMap.get(type) != null && _subCollectorMap.get(type).get(subType) != null) {
            Class cls = _subCollectorMap.get(type).get(subType);
            try {
                // If reflection fails, the method returns code 1010 before any save runs or any
                // listener is called.
                commitWisdomProcess = (WADataCollectorBase)cls.newInstance();
            }catch (Exception exception) {
                HashMap<String, Object> resultTmp = new HashMap<String, Object>();
                resultTmp.put(RESULT_KEY_SUCCESS, false);
                resultTmp.put(RESULT_KEY_ERR_MSG, exception.getMessage());
                resultTmp.put(RESULT_KEY_ERR_CODE, 1010);
                return resultTmp;
            }
        }

        commitWisdomProcess.data = data;
        long ret = -1;

        try {
            // A positive return is treated as the new row id; zero or a negative value is treated
            // as a status.
            ret = commitWisdomProcess.save();
        } catch (Exception exception) {

            // rewrite function result
            HashMap<String, Object> resultTmp = new HashMap<String, Object>();
            resultTmp.put(RESULT_KEY_SUCCESS, false);
            resultTmp.put(RESULT_KEY_ERR_MSG, exception.getMessage());
            resultTmp.put(RESULT_KEY_ERR_CODE, 1011);

            // The counter argument is type.subType, for example userBehavior.node.
            AppMonitor.Counter.commit(APP_MONITOR_KEY, WADataCollector.MSG_COMMIT_EXCEPTION, type+"."+subType, 1.0);

            return resultTmp;
        }

        if (ret <= 0 ) {
            // The return value is appended to the counter argument, for example
            // userBehavior.node.-2, so each failure status is counted separately.
            AppMonitor.Counter.commit(APP_MONITOR_KEY, WADataCollector.MSG_COMMIT_FAIL, type+"."+subType+"."+String.valueOf(ret), 1.0);
        }

        // Listeners run for zero or negative returns too, but not when save threw.
        for (WADataCollectorListener listener : _listeners) {

            if (listener == null) {
                continue;
            }

            listener.onReceiveData(data);
        }

        // Assemble result of process
        HashMap<String, Object> functionResult = new HashMap<String, Object>();

        // Values of -1 and above are reported as they are, and anything lower becomes -1. For
        // example, a return of -3 gives insertedId -1 with success false.
        functionResult.put(WADataCollector.RESULT_KEY_INSERTEDID, ret >= -1 ? ret : -1);
        functionResult.put(WADataCollector.RESULT_KEY_SUCCESS, ret > 0);

        if(ret <= 0) {


            // For example, a return of -2 maps to 1012 and then to "data is null"; a return of 0
            // maps to 1000 and then to "unknow error".
            int errcode = getErrCode(ret);
            String errMsg = getErrMsg(errcode);
            functionResult.put(WADataCollector.RESULT_KEY_ERR_CODE, errcode);
            functionResult.put(WADataCollector.RESULT_KEY_ERR_MSG, errMsg);
        }

        return functionResult;
    }

    /**
     * 对已存储的数据进行修改
     *
     * @param type     数据类型
     * @param subType  数据子类型
     * @param datetime 时间戳字符串
     * @param whereClause update条件
     * @param whereArgs whereClause替换值
     * @param dataDict 非结构化数据
     *
     * @return 含有处理结果信息map
     * 包括{"success":bool, "error": error_msg, "err_code": error_code, "affectedRows": affected_rows}
     */
    public HashMap<String, Object> update(String type, String subType, String datetime,
                                          String whereClause, String[] whereArgs, Map<String, Object> dataDict) {


        WADataCollectorData data = new WADataCollectorData();

        data.type = type;
        data.subType = subType;
        data.datetime = datetime;
        data.dataDict = dataDict;
        data.methodType = "update";

        WADataCollectorBase updateWisdomProcess = new WADataCollectorSqliteBase();
        // Set sub data collector
        if(_subCollectorMap.get(type) != null && _subCollectorMap.get(type).get(subType) != null) {
            Class cls = _subCollectorMap.get(type).get(subType);
            try {
                // Reflection failure in update uses code 1020 rather than commit's 1010.
                updateWisdomProcess = (WADataCollectorBase)cls.newInstance();
            }catch (Exception exception) {
                HashMap<String, Object> resultTmp = new HashMap<String, Object>();
                resultTmp.put(RESULT_KEY_SUCCESS, false);
                resultTmp.put(RESULT_KEY_ERR_MSG, exception.getMessage());
                resultTmp.put(RESULT_KEY_ERR_CODE, 1020);
                return resultTmp;
            }
        }

        updateWisdomProcess.data = data;
        int ret = -1;

        try {
            // The cast needs the chosen collector to be a WADataCollectorSqliteBase. If it is not,
            // the ClassCastException is caught below and reported as 1021.
            ret = ((WADataCollectorSqliteBase) updateWisdomProcess).update(whereClause, whereArgs);
        } catch (Exception exception) {

            // rewrite function result
            HashMap<String, Object> resultTmp = new HashMap<String, Object>();
            resultTmp.put(RESULT_KEY_SUCCESS, false);
            resultTmp.put(RESULT_KEY_ERR_MSG, exception.getMessage());
            resultTmp.put(RESULT_KEY_ERR_CODE, 1021);
            AppMonitor.Counter.commit(APP_MONITOR_KEY, MSG_UPDATE_EXCEPTION, type+"."+subType, 1.0);
            return resultTmp;
        }

        if (ret <= 0 ) {
            AppMonitor.Counter.commit(APP_MONITOR_KEY, MSG_UPDATE_FAIL, type+"."+subType+"."+String.valueOf(ret), 1.0);
        }

        for (WADataCollectorListener listener : _listeners) {

            if (listener == null) {
                continue;
            }

            listener.onReceiveData(data);
        }

        // Assemble result of process
        HashMap<String, Object> functionResult = new HashMap<String, Object>();

        // Works like commit's insertedId: 5 stays 5, -1 stays -1, and -4 becomes -1, all widened
        // to long.
        functionResult.put(WADataCollector.RESULT_KEY_AFFECTEDROWS, ret < -1 ? -1L : (long) ret);
        functionResult.put(WADataCollector.RESULT_KEY_SUCCESS, ret > 0);

        if(ret <= 0) {
            int errcode = getErrCode(ret);
            String errMsg = getErrMsg(errcode);
            functionResult.put(WADataCollector.RESULT_KEY_ERR_CODE, errcode);
            functionResult.put(WADataCollector.RESULT_KEY_ERR_MSG, errMsg);
        }

        return functionResult;
    }

	// 根据错误代码得到错误信息
	private String getErrMsg(int errcode) {

		// Handles every code getErrCode produces except 1000, which takes the default message.
		// Exception codes such as 1011 and 1021 never reach this method.
		switch (errcode) {

		case 1012:
			return "data is null";

		case 1013:
			return "db is null";

		case 1014:
			return "whereclause is null";

		case 1015:
			return "args is null";

		case 1017:
			return WADataCollector.MSG_DB_OPERATOR_EXCEPTION;

		default:
			return WADataCollector.MSG_UNKNOW_ERROR;
		}

	}

	// 根据采集器返回值映射成自定义的错误代码
	private int getErrCode(long ret) {

		// Only -1 through -5 are mapped. Any other value, including 0 or a large value changed by
		// the int cast, yields 1000.
		switch ((int)ret) {

		case -1:
			// 数据库操作异常
			return 1017;
		case -2:
			// data为空
			return 1012;
		case -3:
			// db为空
			return 1013;
		case -4:
			// whereClause参数错误
			return 1014;
		case -5:
			// args参数错误
			return 1015;
		default:
			return 1000;

		}
	}

    /**
     * Module name for every AppMonitor counter this class commits. It is public and not final, so
     * other code can reassign it.
     */
    public static String APP_MONITOR_KEY            = "DataCollector";

    // commit返回异常
    private static final String MSG_COMMIT_EXCEPTION = "commit fail exception";
    // commit返回失败
    private static final String MSG_COMMIT_FAIL = "commit fail";
    // update返回失败
    private static final String MSG_UPDATE_FAIL = "update fail";
    // update返回异常
    private static final String MSG_UPDATE_EXCEPTION = "update fail exception";
}
