/*
 * Shows the plain dashboard screen for com_route_switch with the deliver icon in the header.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 配送路線: plain screen. */
public class ProductDeliverActivity extends PlainScreenActivity {

    public ProductDeliverActivity() {
        super("com_route_switch", R.mipmap.icn_deliver);
    }
}
