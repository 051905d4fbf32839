/*
 * Uploads every image row still marked upload = 0 in survey_answer_image_CP, one multipart request
 * per image, each tagged with a single apply form id. doInBackground walks the rows, copies each
 * row's fields into one shared map and calls post. On a zero status_code it deletes the rows with
 * that image URI. The first non-zero code, JSON failure or IOException stops the loop and returns
 * a message string; finishing every row, or having none, returns true. onPostExecute shows a
 * message in a dialog, or on true finishes an ApplyActivity host and toasts success, while post
 * reads its request headers from the static preference readers that onPreExecute sets.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.ApplyActivity;
import com.norvavo.salesking.database.table.survey_answer_image_CP;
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
import com.norvavo.salesking.utils.FileUtils;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.RandomGUID;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class UploadApplyFormImageAPI extends AsyncTask<Object, Object, Object> {
    protected URL url;

    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Activity mActivity;
    private final String mCompany;
    private final String mUserId;
    private final int mApplyFormId;
    private SendMail mail;
    private DialogProgress dialogProgress;
    private static DeviceInfo deviceInfo;
    private static MemberLogin memberLogin;
    private static UserInfo userInfo;
    private static RandomGUID randomGUID;

    // 執行網路PUSH
    private OkHttpClient client = HttpClientProvider.getInstance();


    public UploadApplyFormImageAPI(Activity activity, String company, String user_id, int apply_form_id) {
        this.mCompany = company;
        this.mUserId = user_id;
        this.mApplyFormId = apply_form_id;
        this.mActivity = activity;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mail = new SendMail(mActivity);
        deviceInfo = new DeviceInfo(mActivity);
        userInfo = new UserInfo(mActivity);
        memberLogin = new MemberLogin(mActivity);

        dialogProgress = new DialogProgress(mActivity, 2);
        dialogProgress.setProgressMsg(mActivity.getString(R.string.notify_msg_img_backuploading));
        dialogProgress.setProgressShowing(true);
    }

    @Override
    protected Object doInBackground(Object... params) {

        HashMap<String, String> sendData = new HashMap<String, String>();

        // body內容
        sendData.put("com_ename", mCompany);
        sendData.put("user_id", mUserId);
        sendData.put("apply_form_id", String.valueOf(mApplyFormId));
        //多語言
        sendData.put("language", LangUtils.getSysLangString(mActivity));

        // The query is not limited to one form: every pending row is sent with the same
        // apply_form_id.
        String sql = "SELECT * FROM survey_answer_image_CP WHERE upload = 0 ";
        Cursor cursor = DataSupport.findBySQL(sql);


        // A null cursor or zero rows returns true, so onPostExecute treats the run as done and
        // finishes an ApplyActivity host.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // The one map is reused for each row. Every key is overwritten, and a null
                        // column is stored as null, so a value from an earlier row never carries
                        // over; post skips the explanation part when it is null.
                        sendData.put("apply_form_image_selected_date", cursor.getString(cursor.getColumnIndex("survey_answer_image_selected_date")));
                        sendData.put("img_uri", cursor.getString(cursor.getColumnIndex("survey_answer_image_uri")));
                        sendData.put("apply_form_image_exif", cursor.getString(cursor.getColumnIndex("survey_answer_image_exif")));
                        sendData.put("apply_form_image_explan", cursor.getString(cursor.getColumnIndex("survey_answer_image_explan")));

                        try {
                            // 執行網路PUSH
                            String responseData = post(sendData);

                            // post returns "" when the image path cannot be resolved or the code
                            // is not 200. new JSONObject("") then throws, so the loop stops and
                            // returns the JSON error message.
                            JSONObject json = new JSONObject(responseData);
                            int status_code = json.getInt("status_code");
                            String status_msg = json.getString("status_msg");

                            if (status_code == 0) {
                                // Rows are removed by URI rather than by row id, so every pending
                                // row sharing this URI is removed at once.
                                DataSupport.deleteAll(survey_answer_image_CP.class, "survey_answer_image_uri = ?", cursor.getString(cursor.getColumnIndex("survey_answer_image_uri")));
                            } else {
                                // Returning here leaves this row and every later row in the table
                                // with upload = 0.
                                return status_msg;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return mActivity.getString(R.string.notify_msg_api_json_error);

                        } catch (IOException e) {
                            LogUtils.OTHERLog(DateUtils.getDateTime(), e.toString());
                            // Any IOException, not only a timeout, is reported to the user with
                            // the timeout message.
                            return mActivity.getString(R.string.notify_msg_connect_timeout);
                        }

                    } while (cursor.moveToNext());
                    cursor.close();
                    return true;
                }
            } catch (SQLiteException se) {

                // A database error is logged, and control then falls through to return null, for
                // which onPostExecute shows nothing.
                DebugUtil.c(se);

                if (cursor != null) {
                    cursor.close();
                }

            } finally {

                // The finally block runs on every exit from the try, including the early returns
                // inside the loop, so the cursor is closed and the dialog dismissed in each case.
                if (cursor != null) {
                    cursor.close();
                }

                dismissProgress();
            }
        } else {
            return true;
        }
        // Reached after an SQLiteException, or when moveToFirst fails on a cursor that reported
        // rows.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // This closes the dialog when the finally block left it open; once the field is null the
        // call does nothing.
        dismissProgress();
        // A message stopped the upload; true: every image is sent (or there was none). The host is
        // finished only when it is ApplyActivity.
        if (result instanceof String) {
            AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), (String) result,
                    "", null, mActivity.getResources().getString(R.string.public_confirm), null);
        } else if (result != null) {
            if (mActivity instanceof ApplyActivity) {
                mActivity.finish();
            }
            Toast.makeText(mActivity, R.string.notify_msg_img_upload_done, Toast.LENGTH_SHORT).show();
        }
        System.gc();
    }

    @Override
    protected void onCancelled() {

    }

    private void dismissProgress() {
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
            dialogProgress = null;
        }
    }

    /**
     * Sends one multipart request for a single image. It returns the body text on 200, and "" on
     * any other code or when the URI cannot be resolved to a file path.
     */
    String post(HashMap<String, String> sendData) throws IOException {
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        MediaType mediaType = MediaType.parse("image/*");
        // The stored URI string is turned back into a file path; a null path makes this method
        // return "" before any request is built.
        String filePath = FileUtils.handleCameraCallbackPicture(mActivity, Uri.parse(sendData.get("img_uri")));
        File file = null;

        if (filePath != null) {
            file = new File(filePath);
        } else {
            // Without a file path no request is made, and the caller gets "".
            return "";
        }

        System.gc();
        // body內容
        requestBody.addFormDataPart("com_ename", sendData.get("com_ename"));
        requestBody.addFormDataPart("user_id", sendData.get("user_id"));
        requestBody.addFormDataPart("apply_form_id", sendData.get("apply_form_id"));
        requestBody.addFormDataPart("apply_form_image_exif", sendData.get("apply_form_image_exif"));
        requestBody.addFormDataPart("apply_form_image_selected_date", sendData.get("apply_form_image_selected_date"));
        // The explanation part is optional and added only when the row's value is non-null, while
        // the other text parts are always added.
        if (sendData.get("apply_form_image_explan") != null) {
            requestBody.addFormDataPart("apply_form_image_explan", sendData.get("apply_form_image_explan"));
        }
        requestBody.addFormDataPart("image", filePath, RequestBody.create(mediaType, file));

        RequestBody body = requestBody.build();
        String responseData = null;
        url = new URL(ApiUtils.UploadApplyFormImage);

        // Each image gets its own request id, so that image's log entries and any error report can
        // be matched.
        randomGUID = new RandomGUID(true);
        String reqId = randomGUID.toString();

        final Request request = new Request.Builder()
                .url(ApiUtils.UploadApplyFormImage)
                .addHeader("App-request-id",reqId)
                .addHeader("App-version",deviceInfo.getDeviceInfo("ver_number"))
                .addHeader("App-mobile-os","Android "+ Build.VERSION.RELEASE)
                .addHeader("App-mobile-model",deviceInfo.getDeviceInfo("user_mob_model"))
                .addHeader("App-user-id",userInfo.getUserInfo("user_id"))
                .addHeader("App-com",memberLogin.getMemberLogin("com_ename"))
                .post(body)
                .build();
        LogUtils.APILog(DateUtils.getDateTime(),ApiUtils.UploadApplyFormImage,reqId,sendData.get("data"));

        // Blocks the background thread; an IOException here propagates to doInBackground, which
        // stops the loop.
        final Response response = client.newCall(request).execute();

        if (response.code() == HttpURLConnection.HTTP_OK) {
            responseData = response.body().string();
            DebugUtil.d(responseData);

            if (responseData != null) {
                try {

                    // The parse only checks that the body is JSON, and the object is discarded.
                    new JSONObject(responseData);
                } catch (JSONException e) {

                    DebugUtil.c(e);
                    LogUtils.APIErrorLog(DateUtils.getDateTime(),ApiUtils.UploadApplyFormImage,reqId,response.code(),responseData);
                    // The error report reuses this request's id, code and body. The text is still
                    // returned, so the caller's own parse fails on it and stops with the JSON
                    // error message.
                    new ErrorReportAPI(mActivity, reqId, response.code(), responseData).execute();
                }
            }
        } else {
            // the response body can only be read once
            String errorBody = response.body().string();
            LogUtils.APIErrorLog(DateUtils.getDateTime(),ApiUtils.UploadApplyFormImage,reqId,response.code(),errorBody);
            new ErrorReportAPI(mActivity, reqId, response.code(), errorBody).execute();
            return "";
        }

        // A 200 body is returned whether or not it parsed, so doInBackground decides the outcome.
        return responseData;
    }
}
