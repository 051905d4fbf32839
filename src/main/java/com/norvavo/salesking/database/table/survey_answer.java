package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_answer extends DataSupport {
    private int surv_ans_id;
    private int surv_ans_file_id;
    private int task_id;
    private int task_proc_det_id;
    private int surv_q_id;
    private String surv_ans_answer;
    private String surv_ans_text;
    private int surv_ans_loop;
    private int surv_ans_is_del;
    private int surv_ans_is_success;
    private int surv_ans_is_online;

    public int getSurv_ans_id() {
        return surv_ans_id;
    }

    public int getSurv_ans_file_id() {
        return surv_ans_file_id;
    }

    public void setSurv_ans_is_success(int surv_ans_is_success) {
        this.surv_ans_is_success = surv_ans_is_success;
    }
}
