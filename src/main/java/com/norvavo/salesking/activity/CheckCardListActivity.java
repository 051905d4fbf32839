package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 查看名片: minimal screen until its own issue brings its content. */
public class CheckCardListActivity extends PlainScreenActivity {

    public CheckCardListActivity() {
        super("com_business_card_list_switch", R.mipmap.btn_checkcard);
    }
}
