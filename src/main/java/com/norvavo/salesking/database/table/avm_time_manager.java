/*
 * LitePal entity for a task's time span, with start and end held as strings and filled through
 * setters before saving.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class avm_time_manager extends DataSupport {
    private int avm_time_manager_id;
    private int task_id;
    private String avm_str_time;
    private String avm_end_time;
    private String avm_time_edited_date;
    /**
     * The deletion flag has no setter, so a newly built object keeps Java's default 0 here.
     */
    private int avm_time_is_del;
    /**
     * This is written only through setUpload; nothing in this class reads it.
     */
    private int upload;

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public void setAvm_end_time(String avm_end_time) {
        this.avm_end_time = avm_end_time;
    }

    public void setAvm_str_time(String avm_str_time) {
        this.avm_str_time = avm_str_time;
    }

    public void setAvm_time_edited_date(String avm_time_edited_date) {
        this.avm_time_edited_date = avm_time_edited_date;
    }

    public void setAvm_time_manager_id(int avm_time_manager_id) {
        this.avm_time_manager_id = avm_time_manager_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}
