/*
 * Builds the report form from a spinner filled from R.array.question_type and a text field. OK
 * checks the network first, then the type, then the trimmed text, and shows one dialog for the
 * first check that fails. Only when all checks pass does it start UploadAppLogFileAPI with
 * com_ename, user_id, the spinner position and the text. Cancel closes the screen without sending.
 */
package com.norvavo.salesking.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvavo.salesking.R;
import com.norvavo.salesking.api.UploadAppLogFileAPI;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.widegts.CustomButton;

/**
 * 問題回報: a problem type and text, sent with the zipped app log by UploadAppLogFileAPI, which
 * closes this screen on success. Type position 0 is "please select".
 */
public class QuestionReportActivity extends InitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_question_report, content_frame, true);
        setPlainScreen("com_question_report_switch", getString(R.string.question_report));
        setCusBtn((CustomButton) findViewById(R.id.btnCancel));
        setCusBtn((CustomButton) findViewById(R.id.btnOk));
        final Spinner spQuestionType = findViewById(R.id.spQuestionType);
        // The selected position, not the item text, is what gets sent as the type.
        spQuestionType.setAdapter(ArrayAdapter.createFromResource(this, R.array.question_type, android.R.layout.simple_list_item_1));
        final EditText etQuestionContent = findViewById(R.id.etQuestionContent);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when OK is pressed, so the values sent are those on screen at that moment.
                int type = spQuestionType.getSelectedItemPosition();
                String content = etQuestionContent.getText().toString().trim();
                // Offline, only the network dialog is shown, even if the type or text is also
                // absent.
                if (!checkNetworkStatus(activity)) {
                    showDialog(activity);
                } else if (type == 0) {
                    notifyMissing(R.string.notify_msg_select_question_type);
                } else if (content.isEmpty()) {
                    notifyMissing(R.string.notify_msg_input_question);
                } else {
                    UserInfo userInfo = new UserInfo(activity);
                    new UploadAppLogFileAPI(activity, userInfo.getUserInfo("com_ename"),
                            userInfo.getUserInfo("user_id"), type, content).execute();
                }
            }
        });
    }

    /**
     * Shows the notify title and the given message, with only the confirm button.
     */
    private void notifyMissing(int msgId) {
        AppUtils.SystemDialog(activity, getString(R.string.notify), getString(msgId),
                "", null, getString(R.string.public_confirm), null);
    }
}
