/*
 * Holds shared string keys, labels and a few numeric codes, grouped into nested holder types plus
 * top-level fields, so every caller spells each key the same way. No methods run; Path is the only
 * group whose values are built, at class initialization, from the platform file separator. Fields
 * in the nested interfaces are implicitly public static final, so they are used the same way as
 * those in the nested static classes. Changing any value changes the literal text that stored or
 * exchanged data must carry.
 */
package com.taobao.android.behavix.utils;

import java.io.File;

public class BehaviXConstant {

    /**
     * Key names for task fields; values are the exact literal keys, so a rename breaks matching
     * against data written with the old text.
     */
    public static class Task {

        public static final String IS_ALIAS = "isAlias";

        public static final String NAME = "name";

        /**
         * the target code solution name
         */
        public static final String SOLUTION_NAME = "solutionName";

        /**
         * model type
         */
        public static final String TASK_TYPE = "taskType";

        /**
         * trigger key used for user behavior trigger
         */
        public static final String CONDITION = "condition";

        /**
         * task config info
         */
        public static final String TASK_CONFIG = "taskConfig";

        public static final String KEY_UT_TASK_PARAMS = "ut_task_params";

        public static final String KEY_BASE_NODE = "baseNode";

        public static final String KEY_USER_ACTION_NODE = "userActionNode";
    }

    /**
     * Sensor type labels; the short value is used exactly as it stands.
     */
    public static class Sensor {
        public static final String LOCATION = "location";

        public static final String ACCE = "acce";
    }

    /**
     * Keys for per-table settings, one for expiry and one for a row limit.
     */
    public interface TableConfig {
        /**
         * the key of table expire
         */
        String TABLE_EXPIRE = "expire";

        /**
         * the key of table limit
         */
        String TABLE_LIMIT = "limit";
    }

    public static class Model {
        /**
         * 触发类型
         */
        public static final String TRIGGER_TYPE = "triggerType";

        /**
         * 触发来源
         */
        public static final String TRIGGER_FROM = "triggerFrom";
    }

    /**
     * Mixes result-map keys, the database file name and version, method type labels and cache
     * status values in one holder.
     */
    public interface Database {

        /**
         * the key of create or update data, insert inserted id
         */
        String RESULT_KEY_INSERTEDID = "insertedId";

        /**
         * the key of create or update data, affected rows
         */
        String RESULT_KEY_AFFECTEDROWS = "affectedRows";

        String DB_NAME = "edge_compute.db";

        int DB_VERSION = 1;

        String METHOD_TYPE_COMMIT = "commit";

        String METHOD_TYPE_UPDATE = "update";

        /**
         * Key for a cache status whose values are the three constants that follow: success, failed
         * and counting.
         */
        String CACHE_STATUS = "cache_status";

        String CACHE_SUCCESS = "success";

        String CACHE_FAILED = "failed";

        String CACHE_COUNTING = "counting";
    }

    public static class Monitor {

        public static final String EXCEPTION = "exception";

        public static final String WRITE_DATABASE_ERROR = "write_database_error";

        public static final String DATA_PROCESS_ERROR = "data_process_error";

        public static final String FEATURE_TYPE_CRASH = "crash";
    }

    /**
     * Both paths start with the separator, so they can be appended directly to a base directory
     * string; on Android, where the separator is "/", DATABASE_PATH is "/DAI/Database".
     */
    public interface Path {
        String ROOT_PATH = File.separator + "DAI";
        /**
         * ROOT_PATH is initialized first in declaration order, so it is already set when
         * DATABASE_PATH is built from it.
         */
        String DATABASE_PATH = Path.ROOT_PATH + File.separator + "Database";
    }

    public static final String BEHAVIX_UT = "_BehaviX_UT";

    public interface Collect {

        String UT_PAGE_STAY_TIME = "UT_PageStayTime";

        String SOURCE_BX = "bx";

        String SOURCE_UT = "ut";

    }

    /**
     * Report labels; BEHAVIX here holds the same text as the top-level BEHAVIX constant, so the
     * two compare equal.
     */
    public interface UTUpload {
        String BEHAVIX = "BehaviX";

        /**
         * 单条UT站内上报
         */
        String BEHAVI_ORIGIN_DATA = "BehaviOriginData";

        /**
         * 批量UT站内行为上报
         */
        String BEHAVI_DATA = "BehaviData";

        /**
         * 行为特征数据上报
         */
        String BEHAVI_FEATURE_IPV = "BehaviFeatureIPV";

        String MOBILE_INTELLIGENT = "Mobile_Intelligent";

    }

    /**
     * Integer status codes: the one success value is positive and the two failure codes are
     * distinct negatives, so a sign test separates success from failure.
     */
    public static class LoadSO {
        /**
         * SO加载成功
         */
        public static final int SO_LOADED = 1;

        public static final int LOAD_ERROR_1 = -1;

        public static final int LOAD_ERROR_2 = -2;
    }
    

    public static final String SESSION_ID = "sessionId";

    public static final String IS_FIRST_ENTER = "isFirstEnter";

    public static final String REQUEST_FIRST_EXPOSE = "request_first_expose";

    public static final String PV_FIRST_EXPOSE = "pv_first_expose";
    public static final String PV_REQUESTED = "pv_requested";
    public static final String SCENE = "scene";

    public static final String PV_SEQ_ID = "pvSeqId";

