/*
 * Fills the account screen from stored preferences and offers a version check. The user and
 * company names come from UserInfo and the service-level texts from MyAccount, both written by
 * LoginActivity. The button checks the network, then starts GetVersionAPI with the stored company,
 * version number, user id and edit date.
 */
package com.norvavo.salesking.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.api.GetVersionAPI;
import com.norvavo.salesking.sharedpreferences.DeviceInfo;
import com.norvavo.salesking.sharedpreferences.MyAccount;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.widegts.CustomButton;

/**
 * 我的帳戶: the user, the company's service level (the MyAccount values) and a version check that
 * GetVersionAPI answers as a user check.
 */
public class MyAccountActivity extends InitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into InitActivity's content_frame, so the views found below belong to this
        // layout.
        getLayoutInflater().inflate(R.layout.activity_my_account, content_frame, true);
        setPlainScreen("com_my_account_switch", getString(R.string.my_account));
        setCusBtn((CustomButton) findViewById(R.id.btnCheckVersion));
        // Final because the click listener captures it; its values are read when the button is
        // pressed, not when the screen opens.
        final UserInfo userInfo = new UserInfo(this);
        MyAccount myAccount = new MyAccount(this);
        ((TextView) findViewById(R.id.tvAccountUser)).setText(userInfo.getUserInfo("user_name"));
        ((TextView) findViewById(R.id.tvAccountCompany)).setText(userInfo.getUserInfo("com_cname"));
        ((TextView) findViewById(R.id.tvComlvlName)).setText(myAccount.getSpMyAccount("ComlvlName"));
        ((TextView) findViewById(R.id.tvComlvlDeadline)).setText(myAccount.getSpMyAccount("ComlvlDeadline"));
        ((TextView) findViewById(R.id.tvComlvlUrl)).setText(myAccount.getSpMyAccount("ComlvlUrl"));
        findViewById(R.id.btnCheckVersion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network a dialog is shown and no request is started.
                if (!checkNetworkStatus(activity)) {
                    showDialog(activity);
                    return;
                }
                // ver_number is the value LoginActivity stored in DeviceInfo before its login
                // request.
                new GetVersionAPI(activity, userInfo.getUserInfo("com_ename"),
                        new DeviceInfo(activity).getDeviceInfo("ver_number"), "1",
                        userInfo.getUserInfo("user_id"), userInfo.getUserInfo("user_edited_date"), true).execute();
            }
        });
    }
}
