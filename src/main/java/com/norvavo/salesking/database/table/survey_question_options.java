/*
 * Maps one option of a survey question and is read-only from code. Callers get its id, its name
 * and the surv_q_opts_upload int, while surv_q_id and is_del are not exposed.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_question_options extends DataSupport {
    private int surv_q_opts_id;
    private int surv_q_id;
    private int surv_q_opts_upload;
    private String surv_q_opts_name;
    private int surv_q_opts_is_del;

    public int getSurv_q_opts_upload() {
        return surv_q_opts_upload;
    }

    public String getSurv_q_opts_name() {
        return surv_q_opts_name;
    }

    public int getSurv_q_opts_id() {
        return surv_q_opts_id;
    }
}
