/*
 * Runs a problem report upload as an AsyncTask. onPreExecute runs on the UI thread, may show a
 * progress dialog, and loads the preference readers. doInBackground zips the log and posts it with
 * the report fields. onPostExecute turns the returned value into a toast, a dialog or the closing
 * of the host. The preference readers are static fields shared by every instance, so each run
 * refreshes them in onPreExecute just before the background step reads them for the request
 * headers; every request and error is logged under one generated request id.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.QuestionReportActivity;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.networking.HttpClientProvider;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.DeviceInfo;
import com.norvavo.salesking.sharedpreferences.MemberLogin;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.RandomGUID;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the zipped app log together with a problem report as a multipart form. onPostExecute
 * receives one of four results: the raw response text, "超時" or "無上傳資料" from an early return,
 * "" for a non-200 reply, or null for a failure.
 */
public class UploadAppLogFileAPI extends AsyncTask<Object, Object, Object> {

    protected URL url;
    private final Activity mActivity;
    private final String mCompany;
    private final String mUserId;
    private DialogProgress dialogProgress = null;
    private String mApp_q_content;
    private int mApp_q_type;
    private SendMail mail;
    private static DeviceInfo deviceInfo;
    private static MemberLogin memberLogin;
    private static UserInfo userInfo;
    private static RandomGUID randomGUID;

    // 執行網路PUSH
    private OkHttpClient client = HttpClientProvider.getInstance();


    public UploadAppLogFileAPI(Activity activity, String company, String user_id, int app_q_type, String app_q_content) {
        this.mCompany = company;
        this.mUserId = user_id;
        this.mActivity = activity;
        this.mApp_q_type = app_q_type;
        this.mApp_q_content = app_q_content;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The progress dialog exists only when the host is QuestionReportActivity; for any other
        // host dialogProgress stays null, and dismissProgress copes with that.
        if (mActivity instanceof QuestionReportActivity) {
            dialogProgress = new DialogProgress(mActivity, 2);
            dialogProgress.setProgressMsg(mActivity.getString(R.string.Problem_return));
            dialogProgress.setProgressShowing(true);
        }

        mail = new SendMail(mActivity);
        deviceInfo = new DeviceInfo(mActivity);
        userInfo = new UserInfo(mActivity);
        memberLogin = new MemberLogin(mActivity);

    }

