/*
 * Posts the two push switches for the given company and user on a background thread. The reply is
 * only logged, and nothing local changes whether the request succeeds or fails.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;

import java.util.HashMap;

/**
 * Sends the user's push switches (announcements, tasks; 1 on, 0 off) to the server.
 */
public class SetUserInfoAPI extends AsyncTask<Object, Object, Object> {

    private final Activity mActivity;
    private final String mCompany, mUserId;
    private final int mAnnPush, mTaskPush;

    public SetUserInfoAPI(Activity activity, String company, String user_id, int ann_push, int task_push) {
        this.mActivity = activity;
        this.mCompany = company;
        this.mUserId = user_id;
        this.mAnnPush = ann_push;
        this.mTaskPush = task_push;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The form is built when the task runs, so it carries the system language current at that
        // moment.
        HashMap<String, String> post_data = new HashMap<>();
        post_data.put("com_ename", mCompany);
        post_data.put("user_id", mUserId);
        // The switches go out as decimal text, for example 1 becomes "1"; any other integer is
        // sent unchanged.
        post_data.put("user_get_ann_push", String.valueOf(mAnnPush));
        post_data.put("user_get_task_push", String.valueOf(mTaskPush));
        post_data.put("language", LangUtils.getSysLangString(mActivity));
        return ApiUtils.makeHttpRequest(ApiUtils.SETUSERINFO, "POST", post_data);
    }

    @Override
    protected void onPostExecute(Object result) {
        DebugUtil.d("SetUserInfoAPI = " + result);
    }
}
