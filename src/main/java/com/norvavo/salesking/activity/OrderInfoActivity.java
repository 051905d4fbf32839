/*
 * Shows the com_order_info_switch dashboard title, else the app name, beside the order icon.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 訂單資訊: plain screen. */
public class OrderInfoActivity extends PlainScreenActivity {

    public OrderInfoActivity() {
        super("com_order_info_switch", R.mipmap.icn_order);
    }
}
