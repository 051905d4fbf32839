/*
 * LitePal entity for a store's stock count of one product on a date held as a string.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 產品庫存 (product/getProductInstock); read through SQL by ProductSerchActivity.
public class product_instock extends DataSupport {
    private int product_instock_id;
    private int ch_store_id;
    private int product_id;
    private int product_instock_count;
    private String product_instock_date;
    private int product_instock_is_del;
}
