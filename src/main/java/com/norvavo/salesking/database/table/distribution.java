package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 經銷商 (first level); read through SQL only (SearchListDialog 27).
public class distribution extends DataSupport {
    private int dist_id;
    private String dist_name;
}
