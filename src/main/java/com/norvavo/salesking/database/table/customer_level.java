package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 客戶等級; read through SQL only (SearchListDialog 33).
public class customer_level extends DataSupport {
    private int custlvl_id;
    private String custlvl_name;
    private int custlvl_is_del;
}
