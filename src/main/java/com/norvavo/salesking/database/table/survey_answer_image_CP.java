/*
 * Holds a fuller image record for a survey answer. Besides the task and answer ids, it carries an
 * option id, the file extension, EXIF text, an explanation, year and month strings, a selected
 * date and created/edited fields. Callers populate it almost entirely through setters and persist
 * it with LitePal, which maps every private field to a same-named column; only the uri, name and
 * explanation can be read back. Unlike survey_answer_image it has no is_del or is_success fields,
 * so code written against that class cannot set those columns here.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_answer_image_CP extends DataSupport {
    private int survey_answer_image_id;
    private int task_id;
    private int surv_ans_id;
    /**
     * Shares its name with the id field of survey_question_options, which is how the two tables
     * can be matched in a join.
     */
    private int surv_q_opts_id;
    private String survey_answer_image_name;
    private String survey_answer_image_ext;
    /**
     * The EXIF data is kept as a single string; any structure inside it is left to the code that
     * writes it.
     */
    private String survey_answer_image_exif;
    private String survey_answer_image_uri;
    private String survey_answer_image_explan;
    /**
     * Year, month and the dates are all strings, so ordering or comparing them in SQL works on
     * text, not on date values.
     */
    private String survey_answer_image_year;
    private String survey_answer_image_month;
    private String survey_answer_image_selected_date;
    private String survey_answer_image_created_date;
    private int survey_answer_image_created_user;
    private String survey_answer_image_edited_date;
    private int survey_answer_image_edited_user;
    /**
     * Has no accessor here, unlike in survey_answer_image, so its value comes only from stored
     * rows.
     */
    private int survey_answer_image_is_online;
    private int upload;

    public void setSurvey_answer_image_id(int survey_answer_image_id) {
        this.survey_answer_image_id = survey_answer_image_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setSurv_ans_id(int surv_ans_id) {
        this.surv_ans_id = surv_ans_id;
    }

    public void setSurv_q_opts_id(int surv_q_opts_id) {
        this.surv_q_opts_id = surv_q_opts_id;
    }

    public void setSurvey_answer_image_name(String survey_answer_image_name) {
        this.survey_answer_image_name = survey_answer_image_name;
    }

    public void setSurvey_answer_image_ext(String survey_answer_image_ext) {
        this.survey_answer_image_ext = survey_answer_image_ext;
    }

    public void setSurvey_answer_image_exif(String survey_answer_image_exif) {
        this.survey_answer_image_exif = survey_answer_image_exif;
    }

    public String getSurvey_answer_image_uri() {
        return survey_answer_image_uri;
    }

    public void setSurvey_answer_image_uri(String survey_answer_image_uri) {
        this.survey_answer_image_uri = survey_answer_image_uri;
    }

    public String getSurvey_answer_image_explan() {
        return survey_answer_image_explan;
    }

    public void setSurvey_answer_image_year(String survey_answer_image_year) {
        this.survey_answer_image_year = survey_answer_image_year;
    }

    public void setSurvey_answer_image_month(String survey_answer_image_month) {
        this.survey_answer_image_month = survey_answer_image_month;
    }

    public void setSurvey_answer_image_selected_date(String survey_answer_image_selected_date) {
        this.survey_answer_image_selected_date = survey_answer_image_selected_date;
    }

    public void setSurvey_answer_image_created_date(String survey_answer_image_created_date) {
        this.survey_answer_image_created_date = survey_answer_image_created_date;
    }

    public void setSurvey_answer_image_created_user(int survey_answer_image_created_user) {
        this.survey_answer_image_created_user = survey_answer_image_created_user;
    }

    public void setSurvey_answer_image_edited_date(String survey_answer_image_edited_date) {
        this.survey_answer_image_edited_date = survey_answer_image_edited_date;
    }

    public void setSurvey_answer_image_edited_user(int survey_answer_image_edited_user) {
        this.survey_answer_image_edited_user = survey_answer_image_edited_user;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public String getSurvey_answer_image_name() {
        return survey_answer_image_name;
    }
}
