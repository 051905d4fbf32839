/*
 * Runs the apply-form screen: the user picks a channel, a store and an apply type through search
 * dialogs, writes a note, takes photos and submits. On creation it deletes the photo records and
 * files left from an earlier session, so the preview starts empty. Pressing OK validates the
 * selections and then calls UploadApplyFormAPI while ApplyFormId is still 0, or
 * UploadApplyFormImageAPI once a form id exists. UploadApplyFormImage records a form id handed to
 * it and starts the image upload, so a later OK press only re-sends images. Every exit path
 * (cancel, submit, destroy) clears the photo limit for PHOTO_TYPE.
 */
package com.norvavo.salesking.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.norvavo.salesking.R;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.api.UploadApplyFormAPI;
import com.norvavo.salesking.api.UploadApplyFormImageAPI;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.table.survey_answer_image_CP;
import com.norvavo.salesking.dialog.DialogCallBack;
import com.norvavo.salesking.dialog.SearchListDialog;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.FragmentUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.WorkUtils;
import com.norvavo.salesking.widegts.CustomButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ApplyActivity extends InitActivity {
    @BindView(R.id.ivMsgIcon)
    ImageView ivTitleIcon;
    @BindView(R.id.ivComLogo)
    ImageView ivComLogo;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;
    @BindView(R.id.tvMsgText)
    TextView tvMsgText;
    @BindView(R.id.rlFooter)
    RelativeLayout rlFooter;
    @BindView(R.id.tvBottom)
    TextView tvBottom;
    @BindView(R.id.tvVer)
    TextView tvVer;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.tvLeft)
    TextView tvLeft;

    @BindView(R.id.etApplyType)
    EditText etApplyType;
    @BindView(R.id.etApplyNote)
    EditText etApplyNote;
    @BindView(R.id.IVTakePhoto)
    ImageView IVTakePhoto;
    @BindView(R.id.IVPreviewPhoto)
    ImageView IVPreviewPhoto;
    @BindView(R.id.btnCancel)
    CustomButton btnCancel;
    @BindView(R.id.btnOk)
    CustomButton btnOk;
    @BindView(R.id.etChannel)
    EditText etChannel;
    @BindView(R.id.etStore)
    EditText etStore;


    //company setttings
    private CompanyStyle companyStyle;
    private CompanyConfig config;
    private UserInfo userInfo;
    private String ComEname;



    /**
     * Used only for the apply-type picker; channelDialog below is reused for both the channel and
     * the store picker.
     */
    private SearchListDialog SearchDialog;
    private SearchListDialog channelDialog;

    private FormUtil formUtil;
    private String UserId;

    /**
     * Sent to PhotoManagerActivity and passed to clearPhotoLimitForTypeImage, so both refer to
     * this screen's photos.
     */
    private final String PHOTO_TYPE = "PHOTO_TYPE_APPLY";//拍照識別Type
    /**
     * 0 means no apply type has been chosen yet; OK refuses to submit while it is 0. ChannelId and
     * StoreId follow the same rule.
     */
    private int ApplyTypeId = 0;
    /**
     * Stays 0 until UploadApplyFormImage stores a form id; its value decides whether OK uploads
     * the whole form or only its images.
     */
    private int ApplyFormId = 0;

    private int ChannelId = 0;

    private int StoreId = 0;
    /**
     * Parallel lists of image uri and note for each stored photo, rebuilt on every preview so
     * index i in both refers to the same photo.
     */
    private ArrayList<String> MultPhotoItems = new ArrayList<String>();
    private ArrayList<String> MultNoteItems = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into content_frame inherited from InitActivity, and it has to be
        // inflated before ButterKnife.bind, because binding looks up every required view and fails
        // if one is missing.
        getLayoutInflater().inflate(R.layout.activity_apply, content_frame);
        ButterKnife.bind(this);
        mTracker.setScreenName(getString(R.string.ApplyTitle));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        LogUtils.SYNCLog(DateUtils.getDateTime(), ApplyActivity.class.getName());

        companyStyle = new CompanyStyle(this);
        userInfo = new UserInfo(this);
        config = new CompanyConfig(this);
        formUtil = new FormUtil(this);

        setMsgText(config.getConfig("com_dashBoard"), "com_apply_form_switch", tvMsgText, getString(R.string.ApplyTitle));
        ivTitleIcon.setImageResource(R.mipmap.icn_operate);

        setCusBtn(btnCancel);
        setCusBtn(btnOk);
        // Runs after binding, since it recolours the bound header, subheader and footer views.
        changeComStyle();

        // Only the value 1 shows the header; any other value, including an absent setting read as
        // a number, hides it.
        if (config.getConfigInt("com_about_salesking_switch") == 1) {
            tvHeader.setVisibility(View.VISIBLE);
        } else {
            tvHeader.setVisibility(View.GONE);
        }

        ComEname = userInfo.getUserInfo("com_ename");
        UserId = userInfo.getUserInfo("user_id");
        delPhoto();
    }

    private void delPhoto() {
        List<survey_answer_image_CP> notesCP = SQLActions.selectSurveyAnswerImageCPUri();
        if (notesCP != null) {
            for (int i = 0; i < notesCP.size(); i++) {

                if (notesCP.get(i).getSurvey_answer_image_uri() != null) {
                    String path = notesCP.get(i).getSurvey_answer_image_uri().split("//")[1];
                    if (path != null){
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
        // Runs after the file loop, so every row is removed, including rows that had no uri and
        // therefore no file to delete.
        SQLActions.deleteAll(survey_answer_image_CP.class);
    }

    private void changeComStyle() {
        if (companyStyle != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // each style value has to be a colour string such as "#RRGGBB".
            rlHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_header")));
            tvHeader.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_header")));
            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsgText.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
            rlFooter.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_footer")));
            tvBottom.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvVer.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvRight.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvLeft.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
        }
    }

    @OnClick({R.id.etChannel, R.id.etStore})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etChannel:
                channelDialog = new SearchListDialog(this, etChannel, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        // The callback runs after a selection. It reads the chosen id that the
                        // dialog left as a String tag on the field, and clears the store because
                        // the store list depends on the channel.
                        ChannelId = Integer.parseInt((String) etChannel.getTag(R.id.tag_id));
                        etStore.setText("");
                        StoreId = 0;
                    }
                });
                channelDialog.showDialog(36, UserId);
                break;
            case R.id.etStore:
                channelDialog = new SearchListDialog(this, etStore, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        StoreId = Integer.parseInt((String) etStore.getTag(R.id.tag_id));
                    }
                });
                // The store query is the user id and the channel id joined by "#", for example
                // "15#3". Before any channel is chosen the channel part is "0".
                channelDialog.showDialog(37, UserId + "#" + ChannelId);

                break;
        }
    }

    @OnClick(R.id.etApplyType)
    public void onTypeClicked() {
        SearchDialog = new SearchListDialog(this, etApplyType, false, new DialogCallBack() {
            @Override
            public void getId() {
                ApplyTypeId = Integer.parseInt((String) etApplyType.getTag(R.id.tag_id));
            }
        });
        SearchDialog.showDialog(25, "");
    }


    @OnClick({R.id.IVTakePhoto, R.id.IVPreviewPhoto})
    public void onPhotoClicked(View v) {
        switch (v.getId()) {
            case R.id.IVTakePhoto:
                //連拍模式：設定 multshoot 後進入 PhotoManagerActivity
                Intent mIntentShoot = new Intent();
                mIntentShoot.setClass(this, PhotoManagerActivity.class);
                formUtil.setTaskForm("multshoot", "true");
                formUtil.setTaskForm("take_photo", "apply");
                mIntentShoot.putExtra("limit", 10);
                mIntentShoot.putExtra("PHOTO_TYPE", PHOTO_TYPE);
                startActivityForResult(mIntentShoot, 1);
                break;
            case R.id.IVPreviewPhoto:
                // Cleared first so that opening the preview again does not append duplicates.
                MultPhotoItems.clear();
                MultNoteItems.clear();
                List<survey_answer_image_CP> notesCP = SQLActions.selectSurveyAnswerImageCPUri();
                // Only a null result shows the no-data toast; an empty list still opens the
                // preview, with empty lists.
                if (notesCP != null) {
                    for (int i = 0; i < notesCP.size(); i++) {
                        MultPhotoItems.add(notesCP.get(i).getSurvey_answer_image_uri());
                        MultNoteItems.add(notesCP.get(i).getSurvey_answer_image_explan());
                    }
                    Bundle argumentsData = new Bundle();
                    argumentsData.putInt("type", 1);
                    argumentsData.putStringArrayList("uri", MultPhotoItems);
                    argumentsData.putStringArrayList("note", MultNoteItems);
                    FragmentUtils.loadFragment(fm, argumentsData, FragmentUtils.PHOTO_APPLY_PREVIEW);
                } else {
                    Toast.makeText(this, R.string.public_no_data, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @OnClick({R.id.btnCancel, R.id.btnOk})
    public void onBtnClicked(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                mTracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.ApplyTitle)).setAction("click").setLabel(getString(R.string.public_cancel)).setValue(1).build());
                // A work record is written only when the work switch is 1; user_id must be a
                // numeric string or parseInt throws.
                if (config.getConfigInt("com_work_switch") == 1) {
                    WorkUtils.InsertWork(0, "2006", 0, Integer.parseInt(userInfo.getUserInfo("user_id")), "", 0, "");
                }
                clearPhotoLimitForTypeImage(PHOTO_TYPE);
                finish();
                break;
            case R.id.btnOk:
                mTracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.ApplyTitle)).setAction("click").setLabel(getString(R.string.public_confirm)).setValue(1).build());
                // Connectivity is checked before any field validation, so offline users see the
                // network dialog even when fields are missing.
                if (!checkNetworkStatus(this)) {
                    showDialog(this);
                } else {
                    // Fields are checked in the order channel, store, apply type, and only the
                    // first missing one is reported.
                    if (ChannelId == 0) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify), getResources().getString(R.string.notify_msg_select_channel), "", null, res.getString(R.string.public_confirm), null);
                    } else if (StoreId == 0) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify), getResources().getString(R.string.notify_msg_select_store), "", null, res.getString(R.string.public_confirm), null);
                    } else if (ApplyTypeId == 0) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify), getResources().getString(R.string.NotifyApplyTitle), "", null, res.getString(R.string.public_confirm), null);
                    } else {
                        String NoteText = etApplyNote.getText().toString().trim();
                        // With no form id yet, the text form is sent with the trimmed note.
                        // Otherwise only the images of the existing form are sent again.
                        if (ApplyFormId == 0) {
                            clearPhotoLimitForTypeImage(PHOTO_TYPE);
                            new UploadApplyFormAPI(this, ComEname, UserId, ChannelId, StoreId, ApplyTypeId, NoteText).executeOnExecutor(Executors.newCachedThreadPool());
                        }else {
                            clearPhotoLimitForTypeImage(PHOTO_TYPE);
                            new UploadApplyFormImageAPI(this, ComEname, UserId, ApplyFormId).executeOnExecutor(Executors.newCachedThreadPool());
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the photo limit here as well, so leaving by the back button is covered too, not
        // only the cancel and OK paths.
        clearPhotoLimitForTypeImage(PHOTO_TYPE);
        super.onDestroy();
    }

    /**
     * Public entry that receives the id of an apply form and uploads its images, logging a work
     * record that carries the form id when the work switch is 1.
     */
    public void UploadApplyFormImage(int applyFormId) {
        if (config.getConfigInt("com_work_switch") == 1) {
            WorkUtils.InsertWork(0, "2006", 0, Integer.parseInt(userInfo.getUserInfo("user_id")), "apply_form_id", applyFormId, "");
        }

        // Stored before the network check, so even if the device is offline the next OK press
        // takes the image-only path instead of creating the form again.
        ApplyFormId = applyFormId;

        if (!checkNetworkStatus(this)) {
            showDialog(this);
        } else {
            new UploadApplyFormImageAPI(this, ComEname, UserId, applyFormId).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @OnClick(R.id.ivSyncData)
    public void onSyncClicked() {
        SyncData.SyncDataPage(this);
    }
}
