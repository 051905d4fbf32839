package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class product_shelves extends DataSupport {
    private int product_shelves_id;
    private int task_id;
    private int task_proc_det_id;
    private int product_id;
    private int product_shelves_count;
    private String product_shelves_remark;
    private int product_shelves_is_del;
    private int product_shelves_is_success;
    private int product_shelves_is_online;

    public void setProduct_shelves_is_success(int product_shelves_is_success) {
        this.product_shelves_is_success = product_shelves_is_success;
    }
}
