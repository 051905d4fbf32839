package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 店家等級; read through SQL only (SearchListDialog 44).
public class channel_store_level extends DataSupport {
    private int chslvl_id;
    private String chslvl_name;
    private int chslvl_is_del;
}
