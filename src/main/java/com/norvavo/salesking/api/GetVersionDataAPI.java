/*
 * Fire-and-forget report: the constructor fills the form, doInBackground adds the language and
 * posts it, and the reply, or null, is only written to the debug log.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;

import java.util.HashMap;

/**
 * Reports the installed version, the device and its push token, once a day.
 */
public class GetVersionDataAPI extends AsyncTask<Object, Object, Object> {

    private final Activity mActivity;
    private final HashMap<String, String> post_data = new HashMap<>();

    /**
     * The token parameter is sent under user_mob_token, and os_version under user_mob_os_version.
     */
    public GetVersionDataAPI(Activity activity, String company, String user_id, String ver_number, String user_mob_os,
                             String token, String user_mob_model, String os_version) {
        this.mActivity = activity;
        post_data.put("com_ename", company);
        post_data.put("user_id", user_id);
        post_data.put("ver_number", ver_number);
        post_data.put("user_mob_os", user_mob_os);
        post_data.put("user_mob_token", token);
        post_data.put("user_mob_model", user_mob_model);
        post_data.put("user_mob_os_version", os_version);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The language is taken when the request runs, so it follows the system setting at that
        // moment.
        post_data.put("language", LangUtils.getSysLangString(mActivity));
        return ApiUtils.makeHttpRequest(ApiUtils.GETVERSIONDATA, "POST", post_data);
    }

    @Override
    protected void onPostExecute(Object result) {
        DebugUtil.d("GetVersionDataAPI = " + result);
    }
}
