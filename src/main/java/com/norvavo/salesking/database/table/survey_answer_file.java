/*
 * Maps a survey answer file row; callers read its uri and online flag and write back only the
 * success flag, so the other fields come only from stored rows.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_answer_file extends DataSupport {
    private int surv_ans_file_id;
    private int task_id;
    private String surv_ans_file_uri;
    private int surv_ans_file_is_success;
    private int surv_ans_file_is_online;
    private int upload;

    public String getSurv_ans_file_uri() {
        return surv_ans_file_uri;
    }

    public void setSurv_ans_file_is_success(int surv_ans_file_is_success) {
        this.surv_ans_file_is_success = surv_ans_file_is_success;
    }

    public int getSurv_ans_file_is_online() {
        return surv_ans_file_is_online;
    }
}
