/*
 * Downloads the full order data through ApiUtils.makeGetZip, parses it into local storage and
 * records the server timestamp under "order_timestamp". It follows the same steps as the customer
 * download, but shows no progress dialog, starts no follow-up task and makes no DBActions call.
 * Failures appear as dialogs. When started from MainActivity it also records today's date through
 * setCustomer.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderZipAPI extends AsyncTask<Object, Object, Object> {
    
    private final Activity mActivity;
    private final String mCompany;
    private final String mUserId;
    private SendMail mail;
    /**
     * Set on the UI thread in onPreExecute and read in onPostExecute.
     */
    private boolean isMainActivity = false;
    
    public GetOrderZipAPI(Activity activity, String company, String userId){
        mCompany = company;
        mUserId = userId;
        mActivity = activity;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mActivity instanceof MainActivity) {
            isMainActivity = true;
        }
        
        mail = new SendMail(mActivity);
    }
    
    @Override
    protected void onProgressUpdate(Object... values) {
        // Adds nothing to the base behaviour; no progress is shown.
        super.onProgressUpdate(values);
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        HashMap<String,String> parm = new HashMap<>();
        parm.put("com_ename", mCompany);
        parm.put("user_id", mUserId);
        parm.put("language", LangUtils.getSysLangString(mActivity));
        // The result is later cast to String, so the zip call is expected to return text or null.
        Object object = ApiUtils.makeGetZip(ApiUtils.GETOrderZIP, "POST", parm, ApiUtils.ORDERZIP);
        
        if(object!=null){
            return object;
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Object object) {
        if(object!=null){
            if(!object.toString().equals("")){
                // The timeout literal shows the connect-timeout dialog and skips parsing.
                if(!object.toString().equals("超時")){
                    
                    Customer customer = new Customer(mActivity);
                    
                    JsonParser parser = new JsonParser();
                    // Orders are parsed before status_code is checked, so parsing happens whatever
                    // the code.
                    parser.parserOrderList(mActivity, (String) object);
                    try {
                        JSONObject jsonObj = new JSONObject((String) object);
                        
                        int code = jsonObj.getInt("status_code");
                        if(code==0) {
                            // With code 0 and no data.timestamp this throws; the orders stay
                            // parsed but the stored timestamp is left unchanged.
                            int timestamp = jsonObj.getJSONObject("data").getInt("timestamp");
                            DebugUtil.d("timestamp = " + timestamp);
                            customer.setTimestamp("order_timestamp", timestamp);
                        }else{
                            LogUtils.OTHERLog(DateUtils.getDateTime(),"GetOrderZipAPI error code = " + code);
                        }
                        
                        if(isMainActivity) {
                            // Runs after the code check for MainActivity even when the code is
                            // non-zero, and is skipped only by a JSON error.
                            customer.setCustomer(DateUtils.getDate(), 1);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; no dialog tells the user.
                        e.printStackTrace();
                        
                        LogUtils.OTHERLog(DateUtils.getDateTime(),"Json Exception = "+e.toString());
                    }
                    
                }else{
                    AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_connect_timeout), "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                    
                }
            }else{
                // An empty result shows the zip error message.
                AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_zip_error), "", null, mActivity.getResources().getString(R.string.public_confirm), null);
                DebugUtil.d(mActivity.getString(R.string.notify_msg_api_zip_error)+ApiUtils.GETOrderZIP);
            }
        }else{
            // A null result shows the JSON error message, whereas the customer download shows the
            // zip error message in the same case.
            AppUtils.SystemDialog(mActivity, mActivity.getResources().getString(R.string.notify), mActivity.getString(R.string.notify_msg_api_json_error), "", null, mActivity.getResources().getString(R.string.public_confirm), null);
            DebugUtil.d(mActivity.getString(R.string.notify_msg_api_json_error)+ApiUtils.GETOrderZIP);
        }
    }
    
    @Override
    protected void onCancelled() {
        
    }
    
}
