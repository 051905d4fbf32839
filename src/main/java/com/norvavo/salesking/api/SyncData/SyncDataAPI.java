/*
 * Runs a manual sync as an AsyncTask. onPreExecute raises the ManuallyUpload flag and shows a
 * progress dialog. doInBackground maps every column name to the tables that have it, then uploads
 * the pending rows of each TABLES entry in order and stops at the first failure. Each upload is a
 * multipart POST whose act is the table name, and the id map in the reply is written back inside
 * one transaction. onPostExecute lowers the flag, broadcasts "done", refreshes the undone task
 * count and queues UploadImgService before going on according to the type.
 */
package com.norvavo.salesking.api.SyncData;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.activity.UpdateTaskActivity;
import com.norvavo.salesking.api.GetCustomerZipAPI;
import com.norvavo.salesking.api.GetTaskZipAPI;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.networking.HttpClientProvider;
import com.norvavo.salesking.service.UploadImgService;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.tablemanager.Connector;

/**
 * 資料同步: sends the rows made or changed on this device to task/syncTask (one request per
 * table, {"add":[...],"modify":[...]}), writes the server ids it returns into the rows and every
 * column of that name, then starts the file upload. Type 1 goes on with the customer and task
 * download; type 0 (a task just finished) closes UpdateTaskActivity.
 */
public class SyncDataAPI extends AsyncTask<Object, Object, Object> {

    /** Upload order, parents first, and the rows of each table that wait for upload. */
    private static final String[][] TABLES = {
            {"task_process", "upload = 0"},
            {"avm_item", "avm_item_id < 0"},
            {"task", "upload = 0"},
            {"task_process_detail", "upload = 0"},
            {"avm_item_detail", "avm_item_detail_id < 0"},
            {"avm_time_manager", "upload = 2"},
            {"task_checkin", "task_chk_id < 0 AND task_chk_is_success = 1"},
            {"task_message", "task_msg_id < 0 AND task_msg_is_success = 1"},
            {"survey_answer_file", "upload = 0 AND surv_ans_file_is_success = 1"},
            {"survey_answer", "surv_ans_id < 0 AND surv_ans_is_success = 1"},
            {"commodity_answer", "commodity_answer_id < 0 AND commodity_answer_is_success = 1"},
            {"product_shelves", "product_shelves_id < 0 AND product_shelves_is_success = 1"},
            {"product_expiration", "product_expiration_id < 0 AND product_expiration_is_success = 1"},
            {"monitor_log", "monitor_log_id < 0"},
            {"work", "upload = 0"}};

    private final Activity mActivity;
    private final String mCompany, mUserId;
    private final int mType;
    /**
     * Both are created in onPreExecute on the main thread and are used again in onPostExecute or
     * onCancelled.
     */
    private UploadInfo uploadInfo;
    private DialogProgress dialogProgress;
    // column name -> the tables that have it
    private final Map<String, List<String>> tablesByColumn = new HashMap<>();

    /**
     * Only stores the arguments; nothing runs until the task is executed. Type 1 starts the
     * downloads afterwards, and any other type may close UpdateTaskActivity.
     */
    public SyncDataAPI(Activity activity, String company, String user_id, int type) {
        this.mActivity = activity;
        this.mCompany = company;
        this.mUserId = user_id;
        this.mType = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // UploadImgService does not start while this is 1.
        uploadInfo = new UploadInfo(mActivity);
        uploadInfo.setUpload("ManuallyUpload", 1);
        dialogProgress = new DialogProgress(mActivity, 1);
        dialogProgress.setProgressMsg(mActivity.getString(R.string.notify_msg_data_sync));
        dialogProgress.setProgressShowing(true);
    }

