package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// Read through SQL only (DBActions, joins), so it has no accessors.
public class task_matter extends DataSupport {
    private int task_matter_id;
    private String task_matter_name;
    private int task_matter_type_id;
    private int task_matter_is_del;
}
