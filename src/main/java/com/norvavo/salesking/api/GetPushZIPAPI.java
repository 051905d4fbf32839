/*
 * Downloads the full push message archive for a company and user, hands it to the parser and
 * records the server's timestamp. doInBackground posts the request and returns the raw result;
 * onPostExecute screens out null, empty and marker results, then parses. No dialog is shown and no
 * screen is refreshed, so callers see the outcome only through the stored data.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPushZIPAPI  extends AsyncTask<Object, Object, Object> {

    private Activity mActivity;
    private boolean isMainActivity = false;

    private SendMail mail;

    private final String mCompany, mUserId;

    public GetPushZIPAPI(Activity activity, String company, String user_id) {
        this.mCompany = company;
        this.mUserId = user_id;
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mActivity instanceof MainActivity) {
            isMainActivity = true;
        }

        mail = new SendMail(mActivity);
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object zip_result = null;

        HashMap<String, String> post_data = new HashMap<>();

        post_data.put("com_ename", mCompany);
        post_data.put("user_id", mUserId);
        post_data.put("language", LangUtils.getSysLangString(mActivity));
        // The same business card flag that GetPushByTimestampAPI sends.
        post_data.put("is_business_card", "1");

        // Any non-null result is cast to String in onPostExecute, so it must be one.
        zip_result = ApiUtils.makeGetZip(ApiUtils.GETPUSHZIP, "POST", post_data, ApiUtils.PUSHMSGZIP);

        if (zip_result != null) {
            return zip_result;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {

        if (o != null) {
            if (!o.toString().equals("")) {
                if (!o.toString().equals("超時")) {
                    Customer customer = new Customer(mActivity);

                    JsonParser parser = new JsonParser();
                    // The push list is parsed before the status check, so it is handed over even
                    // when status_code is non-zero.
                    parser.parserPushList(mActivity, (String) o);

                    try {
                        JSONObject jsonObj = new JSONObject((String) o);
                        final int status_code = jsonObj.getInt("status_code");

                        if (status_code == 0) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            int timestamp = data.getInt("timestamp");
                            DebugUtil.d("timestamp = "+ timestamp);
                            // Writes the same pushmsg_timestamp key as GetPushByTimestampAPI;
                            // unlike that task, no unread count is stored here.
                            customer.setTimestamp("pushmsg_timestamp", timestamp);
                        } else {
                            // An error status is only logged, and any timestamp saved earlier is
                            // kept.
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "GetPushZIPAPI error code = " + status_code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.OTHERLog(DateUtils.getDateTime(), "Json Exception = " + e.toString());
                    }
                } else {
                    // Reached for the marker string; as in the two branches below, the failure
                    // only goes to the debug log.
                    DebugUtil.d("getPushMsgByTimestemp error");
                }
            } else {
                DebugUtil.d("getPushMsgByTimestemp zip error");
            }
        } else {
            DebugUtil.d("getPushMsgByTimestemp result error");
        }

    }
}
