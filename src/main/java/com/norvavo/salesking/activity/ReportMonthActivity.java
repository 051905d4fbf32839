/*
 * Shows the plain dashboard screen for com_report_month_store_switch with the visit icon.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 店家拜訪歷程: plain screen. */
public class ReportMonthActivity extends PlainScreenActivity {

    public ReportMonthActivity() {
        super("com_report_month_store_switch", R.mipmap.icn_visit);
    }
}
