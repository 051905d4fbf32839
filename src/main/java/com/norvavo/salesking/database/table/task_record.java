/*
 * LitePal model of one task record row: as a DataSupport subclass, its private fields map to table
 * columns. Other code can read only the uri and the online flag, and can set only upload.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_record extends DataSupport {
    private int task_record_id;
    private int task_id;
    private int task_proc_det_id;
    private String task_record_name;
    private String task_record_uri;
    private int task_record_status;
    private int task_record_is_del;
    private int task_record_is_success;
    private int task_record_is_online;
    private int upload;

    public String getTask_record_uri() {
        return task_record_uri;
    }

    public int getTask_record_is_online() {
        return task_record_is_online;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
