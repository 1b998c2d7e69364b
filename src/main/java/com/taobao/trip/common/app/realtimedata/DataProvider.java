/*
 * Reads stored user behaviour nodes and turns them into fastjson structures for callers. Both
 * public entry points report null at once when user tracking is switched off. Otherwise they post
 * their work through BehaviXStoreHelper.postRunnable and call back from inside that runnable. Rows
 * come from NodeStoreHelper or from a raw query on its database. The nodes handed back are grouped
 * into named JSON arrays by getDataWithActionType.
 */
package com.taobao.trip.common.app.realtimedata;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.calback.GetActionsCallback;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXStoreHelper;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

/**
 * 提供者
 */
public class DataProvider {
    /**
     * Finds the newest node of actionType whose scene is a four-part SPM, looking only at the two
     * newest rows. The callback gets a one-element array with its grouped JSON, or null when
     * tracking is off, nothing qualifies or the query throws.
     */
    public static void getLastAction(final String actionType, final ActionsCallBack actionsCallback) {
        if (!BehaviXSwitch.isEnableUserTrack()) {
            actionsCallback.onDataCallBack(null);
        } else {
            BehaviXStoreHelper.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("actionType", actionType);
                        JSONArray array = new JSONArray();
                        String tableName = NodeStoreHelper.getTableNameByActionType(actionType);
                        List<BaseNode> retList = NodeStoreHelper.getLatestNodes(tableName, map, 2);
                        if (retList != null && retList.size() > 0) {
                            final int DEFAULT_CAPACITY = 3;
                            ArrayList<BaseNode> temLists = new ArrayList<>(DEFAULT_CAPACITY);
                            // With DEFAULT_CAPACITY 3 the bound is 2, matching the two rows
                            // fetched, and the break keeps only the first match. Example: scenes
                            // ["a.b", "x.y.z.w"] skip index 0 and keep index 1.
                            for (int i = 0; i < DEFAULT_CAPACITY - 1 && i < retList.size(); i++) {
                                if (isStandardSPM(retList.get(i).scene)) {
                                    temLists.add(retList.get(i));
                                    break;
                                }
                            }
                            array.add(getDataWithActionType(temLists));
                            // When temLists is empty, getDataWithActionType added null to the
                            // array, so null is reported instead of that array.
                            actionsCallback.onDataCallBack(temLists.isEmpty() ? null : array);
                        } else {
                            actionsCallback.onDataCallBack(null);
                        }
                    } catch (Exception e) {
                        actionsCallback.onDataCallBack(null);
                        BehaviXStoreHelper.recordFailureAction(e, "", "getLastActions", "getLastActions");
                    } catch (Throwable e) {
                        UniApi.getLogger().e("DataProvider", "getLastAction error," + "Throwable e" + e.toString());
                    }
                }
            }, "", "getLastActions", "getLastActions");
        }
    }

    /**
     * 判断是标准的SPM，标准SPM由四段组成
     */
    private static boolean isStandardSPM(String spm) {
        // Example: "a.b.c.d" splits into four parts and passes, while "a.b.c" gives three and
        // fails; null or empty never passes.
        return !TextUtils.isEmpty(spm) && spm.split("\\.").length == 4;
    }

    /**
     * 查询页面首次进入时所在会话中的行为数据
     *
     * @param actionType action类型
     * @param actionLimitCount 行为数量控制，如果actionLimitCount<1,返回该类所有的行为数据，如果actionLimitCount>=1，返回的行为数据需要进行Limit控制
     */
    public static void getUserPageViewActions(final String scene, final String bizId, final String actionType,
        final int actionLimitCount, final GetActionsCallback actionsCallback) {
        // Finds the session in which the scene was most recently entered for the first time and
        // reports that session's actions of actionType. The callback gets an array with one object
        // per matched session, or null when tracking is off, no first-entry page view exists or
        // the query throws.
        if (!BehaviXSwitch.isEnableUserTrack()) {
            actionsCallback.onDataBack(null);
        } else {
            BehaviXStoreHelper.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("scene", scene);
                        map.put("bizId", scene);
                        map.put("actionType", "pv");
                        // Only first-entry page views count, and the limit of 1 asks for just the
                        // newest one.
                        map.put("isFirstEnter", "1");
                        JSONArray jSONArray = new JSONArray();
                        String tableName = "dc_userBehavior_pv_node";
                        List<BaseNode> pvLists = NodeStoreHelper.getLatestNodes(tableName, map, 1);
                        if (pvLists != null && pvLists.size() > 0) {
                            for (BaseNode node : pvLists) {
                                JSONObject jsonObject = getUserPageViewActions(node.sessionId, scene, bizId, actionType,
                                    actionLimitCount);
                                // A session with no matching actions comes back as null or as an
                                // empty object and is dropped, so the callback can receive an
                                // empty array.
                                if (jsonObject != null && jsonObject.size() > 0) {
                                    jSONArray.add(jsonObject);
                                }
                            }
                            actionsCallback.onDataBack(jSONArray);
                        } else {
                            actionsCallback.onDataBack(null);
                        }
                    } catch (Exception e) {
                        actionsCallback.onDataBack(null);
                        BehaviXStoreHelper.recordFailureAction(e, scene, "getUserPageViewActions",
                                "getUserPageViewActions");
                    }
                }
            }, scene, "getUserPageViewActions", "getUserPageViewActions");
        }
    }

    /**
     * Confirms the session has page-view nodes for the scene, then loads up to actionLimitCount
     * actions of actionType and wraps their grouped JSON under the actionType key, e.g. {"click":
     * {"buy": [...]}}. It returns an empty object when no actions match and null when the session
     * has no page views.
     */
    private static JSONObject getUserPageViewActions(String sessionId, String scene, String bizId, String actionType,
        int actionLimitCount) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("scene", scene);
        map.put("bizId", scene);
        map.put("actionType", "pv");
        map.put("sessionId", sessionId);
        String tableName = "dc_userBehavior_pv_node";
        List<BaseNode> pvLists = NodeStoreHelper.getLatestNodes(tableName, map);
        if (pvLists != null && pvLists.size() > 0) {
            JSONObject pageViewActions = new JSONObject();
            // bizId goes in as the actionName argument, which getNodeByTypeAndName binds to the
            // bizId column.
            List<BaseNode> usersNodes = getNodeByTypeAndName(actionType, bizId, sessionId, scene, actionLimitCount);
            JSONObject jsonObject = getDataWithActionType(usersNodes);
            if (pageViewActions.getJSONObject(actionType) == null && jsonObject != null) {
                pageViewActions.put(actionType, jsonObject);
            }
            return pageViewActions;
        }
        return null;
    }

    /**
     * Runs a raw query with the newest seqId first and maps each row with
     * getUserActionNodeWithCursor. It returns null when the database is unavailable or no row
     * matches, so callers must treat null as empty.
     */
    private static List<BaseNode> getNodeByTypeAndName(String actionType, String actionName, String sesionssionId,
        String scene, int actionLimitCount) {
        String tableName = NodeStoreHelper.getTableNameByActionType(actionType);
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ");
        // Only the table name, taken from getTableNameByActionType, is concatenated into the SQL;
        // the four filter values are bound as parameters.
        sql.append(tableName);
        sql.append(" where scene=?");
        sql.append(" and sessionId=?");
        sql.append(" and bizId=?");
        sql.append(" and actionType=?");
        // Example: actionLimitCount 5 appends "order by seqId DESC limit 0,5", giving the five
        // newest rows; 0 or a negative count returns every row.
        if (actionLimitCount > 0) {
            sql.append(" order by seqId DESC limit 0,");
            sql.append(actionLimitCount);
        } else {
            sql.append(" order by seqId DESC");
        }
        String sqlCmd = sql.toString();
        // 值以绑定参数传入，null 按字符串 "null" 比较
        String[] selectionArgs = new String[] {String.valueOf(scene), String.valueOf(sesionssionId),
            String.valueOf(actionName), String.valueOf(actionType)};
        SQLiteDatabase sqLiteDatabase = NodeStoreHelper.getSqLiteDatabase();
        if (sqLiteDatabase == null) {
            UniApi.getLogger().e("BehaviorDataProvider", "getNodeByTypeAndName sqLiteDatabase null");
            return null;
        }
        Cursor cursor = sqLiteDatabase.rawQuery(sqlCmd, selectionArgs);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }
        ArrayList<BaseNode> resultArray = new ArrayList<>();
        while (cursor.moveToNext()) {
            BaseNode node = NodeStoreHelper.getUserActionNodeWithCursor(tableName, cursor);
            resultArray.add(node);
        }
        cursor.close();
        return resultArray;
    }

    /**
     * Groups nodes into one object of arrays: pv and leave nodes go under "list", other nodes
     * under their actionName, in input order. Example: two "buy" taps and one pv give {"buy": [t1,
     * t2], "list": [pv]}. Null or empty input returns null.
     */
    private static JSONObject getDataWithActionType(List<BaseNode> nodeList) {
        if (nodeList == null || nodeList.size() == 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (BaseNode node : nodeList) {
            JSONObject tmpJson = new JSONObject();
            tmpJson.put("actionType", node.actionType);
            tmpJson.put("scene", node.scene);
            tmpJson.put("seqId", node.seqId);
            tmpJson.put("bizId", node.bizId);
            tmpJson.put("bizArgs", node.bizArgs);
            tmpJson.put("createTime", node.createTime);
            tmpJson.put("updateTime", node.updateTime);
            tmpJson.put("actionDuration", node.actionDuration);
            tmpJson.put("periodSessionId", node.periodSessionId);
            tmpJson.put("bizArgKVS", node.bizArgKVS);

            // Order matters: specialData, then bizArgSqlFieldsMap, then the type-specific fields
            // are put last, so each later source overwrites equal keys from the earlier ones.
            HashMap<String, Object> specialData = node.getSpecialData();
            if (specialData != null) {
                tmpJson.putAll(specialData);
            }

            if (node.bizArgSqlFieldsMap != null && node.bizArgSqlFieldsMap.size() > 0) {
                tmpJson.putAll(node.bizArgSqlFieldsMap);
            }

            if (TextUtils.equals(node.actionType, "pv")) {
                tmpJson.put("sessionId", node.sessionId);
                tmpJson.put("fromScene", node.fromScene);
                tmpJson.put("toScene", node.toScene);
                tmpJson.put("isFirstEnter", node.isFirstEnter);
            } else {
                tmpJson.put("actionArgs", node.actionArgs);
                tmpJson.put("actionName", node.actionName);
            }
            // The array for a name is created by the first node carrying that name, and later
            // nodes with the same name append to it.
            if (!TextUtils.isEmpty(node.actionName) && jsonObject.get(node.actionName) == null) {
                jsonObject.put(node.actionName, new JSONArray());
            }
            if (TextUtils.equals(node.actionType, "pv")
                || TextUtils.equals(node.actionType, "leave")) {
                if (jsonObject.getJSONArray("list") == null) {
                    jsonObject.put("list", new JSONArray());
                }
                jsonObject.getJSONArray("list").add(tmpJson);
            } else {
                jsonObject.getJSONArray(node.actionName).add(tmpJson);
            }
        }
        return jsonObject;
    }

    /**
     * Receives the array built by getLastAction, or null when there is nothing to report.
     */
    public interface ActionsCallBack {
        void onDataCallBack(JSONArray jsonArray);
    }
}
