/*
 * Maps a task process definition: its id, name, priority flag and created/edited fields. Code
 * fills it through setters and saves it with LitePal; there are no getters, so values are read
 * back only by queries. The priority and is_del ints have no setters, so code using this class
 * cannot set them.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_process extends DataSupport {
    private int task_proc_id;
    private String task_proc_name;
    private int task_proc_is_priority;
    private int task_proc_is_del;
    private String task_proc_created_date;
    private int task_proc_created_user;
    private String task_proc_edited_date;
    private int task_proc_edited_user;
    private String upload;

    public void setTask_proc_id(int task_proc_id) {
        this.task_proc_id = task_proc_id;
    }

    public void setTask_proc_name(String task_proc_name) {
        this.task_proc_name = task_proc_name;
    }

    public void setTask_proc_created_date(String task_proc_created_date) {
        this.task_proc_created_date = task_proc_created_date;
    }

    public void setTask_proc_created_user(int task_proc_created_user) {
        this.task_proc_created_user = task_proc_created_user;
    }

    public void setTask_proc_edited_date(String task_proc_edited_date) {
        this.task_proc_edited_date = task_proc_edited_date;
    }

    public void setTask_proc_edited_user(int task_proc_edited_user) {
        this.task_proc_edited_user = task_proc_edited_user;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }
}
