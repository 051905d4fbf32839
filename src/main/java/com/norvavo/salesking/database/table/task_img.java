/*
 * Holds one image taken for a task process detail, with its tag ids, name, extension, EXIF text,
 * uri, date parts and created/edited fields. Callers set almost every field and save through
 * LitePal, which maps each private field to a same-named column; the uri and the online flag are
 * the only values read back. It shares most image field names with survey_answer_image_CP, but it
 * is tied to task_proc_det_id and task_tag_id instead of an answer and an option.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_img extends DataSupport {
    private int task_img_id;
    private int task_id;
    private int task_proc_det_id;
    /**
     * A String, like task.task_tag_id, so tag values pass between the two classes without
     * conversion.
     */
    private String task_tag_id;
    private String task_img_name;
    private String task_img_ext;
    private String task_img_exif;
    private String task_img_uri;
    /**
     * task_img_explan has no accessor, unlike its counterpart in survey_answer_image_CP.
     */
    private String task_img_explan;
    private String task_img_year;
    private String task_img_month;
    private String task_img_selected_date;
    private int task_img_is_success;
    private int task_img_is_online;
    private int task_img_is_del;
    private String task_img_created_date;
    private int task_img_created_user;
    private String task_img_edited_date;
    private int task_img_edited_user;
    /**
     * upload is an int here, while task, task_process and task_process_detail use a String upload
     * field.
     */
    private int upload;

    public void setTask_img_id(int task_img_id) {
        this.task_img_id = task_img_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_proc_det_id(int task_proc_det_id) {
        this.task_proc_det_id = task_proc_det_id;
    }

    public void setTask_tag_id(String task_tag_id) {
        this.task_tag_id = task_tag_id;
    }

    public void setTask_img_name(String task_img_name) {
        this.task_img_name = task_img_name;
    }

    public void setTask_img_ext(String task_img_ext) {
        this.task_img_ext = task_img_ext;
    }

    public void setTask_img_exif(String task_img_exif) {
        this.task_img_exif = task_img_exif;
    }

    public String getTask_img_uri() {
        return task_img_uri;
    }

    public void setTask_img_uri(String task_img_uri) {
        this.task_img_uri = task_img_uri;
    }

    public void setTask_img_year(String task_img_year) {
        this.task_img_year = task_img_year;
    }

    public void setTask_img_month(String task_img_month) {
        this.task_img_month = task_img_month;
    }

    public void setTask_img_selected_date(String task_img_selected_date) {
        this.task_img_selected_date = task_img_selected_date;
    }

    public void setTask_img_is_success(int task_img_is_success) {
        this.task_img_is_success = task_img_is_success;
    }

    public int getTask_img_is_online() {
        return task_img_is_online;
    }

    public void setTask_img_created_date(String task_img_created_date) {
        this.task_img_created_date = task_img_created_date;
    }

    public void setTask_img_created_user(int task_img_created_user) {
        this.task_img_created_user = task_img_created_user;
    }

    public void setTask_img_edited_date(String task_img_edited_date) {
        this.task_img_edited_date = task_img_edited_date;
    }

    public void setTask_img_edited_user(int task_img_edited_user) {
        this.task_img_edited_user = task_img_edited_user;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
