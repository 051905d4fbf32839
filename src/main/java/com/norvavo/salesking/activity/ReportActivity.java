/*
 * Shows the plain dashboard screen for com_daily_report_switch with the daily report icon.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 確認日報表: plain screen. */
public class ReportActivity extends PlainScreenActivity {

    public ReportActivity() {
        super("com_daily_report_switch", R.mipmap.icn_dailyreport);
    }
}
