package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 經銷商 (second level) of a first-level one; read through SQL only (SearchListDialog 28).
public class distribution_sec extends DataSupport {
    private int dist_sec_id;
    private String dist_sec_name;
    private int dist_id;
}
