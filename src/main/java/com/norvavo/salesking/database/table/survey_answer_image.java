package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_answer_image extends DataSupport {
    private int survey_answer_image_id;
    private int task_id;
    private int surv_ans_id;
    private String survey_answer_image_name;
    private String survey_answer_image_uri;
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
}
