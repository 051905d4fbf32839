package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 退回通知: minimal screen until its own issue brings its content. */
public class RejectionsActivity extends PlainScreenActivity {

    public RejectionsActivity() {
        super("com_business_card_reject_switch", R.mipmap.btn_reject);
    }
}
