/*
 * Shows the com_product_order_switch dashboard title and order icon over an empty body.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 廠商訂單資訊: plain screen. */
public class OrderFromGutcActivity extends PlainScreenActivity {

    public OrderFromGutcActivity() {
        super("com_product_order_switch", R.mipmap.icn_order);
    }
}
