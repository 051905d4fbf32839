package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 經銷商, two levels: dist_parent_id 0 is the first; read through SQL only (SearchListDialog 27, 28).
public class distribution extends DataSupport {
    private int dist_id;
    private String dist_name;
    private int dist_parent_id;
    private int dist_is_del;
}
