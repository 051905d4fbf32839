package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 出差申請單; read through SQL only (SearchListDialog 29).
public class bsns_trip extends DataSupport {
    private int bsns_trip_id;
    private String bsns_trip_name;
    private int bsns_trip_is_del;
}
