/*
 * Checks the app version and account state with the server and reacts through dialogs.
 * doInBackground posts the version number, company code, OS, user id, the user's edit date and
 * language to the version endpoint, and onPostExecute reads status_code and stores
 * user_location_is_success in CompanyConfig. When user_is_modify is 1 the login flag is cleared
 * and a dialog forces a sign-out. Otherwise ver picks an optional update prompt (1), a required
 * update (2), a server message (3), or, only for a user-started check, a note that the app is
 * current (0). mIsMyAccountCheck marks that user-started check and lifts the once-per-day limit on
 * the optional prompt.
 */
package com.norvavo.salesking.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.norvavo.salesking.R;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.MemberLogin;
import com.norvavo.salesking.sharedpreferences.Version;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionAPI extends AsyncTask<Object, Object, Object> {
    private final String mComEname;
    private final String mVerNumber;
    private final String mUserMobOS;
    private final Boolean mIsMyAccountCheck;
    private final String mUserId;
    private final String mUserEditedDate;
    private Context mContext;
    private SendMail mail;
    /**
     * Built in onPreExecute and used in onPostExecute, so both callbacks must run in the usual
     * AsyncTask order.
     */
    MemberLogin memberLogin;

    public GetVersionAPI(Context context, String comEname,
                         String verNumber, String user_mob_os,
                         String user_id, String user_edited_date,
                         Boolean isMyAccountCheck) {
        this.mContext = context;
        this.mComEname = comEname;
        this.mVerNumber = verNumber;
        this.mUserMobOS = user_mob_os;
        this.mUserId = user_id;
        this.mUserEditedDate = user_edited_date;
        this.mIsMyAccountCheck = isMyAccountCheck;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        memberLogin = new MemberLogin(mContext);
        mail = new SendMail(mContext);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        HashMap<String, String> post_data = new HashMap<>();
        post_data.put("ver_number", mVerNumber);
        post_data.put("com_ename", mComEname);
        post_data.put("user_mob_os", mUserMobOS);
        post_data.put("user_id", mUserId);
        post_data.put("user_edited_date", mUserEditedDate);
        post_data.put("language", LangUtils.getSysLangString(mContext));

        // Sent with the POST method to ApiUtils.GETVERSION; a null reply ends in the timeout log
        // branch.
        JSONObject obj = ApiUtils.makeHttpRequest(ApiUtils.GETVERSION, "POST", post_data);
        if (obj != null) {
            return obj;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            try {
                // The reply is parsed again from its text; any missing required key below jumps to
                // the catch, so no dialog appears.
                JSONObject jsonObj = new JSONObject(result.toString());
                Version version = new Version(mContext);
                CompanyConfig companyConfig = new CompanyConfig(mContext);
                DebugUtil.d("get version = " + result.toString());
                int status_code = jsonObj.getInt("status_code");
                if (status_code == 0) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    final int ver = data.getInt("ver");
                    int user_is_modify = data.getInt("user_is_modify");
                    // optInt yields 0 when the key is absent, so older replies still store a value
                    // instead of failing.
                    int user_location_is_success = data.optInt("user_location_is_success");
                    companyConfig.setConfig("user_location_is_success", user_location_is_success);

                    if (user_is_modify == 1) {
                        // The login flag is cleared before the dialog, so the account counts as
                        // signed out even if the dialog is never confirmed.
                        memberLogin.setLogin(false);
                        AppUtils.SystemDialog(mContext, mContext.getResources().getString(R.string.notify),
                                mContext.getString(R.string.notify_msg_modify),
                                mContext.getResources().getString(R.string.public_confirm),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming clears the stored preferences, opens the home
                                        // screen and ends the process; NEW_TASK allows the start
                                        // from a Context that is not an Activity.
                                        AppUtils.clearSP(mContext);
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        System.exit(0);
                                    }
                                }, "", null);
                        // Skips every version check for a modified account.
                        return;
                    }

                    // Read for all ver values, so a reply without download_url throws before any
                    // branch, including the ver 0 note.
                    final String download_url = data.getString("download_url");
                    // The value is not kept, but a missing new_ver key still throws and ends the
                    // handling.
                    data.getString("new_ver");

                    if (ver == 1) {
                        if (version.getVersion(DateUtils.getDate()) == 0 || mIsMyAccountCheck) { //今天尚未提醒過(==0)，或由使用者主動檢查
                            // The date is marked before the dialog shows, so a second automatic
                            // check on the same date reads 1 and shows nothing, while a
                            // user-started check still shows the prompt.
                            version.setVersion(DateUtils.getDate(), 1);
                            AppUtils.SystemDialog(mContext, mContext.getResources().getString(R.string.notify),
                                    mContext.getString(R.string.notify_msg_new_version),
                                    mContext.getResources().getString(R.string.public_confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(download_url));//下載新版本位置
                                                mContext.startActivity(intent);
                                            } catch (Exception e) { //沒有程式可開啟此網址
                                            }
                                        }
                                    }, mContext.getResources().getString(R.string.public_cancel), null);
                        }
                    } else if (ver == 2) {
                        // A required update ignores the daily mark and is shown on every check;
                        // confirm opens download_url and cancel closes the app.
                        AppUtils.SystemDialog(mContext, mContext.getResources().getString(R.string.notify),
                                mContext.getString(R.string.notify_msg_new_version_must_update),
                                mContext.getResources().getString(R.string.public_confirm),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(download_url));
                                            mContext.startActivity(intent);
                                        } catch (Exception e) { //沒有程式可開啟此網址
                                        }
                                    }
                                }, mContext.getResources().getString(R.string.public_cancel), new DialogInterface.OnClickListener() {
                                    // The same exit steps as the sign-out dialog, but the stored
                                    // preferences are kept.
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        System.exit(0);
                                    }
                                });

                    } else if (ver == 3) {
                        // The text comes from the server; confirm opens download_url like the
                        // other update prompts.
                        String message = data.getString("message");
                        AppUtils.SystemDialog(mContext, mContext.getResources().getString(R.string.notify),
                                message,
                                mContext.getResources().getString(R.string.public_confirm),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(download_url));//下載新版本位置
                                            mContext.startActivity(intent);
                                        } catch (Exception e) { //沒有程式可開啟此網址
                                        }
                                    }
                                }, mContext.getResources().getString(R.string.public_cancel), null);
                    } else if (ver == 0 && mIsMyAccountCheck) {
                        // An automatic check with ver 0 stays silent, and ver values other than 0
                        // to 3 do nothing.
                        AppUtils.ConfirmDialog(mContext, mContext.getResources().getString(R.string.notify),
                                mContext.getResources().getString(R.string.notify_msg_is_new_version),
                                mContext.getResources().getString(R.string.public_confirm));
                    }

                } else {
                    // A nonzero code is logged and shows no dialog, so the app keeps running as
                    // before.
                    LogUtils.OTHERLog(DateUtils.getDateTime(), "GetVersionAPI error code = " + status_code);
                    DebugUtil.d("get version =" + status_code);
                }

            } catch (JSONException e) {
                DebugUtil.c(e);
            }
        } else {
            // Reached when the request returned null; nothing is stored and no dialog appears.
            DebugUtil.d("get version = timeout");
        }
    }

    @Override
    protected void onCancelled() {
    }
}
