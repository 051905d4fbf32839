/*
 * Fetches the orders changed since a given timestamp and stores them quietly. It shows no progress
 * dialog and no user dialogs; every failure goes only to the debug or file log. doInBackground
 * posts the company, user, timestamp and language. onPostExecute hands the reply text to the
 * parser, then stores the new server timestamp under "order_timestamp" when the code is 0.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderByTimestampAPI extends AsyncTask<Object, Object, Object> {
    
    private final Activity mActivity;
    private final String mCompany;
    private final String mUserId;
    /**
     * Sent as a decimal string, so 12345 becomes "12345".
     */
    private final int mTimestamp;
    private SendMail mail;
    private boolean isMainActivity = false;
    
    public GetOrderByTimestampAPI(Activity activity, String company, String userId, int timestamp){
        mCompany = company;
        mUserId = userId;
        mActivity = activity;
        mTimestamp = timestamp;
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
    protected Object doInBackground(Object... params) {
        
        HashMap<String,String> parm = new HashMap<>();
        parm.put("com_ename", mCompany);
        parm.put("user_id", mUserId);
        parm.put("timestamp", String.valueOf(mTimestamp));
        parm.put("language", LangUtils.getSysLangString(mActivity));
        
        // Yields the parsed JSONObject or null. The null, empty and timeout branches in
        // onPostExecute only write debug lines.
        JSONObject obj = ApiUtils.makeHttpRequest(ApiUtils.GETOrderTimestamp, "POST", parm);
        if(obj!=null){
            return obj;
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Object jsonObject) {
        if (jsonObject != null) {
            if (!jsonObject.toString().equals("")) {
                if (!jsonObject.toString().equals("超時")) {
                    
                    Customer customer = new Customer(mActivity);
                    
                    JsonParser parser = new JsonParser();
                    // Orders are parsed before status_code is checked, so parsing happens whatever
                    // the code.
                    parser.parserOrderTimestampList(mActivity, jsonObject.toString());
                    
                    try {
                        JSONObject jsonObj = new JSONObject(jsonObject.toString());
                        
                        final int status_code = jsonObj.getInt("status_code");
                        if (status_code == 0) {
                            // A missing data object or timestamp throws JSONException here. The
                            // parsed orders stay stored, but the old timestamp is kept.
                            int timestamp = jsonObj.getJSONObject("data").getInt("timestamp");
                            DebugUtil.d("timestamp = " + timestamp);
                            customer.setTimestamp("order_timestamp", timestamp);
                            
                        }else{
                            // The non-zero code is written to the file log on a fresh thread, off
                            // the main thread. status_code is final so the anonymous Runnable can
                            // capture it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.OTHERLog(DateUtils.getDateTime(),"GetOrderByTimestampAPI error code = " + status_code);
                                }
                            }).start();
                        }
                        
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                        
                        // Unlike the code-error log above, this one runs on the main thread.
                        LogUtils.OTHERLog(DateUtils.getDateTime(),"Json Exception = "+e.toString());
                    }
                    
                }else{
                    DebugUtil.d("GetOrderByTimestampAPI error");
                }
            }else{
                DebugUtil.d("GetOrderByTimestampAPI  error");
            }
        }else{
            DebugUtil.d("GetOrderByTimestampAPI result error");
        }
    }
    
    @Override
    protected void onCancelled() {
        
    }
}
