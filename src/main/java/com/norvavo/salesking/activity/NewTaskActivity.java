package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 建立新任務: minimal screen until its own issue brings its content. */
public class NewTaskActivity extends PlainScreenActivity {

    public NewTaskActivity() {
        super("com_new_task_switch", R.mipmap.icn_newtask);
    }
}
