/*
 * Builds a form from the stored company and user plus the failed request's id, code and body, then
 * posts it synchronously on the background thread. Nothing is returned or shown; an I/O failure is
 * only logged.
 */
package com.norvavo.salesking.api;

import android.content.Context;
import android.os.AsyncTask;

import com.norvavo.salesking.networking.HttpClientProvider;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DebugUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Reports a failed API reply (its request id, HTTP code and body) to log/apiErrorReport. Sent
 * straight through OkHttp, since makeHttpRequest's own error path starts this task.
 */
public class ErrorReportAPI extends AsyncTask<Object, Object, Object> {

    private final Context mContext;
    private final String mRequestId;
    private final int mErrorCode;
    private final String mErrorMsg;

    public ErrorReportAPI(Context context, String request_id, int error_code, String error_msg) {
        this.mContext = context;
        this.mRequestId = request_id;
        this.mErrorCode = error_code;
        this.mErrorMsg = error_msg;
    }

    @Override
    protected Object doInBackground(Object... params) {
        UserInfo userInfo = new UserInfo(mContext);
        // String.valueOf turns a null into the text "null", so the form never receives a null
        // field.
        FormBody body = new FormBody.Builder()
                .add("com_ename", String.valueOf(userInfo.getUserInfo("com_ename")))
                .add("user_id", String.valueOf(userInfo.getUserInfo("user_id")))
                .add("api_request_id", String.valueOf(mRequestId))
                .add(ApiUtils.TAG_ERROR_CODE, String.valueOf(mErrorCode))
                .add(ApiUtils.TAG_ERROR_MSG, String.valueOf(mErrorMsg))
                .build();
        try {
            // Closing the response frees its connection; the reply body is never read.
            HttpClientProvider.getInstance().newCall(new Request.Builder().url(ApiUtils.ERRORREPORT).post(body).build()).execute().close();
        } catch (IOException e) {
            DebugUtil.c(e);
        }
        return null;
    }
}
