package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 店家身分的國別 (ch_store_country); read through SQL only (SearchListDialog 42).
public class country extends DataSupport {
    private int country_id;
    private String country_name;
    private int country_is_del;
}
