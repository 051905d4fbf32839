package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;

import java.util.HashMap;

/**
 * Marks a task read on the server. A task made on this device still has its negative id; the
 * server applies the mark when the task is synced.
 */
public class SetReadTaskAPI extends AsyncTask<Object, Object, Object> {

    private final Activity mActivity;
    private final String mCompany, mUserId;
    private final int mTaskId;

    public SetReadTaskAPI(Activity activity, String company, String user_id, int task_id) {
        this.mActivity = activity;
        this.mCompany = company;
        this.mUserId = user_id;
        this.mTaskId = task_id;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HashMap<String, String> post_data = new HashMap<>();
        post_data.put("com_ename", mCompany);
        post_data.put("user_id", mUserId);
        post_data.put("task_id", String.valueOf(mTaskId));
        post_data.put("language", LangUtils.getSysLangString(mActivity));
        return ApiUtils.makeHttpRequest(ApiUtils.SETREADTASK, "POST", post_data);
    }

    @Override
    protected void onPostExecute(Object result) {
        DebugUtil.d("SetReadTaskAPI = " + result);
    }
}
