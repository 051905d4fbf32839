/*
 * Maps a survey question row and exposes its id, name and type for reading only; nothing in the
 * class changes a field.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_question extends DataSupport {
    private int surv_q_id;
    private int surv_id;
    private int surv_q_type;
    private String surv_q_name;
    private int surv_q_is_del;

    public int getSurv_q_type() {
        return surv_q_type;
    }

    public String getSurv_q_name() {
        return surv_q_name;
    }

    public int getSurv_q_id() {
        return surv_q_id;
    }
}
