/*
 * LitePal customer entity. CustomerModel loads the non-deleted rows of one ch_store_id, and
 * callers read the id and name.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class customer extends DataSupport {
    private int cust_id;
    private int ch_store_id;
    private String cust_name;
    private String cust_phone;
    private int cust_is_del;

    public int getCust_id() {
        return cust_id;
    }

    public String getCust_name() {
        return cust_name;
    }
}
