/*
 * Submits an apply form, then hands the new form id back to an ApplyActivity host. doInBackground
 * puts the constructor values and the system language into a map and posts it through
 * ApiUtils.makeHttpRequest, returning its JSON object or null. onPostExecute parses that object
 * again from its string form and treats a status_msg of 超時 as a timeout. Otherwise it branches on
 * status_code and shows status_msg in a dialog for non-zero codes. The progress dialog opened in
 * onPreExecute is closed on every path through onPostExecute.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.ApplyActivity;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadApplyFormAPI extends AsyncTask<Object, Object, Object> {
    private final Activity mActivity;
    private final String mCompany;
    private final String mUserId;
    private final int mChannelId;
    private final int mApplyFormType;
    private final String mApplyFormContent;
    private final int mStoreId;
    private DialogProgress dialogProgress;
    private SendMail mail;

    public UploadApplyFormAPI(Activity activity, String company, String user_id, int ch_id, int ch_store_id, int apply_form_type, String apply_form_content) {
        this.mActivity = activity;
        this.mCompany = company;
        this.mUserId = user_id;
        this.mChannelId = ch_id;
        this.mStoreId = ch_store_id;
        this.mApplyFormType = apply_form_type;
        this.mApplyFormContent = apply_form_content;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogProgress = new DialogProgress(mActivity, 2);
        dialogProgress.setProgressMsg(mActivity.getString(R.string.notify_msg_data_sync));
        dialogProgress.setProgressShowing(true);

        mail = new SendMail(mActivity);
    }

    @Override
    protected Object doInBackground(Object... params) {

        HashMap<String, String> sendData = new HashMap<String, String>();

        sendData.put("com_ename", mCompany);
        sendData.put("user_id", mUserId);
        sendData.put("ch_id", String.valueOf(mChannelId));
        sendData.put("ch_store_id", String.valueOf(mStoreId));
        sendData.put("apply_form_type", String.valueOf(mApplyFormType));
        sendData.put("apply_form_content", mApplyFormContent);
        // Every value is sent as a string; the int ids go through String.valueOf, so a ch_id of 7
        // is sent as "7".
        sendData.put("language", LangUtils.getSysLangString(mActivity));

        // 執行網路PUSH
        JSONObject jsonobject = ApiUtils.makeHttpRequest(ApiUtils.UploadApplyForm, "POST", sendData);

        // A null from the helper passes through as null, and onPostExecute reports it with the
        // JSON error dialog.
        if (jsonobject != null) {
            return jsonobject;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        JSONObject jsonobject;
        if (result != null) {

            try {

                // result is the JSONObject returned by doInBackground, turned back into text and
                // parsed into a new object.
                jsonobject = new JSONObject(result.toString());
                // status_msg is read before status_code, so a reply without status_msg goes
                // straight to the catch even when the code is 0.
                String status_msg = jsonobject.getString("status_msg");
                // trim() lets a padded value such as " 超時 " still count as a timeout; this path
                // never reads status_code.
                if (status_msg.trim().equals("超時")) {
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }

                    dismissProgress();
                    AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_connect_timeout),
                            "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                    DebugUtil.d("add UploadApplyFormAPI = timeout");


                } else {

                    int status_code = jsonobject.getInt("status_code");
                    if (status_code == 0) {

                        // For example,
                        // {"status_code":0,"status_msg":"","data":{"apply_form_id":12}} closes the
                        // dialog and calls UploadApplyFormImage(12) on an ApplyActivity host.
                        JSONObject json = jsonobject.getJSONObject("data");
                        int apply_form_id = json.getInt("apply_form_id");

                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }

                        dismissProgress();

                        // Only an ApplyActivity host receives the id; any other host sees only the
                        // dialog close.
                        if (mActivity instanceof ApplyActivity) {
                            ((ApplyActivity) mActivity).UploadApplyFormImage(apply_form_id);
                        }


                    } else {

                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        dismissProgress();
                        AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), status_msg,
                                "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                        LogUtils.OTHERLog(DateUtils.getDateTime(), "UploadApplyFormAPI error code = " + status_code + ", " + status_msg);

                    }
                }

            } catch (JSONException e) {
                // A missing key lands here, such as data or apply_form_id on a success reply; it
                // is logged and the dialog closed, with no message shown.
                e.printStackTrace();
                LogUtils.OTHERLog(DateUtils.getDateTime(), e.toString());
                dismissProgress();
            }

            // Runs after every branch of a non-null result; since dismissProgress clears the
            // field, this second call does nothing when a branch already closed the dialog.
            dismissProgress();
        } else {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            dismissProgress();
            AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_json_error),
                    "", null, mActivity.getResources().getString(R.string.public_confirm), null);

            DebugUtil.d("add UploadApplyFormAPI = timeout");
        }

    }

    @Override
    protected void onCancelled() {
        // Only the reference is dropped and the dialog is not dismissed; dismissProgress calls
        // after this find null and do nothing.
        dialogProgress = null;
    }

    private void dismissProgress() {
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
            dialogProgress = null;
        }
    }


}
