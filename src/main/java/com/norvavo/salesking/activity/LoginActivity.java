/*
 * Shows the login form unless a stored login flag and a user id already exist, in which case it
 * goes straight to MainActivity. Pressing the button checks the three fields and the network, then
 * MemberLoginTask sends the request off the main thread behind a progress dialog. On a reply with
 * status_code 0, saveLogin writes every store before openMain runs, so the dashboard starts with
 * those values present. Any other outcome shows a dialog and leaves the form filled in.
 */
package com.norvavo.salesking.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvavo.salesking.R;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.sharedpreferences.About;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.DeviceInfo;
import com.norvavo.salesking.sharedpreferences.MemberLogin;
import com.norvavo.salesking.sharedpreferences.MyAccount;
import com.norvavo.salesking.sharedpreferences.Token;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.ActivityUtils;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 登入: company, account and password are checked by member/memberLogin; a good reply is stored
 * where the other screens read it (user_info, member_login, Style, Config, myToken, device_info)
 * and the dashboard opens. A refused login shows the server's message and stays here.
 */
public class LoginActivity extends BaseActivity {

    private EditText etCompany;
    private EditText etAccount;
    private EditText etPassword;
    /**
     * Read in onCreate for the prefill and the login flag, and written by saveLogin only after a
     * good reply.
     */
    private MemberLogin memberLogin;
    /**
     * Holds ver_number and user_mob_model, which onPreExecute sets before doInBackground reads
     * ver_number back.
     */
    private DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberLogin = new MemberLogin(this);
        deviceInfo = new DeviceInfo(this);
        String userId = new UserInfo(this).getUserInfo("user_id");
        // Both the flag and a non-empty user_id are needed to skip the form; a set flag with no
        // user id still shows it.
        if (memberLogin.getIsLogin() && userId != null && !userId.isEmpty()) {
            openMain();
            // The layout is never set and the fields stay null on this path, which is fine because
            // openMain finishes the activity at once.
            return;
        }
        setContentView(R.layout.activity_login);
        etCompany = findViewById(R.id.etCompany);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        // Company and account come from the last stored login; the password field is never
        // prefilled.
        etCompany.setText(memberLogin.getMemberLogin("com_ename"));
        etAccount.setText(memberLogin.getMemberLogin("account"));
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String company = etCompany.getText().toString().trim();
        String account = etAccount.getText().toString().trim();
        // Company and account are trimmed but the password is sent exactly as typed, so a password
        // of only spaces passes the empty check below.
        String password = etPassword.getText().toString();
        if (company.isEmpty() || account.isEmpty() || password.isEmpty()) {
            AppUtils.ConfirmDialog(this, getString(R.string.notify), getString(R.string.login_msg_empty), getString(R.string.public_confirm));
        } else if (!AppUtils.checkNetworkStatus(this)) {
            ActivityUtils.showNetworkDialog(this);
        } else {
            new MemberLoginTask(company, account, password).execute();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps the back button from returning to the login form.
        finish();
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With no package info, ver_number is stored and sent as an empty string.
            return "";
        }
    }

    /**
     * Stores the login reply's data: the user, config (numbers as ints, anything else as text),
     * style with its logo, token, and the about and account texts.
     */
    private void saveLogin(JSONObject data, String company, String account, String password) throws JSONException {
        String comEname = data.optString("com_ename", company);
        // getString("user_id") throws when the key is absent; the exception reaches onPostExecute,
        // which then shows the failure dialog instead of opening the dashboard.
        new UserInfo(this).setUserInfo(data.getString("user_id"), data.optString("user_name"), data.optString("com_cname"),
                comEname, data.optString("account", account), data.optString("user_edited_date"));
        // The server's device id is kept when present, otherwise the local ANDROID_ID is written
        // beside the user values.
        getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("user_mob_device_id", data.optString("user_mob_device_id", deviceId())).apply();

        CompanyConfig config = new CompanyConfig(this);
        // config and style are required: a missing object throws JSONException out to
        // onPostExecute, while about and my_account below are optional.
        JSONObject configJson = data.getJSONObject("config");
        for (Iterator<String> keys = configJson.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = configJson.get(key);
            // org.json parses a whole number that fits in an int as Integer, so
            // {"com_task_title_switch":1,"com_dashBoard":"Hi"} stores 1 as an int and "Hi" as
            // text; a larger number, a decimal, a boolean or a nested object goes through
            // toString, so 1.5 is stored as "1.5".
            if (value instanceof Integer) {
                config.setConfig(key, (Integer) value);
            } else {
                config.setConfig(key, value.toString());
            }
        }
        CompanyStyle style = new CompanyStyle(this);
        // The whole style object is kept as one JSON string.
        style.setStyle(data.getJSONObject("style").toString());
        style.setStyleLogo(data.optString("logo_url"));
        new Token(this).setToken(data.optString("token"));
        JSONObject about = data.optJSONObject("about");
        if (about != null) {
            new About(this).setAbout(about.optString("SoftwareInfo"), about.optString("Privacy"), about.optString("ServiceProv"));
        }
        JSONObject myAccount = data.optJSONObject("my_account");
        if (myAccount != null) {
            new MyAccount(this).setMyAccount(myAccount.optString("ComlvlDeadline"), myAccount.optString("ComlvlName"),
                    myAccount.optString("ComlvlUrl"));
        }

        // These two writes come last, so an exception anywhere above leaves the login flag unset
        // and the form shows again on the next start.
        memberLogin.setMemberLogin(comEname, account, password, true);
        memberLogin.setLogin(true);
    }

    private String deviceId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker; the
     * three strings are captured when the button is pressed.
     */
    private class MemberLoginTask extends AsyncTask<Void, Void, JSONObject> {
        private final String company;
        private final String account;
        private final String password;
        /**
         * Shown in onPreExecute and hidden at the start of onPostExecute.
         */
        private DialogProgress dialogProgress;

        MemberLoginTask(String company, String account, String password) {
            this.company = company;
            this.account = account;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            // the request headers read these
            deviceInfo.setDeviceInfo("ver_number", versionName());
            deviceInfo.setDeviceInfo("user_mob_model", Build.MODEL);
            dialogProgress = new DialogProgress(LoginActivity.this, 2);
            dialogProgress.setProgressMsg(getString(R.string.login_progress));
            dialogProgress.setProgressShowing(true);
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("com_ename", company);
            params.put("account", account);
            params.put("pwd", password);
            params.put("language", LangUtils.getSysLangString(LoginActivity.this));
            params.put("user_mob_device_id", deviceId());
            params.put("user_mob_model", Build.MODEL);
            // user_mob_os is always the fixed "1"; ver_number is the value onPreExecute just
            // stored.
            params.put("user_mob_os", "1");
            params.put("user_mob_os_version", Build.VERSION.RELEASE);
            params.put("ver_number", deviceInfo.getDeviceInfo("ver_number"));
            // onPostExecute treats a null result as a failed request.
            return ApiUtils.makeHttpRequest(ApiUtils.MEMBER_LOGIN, ApiUtils.HTTP_METHOD_POST, params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Hidden first so that every outcome, including an exception, clears the progress
            // dialog.
            dialogProgress.setProgressShowing(false);
            // This default stays in place when the result is null or when status_code or
            // status_msg is missing.
            String message = getString(R.string.login_msg_failed);
            try {
                // status_code 0 means success; getInt throws when the key is missing, which lands
                // in the catch with the default message.
                if (result != null && result.getInt("status_code") == 0) {
                    saveLogin(result.getJSONObject("data"), company, account, password);
                    openMain();
                    return;
                }
                if (result != null) {
                    message = result.getString("status_msg");
                }
            } catch (JSONException e) {
                DebugUtil.c(e);
            }
            // Reached on every path except success.
            AppUtils.ConfirmDialog(LoginActivity.this, getString(R.string.notify), message, getString(R.string.public_confirm));
        }
    }
}