    public static final String PERIOD_SESSION = "periodSession";

    public static final String PERIOD_SESSIONID = "periodSessionId";


    public static final String EXPOSE_DURATION = "exposeDuration";
    public static final String EXPOSE_AREA = "exposeArea";

    /**
     * The constant is named for a request id, but the key text it holds is "pvid".
     */
    public final static String EXPOSE_REQUEST_ID = "pvid";


    public static final String VISIT_COUNT = "visitCount";

    /**
     * Unlike the bare keys around them, these two values are complete key=value pairs.
     */
    public static final String BIZARGS_FROM_UTPLUGIN = "bizArgsFrom=UTPlugin";
    public static final String BIZARGS_FROM_MAPTYPE = "bizArgsFrom=MapType";

    public static final String SEQ_ID = "seqId";
    public static final String TRIGGER_ACTION = "triggerAction";
    public static final String TRIGGER_SEQID = "triggerSeqId";
    public static final String TRIGGER_TIME = "triggerTime";
    public static final String BIZ_ID = "bizId";
    public static final String UPDATE_TIME = "updateTime";
    public static final String CREATE_TIME = "createTime";
    public static final String USER_ID = "userId";
    public static final String UT = "UT";
    /**
     * Same text as UTUpload.BEHAVIX.
     */
    public static final String BEHAVIX = "BehaviX";

    public static final String BIZ_ARGS = "bizArgs";

    public static final String VISIT_GAP = "lastVisitGap";
    public static final String ACTION_ARGS_JSON = "actionArgsJson";

    public static final String ACTION_TYPE = "actionType";
    public static final String ACTION_NAME = "actionName";
    public static final String SOURCE = "source";
    public static final String ACTION_ARGS = "actionArgs";
    public static final String BIZ_ARG_KVS = "bizArgKVS";

    public static final String SCROLL_SPEED_X = "scrollSpeedX";
    public static final String SCROLL_BATCH_TIME = "scroll_batch_time";
    public static final String SCROLL_SPEED_Y = "scrollSpeedY";

    public static final String SCROLL_DURATION = "scrollDuration";

    public static final String SCROLL_START_OFFSET_X = "scrollStartOffsetX";
    public static final String SCROLL_START_OFFSET_Y = "scrollStartOffsetY";
    public static final String SCROLL_END_OFFSET_X = "scrollEndOffsetX";
    public static final String SCROLL_END_OFFSET_Y = "scrollEndOffsetY";
    public static final String SCROLL_START_TIME = "scrollStartTime";
    public static final String SCROLL_END_TIME = "scrollEndTime";



    public static final String EXPOSE_END_TIME = "exposeEndTime";
    public static final String EXPOSE_START_OFFSET_X = "exposeStartOffsetX";
    public static final String EXPOSE_START_OFFSET_Y = "exposeStartOffsetY";
    public static final String EXPOSE_END_OFFSET_X = "exposeEndOffsetX";
    public static final String EXPOSE_END_OFFSET_Y = "exposeEndOffsetY";
    public static final String EXPOSE_POSITION_X = "exposePositionX";
    public static final String EXPOSE_POSITION_Y = "exposePositionY";


    public static final String EXPOSE_START_TIME = "exposeStartTime";
    public static final String ACTION_DURATION = "actionDuration";
    public static final String EXPOSE_EXPOSESERIES = "exposeSeries";

    /**
     * One of only two top-level int constants; it is a count, not a key.
     */
    public static final int EXPOSE_MAX_ALARM = 20;

    public static final String FROM_SCENE = "fromScene";

    public static final String TO_SCENE = "toScene";

    //向上
    public static final String DIRECTION_FORWARD = "forward";
    //向下
    public static final String DIRECTION_NEGATIVE= "negative";
    /**
     * Third direction value alongside forward and negative.
     */
    public static final String DIRECTION_UNCHANGED = "unchanged";

    /**
     * Direction keys for each scroll axis, kept separate so X and Y can differ.
     */
    public static final String SCROLL_DIRECTION_X = "scrollDirectionX";
    public static final String SCROLL_DIRECTION_Y = "scrollDirectionY";

    //行为历史数据已无效
    public static final String DESTROY = "destroy";

    /**
     * Ten numbered argument keys, bizArg1 through bizArg10, in sequence with no gaps.
     */
    public static final String BIZARG_1 = "bizArg1";
    public static final String BIZARG_2 = "bizArg2";
    public static final String BIZARG_3 = "bizArg3";
    public static final String BIZARG_4 = "bizArg4";
    public static final String BIZARG_5 = "bizArg5";
    public static final String BIZARG_6 = "bizArg6";
    public static final String BIZARG_7 = "bizArg7";

    public static final String BIZARG_8 = "bizArg8";

    public static final String BIZARG_9 = "bizArg9";

    public static final String BIZARG_10 = "bizArg10";

    public static final String APP_TAOBAO = "taobao";

    public static final String APP_TAOBAO_PACKAGE = "com.taobao.taobao";

    /**
     * Two spare keys numbered 1 and 2.
     */
    public static final String RESERVE1 = "reserve1";
    public static final String RESERVE2 = "reserve2";

    //UT未接入情况下，用户额外添加的数据
    public static final String EXTRA_ARG = "extraArg";

    /**
     * Lower-case name, but still a public static final constant whose value is "behavix_track".
     */
    public static final String module = "behavix_track";

}
