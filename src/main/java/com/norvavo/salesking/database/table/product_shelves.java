/*
 * Holds one shelf-count record tied to a task and a task process detail, mapped by LitePal so each
 * private field becomes a column of the same name. Callers fill the ids, count and remark through
 * setters and then persist the row through DataSupport. The is_del and is_online flags have no
 * accessors, so code using this class cannot change them.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class product_shelves extends DataSupport {
    private int product_shelves_id;
    private int task_id;
    private int task_proc_det_id;
    private int product_id;
    /**
     * An int column, so a count that was never set reads back as 0 rather than null.
     */
    private int product_shelves_count;
    private String product_shelves_remark;
    private int product_shelves_is_del;
    private int product_shelves_is_success;
    private int product_shelves_is_online;

    public void setProduct_shelves_is_success(int product_shelves_is_success) {
        this.product_shelves_is_success = product_shelves_is_success;
    }

    public void setProduct_shelves_id(int product_shelves_id) {
        this.product_shelves_id = product_shelves_id;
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

    public int getProduct_shelves_count() {
        return product_shelves_count;
    }

    public void setProduct_shelves_count(int product_shelves_count) {
        this.product_shelves_count = product_shelves_count;
    }

    public String getProduct_shelves_remark() {
        return product_shelves_remark;
    }

    public void setProduct_shelves_remark(String product_shelves_remark) {
        this.product_shelves_remark = product_shelves_remark;
    }
}
