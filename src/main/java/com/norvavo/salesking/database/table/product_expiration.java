/*
 * LitePal entity recording a product's expiration date for a task and one of its task process
 * details, with a success flag.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class product_expiration extends DataSupport {
    private int product_expiration_id;
    private int task_id;
    private int task_proc_det_id;
    private int product_id;
    /**
     * The date is a string kept as-is, so comparisons in SQL are text comparisons unless the value
     * is converted.
     */
    private String product_expiration_expiration_date;
    /**
     * Neither the deletion flag nor is_online has a setter, so a newly built object holds 0 in
     * both.
     */
    private int product_expiration_is_del;
    private int product_expiration_is_success;
    private int product_expiration_is_online;

    public void setProduct_expiration_is_success(int product_expiration_is_success) {
        this.product_expiration_is_success = product_expiration_is_success;
    }

    public void setProduct_expiration_id(int product_expiration_id) {
        this.product_expiration_id = product_expiration_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_proc_det_id(int task_proc_det_id) {
        this.task_proc_det_id = task_proc_det_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_expiration_expiration_date() {
        return product_expiration_expiration_date;
    }

    public void setProduct_expiration_expiration_date(String product_expiration_expiration_date) {
        this.product_expiration_expiration_date = product_expiration_expiration_date;
    }
}
