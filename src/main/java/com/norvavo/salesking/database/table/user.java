package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// Read through SQL only (DBActions, joins), so it has no accessors.
public class user extends DataSupport {
    private int user_id;
    private String user_name;
    private String user_code;
}