    @Override
    protected Object doInBackground(Object... params) {

        // 要傳給API的檔案參數
        File file = null;
        // The zip is built before the form; a null file returns early, so no request is made and
        // no body is built.
        file = LogUtils.zip(mActivity);

        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        MediaType mediaType = MediaType.parse("Content-Type");

        String responseData = null;
        if (file == null) {
            return "無上傳資料";
        } else {
            System.gc();
            // body內容
            requestBody.addFormDataPart("com_ename", mCompany);
            requestBody.addFormDataPart("user_id", mUserId);
            requestBody.addFormDataPart("app_q_type", String.valueOf(mApp_q_type));
            requestBody.addFormDataPart("app_q_content", mApp_q_content);
            // The file part uses the absolute path as its filename and carries the zip bytes,
            // while the text parts come from the constructor values.
            requestBody.addFormDataPart("log_file", file.getAbsolutePath(), RequestBody.create(mediaType, file));
            //多語言
            requestBody.addFormDataPart("language", LangUtils.getSysLangString(mActivity));
        }

        RequestBody body = requestBody.build();
        // One new id per call ties the APILog entry written before the request to any APIErrorLog
        // entry written after it.
        randomGUID = new RandomGUID(true);
        String reqId = randomGUID.toString();
        try {
            // The URL object is only built so that a malformed endpoint string fails into the
            // MalformedURLException catch before any request; the request itself is given the same
            // string.
            url = new URL(ApiUtils.UploadAppLogFile);

            // The identity headers are read from the stored user and login preferences, separately
            // from the mCompany and mUserId sent in the form.
            final Request request = new Request.Builder()
                    .url(ApiUtils.UploadAppLogFile)
                    .addHeader("App-request-id",reqId)
                    .addHeader("App-version",deviceInfo.getDeviceInfo("ver_number"))
                    .addHeader("App-mobile-os","Android "+ Build.VERSION.RELEASE)
                    .addHeader("App-mobile-model",deviceInfo.getDeviceInfo("user_mob_model"))
                    .addHeader("App-user-id",userInfo.getUserInfo("user_id"))
                    .addHeader("App-com",memberLogin.getMemberLogin("com_ename"))
                    .post(body)
                    .build();
            LogUtils.APILog(DateUtils.getDateTime(),ApiUtils.UploadAppLogFile,reqId,"");

            // execute() blocks this background thread until a reply arrives or the call fails; a
            // timeout surfaces as SocketTimeoutException in its own catch below.
            final Response response = client.newCall(request).execute();

            if (response.code() == HttpURLConnection.HTTP_OK) {
                responseData = response.body().string();
                DebugUtil.d(responseData);

                if (responseData != null) {
                    try {

                        // The parsed object is discarded. This only checks that a 200 body is
                        // JSON; a body that is not JSON is logged and turned into a null result.
                        new JSONObject(responseData);
                    } catch (JSONException e) {

                        DebugUtil.c(e);
                        LogUtils.APIErrorLog(DateUtils.getDateTime(),ApiUtils.UploadAppLogFile,reqId,response.code(),responseData);
                        return null;
                    }
                }
            } else {
                LogUtils.APIErrorLog(DateUtils.getDateTime(),ApiUtils.UploadAppLogFile,reqId,response.code(),response.body().string());
                return "";
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();

            return null;
        }
        catch (SocketTimeoutException e ) {
            // This catch must stay before the IOException catch, its superclass, or Java rejects
            // it as already caught; the timeout is logged with code 0 and the text Timeout.
            LogUtils.APIErrorLog(DateUtils.getDateTime(),ApiUtils.UploadAppLogFile,reqId,0,"Timeout");
            return "超時";
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Reached only with a 200 reply whose body parsed as JSON; onPostExecute parses the same
        // text again to read status_code and status_msg.
        return responseData;
    }

    @Override
    protected void onPostExecute(Object result) {
        JSONObject jsonobject;
        int status_code;
        String status_msg;
        // Results are sorted here: null means a request or parse failure, "" means a non-200
        // reply, "超時" a timeout, "無上傳資料" nothing to upload, and anything else is parsed as JSON.
        if (result != null) {
            if (!result.toString().equals("")) {
                if (!result.toString().equals("超時")) {
                    if(!result.toString().equals("無上傳資料")){
                        try {
                            // A reply missing status_code or status_msg throws here and goes to
                            // the catch, which shows the JSON error toast.
                            jsonobject = new JSONObject(result.toString());
                            status_code = jsonobject.getInt("status_code");
                            status_msg = jsonobject.getString("status_msg");

                            // For example, {"status_code":0,"status_msg":"ok"} clears the log
                            // files, shows both toasts, closes the dialog, finishes a
                            // QuestionReportActivity host and returns before the error toast
                            // below.
                            if (status_code == 0) {
                                //刪除目錄下檔案
                                LogUtils.cleanFile(mActivity);
                                Toast.makeText(mActivity, mActivity.getString(R.string.Problemreturn_ok), Toast.LENGTH_SHORT).show();

                                dismissProgress();

                                if (Looper.myLooper() == null) {
                                    Looper.prepare();
                                }

                                // Only a QuestionReportActivity host is finished; any other host
                                // stays open and just gets the toasts.
                                if (mActivity instanceof QuestionReportActivity) {
                                    mActivity.finish();
                                }

                                Toast.makeText(mActivity, R.string.notify_msg_img_upload_done, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            else {
                                // A non-zero code shows the server's status_msg, then leaves the
                                // try and also reaches the generic JSON error toast and the
                                // dismissal below.
                                Toast.makeText(mActivity, status_msg, Toast.LENGTH_SHORT).show();

                                DebugUtil.d("UploadAppLogFileAPI status_msg = " + status_code + status_msg);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.OTHERLog(DateUtils.getDateTime(),e.toString());
                            Toast.makeText(mActivity, mActivity.getString(R.string.notify_msg_api_json_error), Toast.LENGTH_SHORT).show();
                            dismissProgress();
                        }
                        // Reached after a non-zero status or a JSON failure, because the success
                        // path has already returned.
                        Toast.makeText(mActivity, mActivity.getString(R.string.notify_msg_api_json_error), Toast.LENGTH_SHORT).show();

                        dismissProgress();
                        dismissProgress();
                    }
                    else{
                        DebugUtil.d("UploadAppLogFileAPI error");
                        AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.public_no_data),
                                "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                        dismissProgress();
                    }

                }
                else {
                    AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_connect_timeout),
                            "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                    dismissProgress();
                    DebugUtil.d("UploadAppLogFileAPI error");
                }
            }
            else {
                DebugUtil.d("UploadAppLogFileAPI zip error");
                Toast.makeText(mActivity, mActivity.getString(R.string.notify_msg_api_json_error), Toast.LENGTH_SHORT).show();

                dismissProgress();
            }
        }
        else {
            DebugUtil.d("UploadAppLogFileAPI result error");
            Toast.makeText(mActivity, mActivity.getString(R.string.notify_msg_api_json_error), Toast.LENGTH_SHORT).show();

            dismissProgress();
        }


    }

    /**
     * Dismisses at most once: clearing the field makes every later call, including repeated ones,
     * do nothing.
     */
    private void dismissProgress() {
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
            dialogProgress = null;
        }
    }

    @Override
    protected void onCancelled() {

    }


}
