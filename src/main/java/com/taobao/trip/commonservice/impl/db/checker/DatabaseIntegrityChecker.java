/*
 * Decides whether an SQLite database file is usable. It opens the file read-only, requires each
 * configured important table to have at least one row, then runs SQLite's integrity check. Table
 * names come from a remote-config JSON array and fall back to the two defaults. Failures are
 * logged, and most of them are also sent as "SqlException" tracking events with a cause and a
 * detail.
 */
package com.taobao.trip.commonservice.impl.db.checker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DatabaseIntegrityChecker {
    private static final String TAG = "DatabaseIntegrityChecker";
    // db self check event
    private static final String SQL_EXCEPTION_EVENT = "SqlException";
    // db self check cause
    private static final String OPEN_DB_ERROR = "OpenDbError";
    private static final String TABLE_NO_CONTENT = "TableNoContent";
    private static final String NO_SUCH_TABLE = "NoSuchTable";
    // tables to be check
    private static final String[] DEFAULT_IMPORTANT_TABLES = {"trip_domestic_hotel_city_view", "trip_global_hotel_city_view"};
    // remote config key
    private static final String IMPORTANT_TABLES_KEY = "android_important_db_tables_key";

    public static boolean checkDatabaseIntegrity(File dbFile) {
        SQLiteDatabase db = null;
        try {
            UniApi.getLogger().d(TAG, "db file path: " + dbFile.getAbsolutePath());
            // Read-only mode means the check never writes to the file. Any exception from opening
            // is caught below and tracked as OpenDbError.
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            if (null == db) {
                trackSqlException(OPEN_DB_ERROR, dbFile.getAbsolutePath());
                return false;
            }
            // disableWriteAheadLogging exists only from API 16 on, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                db.disableWriteAheadLogging();
            }

            String[] checkTables = importantTables();
            // The loop stops at the first failing table, so later tables and the integrity check
            // are skipped. A missing table is tracked twice: NoSuchTable inside checkTable, then
            // TableNoContent here.
            for (String tableName : checkTables) {
                if (!checkTable(db, tableName)) {
                    UniApi.getLogger().e(TAG, tableName + " no data");
                    trackSqlException(TABLE_NO_CONTENT, tableName);
                    return false;
                }
            }
            // An integrity failure returns false with a log entry but no tracking event.
            if (!db.isDatabaseIntegrityOk()) {
                UniApi.getLogger().e(TAG, "db.isDatabaseIntegrityOk: false");
                return false;
            }

            UniApi.getLogger().d(TAG, "database integrity check ok!");
            return true;
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex);
            // Every caught exception is tracked as OpenDbError with the file path, even when it
            // came after a successful open.
            trackSqlException(OPEN_DB_ERROR, dbFile.getAbsolutePath());
        } finally {
            if(null != db) {
                db.close();
            }
        }
        return false;
    }

    private static String[] importantTables() {
        String[] importantTables = DEFAULT_IMPORTANT_TABLES;
        // The value is expected to be a JSON array of table names; for example ["a","b"] gives
        // {"a","b"}. A missing, empty or unparsable value keeps the defaults. An empty array "[]"
        // gives zero tables, so only the integrity check runs.
        String jsonTables = UniApi.getConfigCenter().getString("wctrl_alitrip_android_1", IMPORTANT_TABLES_KEY, null);
        if (!TextUtils.isEmpty(jsonTables)) {
            try {
                JSONArray jsonArray = JSON.parseArray(jsonTables);
                if (jsonArray != null) {
                    importantTables = new String[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        importantTables[i] = jsonArray.getString(i);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e);
            }
        }

        // The names are joined with commas only for the debug log, and the trailing comma is
        // removed.
        StringBuilder builder = new StringBuilder();
        for(String s : importantTables) {
            builder.append(s).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        UniApi.getLogger().d(TAG, "important tables to be checked: " + builder.toString());
        return importantTables;
    }

    private static boolean checkTable(SQLiteDatabase db, String tableName) {
        // A table name cannot be bound as a parameter, so it is concatenated. LIMIT 1 fetches at
        // most one row, which is enough to test for non-empty.
        String checkTable = "SELECT * FROM " + tableName + " LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(checkTable, null);
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch(Exception ex) {
            // A query error, such as a missing table, is tracked as NoSuchTable and counts as a
            // failed table.
            UniApi.getLogger().e(TAG, ex);
            trackSqlException(NO_SUCH_TABLE, tableName);
            return false;
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    private static void trackSqlException(String cause, String detail) {
        Map<String, String> args = new HashMap<>();
        args.put("cause", cause);
        args.put("detail", detail);
        // The event carries two arguments: cause, one of the three cause constants, and detail, a
        // file path or a table name.
        UniApi.getUserTracker().trackCommitEvent(SQL_EXCEPTION_EVENT, null, args);
    }

}
