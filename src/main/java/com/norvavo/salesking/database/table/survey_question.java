package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_question extends DataSupport {
    private int surv_q_id;
    private int surv_id;
    private int surv_q_type;
    private int surv_q_is_del;

    public int getSurv_q_type() {
        return surv_q_type;
    }
}
