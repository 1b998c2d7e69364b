// Stand-in for BehaviX's node store (com.taobao.android.behavix.node.NodeStoreHelper): keeps the
// user-action rows in an in-memory SQLite database, one table per action type.
package com.taobao.android.behavix.node;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeStoreHelper {
    private static final String[] TEXT_COLUMNS = {"sessionId", "scene", "actionType", "actionName", "actionArgs",
            "bizId", "bizArgs", "periodSessionId", "bizArgKVS", "fromScene", "toScene"};
    private static final String[] LONG_COLUMNS = {"createTime", "updateTime", "actionDuration", "isFirstEnter"};
    private static android.database.sqlite.SQLiteDatabase sDatabase;
    private static final Set<String> sTables = new HashSet<>();

    public static String getTableNameByActionType(String actionType) {
        return "dc_userBehavior_" + actionType + "_node";
    }

    private static synchronized android.database.sqlite.SQLiteDatabase db(String tableName) {
        if (sDatabase == null) {
            sDatabase = android.database.sqlite.SQLiteDatabase.create(null);
        }
        if (tableName != null && sTables.add(tableName)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName)
                    .append(" (seqId integer primary key autoincrement");
            for (String column : TEXT_COLUMNS) {
                sql.append(", ").append(column).append(" text");
            }
            for (String column : LONG_COLUMNS) {
                sql.append(", ").append(column).append(" integer");
            }
            sDatabase.execSQL(sql.append(")").toString());
        }
        return sDatabase;
    }

    public static synchronized com.tmall.android.dai.internal.database.SQLiteDatabase getSqLiteDatabase() {
        for (String type : new String[] {"pv", "tap", "expose", "request", "leave"}) {
            db(getTableNameByActionType(type));
        }
        return new com.tmall.android.dai.internal.database.SQLiteDatabase(db(null));
    }

    /** Stores the node in its action type's table and gives it the new seqId. */
    public static synchronized long insert(BaseNode node) {
        String tableName = getTableNameByActionType(node.actionType);
        ContentValues values = new ContentValues();
        values.put("sessionId", node.sessionId);
        values.put("scene", node.scene);
        values.put("actionType", node.actionType);
        values.put("actionName", node.actionName);
        values.put("actionArgs", node.actionArgs);
        values.put("bizId", node.bizId);
        values.put("bizArgs", node.bizArgs);
        values.put("periodSessionId", node.periodSessionId);
        values.put("bizArgKVS", node.bizArgKVS);
        values.put("fromScene", node.fromScene);
        values.put("toScene", node.toScene);
        values.put("createTime", node.createTime);
        values.put("updateTime", node.updateTime);
        values.put("actionDuration", node.actionDuration);
        values.put("isFirstEnter", node.isFirstEnter);
        node.seqId = db(tableName).insert(tableName, null, values);
        return node.seqId;
    }

    public static List<BaseNode> getLatestNodes(String tableName, Map<String, String> where) {
        return getLatestNodes(tableName, where, 0);
    }

    /** Newest first; a limit under 1 returns every matching row. Values go in as parameters. */
    public static synchronized List<BaseNode> getLatestNodes(String tableName, Map<String, String> where, int limit) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (where != null) {
            for (Map.Entry<String, String> entry : where.entrySet()) {
                if (selection.length() > 0) {
                    selection.append(" and ");
                }
                selection.append(entry.getKey()).append("=?");
                args.add(entry.getValue());
            }
        }
        List<BaseNode> nodes = new ArrayList<>();
        Cursor cursor = db(tableName).query(tableName, null, selection.length() == 0 ? null : selection.toString(),
                args.toArray(new String[0]), null, null, "seqId DESC", limit > 0 ? String.valueOf(limit) : null);
        try {
            while (cursor.moveToNext()) {
                nodes.add(read(new org.tensorflow.contrib.tmall.sqlite.Cursor(cursor)));
            }
        } finally {
            cursor.close();
        }
        return nodes;
    }

    public static BaseNode getUserActionNodeWithCursor(String tableName, org.tensorflow.contrib.tmall.sqlite.Cursor cursor) {
        return read(cursor);
    }

    private static BaseNode read(org.tensorflow.contrib.tmall.sqlite.Cursor cursor) {
        BaseNode node = new BaseNode();
        node.seqId = cursor.getLong(cursor.getColumnIndex("seqId"));
        node.sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
        node.scene = cursor.getString(cursor.getColumnIndex("scene"));
        node.actionType = cursor.getString(cursor.getColumnIndex("actionType"));
        node.actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        node.actionArgs = cursor.getString(cursor.getColumnIndex("actionArgs"));
        node.bizId = cursor.getString(cursor.getColumnIndex("bizId"));
        node.bizArgs = cursor.getString(cursor.getColumnIndex("bizArgs"));
        node.periodSessionId = cursor.getString(cursor.getColumnIndex("periodSessionId"));
        node.bizArgKVS = cursor.getString(cursor.getColumnIndex("bizArgKVS"));
        node.fromScene = cursor.getString(cursor.getColumnIndex("fromScene"));
        node.toScene = cursor.getString(cursor.getColumnIndex("toScene"));
        node.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        node.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        node.actionDuration = cursor.getLong(cursor.getColumnIndex("actionDuration"));
        node.isFirstEnter = cursor.getInt(cursor.getColumnIndex("isFirstEnter"));
        return node;
    }
}
