/*
 * LitePal model that can only be written: callers fill its columns through the setters, and with
 * no getters nothing here reads a row back. The references are held as a key name plus an int id
 * rather than as a link to another table.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 工作紀錄: one row per logged action (WorkUtils.InsertWork), uploaded by the sync (upload 0 = not sent).
public class work extends DataSupport {
    private int work_id;
    private String work_type_code;
    private int work_kind;
    private int user_id;
    private String work_ref_key;
    private int work_ref_id;
    private String work_remark;
    /**
     * Kept as text, like the other date columns these models fill from DateUtils.getDateTime().
     */
    private String work_created_date;
    private int upload;

    public void setWork_id(int work_id) {
        this.work_id = work_id;
    }

    public void setWork_type_code(String work_type_code) {
        this.work_type_code = work_type_code;
    }

    public void setWork_kind(int work_kind) {
        this.work_kind = work_kind;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setWork_ref_key(String work_ref_key) {
        this.work_ref_key = work_ref_key;
    }

    public void setWork_ref_id(int work_ref_id) {
        this.work_ref_id = work_ref_id;
    }

    public void setWork_remark(String work_remark) {
        this.work_remark = work_remark;
    }

    public void setWork_created_date(String work_created_date) {
        this.work_created_date = work_created_date;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
