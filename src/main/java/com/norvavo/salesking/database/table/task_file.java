/*
 * Maps a file attached to a task and exposes only its name and URL for reading; no field can be
 * set from code.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_file extends DataSupport {
    private int task_file_id;
    private int task_id;
    private int task_file_is_del;
    private String task_file_name;
    private String task_file_url;

    public String getTask_file_name() {
        return task_file_name;
    }

    public String getTask_file_url() {
        return task_file_url;
    }
}
