package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 關於: minimal screen until its own issue brings its content. */
public class AboutActivity extends PlainScreenActivity {

    public AboutActivity() {
        super("com_about_salesking_switch", R.mipmap.icn_about);
    }
}