    @Override
    protected Object doInBackground(Object... params) {
        LogUtils.SYNCLog(DateUtils.getDateTime(), "資料同步");
        SQLiteDatabase db = Connector.getDatabase();
        // Built anew on every run from each table in sqlite_master. A column such as task_proc_id,
        // which both task_process and task have, maps to both tables, and the id rewrite in send
        // depends on that.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                String table = c.getString(0);
                for (String column : JsonParser.columns(db, table)) {
                    if (!tablesByColumn.containsKey(column)) {
                        tablesByColumn.put(column, new ArrayList<String>());
                    }
                    tablesByColumn.get(column).add(table);
                }
            }
        }
        // One progress broadcast goes out before each table: "task" is the third entry, so it is
        // sent as count 3 of max 15.
        for (int t = 0; t < TABLES.length; t++) {
            sendResult("go", t + 1, TABLES.length);
            try {
                upload(db, TABLES[t][0], TABLES[t][1]);
            } catch (IOException | JSONException e) {
                // The rest waits for the next sync, so no row goes up before its parent's id is known.
                LogUtils.OTHERLog(DateUtils.getDateTime(), "SyncDataAPI " + TABLES[t][0] + " error = " + e);
                return false;
            }
        }
        // Reached only when every entry of TABLES has been sent without an error.
        return true;
    }

    /** survey_answer_file rows go one by one, each with its file. */
    private void upload(SQLiteDatabase db, String table, String where) throws IOException, JSONException {
        // All pending rows are read into memory first. The JSON rows leave out LitePal's "id", so
        // rowIds keeps it separately for the upload = 1 update.
        List<String> columns = JsonParser.columns(db, table);
        List<JSONObject> rows = new ArrayList<>();
        List<Long> rowIds = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT * FROM " + table + " WHERE " + where, null)) {
            while (c.moveToNext()) {
                rows.add(SyncDataCreater.row(c));
                rowIds.add(c.getLong(c.getColumnIndex("id")));
            }
        }
        // Only survey_answer_file goes one request per row, each carrying the file at
        // surv_ans_file_uri. Other tables send all their pending rows together, and a table with
        // no pending rows sends no request at all.
        if (table.equals("survey_answer_file")) {
            for (int r = 0; r < rows.size(); r++) {
                send(db, table, columns, rows.subList(r, r + 1), rowIds.subList(r, r + 1), rows.get(r).optString("surv_ans_file_uri"));
            }
        } else if (!rows.isEmpty()) {
            send(db, table, columns, rows, rowIds, null);
        }
    }

    private void send(SQLiteDatabase db, String table, List<String> columns, List<JSONObject> rows,
                      List<Long> rowIds, String file) throws IOException, JSONException {
        // The id column is "<table>_id" when the table has one, otherwise its second column.
        String id = JsonParser.idColumn(table, columns);
        JSONArray add = new JSONArray(), modify = new JSONArray();
        // The sign of the id splits the rows. For example, a task row with task_id -2 goes into
        // "add", and one with task_id 57 goes into "modify".
        for (JSONObject row : rows) {
            (row.optLong(id) < 0 ? add : modify).put(row);
        }
        JSONObject reply = post(table, new JSONObject().put("add", add).put("modify", modify), file);
        // A non-zero status_code becomes an IOException carrying status_msg, and a missing one
        // throws JSONException. doInBackground catches both and stops the sync there.
        if (reply.getInt("status_code") != 0) {
            throw new IOException(reply.optString("status_msg"));
        }
        JSONObject ids = reply.getJSONObject("data");
        db.beginTransaction();
        try {
            // Every sent row is marked, whether it was added or modified. Tables with no upload
            // column, such as avm_item, leave their TABLES filter only through the id rewrite
            // below, once the server id is not negative.
            if (columns.contains("upload")) {
                for (long rowId : rowIds) {
                    db.execSQL("UPDATE " + table + " SET upload = 1 WHERE id = ?", new Object[]{rowId});
                }
            }
            // {"<local id>":"<server id>"}: the row itself, every column of that name elsewhere and
            // the work log's references to it
            for (Iterator<String> keys = ids.keys(); keys.hasNext(); ) {
                String local = keys.next();
                // Rewrites the id in every table that has a column of that name, so children point
                // at the new id. For example, "-3":"120" turns task_proc_id -3 into 120 in
                // task_process and in task. Parents come first in TABLES, so their children are
                // sent later with the server id already in place.
                for (String other : tablesByColumn.get(id)) {
                    db.execSQL("UPDATE " + other + " SET " + id + " = ? WHERE " + id + " = ?", new Object[]{ids.getString(local), local});
                }
                // work rows name the referenced id column in work_ref_key and hold its value in
                // work_ref_id. A work row with key task_id and value -2 therefore gets the new id,
                // and work is the last table uploaded.
                db.execSQL("UPDATE work SET work_ref_id = ? WHERE work_ref_key = ? AND work_ref_id = ?", new Object[]{ids.getString(local), id, local});
            }
            // The upload marks and all id rewrites are committed together or not at all.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private JSONObject post(String act, JSONObject data, String file) throws IOException, JSONException {
        // act is the table name and data is the {"add","modify"} object. The same form fields go
        // with every table.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("diffTime", "0")
                .addFormDataPart("com_ename", mCompany)
                .addFormDataPart("user_id", mUserId)
                .addFormDataPart("act", act)
                .addFormDataPart("data", data.toString());
        // A file part is attached only when the path names an existing regular file. Its field
        // name is the file's base name, and its filename is the path as stored.
        if (file != null && new File(file).isFile()) {
            body.addFormDataPart(new File(file).getName(), file, RequestBody.create(MediaType.parse("application/octet-stream"), new File(file)));
        }
        // The same header values identify the device and user on every request, and the GUID is
        // also logged with the body.
        ApiUtils.HeaderData header = ApiUtils.generateHeaderData(mActivity);
        Request request = new Request.Builder()
                .url(ApiUtils.SYNCTASK)
                .addHeader("App-request-id", header.getGuid())
                .addHeader("App-version", header.getAppVersion())
                .addHeader("App-mobile-os", header.getDevOS())
                .addHeader("App-mobile-model", header.getDevModel())
                .addHeader("App-user-id", header.getUserId())
                .addHeader("App-com", header.getAppCompany())
                .post(body.build())
                .build();
        LogUtils.APILog(DateUtils.getDateTime(), ApiUtils.SYNCTASK, header.getGuid(), data.toString());
        // The call runs synchronously on the background thread, and try-with-resources closes the
        // response. A body that is not JSON throws JSONException.
        try (Response response = HttpClientProvider.getInstance().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * The progress goes out as a local broadcast under UploadImgService.RESULT, so receivers of
     * the file upload progress also see it.
     */
    private void sendResult(String message, int count, int max) {
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(UploadImgService.RESULT)
                .putExtra(UploadImgService.MESSAGE, message).putExtra("count", count).putExtra("max", max));
    }

    @Override
    protected void onPostExecute(Object uploaded) {
        // The flag is lowered before anything else so that the UploadImgService work queued below
        // is not held back.
        uploadInfo.setUpload("ManuallyUpload", 0);
        dismissProgress();
        sendResult("done", 0, 0);
        AppUtils.undoneTaskCount(mActivity);
        // uploaded is the Boolean from doInBackground. Even after a failure the file upload and
        // the follow-up steps below still run.
        if (!(Boolean) uploaded) {
            AppUtils.Toast(mActivity, mActivity.getString(R.string.notify_msg_connect_timeout));
        }
        UploadImgService.enqueueWork(mActivity, new Intent().putExtra("sync_type", 1));
        // Type 1 always starts the customer download. The task download is started here only when
        // the screen is not MainActivity.
        if (mType == 1) {
            // From MainActivity the customer download goes on with the tasks itself.
            new GetCustomerZipAPI(mActivity, mCompany, mUserId).execute();
            if (!(mActivity instanceof MainActivity)) {
                new GetTaskZipAPI(mActivity, mCompany, mUserId).execute();
            }
        } else if (mActivity instanceof UpdateTaskActivity) {
            mActivity.finish();
        }
    }

    @Override
    protected void onCancelled() {
        // onPostExecute does not run after a cancel, so the flag is lowered here as well.
        uploadInfo.setUpload("ManuallyUpload", 0);
        dialogProgress = null;
    }

    private void dismissProgress() {
        // The dialog is set to null after dismissing, so a second call does nothing.
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
            dialogProgress = null;
        }
    }
}
