package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_message extends DataSupport {
    private int task_msg_id;
    private int task_id;
    private int task_proc_det_id;
    private String task_tag_id;
    private String task_msg_content;
    private int task_msg_is_success;
    private int task_msg_is_online;

    public void setTask_msg_is_success(int task_msg_is_success) {
        this.task_msg_is_success = task_msg_is_success;
    }
}
