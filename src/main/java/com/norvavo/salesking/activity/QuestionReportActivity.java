package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 問題回報: minimal screen until its own issue brings its content. */
public class QuestionReportActivity extends PlainScreenActivity {

    public QuestionReportActivity() {
        super("com_question_report_switch", R.mipmap.icn_issue);
    }
}
