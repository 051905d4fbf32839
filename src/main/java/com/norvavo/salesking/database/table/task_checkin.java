/*
 * Records one check-in for a task process detail at a store: a type, the current coordinate as
 * text, a distance and created/edited fields. Callers fill it entirely through setters and save it
 * with LitePal. The only getter returns the distance, and the online flag has no accessor.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_checkin extends DataSupport {
    private int task_chk_id;
    private int task_id;
    private int task_proc_det_id;
    private int ch_store_id;
    private int task_chk_type;
    /**
     * The coordinate is one string, so any split into latitude and longitude happens in the code
     * that builds or reads it.
     */
    private String task_chk_current_coord;
    /**
     * The distance is an int, so a fractional value must be rounded or truncated by the caller
     * before it is set.
     */
    private int task_chk_distance;
    private int task_chk_is_success;
    private int task_chk_is_online;
    private String task_chk_created_date;
    private int task_chk_created_user;
    private String task_chk_edited_date;
    private int task_chk_edited_user;

    public void setTask_chk_id(int task_chk_id) {
        this.task_chk_id = task_chk_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_proc_det_id(int task_proc_det_id) {
        this.task_proc_det_id = task_proc_det_id;
    }

    public void setCh_store_id(int ch_store_id) {
        this.ch_store_id = ch_store_id;
    }

    public void setTask_chk_type(int task_chk_type) {
        this.task_chk_type = task_chk_type;
    }

    public void setTask_chk_current_coord(String task_chk_current_coord) {
        this.task_chk_current_coord = task_chk_current_coord;
    }

    public void setTask_chk_distance(int task_chk_distance) {
        this.task_chk_distance = task_chk_distance;
    }

    public void setTask_chk_is_success(int task_chk_is_success) {
        this.task_chk_is_success = task_chk_is_success;
    }

    public void setTask_chk_created_date(String task_chk_created_date) {
        this.task_chk_created_date = task_chk_created_date;
    }

    public void setTask_chk_created_user(int task_chk_created_user) {
        this.task_chk_created_user = task_chk_created_user;
    }

    public void setTask_chk_edited_date(String task_chk_edited_date) {
        this.task_chk_edited_date = task_chk_edited_date;
    }

    public void setTask_chk_edited_user(int task_chk_edited_user) {
        this.task_chk_edited_user = task_chk_edited_user;
    }

    public int getTask_chk_distance() {
        return task_chk_distance;
    }
}
