/*
 * Maps a check-in entry with task, detail and item ids, a type and a creation date, with no
 * accessors.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_ba_checkin extends DataSupport {
    private int task_id;
    private int task_proc_det_id;
    private int task_ba_item_id;
    private int task_ba_checkin_type;
    private int task_ba_checkin_is_del;
    private String task_ba_checkin_created_date;
}
