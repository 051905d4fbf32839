/*
 * Downloads the product stock archive for one company and user, hands it to the shared JSON parser
 * and closes a syncing progress dialog. onPreExecute opens the dialog on the UI thread,
 * doInBackground posts the request and returns the raw result, and onPostExecute either parses
 * that result or only closes the dialog. A null, empty or marker result only closes the dialog and
 * writes a debug line. The dialog field is the state the callbacks use together.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.activity.ProductSerchActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProductInstockAPI extends AsyncTask<Object, Object, Object> {
    private Activity mActivity;
    private boolean isMainActivity = false;
    private DialogProgress dialogProgress;

    private SendMail mail;

    private final String mCompany, mUserId;

    public GetProductInstockAPI(Activity activity, String company, String user_id) {
        this.mCompany = company;
        this.mUserId = user_id;
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mActivity instanceof MainActivity) {
            isMainActivity = true;
        }

        dialogProgress = new DialogProgress(mActivity, 2);

        dialogProgress.setProgressMsg(mActivity.getString(R.string.notify_msg_syncing));
        dialogProgress.setProgressShowing(true);
        mail = new SendMail(mActivity);
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object zip_result = null;

        HashMap<String, String> post_data = new HashMap<>();

        post_data.put("com_ename", mCompany);
        post_data.put("user_id", mUserId);
        post_data.put("language", LangUtils.getSysLangString(mActivity));

        // makeGetZip's result is returned unchanged; onPostExecute casts any non-null result to
        // String, so a result of another type would throw there.
        zip_result = ApiUtils.makeGetZip(ApiUtils.GETPRODUCTINSTOCK, "POST", post_data, ApiUtils.PRODUCTINSTOCKZIP);

        if (zip_result != null) {
            return zip_result;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (o != null) {
            if (!o.toString().equals("")) {
                if (!o.toString().equals("超時")) {

                    JsonParser parser = new JsonParser();
                    // The parser gets the raw text before the status code is read, so it runs even
                    // when status_code is non-zero or missing.
                    parser.parserProductInstock(mActivity, (String) o);
                    try {
                        JSONObject jsonObj = new JSONObject((String) o);
                        final int status_code = jsonObj.getInt("status_code");

                        // A non-zero status is only logged; nothing here reverses what the parser
                        // already stored.
                        if (status_code != 0) {
                            LogUtils.OTHERLog(DateUtils.getDateTime(), "GetProductInstockAPI error code = " + status_code);
                        }
                        dismissProgress();

                    } catch (JSONException e) {
                        dismissProgress();
                        e.printStackTrace();
                        LogUtils.OTHERLog(DateUtils.getDateTime(), "Json Exception = " + e.toString());
                    }

                    // This runs after the try/catch, so the product search screen refreshes its
                    // update date on success, on an error status and after a JSON failure alike.
                    if (mActivity instanceof ProductSerchActivity) {
                        ((ProductSerchActivity)mActivity).refreshUpdateDate();
                    }
                    dismissProgress();
                } else {
                    dismissProgress();
                    DebugUtil.d("GetProductInstock error");
                }
            } else {
                //下載失敗，請再試一次
                dismissProgress();
                DebugUtil.d("GetProductInstock zip error");
            }
        } else {
            //下載失敗，請再試一次
            dismissProgress();
            DebugUtil.d("GetProductInstock result error");
        }
    }

    @Override
    protected void onCancelled() {
        // Only drops the reference without dismissing the dialog; once the field is null,
        // dismissProgress returns at once.
        dialogProgress = null;
    }

    private void dismissProgress() {
        // Closes the dialog only while it is showing and then clears the field, which makes the
        // repeated calls in onPostExecute harmless; a dialog that is not showing keeps its
        // reference.
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
            dialogProgress = null;
        }
    }
}
