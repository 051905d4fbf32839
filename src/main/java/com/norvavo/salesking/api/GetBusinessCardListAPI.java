/*
 * Downloads the business-card list for a company and user, moving a progress bar forward while the
 * blocking request runs. doInBackground publishes 20 at the start, lets a Timer add 2 every second
 * while the request is pending, and publishes 100 when it returns; onProgressUpdate applies each
 * value to the dialog. onPostExecute parses the reply. Code 0 hands the JSON to the parser and
 * refreshes the CheckCardListActivity or RejectionsActivity screen. The timeout literal, other
 * codes and a null reply each show a dialog. progressValue is shared by the background thread and
 * the timer thread.
 */
package com.norvavo.salesking.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.CheckCardListActivity;
import com.norvavo.salesking.activity.RejectionsActivity;
import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBusinessCardListAPI extends AsyncTask<Void, Integer, Object> {
    
    private final Context mContext;
    private final String mCompany;
    private final String mUserId;
    private DialogProgress dialogProgress;
    private SendMail mail;
    /**
     * Not capped. A request lasting 5.5 s gets 20 plus 6 timer ticks (at 0.3, 1.3 … 5.3 s), giving
     * 32 before the final 100. The final 100 is published directly and never stored here.
     */
    private int progressValue = 0;
    
    public GetBusinessCardListAPI(Context context, String company, String userId){
        mContext = context;
        mCompany = company;
        mUserId = userId;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogProgress = new DialogProgress(mContext, 1);
        dialogProgress.setProgressMsg(mContext.getString(R.string.notify_msg_card_data_downloading));
        dialogProgress.setProgressShowing(true);
        mail = new SendMail(mContext);
    }
    
    /**
     * Built when the task object is constructed, with three-minute connect, write and read
     * timeouts.
     */
    private OkHttpClient client = new OkHttpClient().newBuilder()
            .connectTimeout(3, TimeUnit.MINUTES)
            .writeTimeout(3, TimeUnit.MINUTES)
            .readTimeout(3, TimeUnit.MINUTES)
            .build();
    @Override
    protected Object doInBackground(Void... params) {
        progressValue = progressValue + 20;
        publishProgress(progressValue);
        
        HashMap<String,String> parm = new HashMap<>();
        parm.put("com_ename", mCompany);
        parm.put("user_id", mUserId);
        
        // advance the progress bar while the request is running
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                progressValue = progressValue + 2;
                publishProgress(progressValue);
            }
        };
        
        // The first tick comes 300 ms after scheduling, then one every 1000 ms, each on the
        // Timer's own thread.
        timer.schedule(task,300,1000);
        JSONObject obj = ApiUtils.makeHttpRequest(ApiUtils.CHECKCARDLIST, "POST", parm);
        // Sent whether or not the request succeeded. Cancelling afterwards stops the timer thread,
        // so no further ticks outlive the task.
        publishProgress(100);
        timer.cancel();
        task.cancel();
        
        if(obj != null){
            return obj;
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Object object) {
        if(object!=null){
            try {
                JSONObject jsonObj = new JSONObject(object.toString());
                String status_msg = jsonObj.getString("status_msg");
                
                // A status_msg equal to this literal, after trimming, is treated as a connection
                // timeout. The dialog is hidden and released before the message is shown, and the
                // delayed hide below is not scheduled.
                if(status_msg.trim().equals("超時")){
                    dialogProgress.setProgressShowing(false);
                    dialogProgress = null;
                    
                    AppUtils.SystemDialog(mContext, mContext.getResources().getString(R.string.notify), mContext.getString(R.string.notify_msg_connect_timeout), "", null, mContext.getResources().getString(R.string.public_confirm), null);
                    DebugUtil.d("add customer = timeout");
                    return;
                }else{
                    int status_code = jsonObj.getInt("status_code");
                    switch (status_code) {
                        case 0:
                            JsonParser parser = new JsonParser();
                            // The parser takes the JSONObject itself. The screen refresh that
                            // follows happens only for the two activity types; any other context
                            // just gets the data parsed.
                            parser.parserGetCardList(jsonObj);
                            if(mContext instanceof CheckCardListActivity){
                                ((CheckCardListActivity) mContext).setupBarSpinner();
                            }else if(mContext instanceof RejectionsActivity){
                                ((RejectionsActivity) mContext).setupView();
                            }
                            break;
                            
                        default:
                            // Hides the dialog but keeps the field set, and returns so that the
                            // delayed hide below is never scheduled.
                            dialogProgress.setProgressShowing(false);
                            AppUtils.SystemDialog(mContext, mContext.getResources().getString(R.string.notify), status_msg, "", null, mContext.getResources().getString(R.string.public_confirm), null);
                            LogUtils.OTHERLog(DateUtils.getDateTime(),"AddCardAPI error code = " + status_code + ", " +status_msg);
                            return;
                    }
                }
                
            } catch (JSONException e) {
                // A malformed reply is only logged, then falls through to the delayed hide with no
                // message shown.
                e.printStackTrace();
                LogUtils.OTHERLog(DateUtils.getDateTime(),"Json Exception = "+e.toString());
            }
            
            // Runs after code 0 or a JSON error. new Handler() binds to the looper of the current
            // thread, which for onPostExecute is the main thread, so the hide runs there 100 ms
            // later, after the screen refresh has been posted.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() { dialogProgress.setProgressShowing(false);
                }
            }, 100);
            
        }else{
            // A null reply hides and releases the dialog before showing the JSON error message.
            dialogProgress.setProgressShowing(false);
            dialogProgress = null;
            
            AppUtils.SystemDialog(mContext, mContext.getResources().getString(R.string.notify), mContext.getString(R.string.notify_msg_api_json_error), "", null, mContext.getResources().getString(R.string.public_confirm), null);
            DebugUtil.d(mContext.getString(R.string.notify_msg_api_json_error)+ApiUtils.ADDBUSINESSCARD);
        }
    }
    
    @Override
    protected void onProgressUpdate(Integer...progress) {
        super.onProgressUpdate(progress);
        // The length check skips calls that publish no values.
        if(progress.length > 0)
            dialogProgress.setProgress(progress[0]);
    }
    
    @Override
    protected void onCancelled() {
        // Drops the reference without hiding the dialog; any progress update arriving later would
        // dereference null.
        dialogProgress = null;
    }
}
