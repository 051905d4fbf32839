package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// Read through SQL only (DBActions, joins), so it has no accessors.
public class survey extends DataSupport {
    private int surv_id;
    private String surv_name;
    private String surv_str_date;
    private String surv_end_date;
    private int surv_required_type;
    private int surv_is_del;
}
