package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 區 of a city; read through SQL only (SearchListDialog 41).
public class city_zone extends DataSupport {
    private int city_zone_id;
    private String city_zone_name;
    private int city_id;
    private int city_zone_is_del;
}
