/*
 * Posts a new-customer form on a background thread behind a progress dialog. Back on the main
 * thread it either hands the server's new ids to the listener or shows a notice. The constructor
 * builds the whole form, doInBackground only adds the language, and onPostExecute dismisses the
 * dialog before reading the reply. Like every AsyncTask, each instance can run once.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.R;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增客戶: sends the customer, with a new channel or store when their id is "0" or "". On
 * success the rows the server made are stored and the listener gets {ch_id, ch_store_id, cust_id};
 * otherwise the server's message is shown.
 */
public class AddCustomerAPI extends AsyncTask<Object, Object, Object> {

    public interface OnTaskCompleteListener {
        void onTaskComplete(JSONObject result);
    }

    private final Activity mActivity;
    private final OnTaskCompleteListener mListener;
    private final HashMap<String, String> post_data = new HashMap<>();
    private DialogProgress dialogProgress;

    public AddCustomerAPI(Activity activity, String company, String user_id, String ch_id, String ch_name,
                          String ch_store_id, String ch_store_name, String ch_store_address, String ch_store_phone,
                          String contact, String dist_id, String dist_sec_id, String chslvl_id, String custlvl_id,
                          OnTaskCompleteListener listener, String province_id, String city_id, String city_zone_id,
                          String ch_store_country, String ch_store_identity, String ch_store_code) {
        this.mActivity = activity;
        this.mListener = listener;
        // Keys and values are parallel arrays: entry i of one names entry i of the other, for
        // example province_id at index 13, so both must change together. The constructor's
        // parameter order differs, so match entries by name, not by their position in the
        // signature.
        String[] keys = {"com_ename", "user_id", "ch_id", "ch_name", "ch_store_id", "ch_store_name", "ch_store_address",
                "ch_store_phone", "contact", "dist_id", "dist_sec_id", "chslvl_id", "custlvl_id", "province_id", "city_id",
                "city_zone_id", "ch_store_country", "ch_store_identity", "ch_store_code"};
        String[] values = {company, user_id, ch_id, ch_name, ch_store_id, ch_store_name, ch_store_address, ch_store_phone,
                contact, dist_id, dist_sec_id, chslvl_id, custlvl_id, province_id, city_id, city_zone_id, ch_store_country,
                ch_store_identity, ch_store_code};
        for (int i = 0; i < keys.length; i++) {
            post_data.put(keys[i], values[i]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogProgress = new DialogProgress(mActivity, 1);
        dialogProgress.setProgressMsg(mActivity.getString(R.string.notify_msg_data_sync));
        dialogProgress.setProgressShowing(true);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The language is read when the request runs, not when the task is built.
        post_data.put("language", LangUtils.getSysLangString(mActivity));
        return ApiUtils.makeHttpRequest(ApiUtils.ADDCUSTOMER, "POST", post_data);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
        }
        // This default notice covers a null reply or a reply without status_msg. Once status_msg
        // has been read, a later parse error (for example a missing status_code) shows the
        // server's text instead.
        String message = mActivity.getString(R.string.notify_msg_api_json_error);
        try {
            if (result != null) {
                JSONObject json = (JSONObject) result;
                message = json.getString("status_msg");
                // The timeout literal is checked before status_code and replaced with the
                // localized timeout notice.
                if (message.equals("超時")) {
                    message = mActivity.getString(R.string.notify_msg_connect_timeout);
                } else if (json.getInt("status_code") == 0) {
                    // The reply goes to the parser first. If data then lacks one of the ids, the
                    // JSONException path shows the notice even though the parse has already run.
                    new JsonParser().parserAddCustomer(json.toString());
                    JSONObject data = json.getJSONObject("data");
                    mListener.onTaskComplete(new JSONObject()
                            .put("ch_id", data.getString("ch_id"))
                            .put("ch_store_id", data.getString("ch_store_id"))
                            .put("cust_id", data.getString("cust_id")));
                    // This return keeps a success from also showing the notice dialog.
                    return;
                }
            }
        } catch (JSONException e) {
            LogUtils.OTHERLog(DateUtils.getDateTime(), "AddCustomerAPI Json Exception = " + e);
        }
        AppUtils.SystemDialog(mActivity, mActivity.getString(R.string.notify), message, "", null,
                mActivity.getString(R.string.public_confirm), null);
    }
}
