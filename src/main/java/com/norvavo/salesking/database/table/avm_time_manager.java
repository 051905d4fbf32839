package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class avm_time_manager extends DataSupport {
    private int avm_time_manager_id;
    private int task_id;
    private String avm_str_time;
    private String avm_end_time;
    private String avm_time_edited_date;
    private int avm_time_is_del;
    private int upload;

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
