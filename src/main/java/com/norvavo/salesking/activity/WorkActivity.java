/*
 * Time screen: the shared plain-screen base with its own switch key and timer icon.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 時間管理: plain screen. */
public class WorkActivity extends PlainScreenActivity {

    public WorkActivity() {
        super("com_work_switch", R.mipmap.icn_timer);
    }
}
