package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// Read through SQL only (DBActions, joins), so it has no accessors.
public class vendor extends DataSupport {
    private int vendor_id;
    private String vendor_name;
}
