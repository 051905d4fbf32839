package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 商品資訊: minimal screen until its own issue brings its content. */
public class ProductSerchActivity extends PlainScreenActivity {

    public ProductSerchActivity() {
        super("com_product_info_switch", R.mipmap.btn_productinfo);
    }
}
