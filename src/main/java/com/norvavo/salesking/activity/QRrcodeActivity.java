package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 掃描結果網頁 (extra mUrl): minimal screen until its own issue brings its content. */
public class QRrcodeActivity extends PlainScreenActivity {

    public QRrcodeActivity() {
        super("com_product_identity_switch", R.mipmap.icn_trace);
    }
}
