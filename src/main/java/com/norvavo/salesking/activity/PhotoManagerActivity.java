/*
 * Reads the photo limit, type, task and survey ids from its Intent and shows how many files
 * already sit in the matching DCIM folder. Taking a photo is refused once that count reaches the
 * limit; otherwise CameraUtils opens the camera, and a successful shot leads straight into
 * PhotoSelectActivity. The picker's result 2 reopens the picker, and its RESULT_OK is passed back
 * to the caller before this screen finishes.
 */
package com.norvavo.salesking.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.CameraUtils;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.PhotoSelectUtils;
import com.norvavo.salesking.widegts.CustomButton;

import java.io.File;

/**
 * 拍照管理: takes photos with the camera, at most "limit" kept shots per PHOTO_TYPE folder, or picks
 * them in PhotoSelectActivity, which saves the chosen ones into the table TaskForm's take_photo
 * names. Returns RESULT_OK once the picker has saved.
 */
public class PhotoManagerActivity extends InitActivity {
    /**
     * The two request codes tell the camera and picker results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_SELECT = 1;

    private int limit;
    private String photoType;
    private String taskId;
    private String taskProcDetId;
    private int survAnsId;
    private int survQOptsId;
    private TextView tvPhotoLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_photo_manager, content_frame);
        Intent intent = getIntent();
        // With no limit extra, at most one photo per folder is allowed.
        limit = intent.getIntExtra("limit", 1);
        photoType = intent.getStringExtra("PHOTO_TYPE");
        taskId = intent.getStringExtra("task_id");
        // Unlike the other ids, the process-detail id comes from the current task form, not from
        // the Intent.
        taskProcDetId = new FormUtil(this).getTaskForm().task_proc_det_id;
        survAnsId = intent.getIntExtra("surv_ans_id", 0);
        survQOptsId = intent.getIntExtra("surv_q_opts_id", 0);

        CompanyStyle style = new CompanyStyle(this);
        findViewById(R.id.llPhotoManagerBg).setBackgroundColor(Color.parseColor(style.getStyle("background")));
        tvPhotoLimit = findViewById(R.id.tvPhotoLimit);
        CustomButton btnTakePhoto = findViewById(R.id.btnTakePhoto);
        CustomButton btnPickPhoto = findViewById(R.id.btnPickPhoto);
        setCusBtn(btnTakePhoto);
        setCusBtn(btnPickPhoto);
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        btnPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        showCount();
    }

    /** DCIM/Salesking/<PHOTO_TYPE>/<task_id>/..., the folder PhotoSelectActivity limits itself to. */
    private File shotDir() {
        // String.valueOf turns a missing extra into the folder name "null". Example:
        // PHOTO_TYPE_SURVEY with task 12, answer 3 and option 4 gives
        // DCIM/Salesking/PHOTO_TYPE_SURVEY/12/3/4.
        File dir = new File(new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Salesking"), String.valueOf(photoType)), String.valueOf(taskId));
        if ("PHOTO_TYPE_TASK".equals(photoType)) {
            dir = new File(dir, String.valueOf(taskProcDetId));
        } else if ("PHOTO_TYPE_SURVEY".equals(photoType)) {
            dir = new File(new File(dir, String.valueOf(survAnsId)), String.valueOf(survQOptsId));
        }
        return dir;
    }

    private int shotCount() {
        // listFiles returns null when the folder does not exist yet, which counts as 0; subfolders
        // are not counted.
        File[] files = shotDir().listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) count++;
            }
        }
        return count;
    }

    private void showCount() {
        tvPhotoLimit.setText(getString(R.string.photo_limit_count, shotCount(), limit));
    }

    private void takePhoto() {
        // Example: with limit 3 and three files already in the folder, the dialog is shown and the
        // camera never opens.
        if (shotCount() >= limit) {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.photo_limit_reached, limit),
                    getString(R.string.public_confirm), null, "", null);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("PHOTO_TYPE", photoType);
        intent.putExtra("task_id", taskId);
        intent.putExtra("task_process_detail_id", taskProcDetId);
        // The camera gets the survey ids as strings, while pickPhoto sends them to the picker as
        // ints.
        intent.putExtra("surv_ans_id", String.valueOf(survAnsId));
        intent.putExtra("surv_q_opts_id", String.valueOf(survQOptsId));
        new CameraUtils(this).open(this, intent, REQUEST_CAMERA);
    }

    private void pickPhoto() {
        Intent intent = new Intent(this, PhotoSelectActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("PHOTO_TYPE", photoType);
        intent.putExtra("task_id", taskId);
        intent.putExtra("task_process_detail_id", taskProcDetId);
        intent.putExtra("surv_ans_id", survAnsId);
        intent.putExtra("surv_q_opts_id", survQOptsId);
        startActivityForResult(intent, REQUEST_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // The new shot is scanned into the gallery and offered in the picker.
            if (resultCode == RESULT_OK && CameraUtils.getTakeImageFile() != null) {
                PhotoSelectUtils.refreshPhoto(this, CameraUtils.getTakeImageFile());
                pickPhoto();
            }
            // Runs after any camera return, a cancelled one included, so the label shows the
            // current file count.
            showCount();
        } else if (requestCode == REQUEST_SELECT) {
            if (resultCode == 2) {
                // The picker took a shot with its own camera button: choose again, with it.
                pickPhoto();
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
