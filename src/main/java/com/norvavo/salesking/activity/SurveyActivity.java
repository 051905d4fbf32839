/*
 * Builds a survey form from the stored questions of surv_id. loadQuestions adds a numbered title
 * for each question and either a text field or one radio button or checkbox per option. Inputs are
 * prefilled from the task step's saved survey_answer, and each question is kept as a Question. A
 * photo button opens PhotoManagerActivity with the question's answer id, so photos are tied to
 * that id before the answer is saved. save checks the survey's required type and rewrites the
 * step's answers. It then moves the photos into survey_answer_image, marks the process detail done
 * and closes.
 */
package com.norvavo.salesking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.database.table.survey_answer;
import com.norvavo.salesking.database.table.survey_answer_image;
import com.norvavo.salesking.database.table.survey_answer_image_CP;
import com.norvavo.salesking.database.table.survey_question;
import com.norvavo.salesking.database.table.survey_question_options;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.widegts.CustomButton;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 問卷: the questions and options of one survey (survey_question, survey_question_options),
 * answered into survey_answer; options that ask for a photo take it through the photo flow.
 * type 1 / isCheck 1 shows the saved answers only.
 */
public class SurveyActivity extends InitActivity {
    /** Questions of this type are answered with text; the others list options. */
    private static final int TYPE_TEXT = 4;
    /** Questions of this type allow several options. */
    private static final int TYPE_MULTIPLE = 2;

    /**
     * Intent extras read in onCreate; each int defaults to 0 when its extra is absent.
     */
    private int taskId;
    private int survId;
    /**
     * Kept as a string for queries and parsed to an int when answers are written.
     */
    private String taskProcDetId;
    /**
     * Questions in screen order. save checks them in this order, so the first unfinished question
     * is the one named.
     */
    private final List<Question> questions = new ArrayList<>();

    /** One question on screen with its answer id and input views. */
    private static class Question {
        survey_question row;
        /**
         * Id of the saved answer, or a new id handed out by loadQuestions. It links photos to the
         * answer and is written as surv_ans_id.
         */
        int ansId;
        /**
         * 1-based position: shown before the name, named in the not-done message and stored as
         * surv_ans_loop.
         */
        int loop;
        /**
         * Set only for text questions; answerOf reads options when it is null.
         */
        EditText text;
        /**
         * Parallel with optionRows: box i shows option row i.
         */
        final List<CompoundButton> options = new ArrayList<>();
        final List<survey_question_options> optionRows = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_survey, content_frame);
        Intent intent = getIntent();
        taskId = intent.getIntExtra("task_id", 0);
        survId = intent.getIntExtra("surv_id", 0);
        taskProcDetId = intent.getStringExtra("task_proc_det_id");
        // Either flag makes the form read-only: inputs are disabled, OK is hidden and no photo
        // buttons are added.
        boolean readOnly = intent.getIntExtra("type", 0) == 1 || intent.getIntExtra("isCheck", 0) == 1;

