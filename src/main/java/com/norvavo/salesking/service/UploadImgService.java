/*
 * Uploads locally stored photos, signatures and audio recordings to the sync endpoint in the
 * background, then marks each sent row with upload = 1. onHandleWork checks the network and the
 * ManuallyUpload/AutoUpload flags before it starts a thread that runs runUploadImg, which launches
 * the inner SyncTaskImg. Its doInBackground runs seven per-table uploaders in a fixed order. Each
 * uploader reads a capped batch of pending rows, sends them one at a time through post as
 * multipart requests, and reports progress through createNotification, which also sends local
 * broadcasts. AutoUpload is set to 1 in onPreExecute and back to 0 at the end, so it locks out
 * overlapping runs; with sync_type 1, onPostExecute then deletes sent files and rows.
 */
package com.norvavo.salesking.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.norvavo.salesking.R;
import com.norvavo.salesking.api.ErrorReportAPI;
import com.norvavo.salesking.api.SyncData.SyncDataCreater;
import com.norvavo.salesking.database.table.product_info_collect_img;
import com.norvavo.salesking.database.table.product_order_img;
import com.norvavo.salesking.database.table.product_order_signature_image;
import com.norvavo.salesking.database.table.survey_answer_file;
import com.norvavo.salesking.database.table.survey_answer_image;
import com.norvavo.salesking.database.table.survey_secret_record_file;
import com.norvavo.salesking.database.table.task_img;
import com.norvavo.salesking.database.table.task_record;
import com.norvavo.salesking.networking.HttpClientProvider;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.DeviceInfo;
import com.norvavo.salesking.sharedpreferences.MemberLogin;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.RandomGUID;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Work reaches this service through enqueueWork under SERVICE_JOB_ID. Each onHandleWork call
 * either stops the service at once or starts one upload thread and returns without waiting for it.
 * The instance fields below are shared by the service and its inner SyncTaskImg task, so the
 * notification id, the progress flags and the broadcaster belong to whichever upload run is
 * active.
 */
public class UploadImgService extends BaseService {


