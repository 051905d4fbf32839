/*
 * Posts a new competitor name for product-info collection to the server in the background and
 * reports the outcome in dialogs. onPreExecute shows a progress dialog on the UI thread.
 * doInBackground sends one POST with the company, user id, system language and competitor name.
 * onPostExecute reads status_msg and status_code from the reply: code 0 hands the reply to the
 * parser and shows a confirmation whose button closes the screen when it is an
 * AddCompetitorActivity, while other codes show and log the server's message. All callbacks share
 * the dialogProgress field, and dismissProgress clears it.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.AddCompetitorActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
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

public class AddProductInfoCollectCompetitorAPI extends AsyncTask<Object, Object, Object> {
    
    /**
     * Created in onPreExecute and read by the later callbacks; onCancelled and dismissProgress set
     * it to null, so nothing may touch it after either has run.
     */
    private DialogProgress dialogProgress;
    private SendMail mail;
    private final Activity mActivity;
    private final String mCompany;
    private final String mUserId;
    private final String mProduct_info_collect_competitor_name;
    
    
    /**
     * Only stores the arguments. The dialog and mail helper are built later, in onPreExecute on
     * the UI thread, once the task is executed.
     */
    public AddProductInfoCollectCompetitorAPI(Activity activity, String company, String userId, String product_info_collect_competitor_name){
        mCompany = company;
        mUserId = userId;
        mActivity = activity;
        mProduct_info_collect_competitor_name = product_info_collect_competitor_name;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogProgress = new DialogProgress(mActivity, 1);
        dialogProgress.setProgressMsg(mActivity.getString(R.string.notify_msg_data_sync));
        dialogProgress.setProgressShowing(true);
        mail = new SendMail(mActivity);
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        
        // Marks 30 before the request; onPostExecute raises it to 50 when the reply arrives.
        dialogProgress.setProgressValue(30);
        HashMap<String, String> parm = new HashMap<>();
        parm.put("com_ename", mCompany);
        parm.put("user_id", mUserId);
        parm.put("language", LangUtils.getSysLangString(mActivity));
        parm.put("product_info_collect_competitor_name", mProduct_info_collect_competitor_name);
        
        // Yields the parsed reply or null. A null result reaches onPostExecute, which then shows
        // the JSON error dialog.
        JSONObject obj = ApiUtils.makeHttpRequest(ApiUtils.ADDPRODUCTINFOCOLLECTCOMPETITOR, "POST", parm);
        
        
        if (obj != null) {
            return obj;
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Object jsonObject) {
        
        dialogProgress.setProgressValue(50);
        if (jsonObject != null) {
            try {
                // Re-parsing from the string form means a missing status_msg or status_code, or a
                // non-numeric status_code, throws JSONException and lands in the catch block.
                JSONObject jsonObj = new JSONObject(jsonObject.toString());
                String status_msg = jsonObj.getString("status_msg");
                
                // The timeout literal is checked before status_code is read, so a timeout reply
                // needs no status_code field.
                if(status_msg.trim().equals("超時")){
                    AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_connect_timeout), "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                    DebugUtil.d("add customer = timeout");
                }else{
                    int status_code = jsonObj.getInt("status_code");
                    switch (status_code) {
                        case 0:
                            JsonParser parser = new JsonParser();
                            parser.parserAddCustomer(jsonObj.toString());
                            break;
                            
                        default:
                            AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), status_msg, "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                            LogUtils.OTHERLog(DateUtils.getDateTime(),"AddProductInfoCollectCompetitorAPI error code = " + status_code + ", " +status_msg);
                            // Returns before the success dialog.
                            dismissProgress();
                            return;
                    }
                    // Only code 0 reaches this dialog, because the default branch returns. The
                    // button closes the screen only for AddCompetitorActivity; from any other
                    // activity it just closes the dialog.
                    AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_add_new_collect_competitor), "", null, mActivity.getResources().getString(R.string.public_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(mActivity instanceof AddCompetitorActivity){
                                mActivity.finish();
                            }
                        }
                    });
                }
                
            } catch (JSONException e) {
                // A malformed reply is only logged: no dialog is shown, and control falls through
                // to hide the progress dialog.
                e.printStackTrace();
                LogUtils.OTHERLog(DateUtils.getDateTime(),"add CollectCompetitor Json Exception = "+e.toString());
            }
            
            // Reached after the timeout, success and JSON-error paths. It hides the dialog but
            // keeps the reference. The default branch returns before this line because
            // dismissProgress may already have nulled the field.
            dialogProgress.setProgressShowing(false);
            
        } else {
            
            // The progress dialog is removed before the error dialog, so the two are not shown
            // together.
            dismissProgress();
            
            AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_json_error), "", null, mActivity.getResources().getString(R.string.public_confirm), null);
            DebugUtil.d("add CollectCompetitor = timeout");
        }
        
    }
    
    @Override
    protected void onCancelled() {
        // Drops the reference without hiding the dialog.
        dialogProgress = null;
    }
    
    /**
     * Hides and clears the field only while the dialog is showing. A hidden dialog keeps its
     * reference, and a null field is skipped.
     */
    private void dismissProgress() {
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
            dialogProgress = null;
        }
    }
}
