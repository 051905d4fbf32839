package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class product_expiration extends DataSupport {
    private int product_expiration_id;
    private int task_id;
    private int task_proc_det_id;
    private int product_id;
    private String product_expiration_expiration_date;
    private int product_expiration_is_del;
    private int product_expiration_is_success;
    private int product_expiration_is_online;
}
