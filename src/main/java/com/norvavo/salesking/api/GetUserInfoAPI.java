/*
 * Fetches the user's push-notification settings from the server. doInBackground posts the company
 * code, user id and system language to the user-info endpoint, and onPostExecute parses the reply.
 * With status_code 0 it copies user_get_task_push and user_get_ann_push from data into
 * CompanyConfig under the matching switch keys. Other codes and JSON errors are written to the log
 * with a timestamp, and nothing is returned to the caller or shown on screen.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoAPI extends AsyncTask<Object, Object, Object> {
    private final String mCompany;
    private final String mUserId;
    private final Activity mActivity;
    private SendMail mail;
    private boolean isMainActivity = false;

    public GetUserInfoAPI(Activity activity, String company, String id) {

        this.mCompany = company;
        this.mUserId = id;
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
    protected Object doInBackground(Object[] params) {
        HashMap<String, String> post_data = new HashMap<>();
        post_data.put("com_ename", mCompany);
        post_data.put("user_id", mUserId);
        post_data.put("language", LangUtils.getSysLangString(mActivity));

        // Sent with the POST method to ApiUtils.GETUSERINFO; a null reply ends in the "result
        // error" branch.
        JSONObject obj = ApiUtils.makeHttpRequest(ApiUtils.GETUSERINFO, "POST", post_data);
        if (obj != null) {
            return obj;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            if (!result.toString().equals("")) {
                // The fixed marker string, like an empty text, skips parsing and only writes a
                // debug line.
                if (!result.toString().equals("超時")) {
                    try {
                        JSONObject jsonObj = new JSONObject(result.toString());

                        int status_code = jsonObj.getInt("status_code");
                        String status_msg = jsonObj.getString("status_msg");
                        // data is read before status_code is checked, so a reply without a data
                        // object throws and is logged as a JSON error even when the code is
                        // nonzero.
                        JSONObject dataJSON = jsonObj.getJSONObject("data");

                        if (status_code == 0) {
                            try {
                                // Both values are read before either one is saved, so if
                                // user_get_ann_push is missing neither switch changes.
                                int user_get_task_push = dataJSON.getInt("user_get_task_push");
                                int user_get_ann_push = dataJSON.getInt("user_get_ann_push");

                                // The values are stored as ints under keys that other code reads
                                // through CompanyConfig.
                                CompanyConfig companyConfig = new CompanyConfig(mActivity);
                                companyConfig.setConfig("com_user_get_task_push_switch", user_get_task_push);
                                companyConfig.setConfig("com_user_get_ann_push_switch", user_get_ann_push);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtils.OTHERLog(DateUtils.getDateTime(), "Json Exception = " + e.toString());
                            }
                        } else {
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "GetUserInfoAPI error code = " + status_code);
                        }
                        // Code and message are joined with no separator, for example 0 and "OK"
                        // print as "0OK".
                        DebugUtil.d("GetUserInfoAPI status_msg = " + status_code + status_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.OTHERLog(DateUtils.getDateTime(), "Json Exception = " + e.toString());
                    }

                } else {
                    DebugUtil.d("GetUserInfoAPI error");
                }
            } else {
                DebugUtil.d("GetUserInfoAPI zip error");
            }
        } else {
            DebugUtil.d("GetUserInfoAPI result error");
        }
    }

    @Override
    protected void onCancelled() {
    }
}
