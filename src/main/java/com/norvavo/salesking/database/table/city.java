package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 市 of a province; read through SQL only (SearchListDialog 40).
public class city extends DataSupport {
    private int city_id;
    private String city_name;
    private int province_id;
    private int city_is_del;
}
