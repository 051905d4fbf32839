/*
 * Represents a task row for LitePal, with int ids naming the process, user, agent, store,
 * customer, vendor, business trip and avm entries, plus title, note, tag, product and scheduling
 * text. Code builds a task by calling the setters and then saving, which writes each private field
 * to a column of the same name. Almost every method is a setter; only the tag ids, the product ids
 * and the completion count can be read back.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task extends DataSupport {
    private int task_id;
    private int task_proc_id;
    private int user_id;
    private int agent_id;
    private int ch_store_id;
    private int cust_id;
    private int vendor_id;
    private int bsns_trip_id;
    private int avm_id;
    private int avm_item_id;
    /**
     * project_id and mission_id are Strings while the ids above are ints, so they are stored as
     * text columns and callers must pass them as strings.
     */
    private String project_id;
    private String mission_id;
    private String task_title;
    private String task_note;
    /**
     * task_tag_id, avm_cause_ids and task_product_ids are plain strings; any list format inside
     * them is chosen by callers, and this class neither parses nor checks it.
     */
    private String task_tag_id;
    private String avm_cause_ids;
    private String responsibility_unit;
    private String products;
    private String task_product_ids;
    /**
     * Dates and times are split into separate string fields stored as text, so any SQL comparison
     * on them is textual.
     */
    private String task_str_date;
    private String task_str_time;
    private String task_end_date;
    private String task_end_time;
    private String task_visit_time;
    /**
     * The start address fields have no accessors, so their values come only from rows LitePal
     * loads.
     */
    private String start_address_zip;
    private String start_address_county;
    private String start_address_city;
    private String start_address_street;
    private int task_complete_count;
    private int task_is_read;
    private int task_is_mobile_fake_gps;
    private int task_is_from_app;
    /**
     * task_is_supplement is a String, while the other task_is flags are ints.
     */
    private String task_is_supplement;
    private int task_is_success;
    private int task_is_lock;
    /**
     * task_is_online and task_is_del have no setters, so code using this class cannot change them
     * before a save.
     */
    private int task_is_online;
    private int task_is_del;
    private String task_created_date;
    private int task_created_user;
    private String task_edited_date;
    private int task_edited_user;
    private String task_finish_date;
    /**
     * upload is a String here, unlike the int upload field in the image and file tables.
     */
    private String upload;

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_proc_id(int task_proc_id) {
        this.task_proc_id = task_proc_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public void setCh_store_id(int ch_store_id) {
        this.ch_store_id = ch_store_id;
    }

    public void setCust_id(int cust_id) {
        this.cust_id = cust_id;
    }

    public void setVendor_id(int vendor_id) {
        this.vendor_id = vendor_id;
    }

    public void setBsns_trip_id(int bsns_trip_id) {
        this.bsns_trip_id = bsns_trip_id;
    }

    public void setAvm_id(int avm_id) {
        this.avm_id = avm_id;
    }

    public void setAvm_item_id(int avm_item_id) {
        this.avm_item_id = avm_item_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setMission_id(String mission_id) {
        this.mission_id = mission_id;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public void setTask_note(String task_note) {
        this.task_note = task_note;
    }

    public String getTask_tag_id() {
        return task_tag_id;
    }

    public void setTask_tag_id(String task_tag_id) {
        this.task_tag_id = task_tag_id;
    }

    public void setAvm_cause_ids(String avm_cause_ids) {
        this.avm_cause_ids = avm_cause_ids;
    }

    public void setResponsibility_unit(String responsibility_unit) {
        this.responsibility_unit = responsibility_unit;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public void setTask_product_ids(String task_product_ids) {
        this.task_product_ids = task_product_ids;
    }

    public void setTask_str_date(String task_str_date) {
        this.task_str_date = task_str_date;
    }

    public void setTask_str_time(String task_str_time) {
        this.task_str_time = task_str_time;
    }

    public void setTask_end_time(String task_end_time) {
        this.task_end_time = task_end_time;
    }

    public void setTask_visit_time(String task_visit_time) {
        this.task_visit_time = task_visit_time;
    }

    public int getTask_complete_count() {
        return task_complete_count;
    }

    /**
     * With LitePal's update methods, setting this to 0 is not written unless setToDefault is also
     * called, because 0 is the int default.
     */
    public void setTask_complete_count(int task_complete_count) {
        this.task_complete_count = task_complete_count;
    }

    public void setTask_is_read(int task_is_read) {
        this.task_is_read = task_is_read;
    }

    public void setTask_is_mobile_fake_gps(int task_is_mobile_fake_gps) {
        this.task_is_mobile_fake_gps = task_is_mobile_fake_gps;
    }

    public void setTask_is_from_app(int task_is_from_app) {
        this.task_is_from_app = task_is_from_app;
    }

    public void setTask_is_supplement(String task_is_supplement) {
        this.task_is_supplement = task_is_supplement;
    }

    public void setTask_is_success(int task_is_success) {
        this.task_is_success = task_is_success;
    }

    public void setTask_is_lock(int task_is_lock) {
        this.task_is_lock = task_is_lock;
    }

    public void setTask_created_date(String task_created_date) {
        this.task_created_date = task_created_date;
    }

    public void setTask_created_user(int task_created_user) {
        this.task_created_user = task_created_user;
    }

    public void setTask_edited_date(String task_edited_date) {
        this.task_edited_date = task_edited_date;
    }

    public void setTask_edited_user(int task_edited_user) {
        this.task_edited_user = task_edited_user;
    }

    public void setTask_finish_date(String task_finish_date) {
        this.task_finish_date = task_finish_date;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getTask_product_ids() {
        return task_product_ids;
    }
}
