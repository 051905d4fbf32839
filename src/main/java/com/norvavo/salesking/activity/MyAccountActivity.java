package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 我的帳號 (dashboard code 104): minimal screen until its own issue brings its content. */
public class MyAccountActivity extends PlainScreenActivity {

    public MyAccountActivity() {
        super("com_my_account_switch", R.mipmap.icn_setting);
    }
}
