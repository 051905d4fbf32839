/*
 * Maps a text message left on a task process detail, with a string tag id. Callers set the ids,
 * content and tag, save the row, and can change the success flag afterwards. The online flag has
 * no accessor, and renaming any field renames its column.
 */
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

    public void setTask_msg_id(int task_msg_id) {
        this.task_msg_id = task_msg_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_proc_det_id(int task_proc_det_id) {
        this.task_proc_det_id = task_proc_det_id;
    }

    public void setTask_msg_content(String task_msg_content) {
        this.task_msg_content = task_msg_content;
    }

    public void setTask_tag_id(String task_tag_id) {
        this.task_tag_id = task_tag_id;
    }
}
