/*
 * Adds the company, the user id and the system language to the caller's parameter map and posts it
 * to the location endpoint off the main thread. A reply whose status_code is 0 sets the
 * CompanyConfig flag.
 */
package com.norvavo.salesking.api;

import android.content.Context;
import android.os.AsyncTask;

import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports the user's location (or that GPS is off). Once the server has it, the config int
 * "user_location_is_success" is 1 and MainActivity stops reporting.
 */
public class SetUserLocationAPI extends AsyncTask<Object, Object, Object> {

    private final Context mContext;
    private final HashMap<String, String> mParams;

    public SetUserLocationAPI(Context context, HashMap<String, String> params, String company, String user_id) {
        this.mContext = context;
        this.mParams = params;
        // These puts change the caller's own HashMap, and put replaces any value already stored
        // under the same key.
        mParams.put("com_ename", company);
        mParams.put("user_id", user_id);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The language is read when the request is sent, not when the task is built.
        mParams.put("language", LangUtils.getSysLangString(mContext));
        return ApiUtils.makeHttpRequest(ApiUtils.SETUserLocation, "POST", mParams);
    }

    @Override
    protected void onPostExecute(Object result) {
        DebugUtil.d("SetUserLocationAPI = " + result);
        // A reply without status_code reads as -1, so only an explicit 0 sets the flag. Any
        // non-null result is cast to JSONObject.
        if (result != null && ((JSONObject) result).optInt("status_code", -1) == 0) {
            new CompanyConfig(mContext).setConfig("user_location_is_success", 1);
        }
    }
}
