package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 店家身分 (ch_store_identity); read through SQL only (SearchListDialog 43).
public class store_identity extends DataSupport {
    private int store_identity_id;
    private String store_identity_name;
    private int store_identity_is_del;
}
