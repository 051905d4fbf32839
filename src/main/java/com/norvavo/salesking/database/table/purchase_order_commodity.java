package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// Read through SQL only (DBActions, joins), so it has no accessors.
public class purchase_order_commodity extends DataSupport {
    private int purchase_order_id;
    private int commodity_id;
    private int purchase_order_commodity_is_del;
}
