package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 網頁 (extras URL, name): minimal screen until its own issue brings its content. */
public class WebViewActivity extends PlainScreenActivity {

    public WebViewActivity() {
        super("com_task_rate_reach_switch", R.mipmap.icn_dailyreport);
    }
}