    /**
     * Log tag passed to DebugUtil.d when onHandleWork starts and when it hands work to the upload
     * thread.
     */
    private String TAG = "自動上傳服務";
    /**
     * Action string of every local broadcast sent by sendResult. A receiver must register for
     * exactly this action to get upload progress.
     */
    public static final String RESULT = "REQUEST_PROCESSED";
    /**
     * Extra key for the broadcast message. This class only ever sends "go" while a row is
     * uploading and "done" when a batch ends or the network is lost.
     */
    public static final String MESSAGE = "MSG";
    /**
     * Assigned in onCreate. sendResult dereferences it, so no progress can be broadcast before
     * onCreate has run.
     */
    private LocalBroadcastManager broadcaster;
    /**
     * Reassigned from the system service on each createNotification call rather than being cached
     * once.
     */
    private NotificationManager mNotificationManager;
    /**
     * The same id goes to every notify call. Each progress or finish notification therefore
     * replaces the previous one instead of stacking a new entry per row.
     */
    private int NOTIFICATION_ID = 1;
    private String action;
    /**
     * Read from the "sync_type" extra and defaults to 0. Only the value 1 makes onPostExecute
     * delete uploaded files and rows after a run.
     */
    private int type;
    /**
     * Job id handed to enqueueWork. Because it is one fixed value, all queued upload work shares a
     * single job id.
     */
    static final int SERVICE_JOB_ID = 1000;
    /**
     * These static preference wrappers are rebuilt in onHandleWork and again in runUploadImg. post
     * reads them to fill the request headers, so they must be set before the first request goes
     * out.
     */
    private static DeviceInfo deviceInfo;
    private static UserInfo userInfo;
    private static MemberLogin memberLogin;
    /**
     * Replaced on each post call, giving every request its own id for the header and the log
     * lines.
     */
    private static RandomGUID randomGUID;
    private SendMail sendMail;
    /**
     * Shared by every uploader whose row id is below zero, and also set by post on an unsuccessful
     * reply. When it is true after a loop, a "done" notification is shown; the flag is then reset
     * so the next uploader starts clean.
     */
    private boolean isAddUpload = false;
    /**
     * Counterpart of isAddUpload for the loops over positive-id rows in task_img and
     * survey_answer_image. It decides whether a finish notification is shown after those loops.
     */
    private boolean isUpdUpload = false;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // Passes this class and SERVICE_JOB_ID, so callers only supply their own Intent extras.
        enqueueWork(context, UploadImgService.class, SERVICE_JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugUtil.d("UploadImgService is runing in " + DateUtils.getDateTime());
        // The local broadcaster must exist before any progress is reported, because sendResult
        // uses it without a null check.
        broadcaster = LocalBroadcastManager.getInstance(this);
        sendMail = new SendMail(this);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        super.onHandleWork(intent);
        // Preference wrappers are refreshed on each piece of work, so a user or company change
        // since the last run is picked up before uploading.
        deviceInfo = new DeviceInfo(context);
        userInfo = new UserInfo(context);
        memberLogin = new MemberLogin(context);
        action = intent.getStringExtra("action");
        // sync_type is stored in the field type and is read later by onPostExecute on the upload
        // task, after this method has already returned.
        type = intent.getIntExtra("sync_type", 0);
        DebugUtil.d(TAG, "開始執行命令");
        // Without a network nothing is queued: the service stops and no upload thread is created.
        if (!checkNetworkStatus_service()) {
            stopSelf();
            DebugUtil.d("沒網路");
        } else if (uploadInfo.getUpload("ManuallyUpload") == 1) {
            stopSelf();
            DebugUtil.d("手動上傳中");
        } else if (uploadInfo.getUpload("AutoUpload") == 1) {
            stopSelf();
            DebugUtil.d("背景上傳中");
        } else {
            DebugUtil.d("上傳開始");
            DebugUtil.d("AutoUpload = "+uploadInfo.getUpload("AutoUpload"));
            // The upload runs on a separate thread, so onHandleWork returns right away. The
            // AutoUpload flag, not this method, keeps runs from overlapping.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DebugUtil.d("start new thread for upload");
                    runUploadImg();
                }
            });
            thread.start();
            DebugUtil.d(TAG, new Date().toString() + " 上傳檔案！");
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    /**
     * Broadcasts RESULT with the message, the 1-based row number and the batch size. With a null
     * message the intent goes out with no extras at all; this class only calls it with "go" or
     * "done".
     */
    public void sendResult(String message , int count, int max) {
        Intent intent = new Intent(RESULT);
        if(message != null) {
            intent.putExtra(MESSAGE, message);
            intent.putExtra("count",count);
            intent.putExtra("max",max);
        }
        broadcaster.sendBroadcast(intent);
    }


    /**
     * Reloads the preference wrappers and starts the upload task for the stored company and user.
     */
    private void runUploadImg() {
        deviceInfo = new DeviceInfo(context);
        userInfo = new UserInfo(context);
        memberLogin = new MemberLogin(context);
        String comEname = userInfo.getUserInfo("com_ename");
        String userId = userInfo.getUserInfo("user_id");
        // The task is created only when both the company name and the user id exist in
        // preferences. Otherwise nothing is sent and AutoUpload is never set to 1.
        if (comEname != null && userId != null)
            new SyncTaskImg(context,comEname, userId).execute();
    }

    /**
     * AsyncTask that performs one full upload pass. doInBackground returns the joined reply
     * bodies, which onPostExecute ignores; onPostExecute releases the AutoUpload lock and may
     * purge sent data.
     */
    public class SyncTaskImg extends AsyncTask<Object, Object, Object> {
        private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        protected URL url;
        /**
         * One shared OkHttp client from HttpClientProvider is used for every request in this task.
         */
        private OkHttpClient client = HttpClientProvider.getInstance();
        private String mComEName;
        private String mUserId;
        private final Context mContext;
        private SendMail mail;

        /**
         * The company name and user id given here become the com_ename and user_id form fields of
         * every request in the pass.
         */
        public SyncTaskImg(Context context ,String comEName, String userId) {
            mComEName = comEName;
            mUserId = userId;
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Setting AutoUpload to 1 here, before doInBackground starts, is what makes
            // onHandleWork refuse a concurrent automatic run.
            uploadInfo.setUpload("AutoUpload", 1);
            mail = new SendMail(mContext);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            LogUtils.SYNCLog(DateUtils.getDateTime(), "背景同步 - 一次性背景圖片(不含任務)上傳");
            DebugUtil.d("背景同步 - 一次性背景圖片(不含任務)上傳");
            // Collects reply bodies from the uploaders that add to it: task_img,
            // product_order_img, product_order_signature_image, product_info_collect_img and
            // survey_answer_image. The two recording uploaders do not add to it.
            ArrayList<String> response_list = new ArrayList<>();
            // One map is reused for all uploaders. diffTime, com_ename and user_id stay fixed;
            // each uploader overwrites act, and every row overwrites data, file and file_uri
            // before calling post.
            HashMap<String, String> upload_map = new HashMap<>();
            upload_map.put("diffTime", "0");
            upload_map.put("com_ename", mComEName);
            upload_map.put("user_id", mUserId);
            // act is always "task_img" and the cases have no break. Control therefore enters at
            // the first case and falls through all seven uploaders in the order written.
            String act = "task_img";
            JSONObject result_json_obj = new JSONObject();
            switch (act) {
                case "task_img":
                    task_img(response_list, upload_map, result_json_obj);
                case "product_order_img":
                    product_order_img(response_list, upload_map);
                case "product_order_signature_image":
                    product_order_signature_image(response_list, upload_map);
                case "product_info_collect_img":
                    product_info_collect_img(response_list, upload_map);
                case "survey_answer_image":
                    // Survey images get their own empty result object, so only ids from survey
                    // image replies are written back into survey_answer_image.
                    survey_answer_image(response_list, upload_map, new JSONObject());
                case "task_record":
                    // task_record and survey_secret_record_file take only the map; their replies
                    // are neither collected nor used for id write-back.
                    task_record(upload_map);
                case "survey_secret_record_file":
                    survey_secret_record_file(upload_map);
            }
            // Glide requires clearDiskCache to run off the main thread, and doInBackground runs on
            // a worker thread.
            Glide.get(getApplicationContext()).clearDiskCache();
            // Joins every non-null body with " , " after each one. For example, bodies A and B
            // give "A , B , ". An empty list returns null.
            if (response_list.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < response_list.size(); i++) {
                    if (response_list.get(i) != null)
                        buffer.append(response_list.get(i).toString() + " , ");
                }
                DebugUtil.d(buffer.toString());
                return buffer.toString();
            } else {
                return null;
            }
        }


        /**
         * 背景同步 - 定期背景資料上傳
         * 任務拍照資料
         *
         * @param response_list
         * @param upload_map
         */
        private void task_img(ArrayList<String> response_list, HashMap<String, String> upload_map, JSONObject result_json_obj) {
            // Sends task photos in two loops: rows with negative task_img_id first, then rows with
            // positive ids. Replies from the first loop are merged by putIds; afterwards, updateId
            // writes the returned task ids back onto the matching rows.
            DebugUtil.d("now run UploadImgService = task_img");
            upload_map.put("act", "task_img");
            // Each cursor takes at most 30 rows that are not yet uploaded, not online, not deleted
            // and marked successful. Rows beyond 30 stay at upload = 0 and are picked up by a
            // later run.
            Cursor task_img_add_cursor = DataSupport.findBySQL("SELECT * FROM task_img WHERE upload = 0 AND task_img_is_online = 0 AND task_img_is_del = 0 AND task_img_is_success = 1 AND task_img_id < 0 limit 30");
            // This copy of the query exists only for the database log and must be kept in step
            // with the query above by hand.
            String task_img_add_sql = "SELECT * FROM task_img WHERE upload = 0 AND task_img_is_online = 0 AND task_img_is_del = 0 AND task_img_is_success = 1 AND task_img_id < 0 limit 30";
            LogUtils.DBLog(DateUtils.getDateTime(), task_img_add_sql);
            Cursor task_img_modify_cursor = DataSupport.findBySQL("SELECT * FROM task_img WHERE upload = 0 AND task_img_is_online = 0 AND task_img_is_del = 0 AND task_img_is_success = 1 AND task_img_id > 0  limit 30");
            String task_img_modify_sql = "SELECT * FROM task_img WHERE upload = 0 AND task_img_is_online = 0 AND task_img_is_del = 0 AND task_img_is_success = 1 AND task_img_id > 0  limit 30";
            LogUtils.DBLog(DateUtils.getDateTime(), task_img_modify_sql);
            // Moving to the first row is required before the loop reads columns at the current
            // position.
            task_img_add_cursor.moveToFirst();
            if (task_img_add_cursor.getCount() > 0) {
                String file_name, file_uri;
                // i is advanced inside the body together with moveToNext. The cursor position and
                // the counter therefore stay aligned, and a failed network check leaves through
                // return rather than looping forever.
                for (int i = 0; i < task_img_add_cursor.getCount(); ) {
                    // The network is checked again before every row, so a drop part-way through a
                    // batch stops the uploader at the next row.
                    if (checkNetworkStatus_service()) {
                        isAddUpload = true;
                        // Shows progress as i+1 out of the batch size; for example, i = 0 with 12
                        // rows shows "1/12" and broadcasts "go" with count 1.
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_backuploading), context, task_img_add_cursor.getCount(), i, true);
                        // createTaskImgJson receives both cursors and the index i, and its result
                        // becomes the data form field for this row.
                        String json_string = SyncDataCreater.createTaskImgJson(task_img_add_cursor, task_img_modify_cursor, i).toString();
                        upload_map.put("data", json_string);
                        file_name = task_img_add_cursor.getString(task_img_add_cursor.getColumnIndex("task_img_name"));
                        upload_map.put("file", file_name);
                        file_uri = task_img_add_cursor.getString(task_img_add_cursor.getColumnIndex("task_img_uri"));
                        upload_map.put("file_uri", file_uri);
                        try {
                            // An IOException jumps to the catch before the row is marked. The row
                            // keeps upload = 0 and the loop goes on with the next one.
                            String responseBody = post(upload_map);
                            response_list.add(responseBody);
                            // Merges the "data" object of this reply into result_json_obj so the
                            // ids can be written back after both loops.
                            putIds(result_json_obj, responseBody);
                            task_img update_task_img = new task_img();
                            update_task_img.setUpload(1);
                            int unique_id = task_img_add_cursor.getInt(task_img_add_cursor.getColumnIndex("task_img_id"));
                            // Marks only this row, matched by its id together with the same state
                            // flags it was selected by.
                            update_task_img.updateAll("task_img_is_online = 0 AND task_img_is_del = 0 AND task_img_is_success = 1 AND task_img_id = " + unique_id);
                            // Rebuilt only for the database log; updateAll above already performed
                            // the change.
                            String task_img_upload_up_sql = "UPDATE task_img SET upload = 1 WHERE task_img_is_online = 0 AND task_img_is_del = 0 AND task_img_is_success = 1 AND task_img_id = " + task_img_add_cursor.getInt(task_img_add_cursor.getColumnIndex("task_img_id"));
                            LogUtils.DBLog(DateUtils.getDateTime(), task_img_upload_up_sql);
                        } catch (IOException e) {
                            DebugUtil.c(e);
                            LogUtils.OTHERLog(DateUtils.getDateTime(),e.toString());
                        }
                        task_img_add_cursor.moveToNext();
                        i++;
                    } else {
                        // No network: shows a finish notification with a full bar, which also
                        // broadcasts "done", stops the service and releases AutoUpload. The return
                        // leaves only this uploader; doInBackground goes on to the next case, and
                        // each later uploader checks the network again.
                        String logMessage = "無網路";
                        LogUtils.APIErrorLog(DateUtils.getDateTime(), ApiUtils.SYNCTASK, "", 0, logMessage);
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_connect_Timeout), context, task_img_add_cursor.getCount(), task_img_add_cursor.getCount(), false);
                        isAddUpload = false;
                        stopSelf();
                        uploadInfo.setUpload("AutoUpload", 0);
                        return;
                    }
                }
                // The rows with negative ids have all been handled by this point, so the cursor is
                // closed before the loop over positive ids runs.
                task_img_add_cursor.close();
                if (isAddUpload) {
                    createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_upload_done), context, task_img_add_cursor.getCount(), task_img_add_cursor.getCount(), false);
                    isAddUpload = false;
                }
            }
            // Second loop: rows with a positive task_img_id, sent the same way. Their replies are
            // not merged into result_json_obj.
            task_img_modify_cursor.moveToFirst();
            if (task_img_modify_cursor.getCount() > 0) {
                String file_name, file_uri;
                for (int i = 0; i < task_img_modify_cursor.getCount(); ) {
                    if (checkNetworkStatus_service()) {
                        isUpdUpload = true;
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_backuploading), context, task_img_modify_cursor.getCount(), i, true);
                        // The JSON builder gets both cursors again; for this loop, i indexes the
                        // positive-id cursor.
                        String json_string = SyncDataCreater.createTaskImgJson(task_img_add_cursor, task_img_modify_cursor, i).toString();
                        upload_map.put("data", json_string);
                        file_name = task_img_modify_cursor.getString(task_img_modify_cursor.getColumnIndex("task_img_name"));
                        upload_map.put("file", file_name);
                        file_uri = task_img_modify_cursor.getString(task_img_modify_cursor.getColumnIndex("task_img_uri"));
                        upload_map.put("file_uri", file_uri);
                        try {
                            String responseBody = post(upload_map);
                            response_list.add(responseBody);
                            task_img update_task_img = new task_img();
                            update_task_img.setUpload(1);
                            int unique_id = task_img_modify_cursor.getInt(task_img_modify_cursor.getColumnIndex("task_img_id"));
                            update_task_img.updateAll("task_img_is_online = 0 AND task_img_is_del = 0 AND task_img_is_success = 1 AND task_img_id = " + unique_id);
                            String task_img_upload_up_sql = "UPDATE task_img SET upload = 1 WHERE task_img_is_online = 0 AND task_img_is_del = 0 AND task_img_is_success = 1 AND task_img_id = " + task_img_modify_cursor.getInt(task_img_modify_cursor.getColumnIndex("task_img_id"));
                            LogUtils.DBLog(DateUtils.getDateTime(), task_img_upload_up_sql);
                        } catch (IOException e) {
                            DebugUtil.c(e);
                            LogUtils.OTHERLog(DateUtils.getDateTime(),e.toString());
                        }
                        task_img_modify_cursor.moveToNext();
                        i++;
                    } else {
                        String logMessage = "無網路";
                        LogUtils.APIErrorLog(DateUtils.getDateTime(), ApiUtils.SYNCTASK, "", 0, logMessage);
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_connect_Timeout), context, task_img_modify_cursor.getCount(), task_img_modify_cursor.getCount(), false);
                        isUpdUpload = false;
                        stopSelf();
                        uploadInfo.setUpload("AutoUpload", 0);
                        return;
                    }
                }
                task_img_modify_cursor.close();
                if (isUpdUpload) {
                    createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_upload_done), context, task_img_modify_cursor.getCount(), task_img_modify_cursor.getCount(), false);
                    isUpdUpload = false;
                }
            }
            // Writes server task ids back onto local rows. With the merged data {"-3":"101"},
            // updateId sets task_id = 101 on the row whose task_img_id is -3.
            try {
                // When no reply supplied a data object, getJSONObject throws here. The exception
                // is caught and logged, and no row is updated.
                JSONObject data = result_json_obj.getJSONObject("data");
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String local_key = keys.next();
                    String task_id = data.getString(local_key);
                    updateId(task_img.class, local_key, task_id);
                }
            } catch (JSONException e) {
                DebugUtil.c(e);
                LogUtils.OTHERLog(DateUtils.getDateTime(),e.toString());
            }
        }

        /**
         * 背景同步 - 定期背景資料上傳
         * 一次性訂單外拍背景圖
         *
         * @param response_list
         * @param upload_map
         */
        private void product_order_img(ArrayList<String> response_list, HashMap<String, String> upload_map) {
            // Sends order photos for rows with a negative id only. A row is marked uploaded only
            // when the reply parses and its status_code is 0.
            DebugUtil.d("now run UploadImgService = product_order_img");
            upload_map.put("act", "product_order_img");
            // Besides upload and delete state, rows must have returnfrom = 1 and a positive
            // product_order_detail_id. The batch is capped at 30 rows.
            Cursor product_order_img_add_cursor = DataSupport.findBySQL("SELECT * FROM product_order_img WHERE upload = 0 AND returnfrom = 1 AND product_order_img_is_del = 0 AND product_order_detail_id >0 AND product_order_img_id < 0 limit 30");
            String product_order_img_add_sql = "SELECT * FROM product_order_img WHERE upload = 0 AND returnfrom = 1 AND product_order_img_is_del = 0 AND product_order_detail_id >0 AND product_order_img_id < 0 limit 30";
            LogUtils.DBLog(DateUtils.getDateTime(), product_order_img_add_sql);
            // This second cursor is only handed to createProductImgJson and closed at the end;
            // this method posts none of its rows.
            Cursor product_order_img_modify_cursor = DataSupport.findBySQL("SELECT * FROM product_order_img WHERE upload = 0 AND returnfrom = 1 AND product_order_img_is_del = 0 AND product_order_detail_id >0 AND product_order_img_id > 0  limit 30");
            String product_order_img_modify_sql = "SELECT * FROM product_order_img WHERE upload = 0 AND returnfrom = 1 AND product_order_img_is_del = 0 AND product_order_detail_id >0 AND product_order_img_id > 0  limit 30";
            LogUtils.DBLog(DateUtils.getDateTime(), product_order_img_modify_sql);
            product_order_img_add_cursor.moveToFirst();

            if (product_order_img_add_cursor.getCount() > 0) {
                String file_name, file_uri;
                for (int i = 0; i < product_order_img_add_cursor.getCount(); ) {
                    if (checkNetworkStatus_service()) {
                        isAddUpload = true;
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_backuploading), context, product_order_img_add_cursor.getCount(), i, true);
                        String json_string = SyncDataCreater.createProductImgJson(product_order_img_add_cursor, product_order_img_modify_cursor, i).toString();
                        upload_map.put("data", json_string);
                        file_name = product_order_img_add_cursor.getString(product_order_img_add_cursor.getColumnIndex("product_order_img_name"));
                        upload_map.put("file", file_name);
                        file_uri = product_order_img_add_cursor.getString(product_order_img_add_cursor.getColumnIndex("product_order_img_uri"));
                        upload_map.put("file_uri", file_uri);
                        try {
                            // post already returns a String, so toString does not change the
                            // value.
                            String responseBody = post(upload_map).toString();
                            response_list.add(responseBody.toString());
                            try {
                                // A body that is not JSON, such as the "" post returns for a
                                // non-200 reply, throws JSONException here. The row then stays
                                // unmarked for a later run.
                                JSONObject myJsonObject = new JSONObject(responseBody.toString());
                                // 查看錯誤代碼
                                int status_code_int = myJsonObject.getInt("status_code");
                                // 0為正常資料
                                if (status_code_int == 0) {
                                    product_order_img update_product_order_img = new product_order_img();
                                    update_product_order_img.setUpload(1);
                                    int unique_id = product_order_img_add_cursor.getInt(product_order_img_add_cursor.getColumnIndex("product_order_img_id"));
                                    // Marks one row by id, with the same returnfrom and delete
                                    // conditions that selected it.
                                    update_product_order_img.updateAll("returnfrom = 1 AND product_order_img_is_del = 0  AND product_order_img_id = " + unique_id);
                                    String product_order_img_upload_up_sql = "UPDATE product_order_img SET upload = 1 WHERE returnfrom = 1 AND product_order_img_is_del = 0  AND product_order_img_id =  " + product_order_img_add_cursor.getInt(product_order_img_add_cursor.getColumnIndex("product_order_img_id"));
                                    LogUtils.DBLog(DateUtils.getDateTime(), product_order_img_upload_up_sql);
                                } else {
                                    // Other status codes are only logged. The row keeps upload = 0
                                    // and is sent again on a later run.
                                    LogUtils.OTHERLog(DateUtils.getDateTime(), "UploadImgService  - product_order_img error code = " + status_code_int);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            DebugUtil.c(e);
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "run UploadImgService product_order_img io error = " + e.toString());
                        }
                        product_order_img_add_cursor.moveToNext();
                        i++;
                    } else {
                        String logMessage = "無網路";
                        LogUtils.APIErrorLog(DateUtils.getDateTime(), ApiUtils.SYNCTASK, "", 0, logMessage);
                        // Lost network ends this uploader the same way as in task_img: "done"
                        // notification and broadcast, service stop, AutoUpload reset, then the
                        // next case runs.
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_connect_Timeout), context, product_order_img_add_cursor.getCount(), product_order_img_add_cursor.getCount(), false);
                        isAddUpload = false;
                        stopSelf();
                        uploadInfo.setUpload("AutoUpload", 0);
                        return;
                    }
                }
                product_order_img_add_cursor.close();
                if (isAddUpload) {
                    createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_upload_done), context, product_order_img_add_cursor.getCount(), product_order_img_add_cursor.getCount(), false);
                    isAddUpload = false;
                }
            }
            // Closed on every path that reaches the end, including when no rows with negative ids
            // were found.
            product_order_img_modify_cursor.close();
        }

        /**
         * 背景同步 - 定期背景資料上傳
         * 訂單簽名檔
         *
         * @param response_list
         * @param upload_map
         */
        private void product_order_signature_image(ArrayList<String> response_list, HashMap<String, String> upload_map) {
            // Uploads order signature images with negative ids, at most 30 per run, and marks each
            // row only when status_code is 0.
            DebugUtil.d("now run UploadImgService = product_order_signature_image");
            upload_map.put("act", "product_order_signature_image");
            Cursor product_order_signature_image_add_cursor = DataSupport.findBySQL("SELECT * FROM product_order_signature_image WHERE upload = 0 AND product_order_signature_image_is_del = 0 AND product_order_signature_image_id < 0 limit 30");
            Cursor product_order_signature_image_modify_cursor = DataSupport.findBySQL("SELECT * FROM product_order_signature_image WHERE upload = 0 AND product_order_signature_image_is_del = 0 AND product_order_signature_image_id > 0  limit 30");
            product_order_signature_image_add_cursor.moveToFirst();

            if (product_order_signature_image_add_cursor.getCount() > 0) {
                String file_name, file_uri;
                for (int i = 0; i < product_order_signature_image_add_cursor.getCount(); ) {
                    if (checkNetworkStatus_service()) {
                        isAddUpload = true;
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_backuploading), context, product_order_signature_image_add_cursor.getCount(), i, true);
                        // The signature JSON builder gets both cursors and the index, like the
                        // other image uploaders.
                        String json_string = SyncDataCreater.createSignatureImgJson(product_order_signature_image_add_cursor, product_order_signature_image_modify_cursor, i).toString();
                        upload_map.put("data", json_string);
                        // The stored name becomes the multipart part name in post, and the stored
                        // uri supplies the file path.
                        file_name = product_order_signature_image_add_cursor.getString(product_order_signature_image_add_cursor.getColumnIndex("product_order_signature_image_name"));
                        upload_map.put("file", file_name);
                        file_uri = product_order_signature_image_add_cursor.getString(product_order_signature_image_add_cursor.getColumnIndex("product_order_signature_image_uri"));
                        upload_map.put("file_uri", file_uri);
                        try {
                            String responseBody = post(upload_map).toString();
                            response_list.add(responseBody.toString());
                            try {
                                JSONObject myJsonObject = new JSONObject(responseBody.toString());
                                // 查看錯誤代碼
                                int status_code_int = myJsonObject.getInt("status_code");
                                // 0為正常資料
                                if (status_code_int == 0) {
                                    product_order_signature_image update_product_order_signature_image = new product_order_signature_image();
                                    update_product_order_signature_image.setUpload(1);
                                    int unique_id = product_order_signature_image_add_cursor.getInt(product_order_signature_image_add_cursor.getColumnIndex("product_order_signature_image_id"));
                                    // The row is matched only by id and delete flag, so it is
                                    // marked regardless of any other column.
                                    update_product_order_signature_image.updateAll("product_order_signature_image_is_del = 0  AND product_order_signature_image_id = " + unique_id);
                                } else {
                                    LogUtils.OTHERLog(DateUtils.getDateTime(), "UploadImgService  - product_order_signature_image error code = " + status_code_int);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            DebugUtil.c(e);
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "run UploadImgService product_order_signature_image io error = " + e.toString());
                        }
                        product_order_signature_image_add_cursor.moveToNext();
                        i++;
                    } else {
                        // No network: ends this uploader without the API error log that task_img
                        // writes, then control returns to doInBackground.
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_connect_timeout), context, product_order_signature_image_add_cursor.getCount(), product_order_signature_image_add_cursor.getCount(), false);
                        isAddUpload = false;
                        stopSelf();
                        uploadInfo.setUpload("AutoUpload", 0);
                        return;
                    }
                }
                product_order_signature_image_add_cursor.close();
                if (isAddUpload) {
                    createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_upload_done), context, product_order_signature_image_add_cursor.getCount(), product_order_signature_image_add_cursor.getCount(), false);
                    isAddUpload = false;
                }
            }
            // The positive-id cursor is only used as builder input and is closed here.
            product_order_signature_image_modify_cursor.close();
        }

        /**
         * 背景同步 - 定期背景資料上傳
         *
         * @param response_list
         * @param upload_map
         */
        private void product_info_collect_img(ArrayList<String> response_list, HashMap<String, String> upload_map) {
            // Uploads product information photos with negative ids in batches of at most 5.
            // Marking follows the same status_code rule as order photos.
            DebugUtil.d("now run UploadImgService = product_info_collect_img");
            upload_map.put("act", "product_info_collect_img");
            // The cap of 5 rows, against 30 for other images, limits how many of these photos one
            // run sends.
            Cursor product_info_collect_img_add_cursor = DataSupport.findBySQL("SELECT * FROM product_info_collect_img WHERE upload = 0 AND product_info_collect_img_is_del = 0 AND product_info_collect_img_id < 0 limit 5");
            Cursor product_info_collect_img_modify_cursor = DataSupport.findBySQL("SELECT * FROM product_info_collect_img WHERE upload = 0 AND product_info_collect_img_is_del = 0 AND product_info_collect_img_id > 0  limit 5");
            product_info_collect_img_add_cursor.moveToFirst();

            if (product_info_collect_img_add_cursor.getCount() > 0) {
                String file_name, file_uri;
                for (int i = 0; i < product_info_collect_img_add_cursor.getCount(); ) {
                    if (checkNetworkStatus_service()) {
                        isAddUpload = true;
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_backuploading), context, product_info_collect_img_add_cursor.getCount(), i, true);
                        String json_string = SyncDataCreater.createProductInfoImgJson(product_info_collect_img_add_cursor, product_info_collect_img_modify_cursor, i).toString();
                        upload_map.put("data", json_string);
                        file_name = product_info_collect_img_add_cursor.getString(product_info_collect_img_add_cursor.getColumnIndex("product_info_collect_img_name"));
                        upload_map.put("file", file_name);
                        file_uri = product_info_collect_img_add_cursor.getString(product_info_collect_img_add_cursor.getColumnIndex("product_info_collect_img_uri"));
                        upload_map.put("file_uri", file_uri);
                        try {
                            String responseBody = post(upload_map).toString();
                            response_list.add(responseBody.toString());
                            try {
                                // The reply must be JSON with an integer status_code; anything
                                // else is printed and the row stays pending.
                                JSONObject myJsonObject = new JSONObject(responseBody.toString());
                                // 查看錯誤代碼
                                int status_code_int = myJsonObject.getInt("status_code");
                                // 0為正常資料
                                if (status_code_int == 0) {
                                    product_info_collect_img update_product_info_collect_img = new product_info_collect_img();
                                    update_product_info_collect_img.setUpload(1);
                                    int unique_id = product_info_collect_img_add_cursor.getInt(product_info_collect_img_add_cursor.getColumnIndex("product_info_collect_img_id"));
                                    // Marks the single row by id when the reply status is 0.
                                    update_product_info_collect_img.updateAll("product_info_collect_img_is_del = 0  AND product_info_collect_img_id = " + unique_id);
                                } else {
                                    LogUtils.OTHERLog(DateUtils.getDateTime(), "UploadImgService  - product_info_collect_img error code = " + status_code_int);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            DebugUtil.c(e);
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "run UploadImgService product_info_collect_img io error = " + e.toString());
                        }
                        product_info_collect_img_add_cursor.moveToNext();
                        i++;
                    } else {
                        // No network: stops this uploader and releases AutoUpload, after which the
                        // next case in doInBackground runs.
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_connect_timeout), context, product_info_collect_img_add_cursor.getCount(), product_info_collect_img_add_cursor.getCount(), false);
                        isAddUpload = false;
                        stopSelf();
                        uploadInfo.setUpload("AutoUpload", 0);
                        return;
                    }
                }
                product_info_collect_img_add_cursor.close();
                if (isAddUpload) {
                    createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_upload_done), context, product_info_collect_img_add_cursor.getCount(), product_info_collect_img_add_cursor.getCount(), false);
                    isAddUpload = false;
                }
            }
            // Closed whether or not rows with negative ids existed.
            product_info_collect_img_modify_cursor.close();
        }

        /**
         * 背景同步 - 定期背景資料上傳
         * 問卷檢核拍照
         *
         * @param response_list
         * @param upload_map
         */
        private void survey_answer_image(ArrayList<String> response_list, HashMap<String, String> upload_map, JSONObject result_json_obj) {
            // Sends survey check photos in two loops like task_img: negative ids first, then
            // positive ids. Replies from the first loop supply the task ids written back through
            // updateId.
            DebugUtil.d("now run UploadImgService = survey_answer_image");
            upload_map.put("act", "survey_answer_image");
            // Only rows with a positive task_id are taken, in addition to the upload, online,
            // delete and success conditions, at most 30 per cursor.
            Cursor survey_answer_image_add_cursor = DataSupport.findBySQL("SELECT * FROM survey_answer_image WHERE   task_id > 0 AND upload = 0 AND survey_answer_image_is_online = 0 AND survey_answer_image_is_del = 0 AND survey_answer_image_is_success = 1 AND survey_answer_image_id < 0 limit 30");
            String survey_answer_image_add_sql = "SELECT * FROM survey_answer_image WHERE  task_id > 0 AND upload = 0 AND survey_answer_image_is_online = 0 AND survey_answer_image_is_del = 0 AND survey_answer_image_is_success = 1 AND survey_answer_image_id < 0 limit 30";
            LogUtils.DBLog(DateUtils.getDateTime(), survey_answer_image_add_sql);
            Cursor survey_answer_image_modify_cursor = DataSupport.findBySQL("SELECT * FROM survey_answer_image WHERE   task_id > 0 AND upload = 0 AND survey_answer_image_is_online = 0 AND survey_answer_image_is_del = 0 AND survey_answer_image_is_success = 1 AND survey_answer_image_id > 0  limit 30");
            String survey_answer_image_modify_sql = "SELECT * FROM survey_answer_image WHERE  task_id > 0 AND upload = 0 AND survey_answer_image_is_online = 0 AND survey_answer_image_is_del = 0 AND survey_answer_image_is_success = 1 AND survey_answer_image_id > 0  limit 30";
            LogUtils.DBLog(DateUtils.getDateTime(), survey_answer_image_modify_sql);
            survey_answer_image_add_cursor.moveToFirst();
            if (survey_answer_image_add_cursor.getCount() > 0) {
                String file_name, file_uri;
                for (int i = 0; i < survey_answer_image_add_cursor.getCount(); ) {
                    if (checkNetworkStatus_service()) {
                        isAddUpload = true;
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_backuploading), context, survey_answer_image_add_cursor.getCount(), i, true);
                        // The builder gets both cursors and the index i for the current row.
                        String json_string = SyncDataCreater.createSurveyAnswerImgJson(survey_answer_image_add_cursor, survey_answer_image_modify_cursor, i).toString();
                        upload_map.put("data", json_string);
                        file_name = survey_answer_image_add_cursor.getString(survey_answer_image_add_cursor.getColumnIndex("survey_answer_image_name"));
                        upload_map.put("file", file_name);
                        file_uri = survey_answer_image_add_cursor.getString(survey_answer_image_add_cursor.getColumnIndex("survey_answer_image_uri"));
                        upload_map.put("file_uri", file_uri);
                        try {
                            // Unlike the order uploaders, these rows are marked without checking
                            // status_code. Only an IOException leaves a row pending.
                            String responseBody = post(upload_map);
                            response_list.add(responseBody);
                            // The ids go into the fresh object passed from doInBackground,
                            // separate from the task_img results.
                            putIds(result_json_obj, responseBody);
                            survey_answer_image update_survey_answer_image = new survey_answer_image();
                            update_survey_answer_image.setUpload(1);
                            int unique_id = survey_answer_image_add_cursor.getInt(survey_answer_image_add_cursor.getColumnIndex("survey_answer_image_id"));
                            update_survey_answer_image.updateAll("survey_answer_image_is_online = 0 AND survey_answer_image_is_del = 0 AND survey_answer_image_is_success = 1 AND survey_answer_image_id = " + unique_id);
                            String survey_answer_image_upload_up_sql = "UPDATE survey_answer_image SET upload = 1 WHERE survey_answer_image_is_online = 0 AND survey_answer_image_is_del = 0 AND survey_answer_image_is_success = 1 AND survey_answer_image_id = " + survey_answer_image_add_cursor.getInt(survey_answer_image_add_cursor.getColumnIndex("survey_answer_image_id"));
                            LogUtils.DBLog(DateUtils.getDateTime(), survey_answer_image_upload_up_sql);
                        } catch (IOException e) {
                            DebugUtil.c(e);
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "run UploadImgService survey_answer_image io error = " + e.toString());
                        }
                        survey_answer_image_add_cursor.moveToNext();
                        i++;
                    } else {
                        // No network on the first loop: finish notification, service stop,
                        // AutoUpload reset, and return before the second loop and before the id
                        // write-back.
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_connect_Timeout), context, survey_answer_image_add_cursor.getCount(), survey_answer_image_add_cursor.getCount(), false);
                        isAddUpload = false;
                        stopSelf();
                        uploadInfo.setUpload("AutoUpload", 0);
                        return;
                    }
                }
                survey_answer_image_add_cursor.close();
                if (isAddUpload) {
                    createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_upload_done), context, survey_answer_image_add_cursor.getCount(), survey_answer_image_add_cursor.getCount(), false);
                    isAddUpload = false;
                }
            }
            // Second loop over rows with positive ids. Its replies are not merged, so they produce
            // no id updates.
            survey_answer_image_modify_cursor.moveToFirst();
            if (survey_answer_image_modify_cursor.getCount() > 0) {
                String file_name, file_uri;
                for (int i = 0; i < survey_answer_image_modify_cursor.getCount(); ) {
                    if (checkNetworkStatus_service()) {
                        isUpdUpload = true;
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_backuploading), context, survey_answer_image_modify_cursor.getCount(), i, true);
                        // As in task_img, i indexes the positive-id cursor while both cursors are
                        // passed to the builder.
                        String json_string = SyncDataCreater.createSurveyAnswerImgJson(survey_answer_image_add_cursor, survey_answer_image_modify_cursor, i).toString();
                        upload_map.put("data", json_string);
                        file_name = survey_answer_image_modify_cursor.getString(survey_answer_image_modify_cursor.getColumnIndex("survey_answer_image_name"));
                        upload_map.put("file", file_name);
                        file_uri = survey_answer_image_modify_cursor.getString(survey_answer_image_modify_cursor.getColumnIndex("survey_answer_image_uri"));
                        upload_map.put("file_uri", file_uri);
                        try {
                            String responseBody = post(upload_map);
                            response_list.add(responseBody);
                            survey_answer_image update_survey_answer_image = new survey_answer_image();
                            update_survey_answer_image.setUpload(1);
                            int unique_id = survey_answer_image_modify_cursor.getInt(survey_answer_image_modify_cursor.getColumnIndex("survey_answer_image_id"));
                            update_survey_answer_image.updateAll("survey_answer_image_is_online = 0 AND survey_answer_image_is_del = 0 AND survey_answer_image_is_success = 1 AND survey_answer_image_id = " + unique_id);
                            String survey_answer_image_upload_up_sql = "UPDATE survey_answer_image SET upload = 1 WHERE survey_answer_image_is_online = 0 AND survey_answer_image_is_del = 0 AND survey_answer_image_is_success = 1 AND survey_answer_image_id = " + survey_answer_image_modify_cursor.getInt(survey_answer_image_modify_cursor.getColumnIndex("survey_answer_image_id"));
                            LogUtils.DBLog(DateUtils.getDateTime(), survey_answer_image_upload_up_sql);
                        } catch (IOException e) {
                            DebugUtil.c(e);
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "run UploadImgService survey_answer_image io error = " + e.toString());
                        }
                        survey_answer_image_modify_cursor.moveToNext();
                        i++;
                    } else {
                        String logMessage = "無網路";
                        LogUtils.APIErrorLog(DateUtils.getDateTime(), ApiUtils.SYNCTASK, "", 0, logMessage);
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_connect_Timeout), context, survey_answer_image_modify_cursor.getCount(), survey_answer_image_modify_cursor.getCount(), false);
                        isUpdUpload = false;
                        stopSelf();
                        uploadInfo.setUpload("AutoUpload", 0);
                        return;
                    }
                }
                survey_answer_image_modify_cursor.close();
                if (isUpdUpload) {
                    createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_upload_done), context, survey_answer_image_modify_cursor.getCount(), survey_answer_image_modify_cursor.getCount(), false);
                    isUpdUpload = false;
                }
            }
            // The merged data pairs map local survey_answer_image_id values to task ids. For
            // example, {"-5":"77"} sets task_id = 77 where survey_answer_image_id = -5.
            try {
                JSONObject data = result_json_obj.getJSONObject("data");
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String local_key = keys.next();
                    String task_id = data.getString(local_key);
                    updateId(survey_answer_image.class, local_key, task_id);
                }
            } catch (JSONException e) {
                DebugUtil.c(e);
                LogUtils.OTHERLog(DateUtils.getDateTime(),"run background upload task img json error = " + e.toString());
            }
        }

        /**
         * 背景同步 - 任務錄音
         *
         * @param upload_map
         */
        private void task_record(HashMap<String, String> upload_map) {
            // Uploads task recordings with negative ids, at most 5 per run, as octet-stream
            // because the act name contains "record". Rows are marked only on status_code 0.
            DebugUtil.d("now run UploadImgService = record_file");
            upload_map.put("act", "task_record");
            // Only rows with a negative id are queried; rows with a positive id are not sent by
            // this method.
            Cursor task_record_cursor = DataSupport.findBySQL("SELECT * FROM task_record WHERE upload = 0 AND task_record_is_del = 0 AND task_record_is_success =1 AND task_record_id < 0 limit 5");
            task_record_cursor.moveToFirst();
            if (task_record_cursor.getCount() > 0) {
                String file_name, file_uri;
                for (int i = 0; i < task_record_cursor.getCount(); ) {
                    if (checkNetworkStatus_service()) {
                        isAddUpload = true;
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_backuploading), context, task_record_cursor.getCount(), i, true);
                        // createRecordFileJson takes only the cursor and reads the row at its
                        // current position, so moveToNext must follow each row.
                        String json_string = SyncDataCreater.createRecordFileJson(task_record_cursor).toString();
                        upload_map.put("data", json_string);
                        // The ".amr" text is removed from the name before it becomes the part
                        // name; for example, "visit1.amr" becomes "visit1".
                        file_name = task_record_cursor.getString(task_record_cursor.getColumnIndex("task_record_name")).replace(".amr", "");
                        upload_map.put("file", file_name);
                        file_uri = task_record_cursor.getString(task_record_cursor.getColumnIndex("task_record_uri"));
                        upload_map.put("file_uri", file_uri);
                        try {
                            // This reply is not added to response_list, so recordings never appear
                            // in doInBackground's return value.
                            String responseBody = post(upload_map).toString();
                            try {
                                JSONObject myJsonObject = new JSONObject(responseBody);
                                // 查看錯誤代碼
                                int status_code_int = myJsonObject.getInt("status_code");
                                // 0為正常資料
                                if (status_code_int == 0) {
                                    task_record update_task_record = new task_record();
                                    update_task_record.setUpload(1);
                                    int unique_id = task_record_cursor.getInt(task_record_cursor.getColumnIndex("task_record_id"));
                                    // Marks the recording row by id and delete flag once the
                                    // server accepted it.
                                    update_task_record.updateAll("task_record_is_del = 0  AND task_record_id = " + unique_id);
                                } else {
                                    LogUtils.OTHERLog(DateUtils.getDateTime(), "UploadImgService  - record_file error code = " + status_code_int);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            DebugUtil.c(e);
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "run UploadImgService record_file io error = " + e.toString());
                        }
                        task_record_cursor.moveToNext();
                        i++;
                    } else {
                        // No network: stops this uploader and the service and releases AutoUpload;
                        // doInBackground then moves on to the secret record files.
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_connect_timeout), context, task_record_cursor.getCount(), task_record_cursor.getCount(), false);
                        isAddUpload = false;
                        stopSelf();
                        uploadInfo.setUpload("AutoUpload", 0);
                        return;
                    }
                }
                task_record_cursor.close();
                if (isAddUpload) {
                    createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_upload_done), context, task_record_cursor.getCount(), task_record_cursor.getCount(), false);
                    isAddUpload = false;
                }
            }
        }

        /**
         * 背景同步 - 秘密客任務檔案
         *
         * @param upload_map
         */
        private void survey_secret_record_file(HashMap<String, String> upload_map) {
            // Uploads survey secret record files with negative ids, at most 5 per run, as
            // octet-stream. Rows are marked only on status_code 0.
            DebugUtil.d("now run UploadImgService = survey_secret_record_file");
            upload_map.put("act", "survey_secret_record_file");
            Cursor survey_secret_record_file_cursor = DataSupport.findBySQL("SELECT * FROM survey_secret_record_file WHERE upload = 0 AND survey_secret_record_file_is_del = 0 AND survey_secret_record_file_is_success = 1 AND survey_secret_record_file_id < 0 limit 5");
            survey_secret_record_file_cursor.moveToFirst();
            if (survey_secret_record_file_cursor.getCount() > 0) {
                String file_name, file_uri;
                for (int i = 0; i < survey_secret_record_file_cursor.getCount(); ) {
                    if (checkNetworkStatus_service()) {
                        isAddUpload = true;
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_backuploading), context, survey_secret_record_file_cursor.getCount(), i, true);
                        // The JSON is built from the cursor's current row, which moveToNext
                        // advances at the end of each pass.
                        String json_string = SyncDataCreater.createSurveySecretRecordFileJson(survey_secret_record_file_cursor).toString();
                        upload_map.put("data", json_string);
                        // The ".amr" text is removed from the stored name before it becomes the
                        // part name, as for task recordings.
                        file_name = survey_secret_record_file_cursor.getString(survey_secret_record_file_cursor.getColumnIndex("survey_secret_record_file_name")).replace(".amr", "");
                        upload_map.put("file", file_name);
                        file_uri = survey_secret_record_file_cursor.getString(survey_secret_record_file_cursor.getColumnIndex("survey_secret_record_file_uri"));
                        upload_map.put("file_uri", file_uri);
                        try {
                            String responseBody = post(upload_map).toString();
                            try {
                                JSONObject myJsonObject = new JSONObject(responseBody);
                                // 查看錯誤代碼
                                int status_code_int = myJsonObject.getInt("status_code");
                                // 0為正常資料
                                if (status_code_int == 0) {
                                    survey_secret_record_file update_survey_secret_record_file = new survey_secret_record_file();
                                    update_survey_secret_record_file.setUpload(1);
                                    int unique_id = survey_secret_record_file_cursor.getInt(survey_secret_record_file_cursor.getColumnIndex("survey_secret_record_file_id"));
                                    // Marks one row by id once the reply status is 0; other codes
                                    // are logged below.
                                    update_survey_secret_record_file.updateAll("survey_secret_record_file_is_del = 0  AND survey_secret_record_file_id = " + unique_id);
                                } else {
                                    LogUtils.OTHERLog(DateUtils.getDateTime(), "UploadImgService  - survey_secret_record_file error code = " + status_code_int);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            DebugUtil.c(e);
                            LogUtils.OTHERLog(DateUtils.getDateTime(),e.toString());
                        }
                        survey_secret_record_file_cursor.moveToNext();
                        i++;
                    } else {
                        // No network: stops this last uploader, after which doInBackground clears
                        // the Glide cache and returns.
                        createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_connect_timeout), context, survey_secret_record_file_cursor.getCount(), survey_secret_record_file_cursor.getCount(), false);
                        isAddUpload = false;
                        stopSelf();
                        uploadInfo.setUpload("AutoUpload", 0);
                        return;
                    }
                }
                survey_secret_record_file_cursor.close();
                if (isAddUpload) {
                    createNotification(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_msg_img_upload_done), context, survey_secret_record_file_cursor.getCount(), survey_secret_record_file_cursor.getCount(), false);
                    isAddUpload = false;
                }
            }
        }

        @Override
        protected void onPostExecute(Object responseBody) {
            // Runs after doInBackground returns, whether or not uploaders stopped early. It
            // refreshes the undone-task count first, then releases the AutoUpload lock.
            AppUtils.undoneTaskCount(mContext);
            uploadInfo.setUpload("AutoUpload", 0);
            // The purge runs only for sync_type 1 and comes after all uploaders have set upload =
            // 1 on the rows they sent.
            if (type == 1) {
                deleteUploadImgData();
            }
            stopSelf();
            System.gc();
        }

        @Override
        protected void onCancelled() {
            stopSelf();
            uploadInfo.setUpload("AutoUpload", 0);
        }

        /**
         * Posts one notification under NOTIFICATION_ID and mirrors it as a local broadcast.
         * isUpload true shows an upload icon, a progress bar and the text "message count+1/max",
         * and sends "go". isUpload false shows a finish icon and plain text, and sends "done" with
         * zeros.
         */
        private void createNotification(String title, String message, Context context, int max, int count, boolean isUpload) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = null;
            if (isUpload) {
                // For example, max 30 and count 4 give a bar at 5 of 30 and the text ending
                // "5/30".
                builder = new Notification.Builder(mContext)
                        .setSmallIcon(android.R.drawable.stat_sys_upload)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setProgress(max, count+1, false)
                        .setContentTitle(title)
                        .setContentText(message + " " + (count+1) + "/" + max);
                sendResult("go",count+1,max);
            } else {
                // Used both for a finished batch and for a network loss, so a "done" broadcast
                // alone does not tell a receiver which of the two happened.
                builder = new Notification.Builder(mContext)
                        .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message);
                sendResult("done", 0, 0);
            }
            Notification notification = builder.build();
            // Reusing the id replaces the previous progress notification rather than adding
            // another.
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }


        /**
         * @param map key值有file、com_ename、user_id、act、data
         * @return
         * @throws IOException
         */

        String post(HashMap<String, String> map) throws IOException {
            // Sends one multipart request with five text fields. When a file path exists, the file
            // goes as a sixth part named after the map's "file" value. Returns the body of a 200
            // response, and "" for any other HTTP code or when file_uri has no path. Network
            // IOExceptions reach the caller, which leaves the row for a later run.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // FORM gives a multipart/form-data body, which carries the text fields and the
            // optional file part.
            builder.setType(MultipartBody.FORM);
            MediaType mediaType = MediaType.parse("image/*");
            if (map.get("act").contains("record")) {
                mediaType = MediaType.parse("application/octet-stream");
            }
            Uri uri = Uri.parse(map.get("file_uri"));
            final String scanFilePath = uri.getPath();
            // A uri without a path returns "" before any request is built, so nothing is sent for
            // that row.
            if (scanFilePath == null) {
                return "";
            } else {
                File file = new File(scanFilePath);
                // When the file no longer exists, rows carrying this uri are deleted for task_img
                // and survey_answer_image only. The method then goes on to build the request.
                if (!file.exists()) {
                    // the local file is gone, so drop its record
                    switch (map.get("act")) {
                        case "task_img":
                            DataSupport.deleteAll(task_img.class, " task_img_uri = ? ", map.get("file_uri"));
                            break;
                        case "survey_answer_image":
                            DataSupport.deleteAll(survey_answer_image.class, " survey_answer_image_uri = ? ", map.get("file_uri"));
                            break;
                    }
                }
            }
            System.gc();
            DebugUtil.d("scanFilePath = " + scanFilePath);
            // The five text parts are added in this order, so index 4 is "data" and a file part,
            // when present, is index 5. The error logging below depends on these positions.
            builder.addFormDataPart("diffTime", map.get("diffTime"));
            builder.addFormDataPart("com_ename", map.get("com_ename"));
            builder.addFormDataPart("user_id", map.get("user_id"));
            builder.addFormDataPart("act", map.get("act"));
            builder.addFormDataPart("data", map.get("data"));
            // The part name is the row's stored file name and the filename is the full path.
            if (!scanFilePath.isEmpty()) {
                builder.addFormDataPart(map.get("file"), scanFilePath, RequestBody.create(mediaType, new File(scanFilePath)));
            }
            MultipartBody requestBody = builder.build();
            url = new URL(ApiUtils.SYNCTASK);
            String responseBody = "";
            // A new GUID per request goes into the App-request-id header and into the API, error
            // and ErrorReportAPI logs, linking all of them to one call.
            randomGUID = new RandomGUID(true);
            String requestId = randomGUID.toString();
            // The headers come from the static preference wrappers refreshed in onHandleWork and
            // runUploadImg.
            Request request = new Request.Builder()
                    .url(ApiUtils.SYNCTASK)
                    .addHeader("App-request-id", requestId)
                    .addHeader("App-version", deviceInfo.getDeviceInfo("ver_number"))
                    .addHeader("App-mobile-os", "Android " + Build.VERSION.RELEASE)
                    .addHeader("App-mobile-model", deviceInfo.getDeviceInfo("user_mob_model"))
                    .addHeader("App-user-id", userInfo.getUserInfo("user_id"))
                    .addHeader("App-com", memberLogin.getMemberLogin("com_ename"))
                    .post(requestBody)
                    .build();
            // The request is logged with its id and data before it is sent, so the log also shows
            // requests that later fail.
            LogUtils.APILog(DateUtils.getDateTime(), ApiUtils.SYNCTASK, requestId, map.get("data"));
            // execute blocks until the reply arrives, which is acceptable because post runs on the
            // task's worker thread.
            Response response = client.newCall(request).execute();
            // Only a 200 response gives its body to the caller; any other code leaves responseBody
            // as "".
            if (response.code() == HttpURLConnection.HTTP_OK) {
                responseBody = response.body().string();
                DebugUtil.d(responseBody);
                if (responseBody != null) {
                    // 抓取回來的JSON資料，用於比對
                    JSONObject myJsonObject;
                    try {
                        myJsonObject = new JSONObject(responseBody);
                        // Any status_code other than the string "0000" is logged as an error and
                        // sets isAddUpload, yet the body is still returned. Each uploader applies
                        // its own rule to that body.
                        if (!("0000".equals(myJsonObject.get("status_code")))) {
                            isAddUpload = true;
                            // Six parts means a file part was added. Its length is logged in whole
                            // kilobytes by integer division; for example, 2500 bytes gives 2 kb.
                            if (((MultipartBody) request.body()).parts().size() == 6) {
                                // mimetype的MultipartBody
                                MultipartBody errorBody = (MultipartBody) request.body();
                                // mimetype內的MultipartBody.Part
                                MultipartBody.Part fileBody = errorBody.parts().get(5);
                                RequestBody requestFileBody = fileBody.body();
                                long contentLength = requestFileBody.contentLength();
                                //取得binary size ，並轉換kb進制
                                long fileSize = contentLength / 1024;
                                //取得data內容
                                MultipartBody.Part infoBody = errorBody.parts().get(4);
                                String infoBodyContent = infoBody.body().toString();
                                //塞log
                                LogUtils.OTHERLog(DateUtils.getDateTime(), "run UploadImgService post " + myJsonObject.get("status_code") + " error = mobile request act is " + map.get("act") + " / data is " + infoBodyContent + " / and File size is " + fileSize + " kb");
                            } else {
                                LogUtils.OTHERLog(DateUtils.getDateTime(), "run UploadImgService post " + myJsonObject.get("status_code") + " error = mobile request need necessary parameter");
                            }

                        }
                    } catch (JSONException e) {
                        DebugUtil.c(e);
                        LogUtils.APIErrorLog(DateUtils.getDateTime(), ApiUtils.SYNCTASK, requestId, response.code(), responseBody);
                        new ErrorReportAPI(context, requestId, response.code(), responseBody).execute();
                    }
                }
            } else {
                // Non-200 replies are read, logged and reported the same way, while the caller
                // receives "".
                String responseError = response.body().string();
                LogUtils.APIErrorLog(DateUtils.getDateTime(), ApiUtils.SYNCTASK, requestId, response.code(), responseError);
                new ErrorReportAPI(context, requestId, response.code(), responseError).execute();
            }
            return responseBody;
        }

        /**
         * Sets task_id to value on the task_img (or survey_answer_image) rows whose image id
         * equals key, e.g. key "-3" and value "101" set task_id = 101 where task_img_id = -3.
         * value must parse as an int, or NumberFormatException is thrown.
         */
        private void updateId(Class dbClass, String key, String value) { // 將id更新回去  {"10":"101",}
            // Chooses the update by comparing class names; any other class passed in changes
            // nothing.
            if (dbClass.getName().equals(task_img.class.getName())) {
                task_img update_task_img = new task_img();
                int new_id = Integer.parseInt(value);
                update_task_img.setTask_id(new_id);
                // The key is concatenated into the condition as is, so it must be a plain number
                // such as "-3".
                update_task_img.updateAll("task_img_id=" + key);
                String task_img_up_sql = "UPDATE task_img SET task_id = " + value + " WHERE task_img_id = " + key;
                LogUtils.DBLog(DateUtils.getDateTime(), task_img_up_sql);
            } else if (dbClass.getName().equals(survey_answer_image.class.getName())) {
                // Survey rows are written through ContentValues, with the key bound as a ?
                // argument instead of being concatenated.
                ContentValues values = new ContentValues();
                values.put("task_id", Integer.parseInt(value));
                DataSupport.updateAll(survey_answer_image.class, values, "survey_answer_image_id = ?", key);
            }
        }

        /** Adds the {"<local image id>":"<task id>"} pairs of one reply to result_json_obj's "data". */
        private void putIds(JSONObject result_json_obj, String responseBody) {
            try {
                // Throws for a body that is not JSON or has no object named "data", such as the ""
                // from post. The exception is caught and nothing is added.
                JSONObject ids = new JSONObject(responseBody).getJSONObject("data");
                // The shared "data" container is created on the first reply that carries ids.
                if (!result_json_obj.has("data")) {
                    result_json_obj.put("data", new JSONObject());
                }
                for (Iterator<String> keys = ids.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Later replies overwrite equal keys. For example, {"-1":"50"} followed by
                    // {"-2":"51"} yields {"-1":"50","-2":"51"}.
                    result_json_obj.getJSONObject("data").put(key, ids.get(key));
                }
            } catch (JSONException e) {
                DebugUtil.c(e);
            }
        }

        /**
         * Purges data after a successful pass for five tables: rows that were uploaded and
         * successful, or that are marked online. Local files are deleted only for rows not marked
         * online, then all matching rows are deleted.
         */
        private void deleteUploadImgData() {
            List<task_img> task_img_list = DataSupport
                    .where("(upload = 1 AND task_img_is_success = 1) OR task_img_is_online = 1")
                    .find(task_img.class);
            String task_img_select_sql = "SELECT * FROM task_img  WHERE (upload = 1 AND task_img_is_success = 1) OR task_img_is_online = 1 ";
            LogUtils.DBLog(DateUtils.getDateTime(), task_img_select_sql);
            String file_uri;
            File file;
            String file_path;
            // Files are removed first and the rows afterwards. Rows are deleted even when their
            // file was missing or could not be deleted.
            if (task_img_list != null && task_img_list.size() > 0) {
                for (int i = 0; i < task_img_list.size(); i++) {
                    try {
                        if (task_img_list.get(i).getTask_img_uri() != null && !"".equals(task_img_list.get(i).getTask_img_uri())) {
                            file_uri = task_img_list.get(i).getTask_img_uri().split("//")[1];
                            if (task_img_list.get(i).getTask_img_is_online() == 0) {
                                if ((file_path = file_uri) != null) {
                                    file = new File(file_path);
                                    if (file.exists())
                                        file.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // uris without a path part are skipped
                    }
                }
                // Deletes every matching task_img row with the same condition used to select them.
                DataSupport.deleteAll(task_img.class, "(upload = 1 AND task_img_is_success = 1) OR task_img_is_online = 1");
                String task_img_delete_sql = "DELETE FROM task_img  WHERE (upload = 1 AND task_img_is_success = 1) OR task_img_is_online = 1 ";
                LogUtils.DBLog(DateUtils.getDateTime(), task_img_delete_sql);
            }
            // Survey answer files store a plain path, so the uri is used directly as a File path
            // without splitting.
            List<survey_answer_file> sentSurvey_answer_file_list = DataSupport.where("(upload = 1 AND surv_ans_file_is_success = 1) OR surv_ans_file_is_online = 1").find(survey_answer_file.class);

            String multiSent_file_paths;
            File multiSent_files;


            String surv_answer_file_select_sql = "SELECT * FROM survey_answer_file  WHERE (upload = 1 AND surv_ans_file_is_success = 1) OR surv_ans_file_is_online = 1 ";
            LogUtils.DBLog(DateUtils.getDateTime(), surv_answer_file_select_sql);
            if (sentSurvey_answer_file_list != null && sentSurvey_answer_file_list.size() > 0) {
                for (int s = 0; s < sentSurvey_answer_file_list.size(); s++) {
                    multiSent_file_paths = sentSurvey_answer_file_list.get(s).getSurv_ans_file_uri();
                    if (sentSurvey_answer_file_list.get(s).getSurv_ans_file_is_online() == 0) {
                        if (multiSent_file_paths != null) {
                            multiSent_files = new File(multiSent_file_paths);
                            if (multiSent_files.exists())
                                multiSent_files.delete();
                        }
                    }
                }

                // Deletes the selected survey answer file rows after their local files were
                // handled.
                DataSupport.deleteAll(survey_answer_file.class, "(upload = 1 AND surv_ans_file_is_success = 1) OR surv_ans_file_is_online = 1");
                String surv_answer_file_delete_sql = "DELETE FROM survey_answer_file  WHERE (upload = 1 AND surv_ans_file_is_success = 1) OR surv_ans_file_is_online = 1 ";
                LogUtils.DBLog(DateUtils.getDateTime(), surv_answer_file_delete_sql);
            }
            String survey_image_path;
            File survey_image_file;
            List<survey_answer_image> surveyAnswerImageList = DataSupport.where("(upload = 1 AND survey_answer_image_is_success = 1) OR survey_answer_image_is_online = 1").find(survey_answer_image.class);
            String survey_answer_image_select_sql = "SELECT * FROM survey_answer_image  WHERE (upload = 1 AND survey_answer_image_is_success = 1) OR survey_answer_image_is_online = 1 ";
            LogUtils.DBLog(DateUtils.getDateTime(), survey_answer_image_select_sql);
            if (surveyAnswerImageList != null && surveyAnswerImageList.size() > 0) {
                for (int s = 0; s < surveyAnswerImageList.size(); s++) {
                    // uris without a path part are skipped
                    if (surveyAnswerImageList.get(s).getSurvey_answer_image_uri() != null && surveyAnswerImageList.get(s).getSurvey_answer_image_uri().split("//").length > 1) {
                        // Same split as for task images, guarded by the length check above instead
                        // of a catch.
                        survey_image_path = surveyAnswerImageList.get(s).getSurvey_answer_image_uri().split("//")[1];
                        if (surveyAnswerImageList.get(s).getSurvey_answer_image_is_online() == 0) {
                            if (survey_image_path != null) {
                                survey_image_file = new File(survey_image_path);
                                if (survey_image_file.exists())
                                    survey_image_file.delete();
                            }
                        }
                    }
                }
                // Deletes all survey image rows matching the purge condition, including those
                // whose uri had no path.
                DataSupport.deleteAll(survey_answer_image.class, "(upload = 1 AND survey_answer_image_is_success = 1) OR survey_answer_image_is_online = 1");
                String survey_answer_image_delete_sql = "DELETE FROM survey_answer_image  WHERE (upload = 1 AND survey_answer_image_is_success = 1) OR survey_answer_image_is_online = 1 ";
                LogUtils.DBLog(DateUtils.getDateTime(), survey_answer_image_delete_sql);
            }
            String multi_sent_file_paths;
            // Task recordings are purged like survey answer files, with the stored uri used as a
            // plain path.
            List<task_record> taskRecordList = DataSupport.where("(upload = 1 AND task_record_is_success = 1) OR task_record_is_online = 1").find(task_record.class);
            File multi_sent_files;
            String task_record_select_sql = "SELECT * FROM task_record  WHERE (upload = 1 AND task_record_is_success = 1) OR task_record_is_online = 1 ";
            LogUtils.DBLog(DateUtils.getDateTime(), task_record_select_sql);
            if (taskRecordList != null && taskRecordList.size() > 0) {
                for (int s = 0; s < taskRecordList.size(); s++) {
                    multi_sent_file_paths = taskRecordList.get(s).getTask_record_uri();
                    if (taskRecordList.get(s).getTask_record_is_online() == 0) {
                        if (multi_sent_file_paths != null) {
                            multi_sent_files = new File(multi_sent_file_paths);
                            if (multi_sent_files.exists())
                                multi_sent_files.delete();
                        }
                    }
                }
                // Deletes the matching task_record rows once their files have been handled.
                DataSupport.deleteAll(task_record.class, "(upload = 1 AND task_record_is_success = 1) OR task_record_is_online = 1");
            }
            // Secret record files follow the same pattern: delete local files for rows not marked
            // online, then delete every matching row.
            List<survey_secret_record_file> secretFileList = DataSupport.where("(upload = 1 AND survey_secret_record_file_is_success = 1) OR survey_secret_record_file_is_online = 1").find(survey_secret_record_file.class);
            String secret_file_path;
            String secret_record_file_select_sql = "SELECT * FROM survey_secret_record_file  WHERE (upload = 1 AND survey_secret_record_file_is_success = 1) OR survey_secret_record_file_is_online = 1 ";
            LogUtils.DBLog(DateUtils.getDateTime(), secret_record_file_select_sql);
            File secret_file;
            if (secretFileList != null && secretFileList.size() > 0) {
                for (int s = 0; s < secretFileList.size(); s++) {
                    secret_file_path = secretFileList.get(s).getSurvey_secret_record_file_uri();
                    if (secretFileList.get(s).getSurvey_secret_record_file_is_online() == 0) {
                        if (secret_file_path != null) {
                            secret_file = new File(secret_file_path);
                            if (secret_file.exists())
                                secret_file.delete();
                        }
                    }
                }
                // Final delete of the purge; after it, no table is touched until the next run.
                DataSupport.deleteAll(survey_secret_record_file.class, "(upload = 1 AND survey_secret_record_file_is_success = 1) OR survey_secret_record_file_is_online = 1");
            }
        }
    }
}
