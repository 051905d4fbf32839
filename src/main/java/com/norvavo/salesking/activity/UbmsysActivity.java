/*
 * Back-end link screen: passes its switch key and settings icon to the shared plain-screen base.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 後台連結: plain screen. */
public class UbmsysActivity extends PlainScreenActivity {

    public UbmsysActivity() {
        super("com_back_end_link_switch", R.mipmap.icn_setting);
    }
}
