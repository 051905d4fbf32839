package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 推播中心: minimal screen until its own issue brings its content. */
public class PushMsgActivity extends PlainScreenActivity {

    public PushMsgActivity() {
        super("com_push_center_switch", R.mipmap.icn_pushmessage);
    }
}
