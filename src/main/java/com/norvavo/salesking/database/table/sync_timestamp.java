package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// Read through SQL only (DBActions, joins), so it has no accessors.
public class sync_timestamp extends DataSupport {
    private String timestamp_type;
    private int timestamp;
}
