/*
 * Stores one answer to a survey question within a task, mapped to a LitePal table. Callers build a
 * row through the setters (ids, answer, text, loop) and save it, then record the outcome with
 * setSurv_ans_is_success. The getters return the answer, its id and its file id for reading back;
 * is_del and is_online have no accessors at all.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_answer extends DataSupport {
    private int surv_ans_id;
    /**
     * Only readable here; with no setter, this value is filled only when LitePal loads a row.
     */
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

    public String getSurv_ans_answer() {
        return surv_ans_answer;
    }

    public void setSurv_ans_answer(String surv_ans_answer) {
        this.surv_ans_answer = surv_ans_answer;
    }

    public void setSurv_ans_id(int surv_ans_id) {
        this.surv_ans_id = surv_ans_id;
    }

    public void setSurv_ans_loop(int surv_ans_loop) {
        this.surv_ans_loop = surv_ans_loop;
    }

    public void setSurv_ans_text(String surv_ans_text) {
        this.surv_ans_text = surv_ans_text;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_proc_det_id(int task_proc_det_id) {
        this.task_proc_det_id = task_proc_det_id;
    }

    public void setSurv_q_id(int surv_q_id) {
        this.surv_q_id = surv_q_id;
    }
}
