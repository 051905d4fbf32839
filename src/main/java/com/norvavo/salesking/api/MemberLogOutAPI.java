/*
 * Posts the logout with the device and app details, then on the main thread wipes stored
 * preferences and restarts at the login screen. The local logout does not depend on the reply: a
 * null or failed result is logged and the same steps follow.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.norvavo.salesking.activity.LoginActivity;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;

import java.util.HashMap;

/**
 * 登出: tells the server, then clears the stored login whatever the reply and opens the login
 * screen in place of every open screen.
 */
public class MemberLogOutAPI extends AsyncTask<Object, Object, Object> {

    private final Activity mActivity;
    private final HashMap<String, String> post_data = new HashMap<>();

    public MemberLogOutAPI(Activity activity, String company, String user_id, String user_mob_device_id, String ver_number,
                           String user_mob_os, String user_mob_model, String os_version) {
        this.mActivity = activity;
        post_data.put("com_ename", company);
        post_data.put("user_id", user_id);
        post_data.put("user_mob_device_id", user_mob_device_id);
        post_data.put("ver_number", ver_number);
        post_data.put("user_mob_os", user_mob_os);
        post_data.put("user_mob_model", user_mob_model);
        post_data.put("user_mob_os_version", os_version);
    }

    @Override
    protected Object doInBackground(Object... params) {
        post_data.put("language", LangUtils.getSysLangString(mActivity));
        return ApiUtils.makeHttpRequest(ApiUtils.MEMBERLOGOUT, "POST", post_data);
    }

    @Override
    protected void onPostExecute(Object result) {
        DebugUtil.d("MemberLogOutAPI = " + result);
        // Preferences are cleared before the login screen starts, so that screen opens after the
        // stored login is gone.
        AppUtils.clearSP(mActivity);
        // NEW_TASK combined with CLEAR_TASK ends every screen in the task, so Back cannot return
        // to a logged-in screen.
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
