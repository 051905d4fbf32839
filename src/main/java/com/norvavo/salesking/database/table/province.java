package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 省; read through SQL only (SearchListDialog 39).
public class province extends DataSupport {
    private int province_id;
    private String province_name;
    private int province_is_del;
}
