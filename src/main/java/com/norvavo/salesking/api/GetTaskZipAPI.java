/*
 * Downloads the complete task archive, stores it with its server timestamp, then moves the user on
 * to a task screen. onPreExecute shows a download dialog, doInBackground posts the request and
 * moves the progress value, and onPostExecute parses the reply before choosing where to go. On a
 * TodayTaskActivity host it starts GetCustomerZipAPI and refreshes the task list in place; from
 * any other host it returns to MainActivity. Failures close the dialog and show a system notice
 * instead.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTaskZipAPI extends AsyncTask<Object, Object, Object> {
    private Activity mActivity;

    private DialogProgress dialogProgress;
    private SendMail mail;

    private final String mCompany, mUserId;

    public GetTaskZipAPI(Activity activity, String company, String user_id) {
        this.mActivity = activity;
        this.mCompany = company;
        this.mUserId = user_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialogProgress = new DialogProgress(mActivity, 1);

        // Uses setMessage, where the other dialog-based tasks call setProgressMsg.
        dialogProgress.setMessage(mActivity.getString(R.string.notify_msg_data_downloading));
        dialogProgress.setProgressShowing(true);
        mail = new SendMail(mActivity);
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object zip_result = null;
        dialogProgress.setProgressValue(50);
        HashMap<String, String> post_data = new HashMap<>();

        post_data.put("com_ename", mCompany);
        post_data.put("user_id", mUserId);
        post_data.put("language", LangUtils.getSysLangString(mActivity));
        // The value is set to 50 before the request fields are built and to 30 just before the
        // call; 20 is set only when the result is null.
        dialogProgress.setProgressValue(30);
        zip_result = ApiUtils.makeGetZip(ApiUtils.GETTASKZIP, "POST", post_data, ApiUtils.TASKZIP);

        if (zip_result != null) {
            return zip_result;
        }
        dialogProgress.setProgressValue(20);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {

        if(o!= null) {
            if (!o.toString().equals("")) {
                if (!o.toString().equals("超時")) {
                    Customer customer = new Customer(mActivity);

                    JsonParser parser = new JsonParser();
                    // Parsing comes before the status check, so the task list is handed over even
                    // for a non-zero status.
                    parser.parserTaskList(mActivity, (String) o);

                    try {
                        JSONObject jsonObj = new JSONObject((String) o);
                        final int status_code = jsonObj.getInt("status_code");

                        if (status_code == 0) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            int timestamp = data.getInt("timestamp");
                            customer.setTimestamp("task_timestamp", timestamp);
                            // The timestamp is kept in two places, the task_timestamp preference
                            // and DBActions, and both are updated only on status 0.
                            DBActions.setTaskTimestamp(timestamp);
                        } else {
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "GetTaskZipAPI error code = " + status_code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.OTHERLog(DateUtils.getDateTime(), "Json Exception = " + e.toString());
                    }

                    // The follow-up download reads company and user from stored user info, not
                    // from the values given to this task.
                    UserInfo user_info = new UserInfo(mActivity);

                    // This block runs after the try/catch, so the customer download and the
                    // navigation happen for every String reply, including error statuses and JSON
                    // failures.
                    if (mActivity instanceof TodayTaskActivity) {
                        GetCustomerZipAPI task = new GetCustomerZipAPI(mActivity, user_info.getUserInfo("com_ename"), user_info.getUserInfo("user_id"));
                        // execute only schedules the background work, so the list refresh below
                        // does not wait for the customer download.
                        task.execute();
                    }

                    if (mActivity instanceof TodayTaskActivity) {
                        ((TodayTaskActivity) mActivity).setTaskToListView("");
                    } else {
                        // Any host other than TodayTaskActivity goes through returnMainActivity,
                        // which does nothing when the host already is MainActivity.
                        returnMainActivity(mActivity);
                    }

                    dismissProgress();

                } else {
                    //網路異常，請稍後再試
                    dismissProgress();
                    // The marker string is treated as a connection timeout; no parsing, navigation
                    // or customer download follows.
                    AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_connect_Timeout), "",
                            null, mActivity.getResources().getString(R.string.public_confirm), null);
                }
            } else {
                //下載失敗，請再試一次
                dismissProgress();
                AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_zip_error), "",
                        null, mActivity.getResources().getString(R.string.public_confirm), null);
                DebugUtil.d(mActivity.getString(R.string.notify_msg_api_zip_error) + ApiUtils.GETTASKZIP);
            }
        }else{
            //下載失敗，請再試一次
            dismissProgress();
            // A null result gets the same notice and debug line as an empty one.
            AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_zip_error), "",
                    null, mActivity.getResources().getString(R.string.public_confirm), null);
            DebugUtil.d(mActivity.getString(R.string.notify_msg_api_zip_error) + ApiUtils.GETTASKZIP);
        }

    }

    @Override
    protected void onCancelled() {
        dialogProgress = null;
    }

    private void dismissProgress() {
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
            dialogProgress = null;
        }
    }

    /**
     * Builds an intent only for a host that is not MainActivity, putting type 1 as an extra;
     * FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above MainActivity when one is
     * already in the task.
     */
    private void returnMainActivity(Activity activity) {
        Intent intent = null;

        if (!(activity instanceof MainActivity)) {
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("type", 1);
        }

        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
