package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 任務模組 of a project; read through SQL only (SearchListDialog 31).
public class mission extends DataSupport {
    private int mission_id;
    private String mission_name;
    private int project_id;
    private int mission_is_del;
}
