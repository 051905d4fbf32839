/*
 * Maps one step of a task process, linking a process id to a matter, a matter type, a survey and a
 * purchase order, with done and status ints and created/edited fields. Code builds a row through
 * the setters and saves it with LitePal; once loaded, the process id, the done value and the
 * status are the values it reads back. Other tables point here through task_proc_det_id: the
 * check-in, image, message, shelf and answer tables.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_process_detail extends DataSupport {
    private int task_proc_det_id;
    private int task_proc_id;
    private int task_matter_id;
    private int task_matter_type_id;
    private int surv_id;
    private int purchase_order_id;
    /**
     * task_isdone and task_proc_det_status are separate ints with their own getters and setters;
     * this class keeps no rule tying one to the other.
     */
    private int task_isdone;
    private int task_proc_det_status;
    private int task_proc_det_is_del;
    private String task_proc_det_created_date;
    private int task_proc_det_created_user;
    private String task_proc_det_edited_date;
    private int task_proc_det_edited_user;
    private String upload;

    public void setTask_proc_det_id(int task_proc_det_id) {
        this.task_proc_det_id = task_proc_det_id;
    }

    public int getTask_proc_id() {
        return task_proc_id;
    }

    public void setTask_proc_id(int task_proc_id) {
        this.task_proc_id = task_proc_id;
    }

    public void setTask_matter_id(int task_matter_id) {
        this.task_matter_id = task_matter_id;
    }

    public void setTask_matter_type_id(int task_matter_type_id) {
        this.task_matter_type_id = task_matter_type_id;
    }

    public void setSurv_id(int surv_id) {
        this.surv_id = surv_id;
    }

    public void setPurchase_order_id(int purchase_order_id) {
        this.purchase_order_id = purchase_order_id;
    }

    public int getTask_isdone() {
        return task_isdone;
    }

    /**
     * Under LitePal's update methods, a value of 0 is skipped as the int default unless
     * setToDefault is called for the column.
     */
    public void setTask_isdone(int task_isdone) {
        this.task_isdone = task_isdone;
    }

    public int getTask_proc_det_status() {
        return task_proc_det_status;
    }

    public void setTask_proc_det_status(int task_proc_det_status) {
        this.task_proc_det_status = task_proc_det_status;
    }

    public void setTask_proc_det_is_del(int task_proc_det_is_del) {
        this.task_proc_det_is_del = task_proc_det_is_del;
    }

    public void setTask_proc_det_created_date(String task_proc_det_created_date) {
        this.task_proc_det_created_date = task_proc_det_created_date;
    }

    public void setTask_proc_det_created_user(int task_proc_det_created_user) {
        this.task_proc_det_created_user = task_proc_det_created_user;
    }

    public void setTask_proc_det_edited_date(String task_proc_det_edited_date) {
        this.task_proc_det_edited_date = task_proc_det_edited_date;
    }

    public void setTask_proc_det_edited_user(int task_proc_det_edited_user) {
        this.task_proc_det_edited_user = task_proc_det_edited_user;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }
}
