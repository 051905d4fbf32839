/*
 * LitePal entity recording one product answer inside a task process detail: the product, the
 * purchase order, a count and a success flag.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class commodity_answer extends DataSupport {
    private int commodity_answer_id;
    private int task_id;
    /**
     * This uses the task_process_detail id name, whose temporary values
     * TaskModel.getMinTaskProcDetId hands out.
     */
    private int task_proc_det_id;
    private int commodity_answer_is_success;
    /**
     * is_online has no setter, so a newly built object holds 0 here.
     */
    private int commodity_answer_is_online;
    private int product_id;
    private int purchase_order_id;
    private int commodity_answer_count;

    public void setCommodity_answer_is_success(int commodity_answer_is_success) {
        this.commodity_answer_is_success = commodity_answer_is_success;
    }

    public void setCommodity_answer_id(int commodity_answer_id) {
        this.commodity_answer_id = commodity_answer_id;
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

    /**
     * The count is the only field with a getter, so it is the only value read back through this
     * class.
     */
    public int getCommodity_answer_count() {
        return commodity_answer_count;
    }

    public void setCommodity_answer_count(int commodity_answer_count) {
        this.commodity_answer_count = commodity_answer_count;
    }

    public void setPurchase_order_id(int purchase_order_id) {
        this.purchase_order_id = purchase_order_id;
    }
}
