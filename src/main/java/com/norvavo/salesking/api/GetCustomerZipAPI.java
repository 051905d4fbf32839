/*
 * Downloads the customer data through ApiUtils.makeGetZip, stores the parsed customers and the
 * server timestamp, and, when started from MainActivity, chains straight on to the task download.
 * A progress dialog exists only for MainActivity; isMainActivity records this in onPreExecute and
 * gates every dialog use. onPostExecute tells apart null, an empty string, the timeout literal and
 * real content. Content is parsed before its status code is checked. With code 0 the timestamp is
 * then saved both in preferences and through DBActions.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerZipAPI extends AsyncTask<Object, Object, Object> {
    
    private final Activity mActivity;
    private final String mCompany;
    private final String mUserId;
    private DialogProgress dialogProgress;
    private SendMail mail;
    /**
     * Set on the UI thread in onPreExecute, before doInBackground reads it. When false,
     * dialogProgress stays null for the whole task.
     */
    private boolean isMainActivity = false;
    
    public GetCustomerZipAPI(Activity activity, String company, String userId){
        mCompany = company;
        mUserId = userId;
        mActivity = activity;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mActivity instanceof MainActivity) {
            isMainActivity = true;
            dialogProgress = new DialogProgress(mActivity, 1);
            dialogProgress.setProgressMsg(mActivity.getString(R.string.notify_msg_syncing));
            dialogProgress.setProgressShowing(true);
        }
        
        mail = new SendMail(mActivity);
    }
    
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // values[0] goes through String.valueOf then parseInt, so Integer 40 becomes "40" and then
        // 40. A non-numeric value throws NumberFormatException. The dialog is only present for
        // MainActivity.
        dialogProgress.setProgressValue(Integer.parseInt(String.valueOf(values[0])));
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        // A local copy of the flag decides both progress steps, 30 before building the form and 50
        // just before the request.
        boolean isMain = isMainActivity;
        if(isMain) {dialogProgress.setProgressValue(30);}
        
        HashMap<String,String> parm = new HashMap<>();
        parm.put("com_ename", mCompany);
        parm.put("user_id", mUserId);
        parm.put("language", LangUtils.getSysLangString(mActivity));
        if(isMain) {dialogProgress.setProgressValue(50);}
        // onPostExecute compares the result with strings and casts it to String, so any non-null
        // result of another type would fail at that cast.
        Object object = ApiUtils.makeGetZip(ApiUtils.GETCUSTOMERZIP, "POST", parm, ApiUtils.CUSTOMERZIP);
        
        if(object!=null){
            return object;
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Object object) {
        
        if(object!=null){
            // An empty string shows the zip error dialog; the timeout literal shows the
            // connect-timeout dialog. Neither path touches the stored data.
            if(!object.toString().equals("")){
                if(!object.toString().equals("超時")){
                    
                    Customer customer = new Customer(mActivity);
                    
                    JsonParser parser = new JsonParser();
                    // Parsing runs before status_code is checked, so the parser receives the reply
                    // whatever its code.
                    parser.parserCustomerList(mActivity, (String) object);
                    
                    try {
                        JSONObject jsonObj = new JSONObject((String) object);
                        
                        int code = jsonObj.getInt("status_code");
                        if(code==0) {
                            // The timestamp is saved twice: in preferences under
                            // "customer_timestamp" and through DBActions. A reply with code 0 but
                            // no data.timestamp throws here, and then neither is saved.
                            int timestamp = jsonObj.getJSONObject("data").getInt("timestamp");
                            DebugUtil.d("timestamp = " + timestamp);
                            customer.setTimestamp("customer_timestamp", timestamp);
                            
                            DBActions.setCustomerTimestamp(timestamp);
                        }else{
                            LogUtils.OTHERLog(DateUtils.getDateTime(),"GetCustomerZipAPI error code = " + code);
                        }
                        
                        if(isMainActivity) {
                            // Sits after the if/else, so MainActivity records today's date even
                            // for a non-zero code. It is skipped only when a JSON error is thrown
                            // first.
                            customer.setCustomer(DateUtils.getDate(), 1);
                        }
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                        
                        LogUtils.OTHERLog(DateUtils.getDateTime(),"Json Exception = "+e.toString());
                    }
                    
                    if(isMainActivity) {
                        dismissProgress();
                        // The dialog is removed before the follow-up task starts. Each call builds
                        // a new cached thread pool for it. The dismissProgress call after this
                        // block then finds the field null and does nothing.
                        new GetTaskZipAPI(mActivity, mCompany, mUserId).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                    dismissProgress();
                    
                }else{
                    
                    if(isMainActivity) {
                        dismissProgress();
                    }
                    
                    AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_connect_Timeout), "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                }
            }else{
                if(isMainActivity) {
                    dismissProgress();
                }
                
                AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_zip_error), "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                DebugUtil.d(mActivity.getString(R.string.notify_msg_api_zip_error)+ApiUtils.GETCUSTOMERZIP);
            }
        }else{
            if(isMainActivity) {
                dismissProgress();
            }
            
            AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_zip_error), "", null, mActivity.getResources().getString(R.string.public_confirm), null);
            DebugUtil.d(mActivity.getString(R.string.notify_msg_api_zip_error)+ApiUtils.GETCUSTOMERZIP);
        }
    }
    
    @Override
    protected void onCancelled() {
        // Unlike a plain null assignment, this hides the dialog if it is showing before dropping
        // it.
        dismissProgress();
    }
    
    /**
     * Does nothing when no dialog was made (non-MainActivity) or when it is already hidden.
     */
    private void dismissProgress() {
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
            dialogProgress = null;
        }
    }
    
}
