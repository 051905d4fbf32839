package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 申請單類型; read through SQL only (SearchListDialog 25).
public class apply_form_type extends DataSupport {
    private int apply_form_type_id;
    private String apply_form_type_name;
    private int apply_form_type_is_del;
}
