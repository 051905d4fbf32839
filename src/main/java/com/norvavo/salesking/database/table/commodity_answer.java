package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class commodity_answer extends DataSupport {
    private int commodity_answer_id;
    private int task_id;
    private int task_proc_det_id;
    private int commodity_answer_is_success;
    private int commodity_answer_is_online;

    public void setCommodity_answer_is_success(int commodity_answer_is_success) {
        this.commodity_answer_is_success = commodity_answer_is_success;
    }
}
