package com.norvavo.salesking.api.SyncData;

import android.database.Cursor;

import com.norvavo.salesking.utils.DebugUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 產生上傳資料 (the "data" of task/syncTask) from UploadImgService's cursors:
 * {"add":[row]} for a row made on this device, {"modify":[row]} for a changed one. The add cursor
 * holds row i during the add pass; in the modify pass it is closed or empty, and row i is read
 * from the modify cursor.
 */
public class SyncDataCreater {

    public static JSONObject createTaskImgJson(Cursor add, Cursor modify, int i) {
        return create(add, modify, i);
    }

    public static JSONObject createProductImgJson(Cursor add, Cursor modify, int i) {
        return create(add, modify, i);
    }

    public static JSONObject createSignatureImgJson(Cursor add, Cursor modify, int i) {
        return create(add, modify, i);
    }

    public static JSONObject createProductInfoImgJson(Cursor add, Cursor modify, int i) {
        return create(add, modify, i);
    }

    public static JSONObject createSurveyAnswerImgJson(Cursor add, Cursor modify, int i) {
        return create(add, modify, i);
    }

    /** The cursor's current row, which is always a new one. */
    public static JSONObject createRecordFileJson(Cursor cursor) {
        return wrap("add", row(cursor));
    }

    public static JSONObject createSurveySecretRecordFileJson(Cursor cursor) {
        return wrap("add", row(cursor));
    }

    private static JSONObject create(Cursor add, Cursor modify, int i) {
        if (!add.isClosed() && add.moveToPosition(i)) {
            return wrap("add", row(add));
        }
        modify.moveToPosition(i);
        return wrap("modify", row(modify));
    }

    private static JSONObject wrap(String key, JSONObject row) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, new JSONArray().put(row));
        } catch (JSONException e) {
            DebugUtil.c(e);
        }
        return json;
    }

    /** The current row by column name, without LitePal's own "id". */
    static JSONObject row(Cursor cursor) {
        JSONObject row = new JSONObject();
        try {
            for (int c = 0; c < cursor.getColumnCount(); c++) {
                String name = cursor.getColumnName(c);
                if (name.equals("id")) {
                    continue;
                }
                switch (cursor.getType(c)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row.put(name, cursor.getLong(c));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row.put(name, cursor.getDouble(c));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        row.put(name, JSONObject.NULL);
                        break;
                    default:
                        row.put(name, cursor.getString(c));
                }
            }
        } catch (JSONException e) {
            DebugUtil.c(e);
        }
        return row;
    }
}
