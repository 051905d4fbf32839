/*
 * Maps an image attached to a survey answer, keyed by its own id and linked to a task and an
 * answer id. Callers set the ids, name and uri, then save; the success and upload values are
 * written through their own setters, while the online flag is only read. Since LitePal names
 * columns after fields, renaming a field here also renames its column.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_answer_image extends DataSupport {
    private int survey_answer_image_id;
    private int task_id;
    private int surv_ans_id;
    private String survey_answer_image_name;
    private String survey_answer_image_uri;
    /**
     * survey_answer_image_is_del has no accessor, so it can only be changed by queries outside
     * this class.
     */
    private int survey_answer_image_is_del;
    private int survey_answer_image_is_success;
    private int survey_answer_image_is_online;
    private int upload;

    public String getSurvey_answer_image_uri() {
        return survey_answer_image_uri;
    }

    public void setSurvey_answer_image_is_success(int survey_answer_image_is_success) {
        this.survey_answer_image_is_success = survey_answer_image_is_success;
    }

    public int getSurvey_answer_image_is_online() {
        return survey_answer_image_is_online;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public void setSurv_ans_id(int surv_ans_id) {
        this.surv_ans_id = surv_ans_id;
    }

    public void setSurvey_answer_image_id(int survey_answer_image_id) {
        this.survey_answer_image_id = survey_answer_image_id;
    }

    public void setSurvey_answer_image_uri(String survey_answer_image_uri) {
        this.survey_answer_image_uri = survey_answer_image_uri;
    }

    public void setSurvey_answer_image_name(String survey_answer_image_name) {
        this.survey_answer_image_name = survey_answer_image_name;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}
