/*
 * Titles itself from dashboard entry com_order_switch and shows the order icon.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 訂單管理: plain screen. */
public class OrderActivity extends PlainScreenActivity {

    public OrderActivity() {
        super("com_order_switch", R.mipmap.icn_order);
    }
}
