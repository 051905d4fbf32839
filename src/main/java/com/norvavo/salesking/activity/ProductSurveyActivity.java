/*
 * Shows the plain dashboard screen for com_info_collect_switch with the survey icon.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 競品調查: plain screen. */
public class ProductSurveyActivity extends PlainScreenActivity {

    public ProductSurveyActivity() {
        super("com_info_collect_switch", R.mipmap.icn_survey);
    }
}
