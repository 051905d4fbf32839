/*
 * Fetches push messages newer than a given timestamp and keeps the local unread count and push
 * timestamp up to date. Unlike the archive-based tasks, both the request and the parsing happen in
 * doInBackground, which returns the reply as a JSONObject. onPostExecute then reads that reply
 * again for its status. On status 0 it saves the server's new timestamp and, when MainActivity is
 * the host, asks it to refresh its push view; no dialog is shown at any point.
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

public class GetPushByTimestampAPI extends AsyncTask<Object, Object, Object> {

    private Activity mActivity;
    private boolean isMainActivity = false;

    private SendMail mail;

    private final String mCompany, mUserId;
    private final int mTimestamp;

    public GetPushByTimestampAPI(Activity activity, String company, String user_id, int timestamp) {
        this.mCompany = company;
        this.mUserId = user_id;
        this.mActivity = activity;
        this.mTimestamp = timestamp;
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
        JSONObject get_obj = null;

        HashMap<String, String> post_data = new HashMap<>();

        post_data.put("com_ename", mCompany);
        post_data.put("user_id", mUserId);
        // The int is sent as its decimal text, so a timestamp of 42 goes out as "42".
        post_data.put("timestamp", String.valueOf(mTimestamp));
        post_data.put("language", LangUtils.getSysLangString(mActivity));
        // Always sent as "1"; GetPushZIPAPI sends the same flag with its full download.
        post_data.put("is_business_card", "1");

        // makeHttpRequest yields the decoded JSON or null; a null reply skips all parsing here and
        // reaches onPostExecute as null.
        get_obj = ApiUtils.makeHttpRequest(ApiUtils.GETPUSHBYTIMESTAMP, "POST", post_data);

        if (get_obj != null) {
            Customer customer = new Customer(mActivity);
            JsonParser parser = new JsonParser();
            // Parsing runs on the worker thread and returns the unread count; a count of 0 or less
            // leaves the stored pushmsg_cont value as it was, so this task never resets it to
            // zero.
            int unread_count = parser.parserPushTimestampList(mActivity, get_obj.toString());
            if (unread_count > 0) {
                customer.setPushmsgCont("pushmsg_cont", unread_count);
            }
            // The count is stored before this returns, so it is already saved by the time
            // onPostExecute runs.
            return get_obj;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (o != null) {
            // o is a JSONObject here, so the empty and marker checks compare its serialized text
            // rather than a raw download string.
            if (!o.toString().equals("")) {
                if (!o.toString().equals("超時")) {
                    Customer customer = new Customer(mActivity);

                    int pushcont = 0;

                    DebugUtil.d("pushcont", String.valueOf(pushcont));


                    final int status_code;
                    try {
                        // Built from the serialized text because o is not a String; the (String)
                        // cast used by the archive-based tasks would throw on this type.
                        JSONObject jsonObj = new JSONObject(o.toString());
                        status_code = jsonObj.getInt("status_code");

                        if (status_code == 0) {
                            JSONObject data = jsonObj.getJSONObject("data");

                            int timestamp = data.getInt("timestamp");
                            DebugUtil.d("timestamp = "+ timestamp);
                            // Saved under pushmsg_timestamp, the same key GetPushZIPAPI writes
                            // after a full download.
                            customer.setTimestamp("pushmsg_timestamp", timestamp);

                            if (mActivity instanceof MainActivity) {
                                ((MainActivity) mActivity).updatePushMessage();
                            }


                        } else {
                            // The error is logged on a new thread, so onPostExecute returns
                            // without waiting for the write.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.OTHERLog(DateUtils.getDateTime(), "GetPushByTimestampAPI error code = " + status_code);
                                }
                            }).start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.OTHERLog(DateUtils.getDateTime(), "Json Exception = " + e.toString());
                    }
                } else {
                    DebugUtil.d("getPushMsgByTimestemp error");
                }
            } else {
                //下載失敗，請再試一次
                DebugUtil.d("getPushMsgByTimestemp zip error");
            }
        } else {
            //下載失敗，請再試一次
            DebugUtil.d("getPushMsgByTimestemp result error");
        }

    }

    @Override
    protected void onCancelled() {

    }
}
