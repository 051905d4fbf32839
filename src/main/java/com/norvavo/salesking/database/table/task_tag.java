/*
 * LitePal row of a task tag; other code finds one by task_tag_id and reads its name.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_tag extends DataSupport {
    private int task_tag_id;
    private String task_tag_name;
    private int task_tag_type;
    private int task_tag_is_del;

    public String getTask_tag_name() {
        return task_tag_name;
    }
}
