package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 店家身分的省別 (ch_store_country); read through SQL only (SearchListDialog 42).
public class store_country extends DataSupport {
    private int store_country_id;
    private String store_country_name;
}
