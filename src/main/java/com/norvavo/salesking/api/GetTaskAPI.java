/*
 * Runs a filtered task query behind a download progress dialog and turns each outcome into either
 * a reloaded task list or a notice dialog. onPreExecute creates and shows the dialog,
 * doInBackground moves its progress value while building and posting the request, and
 * onPostExecute reads the reply and closes the dialog. For failures it also shows a system dialog
 * with a confirm button. The dialog field is the state the callbacks share, and both
 * dismissProgress and onCancelled clear it.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.CheckTaskActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.FragmentUtils;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.tablemanager.Connector;

/**
 * Queries tasks filtered by tag, search type and project. On a successful reply it deletes all
 * locally stored rows flagged online in the task-related tables, then reloads them from the
 * response. On a JSON response it shows the check-task fragment whatever the status code.
 */
public class GetTaskAPI extends AsyncTask<Object, Object, Object> {
    private Activity mActivity;

    /**
     * Created in onPreExecute and then used from doInBackground; AsyncTask always runs
     * onPreExecute first, so the field is set before the worker touches it.
     */
    private DialogProgress dialogProgress;

    private SendMail mail;

    private final String mCompany, mUserId, mTaskTagId;
    /**
     * Sent to the server unchanged as task_tag_id, search_type and project_id.
     */
    private final String mSearchType, mProjectId;

    public GetTaskAPI(Activity activity, String company, String user_id,
                      String taskTagId, String search_type, String project_id) {
        this.mActivity = activity;
        this.mCompany = company;
        this.mUserId = user_id;
        this.mTaskTagId = taskTagId;
        this.mSearchType = search_type;
        this.mProjectId = project_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mail = new SendMail(mActivity);
        dialogProgress = new DialogProgress(mActivity, 1);

        dialogProgress.setProgressMsg(mActivity.getString(R.string.notify_msg_data_downloading));
        dialogProgress.setProgressShowing(true);

    }

    @Override
    protected Object doInBackground(Object... params) {
        Object zip_result = null;
        // Progress is set to 30 first and to 50 just before the request.
        dialogProgress.setProgressValue(30);
        HashMap<String, String> post_data = new HashMap<>();


        post_data.put("com_ename", mCompany);
        post_data.put("user_id", mUserId);
        post_data.put("task_tag_id", mTaskTagId);
        post_data.put("search_type", mSearchType);
        post_data.put("project_id", mProjectId);
        post_data.put("language", LangUtils.getSysLangString(mActivity));

        dialogProgress.setProgressValue(50);
        // A non-null reply must be a String, because the success path casts it for the parser.
        zip_result = ApiUtils.makeGetZip(ApiUtils.GETTASK, "POST", post_data, ApiUtils.TASK);

        if (zip_result != null) {
            return zip_result;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (o!= null){
            if(!o.toString().equals("")) {
                if (!o.toString().equals("超時")) {
                    try {
                        final JSONObject jsonObj = new JSONObject(o.toString());
                        final int status_code = jsonObj.getInt("status_code");
                        // status_msg is read before the branch even though only the error path
                        // logs it; if the key is missing, getString throws and the catch skips
                        // both the deletes and the fragment load.
                        final String status_message = jsonObj.getString("status_msg");

                        if (status_code == 0) {
                            // Clear previously downloaded online records before storing fresh
                            // ones. Only a successful reply replaces them; on a timeout, an empty
                            // result or an error status they stay. Rows whose flag is not 1 are
                            // kept.
                            SQLiteDatabase db = Connector.getDatabase();
                            // The eleven deletes run as separate statements before the parser is
                            // called, so the parser writes into tables that no longer hold online
                            // rows.
                            db.execSQL("DELETE FROM task WHERE task_is_online=1");
                            db.execSQL("DELETE FROM task_checkin WHERE task_chk_is_online=1");
                            db.execSQL("DELETE FROM task_message WHERE task_msg_is_online=1");
                            db.execSQL("DELETE FROM task_img WHERE task_img_is_online=1");
                            db.execSQL("DELETE FROM survey_answer WHERE surv_ans_is_online=1");
                            db.execSQL("DELETE FROM commodity_answer WHERE commodity_answer_is_online=1");
                            db.execSQL("DELETE FROM survey_answer_image WHERE survey_answer_image_is_online=1");
                            db.execSQL("DELETE FROM survey_answer_image_CP WHERE survey_answer_image_is_online=1");
                            db.execSQL("DELETE FROM survey_answer_file WHERE surv_ans_file_is_online=1");
                            db.execSQL("DELETE FROM product_expiration WHERE product_expiration_is_online=1");
                            db.execSQL("DELETE FROM product_shelves WHERE product_shelves_is_online=1");
                            JsonParser parser = new JsonParser();
                            // Parsed only on status 0. On an error status the online rows are
                            // kept, and the fragment loads with them.
                            parser.parserGetTaskList(mActivity, (String) o);

                            // A CheckTaskActivity host passes its fragment manager; any other
                            // activity passes null as the manager argument.
                            FragmentUtils.loadFragment(mActivity instanceof CheckTaskActivity
                                    ? ((CheckTaskActivity) mActivity).getSupportFragmentManager() : null, null, FragmentUtils.CHECKTASK_LIST);

                        } else {

                            LogUtils.OTHERLog(DateUtils.getDateTime(), "GetTaskAPI error code = " + status_code);

                            FragmentUtils.loadFragment(mActivity instanceof CheckTaskActivity
                                    ? ((CheckTaskActivity) mActivity).getSupportFragmentManager() : null, null, FragmentUtils.CHECKTASK_LIST);

                            // The server's status message goes only to the debug log; the user
                            // sees the list, not the error.
                            DebugUtil.d("Check task zip msg = " + status_message);
                        }

                    } catch (JSONException e) {
                        // A JSON error is printed but neither logged nor shown, and
                        // dismissProgress below still closes the dialog.
                        e.printStackTrace();
                    }
                    // Placed after the try/catch so the dialog closes on both status branches and
                    // after a JSON error.
                    dismissProgress();
                }else{
                    //網路異常，請稍後再試
                    dismissProgress();
                    // The marker string is treated as a connection timeout and shown with the
                    // timeout notice rather than the download error.
                    AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_connect_Timeout), "",
                            null, mActivity.getResources().getString(R.string.public_confirm), null);
                }
            } else{
                //下載失敗，請再試一次
                dismissProgress();
                AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_zip_error), "",
                        null, mActivity.getResources().getString(R.string.public_confirm), null);
                // The endpoint constant is appended to the message, so the debug line names the
                // call that failed.
                DebugUtil.d(mActivity.getString(R.string.notify_msg_api_zip_error) + ApiUtils.GETTASK);
            }
        } else{
            //下載失敗，請再試一次
            dismissProgress();
            AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_zip_error), "",
                    null, mActivity.getResources().getString(R.string.public_confirm), null);
            DebugUtil.d(mActivity.getString(R.string.notify_msg_api_zip_error) + ApiUtils.GETTASK);
        }
    }

    @Override
    protected void onCancelled() {
        // Only drops the reference; once it is null, dismissProgress does nothing.
        dialogProgress = null;
    }

    private void dismissProgress() {
        // Dismisses only a showing dialog and then clears the field, so a second call returns at
        // once.
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
            dialogProgress = null;
        }
    }
}
