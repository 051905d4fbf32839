package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_file extends DataSupport {
    private int task_file_id;
    private int task_id;
    private int task_file_is_del;
}
