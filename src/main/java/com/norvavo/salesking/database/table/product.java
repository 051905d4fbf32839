/*
 * LitePal product entity. Getters expose the id and name; the deletion flag has no getter.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class product extends DataSupport {
    private int product_id;
    private String product_name;
    private int product_is_del;

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }
}
