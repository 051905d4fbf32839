package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// Read through SQL only (DBActions, joins), so it has no accessors.
public class purchase_order extends DataSupport {
    private int purchase_order_id;
    private String purchase_order_app_name;
    private String purchase_order_str_date;
    private String purchase_order_end_date;
    private int purchase_order_is_del;
}
