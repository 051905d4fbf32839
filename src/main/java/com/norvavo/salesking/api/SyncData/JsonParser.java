package com.norvavo.salesking.api.SyncData;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.norvavo.salesking.utils.DebugUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.tablemanager.Connector;

/**
 * 解析伺服器回傳資料. "data" holds, per table, an array of rows keyed by column name; arrays of
 * tables this database does not have are skipped, and a reply without "data" changes nothing.
 * Rows made or changed on this device and not yet uploaded (negative id, or upload not 1) are
 * never overwritten.
 */
public class JsonParser {

    /** Upsert by id; a row whose *_is_del is 1 is deleted. */
    public static final int MERGE = 0;
    /** Full list: every row already uploaded is dropped first. */
    static final int REPLACE = 1;
    /** Upsert by id, beside a stored copy of the other is_online value (today's rows and the queried copies). */
    static final int INSERT = 2;

    public void parserTaskList(Activity activity, String json) {
        store(json, REPLACE);
    }

    public void parserCustomerList(Activity activity, String json) {
        store(json, REPLACE);
    }

    public void parserOrderList(Activity activity, String json) {
        store(json, REPLACE);
    }

    public void parserPushList(Activity activity, String json) {
        store(json, REPLACE);
    }

    public void parserProductInstock(Activity activity, String json) {
        store(json, REPLACE);
    }

    public void parserGetTaskList(Activity activity, String json) {
        store(json, INSERT);
    }

    public void parserOrderTimestampList(Activity activity, String json) {
        store(json, MERGE);
    }

    /** @return the number of unread push messages */
    public int parserPushTimestampList(Activity activity, String json) {
        JSONObject data = store(json, MERGE);
        return data == null ? 0 : data.optInt("unread_count");
    }

    public void parserAddCustomer(String json) {
        store(json, MERGE);
    }

    public void parserGetCardList(JSONObject json) {
        store(json.toString(), MERGE);
    }

    /** @return the reply's "data", or null when there is none */
    public static JSONObject store(String json, int mode) {
        JSONObject data;
        try {
            data = new JSONObject(json).optJSONObject("data");
        } catch (JSONException e) {
            DebugUtil.c(e);
            return null;
        }
        if (data == null) {
            return null;
        }
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray rows = data.optJSONArray(key);
                String table = key.toLowerCase(Locale.US);
                List<String> columns = columns(db, table);
                if (rows == null || columns.isEmpty()) {
                    continue;
                }
                String id = idColumn(table, columns);
                String pending = id + " < 0" + (columns.contains("upload") ? " OR CAST(IFNULL(upload, 1) AS INTEGER) <> 1" : "");
                String online = null;
                for (String column : columns) {
                    if (column.endsWith("_is_online")) {
                        online = column;
                    }
                }
                if (mode == REPLACE) {
                    db.execSQL("DELETE FROM " + table + " WHERE NOT (" + pending + ")");
                }
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    if (row == null) {
                        continue;
                    }
                    boolean flagged = mode == INSERT && online != null && row.has(online);
                    String same = id + " = ?" + (flagged ? " AND " + online + " = ?" : "");
                    String[] rowId = flagged ? new String[]{row.optString(id), row.optString(online)} : new String[]{row.optString(id)};
                    if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + table
                            + " WHERE " + same + " AND (" + pending + ")", rowId) > 0) {
                        continue;
                    }
                    if (mode != REPLACE) {
                        db.delete(table, same, rowId);
                    }
                    if (mode != MERGE || !isDeleted(row)) {
                        db.insert(table, null, values(row, columns));
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return data;
    }

    /** Column names of a table, lower case, LitePal's "id" first; empty when there is no such table. */
    static List<String> columns(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<>();
        if (!table.matches("\\w+")) {
            return columns;
        }
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US));
            }
        }
        return columns;
    }

    /** "<table>_id" when there is one, else the first column after "id" (ch_id, task_proc_id, ...). */
    static String idColumn(String table, List<String> columns) {
        return columns.contains(table + "_id") ? table + "_id" : columns.get(1);
    }

    private static boolean isDeleted(JSONObject row) {
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.endsWith("_is_del") && row.optInt(key) == 1) {
                return true;
            }
        }
        return false;
    }

    private static ContentValues values(JSONObject row, List<String> columns) {
        ContentValues values = new ContentValues();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String column = key.toLowerCase(Locale.US);
            if (!columns.contains(column) || column.equals("id")) {
                continue;
            }
            if (row.isNull(key)) {
                values.putNull(column);
            } else {
                values.put(column, row.optString(key));
            }
        }
        return values;
    }
}
