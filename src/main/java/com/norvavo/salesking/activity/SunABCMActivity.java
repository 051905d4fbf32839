/*
 * Shows the com_hour_report_switch dashboard title and daily-report icon on the shared header.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 人員工時表: plain screen. */
public class SunABCMActivity extends PlainScreenActivity {

    public SunABCMActivity() {
        super("com_hour_report_switch", R.mipmap.icn_dailyreport);
    }
}