        setPlainScreen("", intent.getStringExtra("surv_name"));
        showTimeMsg();
        CustomButton btnOk = findViewById(R.id.btnSurveyOk);
        CustomButton btnCancel = findViewById(R.id.btnSurveyCancel);
        setCusBtn(btnOk);
        setCusBtn(btnCancel);
        btnOk.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the buttons are set, with the same read-only flag.
        loadQuestions(readOnly);
    }

    private void loadQuestions(boolean readOnly) {
        LinearLayout llQuestions = findViewById(R.id.llSurveyQuestions);
        // New answer ids count down from this value. If it returned N, the first question without
        // a saved answer gets N and the next gets N-1, so new answers in one load never share an
        // id.
        int newId = DAOFactory.nextTempId("survey_answer.surv_ans_id");
        // Only undeleted questions of this survey, in surv_q_id order, which also fixes their
        // numbers.
        List<survey_question> rows = DataSupport.where("surv_id = ? AND surv_q_is_del = 0 ORDER BY surv_q_id",
                String.valueOf(survId)).find(survey_question.class);
        for (survey_question row : rows) {
            final Question q = new Question();
            q.row = row;
            q.loop = questions.size() + 1;
            survey_answer saved = DataSupport.where("task_id = ? AND task_proc_det_id = ? AND surv_q_id = ? AND surv_ans_is_del = 0",
                    String.valueOf(taskId), taskProcDetId, String.valueOf(row.getSurv_q_id())).findFirst(survey_answer.class);
            q.ansId = saved != null ? saved.getSurv_ans_id() : newId--;
            // A null saved answer counts as empty, which leaves the text blank and every option
            // unchecked.
            String answer = saved != null && saved.getSurv_ans_answer() != null ? saved.getSurv_ans_answer() : "";

            TextView title = new TextView(this);
            title.setText(q.loop + ". " + row.getSurv_q_name());
            llQuestions.addView(title);
            if (row.getSurv_q_type() == TYPE_TEXT) {
                q.text = new EditText(this);
                q.text.setText(answer);
                q.text.setEnabled(!readOnly);
                llQuestions.addView(q.text);
            } else {
                // Example: a saved "3,7" checks the options with ids 3 and 7. An empty answer
                // splits into one empty piece that matches no option.
                List<String> chosen = Arrays.asList(answer.split(","));
                // RadioGroup makes only its RadioButton children exclusive; checkboxes and photo
                // buttons added to it stay independent.
                RadioGroup group = new RadioGroup(this);
                llQuestions.addView(group);
                for (final survey_question_options opt : DataSupport.where("surv_q_id = ? AND surv_q_opts_is_del = 0 ORDER BY surv_q_opts_id",
                        String.valueOf(row.getSurv_q_id())).find(survey_question_options.class)) {
                    CompoundButton box = row.getSurv_q_type() == TYPE_MULTIPLE ? new CheckBox(this) : new RadioButton(this);
                    box.setText(opt.getSurv_q_opts_name());
                    box.setEnabled(!readOnly);
                    group.addView(box);
                    box.setChecked(chosen.contains(String.valueOf(opt.getSurv_q_opts_id())));
                    q.options.add(box);
                    q.optionRows.add(opt);
                    // A photo button follows each option that asks for an upload, whether or not
                    // that option is checked, and only when the form is editable.
                    if (opt.getSurv_q_opts_upload() == 1 && !readOnly) {
                        Button photo = new Button(this);
                        photo.setText(R.string.survey_take_photo);
                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // q.ansId is fixed at load, so photos taken before saving are
                                // filed under the id the answer will be saved with.
                                takePhoto(q.ansId, opt.getSurv_q_opts_id());
                            }
                        });
                        group.addView(photo);
                    }
                }
            }
            questions.add(q);
        }
    }

    private void takePhoto(int ansId, int optsId) {
        // The extras allow up to 5 photos of the survey type and give the task id as a string,
        // plus the answer and option ids the shots belong to.
        FormUtil.setTaskForm("take_photo", "survey");
        Intent intent = new Intent(this, PhotoManagerActivity.class);
        intent.putExtra("limit", 5);
        intent.putExtra("PHOTO_TYPE", "PHOTO_TYPE_SURVEY");
        intent.putExtra("task_id", String.valueOf(taskId));
        intent.putExtra("surv_ans_id", ansId);
        intent.putExtra("surv_q_opts_id", optsId);
        startActivity(intent);
    }

    /** Option ids of the checked options, "3,7", or the typed text. */
    private static String answerOf(Question q) {
        // Trimmed, so a text of spaces counts as no answer.
        if (q.text != null) return q.text.getText().toString().trim();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < q.options.size(); i++) {
            if (q.options.get(i).isChecked()) {
                // Ids are joined in option order, with a comma only between ids.
                ids.append(ids.length() > 0 ? "," : "").append(q.optionRows.get(i).getSurv_q_opts_id());
            }
        }
        return ids.toString();
    }

    /** A checked option that asks for a photo has none yet. */
    private boolean photoMissing(Question q) {
        for (int i = 0; i < q.options.size(); i++) {
            survey_question_options opt = q.optionRows.get(i);
            // A checked upload option counts as missing a photo only when no
            // survey_answer_image_CP row has this task, answer and option, and
            // isSurveyAnswerImageAvailable reports none for the task and answer.
            if (q.options.get(i).isChecked() && opt.getSurv_q_opts_upload() == 1
                    && DataSupport.where("task_id = ? AND surv_ans_id = ? AND surv_q_opts_id = ?", String.valueOf(taskId),
                    String.valueOf(q.ansId), String.valueOf(opt.getSurv_q_opts_id())).find(survey_answer_image_CP.class).size() == 0
                    && !DAOFactory.getSurveyAnswerImageModel().isSurveyAnswerImageAvailable(taskId, q.ansId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Required type 1 needs every question answered and every asked photo, type 2 every
     * question answered; otherwise the first unfinished question is named and nothing is saved.
     */
    private void save() {
        // Required type for this survey; any value other than 1 or 2 skips every check.
        int required = DAOFactory.getSurveyLogModel().getSurveyRequiredTypeBySurvId(String.valueOf(survId));
        for (Question q : questions) {
            // && binds before ||: an empty answer stops types 1 and 2, while a missing photo stops
            // only type 1. Example: required 2 with a checked upload option and no photo passes.
            if ((required == 1 || required == 2) && answerOf(q).isEmpty() || required == 1 && photoMissing(q)) {
                AppUtils.SystemDialog(this, getString(R.string.notify),
                        getString(R.string.notify_msg_survey) + getString(R.string.notify_msg_not_done, q.loop),
                        getString(R.string.public_confirm), null, "", null);
                return;
            }
        }
        // Every answer of this task step is deleted before the rewrite, so an answer cleared on
        // screen is gone. Kept answers return under their old ids through q.ansId.
        SQLActions.deleteAll(survey_answer.class, "task_id = ? AND task_proc_det_id = ?", String.valueOf(taskId), taskProcDetId);
        for (Question q : questions) {
            String answer = answerOf(q);
            // Empty answers are not stored, and keepPhotos is not run for them, so their pending
            // photos stay in survey_answer_image_CP.
            if (answer.isEmpty()) continue;
            survey_answer a = new survey_answer();
            a.setSurv_ans_id(q.ansId);
            a.setTask_id(taskId);
            a.setTask_proc_det_id(Integer.parseInt(taskProcDetId));
            a.setSurv_q_id(q.row.getSurv_q_id());
            a.setSurv_ans_answer(answer);
            a.setSurv_ans_text("");
            a.setSurv_ans_loop(q.loop);
            a.save();
            // Runs after the answer row is saved, for each stored answer.
            keepPhotos(q.ansId);
        }
        // Reached only when every check passed and all answers are written; sets task_isdone 1 on
        // each row with this task_proc_det_id.
        task_process_detail detail = new task_process_detail();
        detail.setTask_isdone(1);
        detail.updateAll("task_proc_det_id = ?", taskProcDetId);
        finish();
    }

    /** The photo flow keeps the shots in survey_answer_image_CP; a saved answer takes them over. */
    private void keepPhotos(int ansId) {
        // One condition serves both the copy and the delete, so the pending rows of this answer
        // are cleared after copying.
        String[] where = {"task_id = ? AND surv_ans_id = ?", String.valueOf(taskId), String.valueOf(ansId)};
        for (survey_answer_image_CP cp : DataSupport.where(where).find(survey_answer_image_CP.class)) {
            survey_answer_image img = new survey_answer_image();
            // Each copy gets a new id from nextTempId and keeps the pending row's name and uri.
            img.setSurvey_answer_image_id(DAOFactory.nextTempId("survey_answer_image.survey_answer_image_id"));
            img.setTask_id(taskId);
            img.setSurv_ans_id(ansId);
            img.setSurvey_answer_image_name(cp.getSurvey_answer_image_name());
            img.setSurvey_answer_image_uri(cp.getSurvey_answer_image_uri());
            img.save();
        }
        DataSupport.deleteAll(survey_answer_image_CP.class, where);
    }
}
