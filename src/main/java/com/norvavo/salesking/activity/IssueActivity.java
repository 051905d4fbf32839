/*
 * Screen built by PlainScreenActivity from the com_instant_reply_switch key and the issue icon.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 即時回報: plain screen. */
public class IssueActivity extends PlainScreenActivity {

    public IssueActivity() {
        super("com_instant_reply_switch", R.mipmap.icn_issue);
    }
}
