/*
 * Runs the whole incremental fetch on the background thread. It posts the last timestamp, merges
 * the reply into local storage, then records the new timestamp both in preferences and in the
 * database. onPostExecute only redraws the task list, and only when the caller is the today-task
 * screen.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 增量更新: the customers and tasks changed on the server since the timestamp, stored without a
 * dialog. The server's new timestamp becomes both the customer and the task timestamp (one clock).
 */
public class GetAllByTimestempAPI extends AsyncTask<Object, Object, Object> {

    private final Activity mActivity;
    private final String mCompany, mUserId;
    private final int mTimestamp;

    public GetAllByTimestempAPI(Activity activity, String company, String user_id, int timestamp) {
        this.mActivity = activity;
        this.mCompany = company;
        this.mUserId = user_id;
        this.mTimestamp = timestamp;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HashMap<String, String> post_data = new HashMap<>();
        post_data.put("com_ename", mCompany);
        post_data.put("user_id", mUserId);
        post_data.put("timestamp", String.valueOf(mTimestamp));
        post_data.put("language", LangUtils.getSysLangString(mActivity));
        JSONObject obj = ApiUtils.makeHttpRequest(ApiUtils.GETALLBYTIMESTAMP, "POST", post_data);
        // A missing status_code reads as -1, so only an explicit 0 counts as success. On failure
        // nothing is stored and the timestamps stay as they were.
        if (obj == null || obj.optInt("status_code", -1) != 0) {
            DebugUtil.d("GetAllByTimestempAPI = " + obj);
            return null;
        }
        // The merge runs before the timestamps move, so if it throws they keep their old values.
        JsonParser.store(obj.toString(), JsonParser.MERGE);
        // Example: a reply whose data.timestamp is 500 sets customer_timestamp, task_timestamp and
        // both database stamps to 500; a missing key gives 0.
        int timestamp = obj.optJSONObject("data").optInt("timestamp");
        Customer customer = new Customer(mActivity);
        customer.setTimestamp("customer_timestamp", timestamp);
        customer.setTimestamp("task_timestamp", timestamp);
        DBActions.setCustomerTimestamp(timestamp);
        DBActions.setTaskTimestamp(timestamp);
        return obj;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null && mActivity instanceof TodayTaskActivity) {
            ((TodayTaskActivity) mActivity).setTaskToListView("");
        }
    }
}
