package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// Read through SQL only (DBActions, joins), so it has no accessors.
public class predict_capacity extends DataSupport {
    private int avm_id;
    private int predict_capacity_id;
}
