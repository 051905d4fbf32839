package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/**
 * 產品溯源: the page of a scanned QR code link (extra "mUrl").
 */
public class QRrcodeActivity extends WebViewActivity {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("mUrl");
    }

    @Override
    protected String pageTitle() {
        return getString(R.string.product_traceability);
    }
}
