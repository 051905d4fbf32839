/*
 * Maps a recording file row; callers read its uri and online flag and may change only the upload
 * value, through setUpload. Because LitePal names columns after fields, renaming any field here
 * changes the stored column.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class survey_secret_record_file extends DataSupport {
    private int survey_secret_record_file_id;
    private String survey_secret_record_file_name;
    private String survey_secret_record_file_uri;
    private int survey_secret_record_file_is_del;
    private int survey_secret_record_file_is_success;
    private int survey_secret_record_file_is_online;
    private int upload;

    public String getSurvey_secret_record_file_uri() {
        return survey_secret_record_file_uri;
    }

    public int getSurvey_secret_record_file_is_online() {
        return survey_secret_record_file_is_online;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
