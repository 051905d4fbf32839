package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 新增競品廠商: minimal screen until its own issue brings its content. */
public class AddCompetitorActivity extends PlainScreenActivity {

    public AddCompetitorActivity() {
        super("com_info_collect_competitor_switch", R.mipmap.icn_newsupplier);
    }
}
