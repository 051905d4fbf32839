/*
 * Records a sales visit task on the device, either as a back-filled entry for an earlier date
 * (ACTION_UPDATE_TASK, saved with task_is_supplement "1") or as a new task for today (ACTION_B2C).
 * onCreate reserves a task id and a process id, binds the views, applies intent extras and company
 * switches, and fills the multi-select lists. Choosing process items in openProcDatasDialog makes
 * editProc create or soft-delete task_process_detail rows under task_proc_id, and loadContent
 * lists those rows so each can be opened for its own sub-screen. The OK button runs checkForm,
 * checkFormBody and chkTaskDone, then shows a summary dialog. Confirming it runs updateTaskDone,
 * which saves the task, AVM, process and check-in rows, marks the related answer rows as
 * successful, and then syncs or finishes.
 */
package com.norvavo.salesking.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringDef;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiAVMCauseSearch;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.TaskContentAdapter;
import com.norvavo.salesking.api.GetAllByTimestempAPI;
import com.norvavo.salesking.api.SetReadTaskAPI;
import com.norvavo.salesking.api.SyncData.SyncDataAPI;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.database.table.avm_cause;
import com.norvavo.salesking.database.table.avm_item;
import com.norvavo.salesking.database.table.avm_item_detail;
import com.norvavo.salesking.database.table.avm_time_manager;
import com.norvavo.salesking.database.table.channel;
import com.norvavo.salesking.database.table.channel_store;
import com.norvavo.salesking.database.table.commodity_answer;
import com.norvavo.salesking.database.table.customer;
import com.norvavo.salesking.database.table.product;
import com.norvavo.salesking.database.table.product_expiration;
import com.norvavo.salesking.database.table.product_shelves;
import com.norvavo.salesking.database.table.project;
import com.norvavo.salesking.database.table.standard_capacity;
import com.norvavo.salesking.database.table.survey_answer;
import com.norvavo.salesking.database.table.survey_answer_file;
import com.norvavo.salesking.database.table.survey_answer_image;
import com.norvavo.salesking.database.table.survey_question;
import com.norvavo.salesking.database.table.survey_question_options;
import com.norvavo.salesking.database.table.task;
import com.norvavo.salesking.database.table.task_ba_checkin;
import com.norvavo.salesking.database.table.task_checkin;
import com.norvavo.salesking.database.table.task_img;
import com.norvavo.salesking.database.table.task_message;
import com.norvavo.salesking.database.table.task_process;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.database.table.task_record;
import com.norvavo.salesking.dialog.DialogCallBack;
import com.norvavo.salesking.dialog.SearchListDialog;
import com.norvavo.salesking.fragment.PositioningFragment;
import com.norvavo.salesking.pojo.PunchItem;
import com.norvavo.salesking.pojo.TaskContentItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.DialogUtil;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.FragmentUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.StringUtils;
import com.norvavo.salesking.utils.WorkUtils;
import com.norvavo.salesking.widegts.CustomButton;
import com.norvavo.salesking.widegts.NonScrollListView;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

/**
 * 補登任務
 */
public class UpdateTaskActivity extends InitActivity {

    /**
     * Intent extra key for a PunchItem serialized as JSON. parseIntentData decodes it with Gson,
     * looks up the channel by the item's channel name, and takes the store id and name straight
     * from the punch id and punch name.
     */
    public static final String EXTRA_PUNCH_ITEM = "EXTRA_PUNCH_ITEM";
    /**
     * Intent extra key for a customer row serialized as JSON. parseIntentData uses its cust_id and
     * cust_name as the preselected contact.
     */
    public static final String EXTRA_CUSTOMER = "EXTRA_CUSTOMER";
    /**
     * Intent extra key for a Parcelable PositioningFragment.Data. updateTaskDone reads its
     * location in B2C mode to compute the check-in coordinate and the distance to the store.
     */
    public static final String EXTRA_POSITIONING_DATA = "EXTRA_POSITIONING_DATA";

    /**
     * Intent actions that choose the mode. An intent without an action keeps the default
     * ACTION_UPDATE_TASK. Update mode uses a fixed start-time list, a date picker that allows only
     * earlier dates, a visit-time field and optional cause fields. B2C mode shows a back icon and
     * builds its start and end lists from the company's working hours.
     */
    public static final String ACTION_UPDATE_TASK = "ACTION_UPDATE_TASK";
    public static final String ACTION_B2C = "ACTION_B2C";

    private static final String TAG = "UpdateTaskActivity";

    /**
     * Result codes sent back to the caller. Their values match the platform's RESULT_CANCELED (0)
     * and RESULT_OK (-1), so the caller gets 0 for the back icon and for a system back press, and
     * -1 for the cancel button.
     */
    public static final int RESULT_BACK_CLICK = 0;
    public static final int RESULT_CHECK_CLICK = 1;
    public static final int RESULT_CANCEL_CLICK = -1;

    /**
     * SOURCE retention with StringDef lets lint check that only the two action constants are
     * assigned to mAction. The annotation does not exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ACTION_UPDATE_TASK, ACTION_B2C})
    public @interface Action{}

    @BindView(R.id.i_titl_msg_bar_ivBack)
    protected ImageView ivBack;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvBottom)
    TextView tvBottom;
    @BindView(R.id.tvVer)
    TextView tvVer;
    @BindView(R.id.tvMsgText)
    TextView tvMsgText;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.ivMsgIcon)
    ImageView ivTitleIcon;

    @BindView(R.id.ivComLogo)
    ImageView ivComLogo;

    @BindView(R.id.ivSyncData)
    ImageView ivSyncData;

    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;

    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;

    @BindView(R.id.rlFooter)
    RelativeLayout rlFooter;

    /**
     * Visit-time row. Update mode always shows it. B2C mode shows it only when
     * com_work_task_avm_time_switch is 1, and that same switch decides whether checkForm validates
     * the value.
     */
    @BindView(R.id.llVisitTime)
    LinearLayout llVisitTime;

    @BindView(R.id.tilVisitTime)
    TextInputLayout tilVisitTime;

    @BindView(R.id.llAddress)
    LinearLayout llAddress;

    /**
     * 拜訪時間
     */
    @BindView(R.id.tvVisitTime)
    TextView tvVisitTime;

    /**拜訪時間**/
    @BindView(R.id.etVisitTime)
    EditText etVisitTime;

    /**
     * End-time row. Only B2C mode can show it, and only when com_task_end_time_show_switch is 1.
     * In update mode spEndCalender gets no adapter, so updateTaskDone stores an empty end time.
     */
    @BindView(R.id.llEndTime)
    LinearLayout llEndTime;

    /**
     * 任務標題
     */
    @BindView(R.id.etTaskTitle)
    EditText etTaskTitle;

    /**
     * 行事曆
     */
    @BindView(R.id.etStartCalender)
    EditText etStartCalender;

    /**
     * 起始時間
     */
    @BindView(R.id.spStartCalender)
    Spinner spStartCalender;

    /**
     * 結束時間
     */
    @BindView(R.id.spEndCalender)
    Spinner spEndCalender;

    /**
     * Form background. changeComStyle recolors it with the company's "background" style.
     */
    @BindView(R.id.llNewTaskBg)
    LinearLayout llNewTaskBg;

    /**
     * Shows the process details of task_proc_id that loadContent loads. OnItemClick opens the
     * matching sub-screen for the tapped row.
     */
    @BindView(R.id.lvTaskContent)
    NonScrollListView lvTaskContent;

    /**
     * 通路
     */
    @BindView(R.id.etChannel)
    EditText etChannel;

    /**
     *地址
     */
    @BindView(R.id.etAddress)
    EditText etAddress;

    /**
     * 店家
     */
    @BindView(R.id.etStore)
    EditText etStore;

    /**
     * 聯絡人
     */
    @BindView(R.id.etContact)
    EditText etContact;

    /**
     * 備註
     */
    @BindView(R.id.etNote)
    EditText etNote;

    /**
     * 專案模組
     */
    @BindView(R.id.etProjectName)
    EditText etProjectName;

    /**
     * 任務模組
     */
    @BindView(R.id.etMission)
    EditText etMission;


    /** AVM狀態清單**/
    @BindView(R.id.etAvmStatus)
    MultiSpinnerSearch etAvmStatus;

    /** AVM項目清單**/
    @BindView(R.id.spAvmValSubj)
    MultiSpinnerSearch spAvmValSubj;

    /**產品名稱**/
    @BindView(R.id.spProduct)
    MultiSpinnerSearch spProduct;

    /**一次執行任務清單**/
    @BindView(R.id.openProcDatasDialog)
    MultiSpinnerSearch openProcDatasDialog;

    /**
     * 任務標籤
     */
    @BindView(R.id.TaskTagDialog)
    MultiSpinnerSearch TaskTagDialog;

    /**
     * btnCancel 取消按鈕
     */
    @BindView(R.id.btnCancel)
    CustomButton btnCancel;

    /**
     * btnOk 更新任務按鈕
     */
    @BindView(R.id.btnOk)
    CustomButton btnOk;

    /**
     * 出差申請單
     */
    @BindView(R.id.etBusinessTrip)
    EditText etBusinessTrip;

    /**
     * 廠商名單
     */
    @BindView(R.id.etVendor)
    EditText etVendor;

    /**
     * AVM 原因清單
     */
    @BindView(R.id.etAvmCause)
    MultiAVMCauseSearch etAvmCause;

    /**
     * Free text that updateTaskDone saves as responsibility_unit only in update mode with
     * com_avmcause_unit_switch on. Otherwise an empty string is stored.
     */
    @BindView(R.id.etResponsibilityUnit)
    EditText etResponsibilityUnit;

    /**
     * AVM狀態
     */
    @BindView(R.id.llAvmStatus)
    LinearLayout llAvmStatus;

    /**
     * When this row is hidden, getSwitchConfig sets ChannelId from the first channel row for the
     * user, so checkForm still gets a channel.
     */
    @BindView(R.id.llChannel)
    LinearLayout llChannel;

    @BindView(R.id.llTag)
    LinearLayout llTag;

    @BindView(R.id.llAvmValSubj)
    LinearLayout llAvmValSubj;

    @BindView(R.id.llProduct)
    LinearLayout llProduct;

    /**
     * Hidden when com_task_title_switch is 0. checkFormBody then skips the rule that an AVM status
     * must be chosen.
     */
    @BindView(R.id.update_task_llTaskTitle)
    LinearLayout llTaskTitle;

    /**補登任務**/
    @BindView(R.id.llAvmCause)
    LinearLayout llAvmCause;

    @BindView(R.id.llResponsibilityUnit)
    LinearLayout llResponsibilityUnit;

    //AVM 數量
    @BindView(R.id.llAvmAmount)
    LinearLayout llAvmAmount;

    /**
     * Amount for the single chosen AVM status. The status listener sets it to "1" and
     * updateTaskDone saves it as avm_count, in both cases only while showAmount is true.
     */
    @BindView(R.id.etAvmAmount)
    EditText etAvmAmount;

    /** 差旅用**/
    @BindView(R.id.llBusinessTrip)
    LinearLayout llBusinessTrip;

    @BindView(R.id.llProject)
    LinearLayout llProject;

    @BindView(R.id.llMission)
    LinearLayout llMission;

    @BindView(R.id.llVendor)
    LinearLayout llVendor;


    //清單
    final List<KeyPairBoolData> listAvmStatus = new ArrayList<KeyPairBoolData>();
    /**
     * Each multi-select widget gets a pair of lists built row by row with matching objects, so
     * index i refers to the same entry in both. loadProcData sets selection and detail ids on both
     * lists at the same index. Any new filler must append to both in the same order.
     */
    final List<KeyPairBoolData> closeAvmStatus = new ArrayList<KeyPairBoolData>();

    final List<KeyPairBoolData> listProcess = new ArrayList<KeyPairBoolData>();
    final List<KeyPairBoolData> closeProcess = new ArrayList<KeyPairBoolData>();

    final List<KeyPairBoolData> listAvmValSubj = new ArrayList<KeyPairBoolData>();
    final List<KeyPairBoolData> closeAvmValSubj = new ArrayList<KeyPairBoolData>();

    final List<KeyPairBoolData> listProduct = new ArrayList<KeyPairBoolData>();
    final List<KeyPairBoolData> closeProduct = new ArrayList<KeyPairBoolData>();

    final List<KeyPairBoolData> listTag = new ArrayList<KeyPairBoolData>();
    final List<KeyPairBoolData> closeTag = new ArrayList<KeyPairBoolData>();

    final List<KeyPairBoolData> listAvmCauseArray = new ArrayList<KeyPairBoolData>();
    final List<KeyPairBoolData> closeAvmCauseArray = new ArrayList<KeyPairBoolData>();

    /**
     * Key for this screen's photo count. It is passed to PhotoManagerActivity and to
     * clearPhotoLimitForTypeImage, which runs when a photo process item is removed and in
     * onDestroy.
     */
    private final String PHOTO_TYPE = "PHOTO_TYPE_UPDATE";

    /**
     * 拜訪時間
     */
    private final String[] spinnerdata = {
            "08:00", "08:30",
            "09:00", "09:30",
            "10:00", "10:30",
            "11:00", "11:30",
            "12:00", "12:30",
            "13:00", "13:30",
            "14:00", "14:30",
            "15:00", "15:30",
            "16:00", "16:30",
            "17:00", "17:30",
            "18:00", "18:30",
            "19:00", "19:30",
            "20:00", "20:30",
            "21:00", "21:30",
            "22:00", "22:30"
    };


    /**任務標題 AVM ID**/
    public String avm_id = "0";
    /**
     * Ids picked through search dialogs, read back from each field's R.id.tag_id tag, with "0"
     * meaning nothing picked. updateTaskDone runs Integer.parseInt on bsns_trip_id, and on
     * VendorId unless it is empty. project_id and mission_id are stored as strings, and etMission
     * refuses to open while project_id is "0".
     */
    public String bsns_trip_id = "0";
    public String project_id = "0";
    public String mission_id = "0";
    public String VendorId = "0";

    /**
     * Cause ids in comma-wrapped form, built by the listener in loadAvmCause. Picking causes 3 and
     * 7 gives ",3,7,". The field stays "" until the cause dialog reports a selection.
     */
    public String mAvmCauseIds = "";

    /**
     * Overwritten for each survey item in chkTaskDone from the survey log model. 1 applies the
     * full answer check, including photo uploads. 2 applies the partial check.
     */
    private int surveyRequiredType = 1;

    /**
     * 是否顯示 AVM 數量
     */
    private boolean showAmount;

    /**
     * 計算總產能用
     */
    public int standard_capacity_time = 0;

    /**
     * Company name and user id, refreshed in onResume and again before the upload APIs. user_id is
     * also the creator and editor of the B2C check-in row.
     */
    String com_ename = "";
    String user_id = "";

    /**
     * Names of unfinished matters, one per line, filled by chkTaskDone. TaskOk empties it before
     * each check, so a non-empty result always comes from the current press.
     */
    StringBuilder NameBuilder = new StringBuilder();

    private CompanyStyle companyStyle;

    /**
     * Current mode. parseIntentData may replace it with the intent's action. Every switch on it
     * handles only the two declared values.
     */
    private @Action String mAction = ACTION_UPDATE_TASK;

    /** 新增任務ID **/
    private int TaskId = -999;

    /** 新增任務流程ID **/
    private int task_proc_id = -999;

    /**
     * Shared form state from FormUtil. onCreate sets TaskId, and OnItemClick overwrites TaskId and
     * task_proc_det_id with the tapped item's values. updateTaskDone uses TaskForm.TaskId in its
     * updateAll conditions. Because loadContent stamps every item with String.valueOf(TaskId),
     * these values match the activity's TaskId.
     */
    private FormUtil.TaskForm TaskForm;

    private CompanyConfig companyConfig;
    private UserInfo userInfo;
    /**
     * Keeps the most recently opened search dialog. Each field click replaces it with a new
     * dialog.
     */
    private SearchListDialog SearchDialog;

    /**
     * Id of the logged-in user, read once in onCreate. updateTaskDone parses it as the task's
     * user, creator and editor.
     */
    private String userId;
    /**
     * 目前選擇的通路認養人
     */
    private String supportId;

    private String procData = "";

    /**
     * Selected tag ids joined by commas without outer commas, for example "4,9". checkForm reads
     * its length for the required-tag rule, and updateTaskDone wraps it as ",4,9,".
     */
    private StringBuffer sb = new StringBuffer("");

    /**
     * Created in onCreate after loadProcData has already run. That first loadProcData call
     * therefore skips its step that matches choices against existing content, and later reloads go
     * through onResume and editProc.
     */
    private TaskContentAdapter taskContentAdapter;

    /**
     * Ids for the channel, store and contact cascade, with "0" meaning none. checkForm rejects "0"
     * or empty for the channel and the store but not for the contact. updateTaskDone parses the
     * store and contact ids with Integer.parseInt.
     */
    private String ChannelId = "0";
    private String StoreId = "0";
    private String ContactId = "0";

    //Passed in class
    private PunchItem mPunchItem;
    /**
     * Location passed in by the caller. In B2C mode, updateTaskDone writes a check-in only when
     * both this and mPunchItem are non-null, and otherwise only logs a message.
     */
    private PositioningFragment.Data mPositioningData = null;

    /**
     * Must run after ButterKnife.bind because it fills etChannel, etStore and etContact. The id is
     * also written into each field's R.id.tag_id tag, the same place the search dialog callbacks
     * read from.
     */
    private void parseIntentData() {
        Gson gson = new Gson();
        Intent intent = getIntent();
        String action = intent.getAction();
        // A null action keeps ACTION_UPDATE_TASK. Any other string replaces mAction as given.
        if (action != null) mAction = action;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mPositioningData = intent.getParcelableExtra(EXTRA_POSITIONING_DATA);
            String punchItemJson = bundle.getString(EXTRA_PUNCH_ITEM);
            if (punchItemJson != null) {
                mPunchItem = gson.fromJson(punchItemJson, PunchItem.class);

                // The channel is matched by its exact name. If no non-deleted channel has that
                // name, ChannelId stays "0" while StoreId is still set below, and checkForm will
                // then ask the user to pick a channel.
                channel chItem = getChannelByName(mPunchItem.getChannel());
                if (chItem != null) {
                    ChannelId = String.valueOf(chItem.getCh_id());
                    etChannel.setTag(R.id.tag_id, ChannelId);
                    etChannel.setText(chItem.getCh_name());
                }

                // The punch id becomes the store id without a database lookup.
                StoreId = String.valueOf(mPunchItem.getPunchId());
                etStore.setTag(R.id.tag_id, StoreId);
                etStore.setText(mPunchItem.getPunchName());
            }
            String customerJson = bundle.getString(EXTRA_CUSTOMER);
            if (customerJson != null) {
                customer customerItem = gson.fromJson(customerJson, customer.class);
                ContactId = String.valueOf(customerItem.getCust_id());
                etContact.setTag(R.id.tag_id, ContactId);
                etContact.setText(customerItem.getCust_name());
            }
        }
    }

    /**
     * 透過name找到channel id
     * @param channelName
     * @return
     */
    private channel getChannelByName(String channelName) {
        // Loads only ch_id and ch_name of the first non-deleted channel with an exact name match.
        // The name is bound as a parameter, and the result is null when nothing matches.
        return DataSupport.select("ch_id, ch_name")
                .where("ch_is_del = 0 AND ch_name = ?", channelName).findFirst(channel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reserves the task and process ids before anything else. editProc files process details
        // under task_proc_id, updateTaskDone saves the task with TaskId, and onDestroy clears the
        // details stored under both ids.
        TaskId = DAOFactory.getTaskModel().getMinTaskId();
        task_proc_id = DAOFactory.getTaskModel().getMinTaskProcId();

        // Inflates into the base class's content_frame, then binds. Every view access below
        // depends on this order, including parseIntentData.
        getLayoutInflater().inflate(R.layout.activity_update_task, content_frame);
        ButterKnife.bind(this);

        parseIntentData();

        // Reports a screen view to Google Analytics through the inherited tracker, using the
        // localized screen title.
        mTracker.setScreenName(getString(R.string.UpdateTask));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        LogUtils.SYNCLog(DateUtils.getDateTime(), UpdateTaskActivity.class.getName());

        this.companyStyle = new CompanyStyle(this);
        this.companyConfig = new CompanyConfig(this);
        this.userInfo = new UserInfo(this);
        this.userId = userInfo.getUserInfo("user_id");

        // The channel, store and contact dialogs and the auto-fill queries all run as the current
        // user, so their lists are limited to what that user is allowed to see.
        supportId = this.userId;

        ivSyncData.setVisibility(View.GONE);
        setCompLogo(ivComLogo);

        // Mode setup. Update mode uses the fixed half-hour list and hides the end time. B2C mode
        // derives both lists from the company's hours and picks a default slot from the current
        // time.
        switch (mAction) {
            case ACTION_UPDATE_TASK: /*!! 一般員工--補登 !!*/
                ivTitleIcon.setImageResource(R.mipmap.icn_makeuptask);
                //標題  "補登任務"
                setMsgText(companyConfig.getConfig("com_dashBoard"),
                        "com_supplement_switch", tvMsgText, getString(R.string.UpdateTask));

                llVisitTime.setVisibility(View.VISIBLE);
                tvVisitTime.setVisibility(View.VISIBLE);
                tilVisitTime.setVisibility(View.VISIBLE);
                etVisitTime.setVisibility(View.VISIBLE);

                // Update mode gives only the start spinner an adapter, using spinnerdata.
                // spEndCalender.getSelectedItem stays null, and updateTaskDone turns that into an
                // empty end time.
                ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_spinner_dropdown_item, spinnerdata);
                spStartCalender.setAdapter(timeAdapter);

                llEndTime.setVisibility(View.GONE);

                // The date starts as today. In update mode, ClickStartCalender lets the user
                // replace it with an earlier date.
                etStartCalender.setText(DateUtils.getDate());

                // Cause and responsibility fields appear only with com_avmcause_unit_switch.
                // getSwitchConfig repeats this check and also loads the cause list.
                if (companyConfig.getConfigInt("com_avmcause_unit_switch") == 1) {
                    llAvmCause.setVisibility(View.VISIBLE);
                    etAvmCause.setVisibility(View.VISIBLE);
                    llResponsibilityUnit.setVisibility(View.VISIBLE);
                    etResponsibilityUnit.setVisibility(View.VISIBLE);

                } else {
                    llAvmCause.setVisibility(View.GONE);
                    etAvmCause.setVisibility(View.GONE);
                    llResponsibilityUnit.setVisibility(View.GONE);
                    etResponsibilityUnit.setVisibility(View.GONE);
                }
                break;
            case ACTION_B2C:
                ivBack.setVisibility(View.VISIBLE);
                ivTitleIcon.setImageResource(R.mipmap.icn_newtask);
                setMsgText(companyConfig.getConfig("com_dashBoard"),
                        "com_new_task_switch", tvMsgText, getString(R.string.new_task));

                if (companyConfig.getConfigInt("com_work_task_avm_time_switch") == 1) {
                    //任務標籤 "拜訪總時間"
                    llVisitTime.setVisibility(View.VISIBLE);
                    tvVisitTime.setVisibility(View.VISIBLE);

                    tilVisitTime.setVisibility(View.VISIBLE);
                    etVisitTime.setVisibility(View.VISIBLE);
                } else {
                    llVisitTime.setVisibility(View.GONE);
                    tvVisitTime.setVisibility(View.GONE);

                    tilVisitTime.setVisibility(View.GONE);
                    etVisitTime.setVisibility(View.GONE);
                }

                if (companyConfig.getConfigInt("com_task_end_time_show_switch") == 1) {
                    llEndTime.setVisibility(View.VISIBLE);
                } else {
                    llEndTime.setVisibility(View.GONE);
                }

                etStartCalender.setText(DateUtils.getDate());

                // Turns the configured start and end hours into a window of R.array.time. With
                // start 8 and end 18, start becomes 16 and end becomes 38, so startTime holds
                // time[16..37] and endTime holds time[17..38]. Both lists have the same length,
                // and entry i of endTime is one slot after entry i of startTime.
                int start = companyConfig.getConfigInt("com_task_start_time");
                int end = companyConfig.getConfigInt("com_task_end_time");

                start = 2 * (0 + start);
                end = 2 * (0 + (end + 1));

                String[] time = getResources().getStringArray(R.array.time);
                String[] startTime = Arrays.copyOfRange(time, start, end);
                String[] endTime = Arrays.copyOfRange(time, start + 1, end + 1);

                ArrayAdapter<String> spinnerStartAdapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_spinner_dropdown_item, startTime);
                spStartCalender.setAdapter(spinnerStartAdapter);
                // Keeps the end index from falling below the start index. Because the lists are
                // offset by one slot, equal indexes mean the end is the slot right after the
                // start.
                spStartCalender.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position > spEndCalender.getSelectedItemPosition()) { //Start time > End time
                            spEndCalender.setSelection(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                ArrayAdapter<String> spinnerEndAdapter = new ArrayAdapter<String>(activity,
                        android.R.layout.simple_spinner_dropdown_item, endTime);
                spEndCalender.setAdapter(spinnerEndAdapter);
                // Mirror of the start listener. Choosing an end index below the current start
                // index pulls the start back to it.
                spEndCalender.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        if (position < spStartCalender.getSelectedItemPosition()) { //End time < Start time
                            spStartCalender.setSelection(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                //設定時間
                Calendar mCal = Calendar.getInstance();
                // Picks a default slot from the current time using the already doubled start. With
                // start 16, 14:40 gives 2*14 - 16 + 1 + 40/30 = 14. An index at or beyond either
                // list's length falls back to 0.
                int HH = mCal.get(Calendar.HOUR_OF_DAY);
                int mm = mCal.get(Calendar.MINUTE);
                int time_select = ((2 * HH) - start + 1 + mm / 30);

                if (time_select >= startTime.length || time_select >= endTime.length) {
                    time_select = 0;
                }
                spStartCalender.setSelection(time_select);
                spEndCalender.setSelection(time_select);

                // B2C tasks never carry causes or a responsibility unit, and updateTaskDone also
                // stores empty values for them in this mode.
                llAvmCause.setVisibility(View.GONE);
                etAvmCause.setVisibility(View.GONE);
                llResponsibilityUnit.setVisibility(View.GONE);
                etResponsibilityUnit.setVisibility(View.GONE);
                break;
        }

        // Runs after binding because it recolors bound views. It does nothing when companyStyle is
        // null.
        changeComStyle();

        if (companyConfig.getConfigInt("com_about_salesking_switch") == 1) {
            tvHeader.setVisibility(View.VISIBLE);
        } else {
            tvHeader.setVisibility(View.GONE);
        }

        // When online and a customer timestamp has been stored (non-zero), refreshes customers
        // from that timestamp on a new cached thread pool. The form does not wait for the refresh.
        if (checkNetworkStatus(this)) {
            Customer customer = new Customer(this);
            String company = userInfo.getUserInfo("com_ename");
            String user_id = userInfo.getUserInfo("user_id");
            int customer_timestamp = customer.getTimestamp("customer_timestamp");
            if (customer_timestamp != 0) {
                GetAllByTimestempAPI getCustomAPI = new GetAllByTimestempAPI(this, company, user_id, customer_timestamp);
                getCustomAPI.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }

        // TaskForm takes the reserved id as a string. OnItemClick later reads and overwrites it.
        TaskForm = new FormUtil(this).getTaskForm();
        TaskForm.TaskId = String.valueOf(TaskId);

        // Runs before taskContentAdapter exists, so only the choice lists and the required matters
        // are prepared here. Matching choices to saved details happens on later calls.
        this.loadProcData();//流程

        taskContentAdapter = new TaskContentAdapter(this, this.fm);
        // Marks the form as not yet successful, which sends report and survey taps in OnItemClick
        // down their not-yet-finished path.
        TaskForm.task_is_success = "0";
        // The process dialog is made non-cancelable, so a selection change has to be committed
        // through its listener, which runs editProc.
        openProcDatasDialog.setCancelable(false);

        getSwitchConfig();

        // Company default channel, store and contact are applied only in update mode. B2C mode
        // relies on the intent's punch item and customer.
        if (!ACTION_B2C.equals(mAction)) {
            autofillChannelStoreContact();
        }

    }

    @Override
    public void onResume() {
        // Runs after onCreate and after every return from a photo, survey, shelves or order
        // screen. The content list is rebuilt from the database so that changes made there show
        // up.
        super.onResume();
        if (taskContentAdapter != null) {
            taskContentAdapter.removeAll();
            taskContentAdapter.notifyDataSetChanged();
            loadContent(TaskId, task_proc_id);
        }

        com_ename = userInfo.getUserInfo("com_ename");
        user_id = userInfo.getUserInfo("user_id");
    }

    /**
     * Applies company switches to the optional sections and loads a section's data only when it is
     * shown. Each flag is compared with 1 except com_task_title_switch, which hides the title only
     * when it is 0.
     */
    private void getSwitchConfig() {

        // With addresses shown, the address of a store passed in by the intent is filled in right
        // away.
        if (companyConfig.getConfigInt("com_address_show_switch") == 1) {
            llAddress.setVisibility(View.VISIBLE);
            autofillAddress(StoreId);
        } else {
            llAddress.setVisibility(View.GONE);
        }

        if (companyConfig.getConfigInt("com_channel_show_switch") == 1) {
            llChannel.setVisibility(View.VISIBLE);
        } else {
            llChannel.setVisibility(View.GONE);
            // With the channel row hidden, the first channel returned for the user becomes
            // ChannelId. If the query returns no rows, ChannelId stays "0" and checkForm will
            // block the save.
            Cursor ch_data = DBActions.selectChannelG(false, userInfo.getUserInfo("user_id"));
            if ((ch_data != null) && (ch_data.getCount() > 0)) {
                try {
                    if (ch_data.moveToFirst()) {
                        ChannelId = ch_data.getString(ch_data.getColumnIndex("ch_id"));
                    }
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                } finally {
                    ch_data.close();
                }
            }
        }

        //任務標題開窗
        if (companyConfig.getConfigInt("com_avm_open_select_switch") == 1) {
            // In open-select mode the title field does not bring up the keyboard. onTaskTitleClick
            // opens the AVM picker instead.
            etTaskTitle.setFocusableInTouchMode(false);//不彈出輸入鍵盤
        }

        if (companyConfig.getConfigInt("com_avm_status_switch") == 1) {
            llAvmStatus.setVisibility(View.VISIBLE);
            loadAvmStatus();
        } else {
            llAvmStatus.setVisibility(View.GONE);
        }

        if (companyConfig.getConfigInt("com_product_show_switch") == 1) {
            llProduct.setVisibility(View.VISIBLE);
            loadProduct();
        } else {
            llProduct.setVisibility(View.GONE);
        }

        //單選模式下才顯示 AVM 數量
        showAmount = companyConfig.getConfigInt("com_task_avm_multiple_choice_switch") == 0
                && companyConfig.getConfigInt("com_app_timestamp_switch") == 1
                && companyConfig.getConfigInt("com_task_avm_expand_switch") == 1;
        // The amount row appears only when single-choice AVM mode, the app timestamp switch and
        // the AVM expand switch are all in effect. The same flag decides whether the status
        // listener and updateTaskDone handle amount and capacity.
        if (showAmount) {
            llAvmAmount.setVisibility(View.VISIBLE);
        } else {
            llAvmAmount.setVisibility(View.GONE);
        }


        if (companyConfig.getConfigInt("com_bsns_trip_switch") == 1) {
            llBusinessTrip.setVisibility(View.VISIBLE);
        } else {
            llBusinessTrip.setVisibility(View.GONE);
        }

        if (companyConfig.getConfigInt("com_project_switch") == 1) {
            llProject.setVisibility(View.VISIBLE);
            llMission.setVisibility(View.VISIBLE);
        } else {
            llProject.setVisibility(View.GONE);
            llMission.setVisibility(View.GONE);
        }

        if (companyConfig.getConfigInt("com_vendor_switch") == 1) {
            llVendor.setVisibility(View.VISIBLE);
        } else {
            llVendor.setVisibility(View.GONE);
        }


        if (companyConfig.getConfigInt("com_tag_switch") == 1) {
            llTag.setVisibility(View.VISIBLE);
            loadTaskTag();
        } else {
            llTag.setVisibility(View.GONE);
        }

        if (companyConfig.getConfigInt("com_task_title_switch") == 0) {
            llTaskTitle.setVisibility(View.GONE);
        }

        // Repeats the cause visibility from onCreate and loads the cause list only in update mode
        // with the switch on. In B2C mode mAvmCauseIds is never filled.
        switch (mAction) {
            case ACTION_UPDATE_TASK:
                if (companyConfig.getConfigInt("com_avmcause_unit_switch") == 1) {
                    llAvmCause.setVisibility(View.VISIBLE);
                    etAvmCause.setVisibility(View.VISIBLE);
                    llResponsibilityUnit.setVisibility(View.VISIBLE);
                    etResponsibilityUnit.setVisibility(View.VISIBLE);
                    loadAvmCause();
                } else {
                    llAvmCause.setVisibility(View.GONE);
                    etAvmCause.setVisibility(View.GONE);
                    llResponsibilityUnit.setVisibility(View.GONE);
                    etResponsibilityUnit.setVisibility(View.GONE);
                }
                break;
            case ACTION_B2C:
                llAvmCause.setVisibility(View.GONE);
                etAvmCause.setVisibility(View.GONE);
                llResponsibilityUnit.setVisibility(View.GONE);
                etResponsibilityUnit.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, which shows a notice and
     * returns false. The date fails when it is empty or still equals the placeholder string.
     * DateUtils.updateTaskTime is evaluated for both modes but blocks the save only in update
     * mode.
     */
    private boolean checkForm(String ChannelId, String StoreId, String StartC, String StartT, String visitTime) {

        // "0" and "" both mean no channel or store was picked. The contact is not checked here.
        if (ChannelId == null || ChannelId.equals("") || ChannelId.equals("0")) {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_select_channel), getString(R.string.public_confirm), null, "", null);
            return false;
        } else if (StoreId == null || StoreId.equals("") || StoreId.equals("0")) {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_select_store), getString(R.string.public_confirm), null, "", null);
            return false;
        } else if (StartC == null || StartC.equals("") || StartC.equals(getString(R.string.notify_msg_select))) {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_select_right_date), getString(R.string.public_confirm), null, "", null);
            return false;
        } else if (StartT == null || StartT.equals("")) {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_select_right_data), getString(R.string.public_confirm), null, "", null);
            return false;
        } else if (!DateUtils.updateTaskTime(StartC, StartT) && mAction.equals(ACTION_UPDATE_TASK)) {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_update_task_time), getString(R.string.public_confirm), null, "", null);
            return false;
        } else if (companyConfig.getConfigInt("com_work_task_avm_time_switch") == 1
                && (visitTime == null || visitTime.equals("") || Integer.parseInt(visitTime) > 1440)) {
            // With the visit-time switch on, the value must be digits for Integer.parseInt and at
            // most 1440 minutes, one day. "90" passes, while "" and "1500" stop the save.
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_visit_time), getString(R.string.public_confirm), null, "", null);
            return false;

        }
		else if (companyConfig.getConfigInt("com_add_task_tag_required_switch") == 1) {
			// With tags required, the save stops while sb is empty, meaning no tag is selected in
			// TaskTagDialog.
			if (sb.length() == 0) {
				//未選擇標籤
				AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.public_select_tag),
						getString(R.string.public_confirm), null, "", null);
				return false;
			}
		}
        return true;
    }

    /**
     * Second validation stage. The title must be non-empty, and when the status section is active
     * and the title section not hidden, at least one AVM status box must be checked. At least one
     * process choice must be selected, and every non-deleted detail under task_proc_id must have
     * task_isdone other than 0.
     */
    private boolean checkFormBody(String TaskTitle, ArrayList<CheckBox> ckArray) {

        if (TaskTitle.equals("")) {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_input_task_title), getString(R.string.public_confirm), null, "", null);
            return false;
        }

        if (companyConfig.getConfigInt("com_avm_status_switch") == 1 && companyConfig.getConfigInt("com_task_title_switch") != 0) {
            if (ckArray.size() <= 0) {
                //未選擇 AVM 狀態
                AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.public_select_avmStatus), getString(R.string.public_confirm), null, "", null);
                return false;
            }
        }

        boolean hasProcess = false;
        boolean isDone = false;
        // hasProcess becomes true if any choice in listProcess is selected, including choices
        // forced on by com_task_matter_required.
        for (KeyPairBoolData h : listProcess) {
            if (h.isSelected()) {
                hasProcess = true;
            }
        }

        // An empty detail list leaves isDone true, so this part of the check passes when no
        // process detail rows exist yet.
        List<task_process_detail> pds = SQLActions.selectTaskProcessDetail("task_isdone", "task_proc_det_is_del != 1 AND task_proc_id = ? ", String.valueOf(task_proc_id));
        isDone = true;
        for (task_process_detail pd : pds) {
            if (pd.getTask_isdone() == 0) {
                isDone = false;
            }
        }

        if (!hasProcess) {
            //未選擇流程
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.public_select_process), getString(R.string.public_confirm), null, "", null);
            return false;
        } else if (!isDone) {
            //未完成流程事項
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_taskUndone), getString(R.string.public_confirm), null, "", null);
            return false;
        }

        return true;
    }

    /**
     * Channel, store and contact form a cascade. Choosing a channel clears the store and contact,
     * and choosing a store clears the contact. The store and contact dialogs do nothing until the
     * level above has an id other than "0".
     */
    @OnClick({R.id.etStore, R.id.etContact, R.id.etChannel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.etChannel:/*!!選擇通路!!*/
                SearchDialog = new SearchListDialog(this, etChannel, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        ChannelId = (String) etChannel.getTag(R.id.tag_id);
                        etStore.setText("");
                        etContact.setText("");
                        StoreId = "0";
                        ContactId = "0";
                        if (ChannelId.equals("0")) StoreId = "0";

                        //自動選擇客戶狀態
                        if (companyConfig.getConfigInt("com_select_store_customer_auto_switch") != 0) {
                            deflStore(supportId, ChannelId);
                        }
                    }
                });
                // The channel dialog is filtered by supportId. The store and contact dialogs below
                // receive "user#channelId" and "user#storeId" strings.
                SearchDialog.showDialog(36, supportId);
                return;
            case R.id.etStore: //select_store
                // Taps on the store field are ignored until a channel is chosen.
                if (ChannelId.trim().equals("0")) return;
                SearchDialog = new SearchListDialog(this, etStore, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        StoreId = (String) etStore.getTag(R.id.tag_id);
                        etContact.setText("");
                        ContactId = "0";
                        // Choosing a store refreshes the address. Optionally, the first contact of
                        // that store is then auto-selected.
                        autofillAddress(StoreId);

                        //自動選擇客戶狀態
                        if (companyConfig.getConfigInt("com_select_store_customer_auto_switch") != 0) {
                            deflContact(supportId, StoreId);
                        }
                    }
                });
                SearchDialog.showDialog(37, supportId + "#" + ChannelId);
                return;
            case R.id.etContact:
                // Taps on the contact field are ignored until a store is chosen.
                if (StoreId.trim().equals("0")) return;
                SearchDialog = new SearchListDialog(this, etContact, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        ContactId = (String) etContact.getTag(R.id.tag_id);
                    }
                });
                SearchDialog.showDialog(38, supportId + "#" + StoreId);
                return;
        }
    }

    /**
     * 依帳號與通路自動選取店家名稱
     *
     * @param user
     * @param chid
     */
    private void deflStore(String user, String chid) {

        // The cursor is closed in the success path, the catch block and the finally block. A close
        // on an already closed Cursor has no effect.
        Cursor store_data = DBActions.selectStoreG(false, user, chid);
        if ((store_data != null) && (store_data.getCount() > 0)) {
            try {
                if (store_data.moveToFirst()) {
                    String Store_id = store_data.getString(store_data.getColumnIndex("ch_store_id"));
                    String Store_name = store_data.getString(store_data.getColumnIndex("ch_store_name"));
                    store_data.close();
                    etStore.setText(Store_name);
                    StoreId = Store_id;
                    deflContact(user, StoreId);
                }
            } catch (SQLiteException e) {
                DebugUtil.c(e);
                store_data.close();
            } finally {
                store_data.close();
            }
        }
    }

    /**
     * 依使用者Id & StoreId 自動選取客戶名稱
     *
     * @param user
     * @param storeId
     */
    private void deflContact(String user, String storeId) {
        // Takes the first customer of the store for the user and sets the contact text and
        // ContactId. When there are no rows, ContactId keeps its previous value, which is "0"
        // after a store change.
        Cursor cust_data = DBActions.selectCusG(user, storeId);

        if ((cust_data != null) && (cust_data.getCount() > 0)) {
            try {
                if (cust_data.moveToFirst()) {
                    String cust_id = cust_data.getString(cust_data.getColumnIndex("cust_id"));
                    String cust_name = cust_data.getString(cust_data.getColumnIndex("cust_name"));
                    cust_data.close();
                    etContact.setText(cust_name);
                    ContactId = cust_id;
                }
            } catch (SQLiteException e) {
                DebugUtil.c(e);
                cust_data.close();
            } finally {
                cust_data.close();
            }
        }
    }

    /**
     * Only update mode lets the user change the date, through DialogUtil.showBeforeDateDialog
     * writing into etStartCalender. In B2C mode the tap does nothing and the date stays today.
     */
    @OnClick(R.id.etStartCalender)
    public void ClickStartCalender(View v) {//設定開始行事曆
        switch (mAction) {
            case ACTION_UPDATE_TASK: /*!!補登過往的任務時間!!*/
                DialogUtil.showBeforeDateDialog(this, etStartCalender, null);
                break;
            case ACTION_B2C:  /*!!選擇當日日期!!*/
                break;
        }
    }

    /**
     * 初始化，填入預設值給下拉選單
     */
    private void autofillChannelStoreContact() {
        // Applies the company's default ids, where 0 means no default. Each step scans every row
        // for the matching id, so a default that is not among the user's rows leaves that field
        // unchanged. The store step requires a default channel too, and the contact step queries
        // customers of whatever StoreId holds at that point.
        int ch_id = companyConfig.getConfigInt("com_default_ch_id");
        int ch_store_id = companyConfig.getConfigInt("com_default_ch_store_id");
        int cust_id = companyConfig.getConfigInt("com_default_cust_id");

        // Channel rows are scanned for a ch_id equal to the configured default. A match sets both
        // the channel text and ChannelId.
        if (ch_id != 0) {
            Cursor ch_data = DBActions.selectChannelG(false, supportId);

            if ((ch_data != null) && (ch_data.getCount() > 0)) {
                try {
                    do {
                        String Ch_id = ch_data.getString(ch_data.getColumnIndex("ch_id"));
                        String Ch_name = ch_data.getString(ch_data.getColumnIndex("ch_name"));

                        if (Ch_id.equals(String.valueOf(ch_id))) {
                            etChannel.setText(Ch_name);
                            ChannelId = Ch_id;
                        }
                    } while (ch_data.moveToNext());

                    ch_data.close();
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                    ch_data.close();
                } finally {
                    ch_data.close();
                }
            }
        }

        // Stores are looked up under the default channel itself, not under ChannelId. A match also
        // fills the address.
        if ((ch_id != 0) && (ch_store_id != 0)) {
            Cursor store_data = DBActions.selectStoreG(false, supportId, String.valueOf(ch_id));

            if ((store_data != null) && (store_data.getCount() > 0)) {
                try {
                    do {
                        String ch_Store_id = store_data.getString(store_data.getColumnIndex("ch_store_id"));
                        String ch_Store_name = store_data.getString(store_data.getColumnIndex("ch_store_name"));

                        if (ch_Store_id.equals(String.valueOf(ch_store_id))) {
                            etStore.setText(ch_Store_name);
                            StoreId = ch_Store_id;
                            autofillAddress(StoreId);
                        }
                    } while (store_data.moveToNext());

                    store_data.close();
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                    store_data.close();
                } finally {
                    store_data.close();
                }
            }
        }

        // StoreId may come from the intent rather than from the default store, so a default
        // contact is searched among that store's customers.
        if ((ch_store_id != 0) && (cust_id != 0)) {
            Cursor cust_data = DBActions.selectCusG(supportId, StoreId);

            if ((cust_data != null) && (cust_data.getCount() > 0)) {
                try {
                    do {
                        String Cust_id = cust_data.getString(cust_data.getColumnIndex("cust_id"));
                        String Cust_name = cust_data.getString(cust_data.getColumnIndex("cust_name"));

                        if (Cust_id.equals(String.valueOf(cust_id))) {
                            etContact.setText(Cust_name);
                            ContactId = Cust_id;
                        }
                    } while (cust_data.moveToNext());

                    cust_data.close();
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                    cust_data.close();
                } finally {
                    cust_data.close();
                }
            }
        }
    }

    /**
     * 依店家 ID 自動填入地址
     *
     * @param storeId
     */
    private void autofillAddress(String storeId) {
        // Fills the address only when addresses are shown and storeId is neither null nor "0". The
        // first channel_store row with that id supplies it. If no row matches, etAddress keeps its
        // text.
        if (((companyConfig.getConfigInt("com_address_show_switch") == 1) && (storeId != null)) && (!"0".equals(storeId)))  {
            List<channel_store> stores = DataSupport.where("ch_store_id = ?", storeId).find(channel_store.class);
            if (stores != null && stores.size() != 0) {
                etAddress.setText(stores.get(0).getCh_store_address());
            }
        }
    }

    @OnClick({R.id.etTaskTitle})
    public void onTaskTitleClick(View v) {
        switch (v.getId()) {
            case R.id.etTaskTitle://選取任務標題
                if ((companyConfig.getConfigInt("com_avm_open_select_switch") == 1
                        && companyConfig.getConfigInt("com_avm_status_switch") == 0)
                        || companyConfig.getConfigInt("com_task_title_open_select_switch") == 1) {
                    etTaskTitle.setFocusableInTouchMode(false);//不彈出輸入鍵盤
                    SearchDialog = new SearchListDialog(this, etTaskTitle, false, new DialogCallBack() {
                        @Override
                        public void getId() {
                            // The picker stores the chosen AVM id in the field's tag. It later
                            // becomes task.avm_id through Integer.parseInt.
                            avm_id = (String) etTaskTitle.getTag(R.id.tag_id);
                            llAvmValSubj.setVisibility(View.GONE);
                            Cursor c = DataSupport.findBySQL("SELECT avm_val_subj_name FROM avm_value_subject " +
                                    "LEFT JOIN avm on avm.avm_val_subj_id = avm_value_subject.avm_val_subj_id " +
                                    "WHERE avm_val_subj_is_del = 0 AND avm_id ='" + avm_id + "' ");
                            String avm_val_subj_name = "";
                            // The value subject name is taken only when the join returns exactly
                            // one row. Zero or several rows leave it "", which takes the branch
                            // that clears the lists.
                            if (c != null && c.getCount() == 1) {
                                try {
                                    if (c.moveToFirst()) {
                                        do {
                                            avm_val_subj_name = c.getString(c.getColumnIndex("avm_val_subj_name"));
                                        } while (c.moveToNext());

                                        c.close();
                                    }
                                } catch (SQLiteException e) {
                                    DebugUtil.c(e);
                                }
                            }

                            // A subject named "Product", in any letter case, fills spAvmValSubj
                            // with all products. Any other name empties both lists. llAvmValSubj
                            // is set to GONE in both branches.
                            if (avm_val_subj_name.equalsIgnoreCase("Product")) {
                                llAvmValSubj.setVisibility(View.GONE);
                                loadAvmValSubj();
                            } else {
                                // 清空產品名稱選單
                                listAvmValSubj.clear();
                                closeAvmValSubj.clear();
                                llAvmValSubj.setVisibility(View.GONE);
                            }
                        }
                    });
                    SearchDialog.showDialog(32, "");//選取 AVM
                } else {
                    etTaskTitle.setFocusableInTouchMode(true);//設定輸入時彈出輸入鍵盤
                }
                break;
        }
    }

    /**
     * 初始化 AVM狀態
     */
    private void loadAvmStatus() {
        // The left join keeps AVMs that have no predict_capacity row. In SQLite, NULLs sort last
        // in descending order, so AVMs with capacity rows come first (highest predict_capacity id
        // first), then the rest by avm_id. An AVM with several capacity rows appears once per row.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT avm.avm_id,avm.avm_name,predict_capacity_id ")
                .append("FROM avm ")
                .append("LEFT JOIN predict_capacity ");
        sql.append("ON avm.avm_id = predict_capacity.avm_id ");
        sql.append("WHERE avm.avm_is_del = 0 ");
        sql.append("order by predict_capacity.id desc,avm.avm_id asc");

        Cursor avm_data = DataSupport.findBySQL(sql.toString());
        if ((avm_data != null) && (avm_data.getCount() > 0)) {
            String avm_name;
            int avmId;
            KeyPairBoolData choice;
            String predict_capacity_id;
            listAvmStatus.clear();
            closeAvmStatus.clear();

            if (avm_data.moveToFirst()) {
                do {
                    avm_name = avm_data.getString(avm_data.getColumnIndex("avm_name"));
                    avmId = avm_data.getInt(avm_data.getColumnIndex("avm_id"));
                    predict_capacity_id = avm_data.getString(avm_data.getColumnIndex("predict_capacity_id"));

                    choice = new KeyPairBoolData(avm_name, 0, 0, false, false, "");
                    KeyPairBoolData close = new KeyPairBoolData(avm_name, 0, 0, false, false, "");

                    choice.setAvmId(avmId);
                    close.setAvmId(avmId);
                    // predict_capacity_id is null for AVMs without a capacity row, and such
                    // entries are left without one.
                    if (predict_capacity_id != null) {
                        choice.setPredict_capacity_id(predict_capacity_id);
                        close.setPredict_capacity_id(predict_capacity_id);
                    }

                    listAvmStatus.add(choice);
                    closeAvmStatus.add(close);
                } while (avm_data.moveToNext());
                avm_data.close();
            }
        }

        // The listener passed here does nothing. The checked statuses are read later through
        // etAvmStatus.ADD in TaskOk and updateTaskDone.
        etAvmStatus.setItems(listAvmStatus, closeAvmStatus, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {

            }
        });

        // In amount mode, picking exactly one status loads that AVM's standard_capacity rows
        // grouped by time. standard_capacity_time ends up as the value from the last returned row,
        // and keeps its earlier value when no rows come back. The amount is reset to "1" whenever
        // any status is selected.
        etAvmStatus.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (showAmount) {
                    if (etAvmStatus.getSelectedIds("get_surv_id").size() != 0) {
                        List<Integer> selectAvm = etAvmStatus.getSelectedIds("get_surv_id");
                        if (selectAvm.size() == 1) {
                            for (int i = 0; i < selectAvm.size(); i++) {
                                //計算總產能
                                List<standard_capacity> capacities = DataSupport.where("avm_id = " + selectAvm.get(i) + " AND standard_capacity_is_del != 1 GROUP BY standard_capacity_time;").find(standard_capacity.class);
                                for (int j = 0; j < capacities.size(); j++) {
                                    standard_capacity_time = capacities.get(j).getStandard_capacity_time();
                                }
                            }
                        }
                        etAvmAmount.setText("1");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // In single-choice mode the widget accepts one status and shows a toast for any further
        // pick.
        if (companyConfig.getConfigInt("com_task_avm_multiple_choice_switch") == 0) {
            //限制單選
            etAvmStatus.setLimit(1, new MultiSpinnerSearch.LimitExceedListener() {
                @Override
                public void onLimitListener(KeyPairBoolData data) {
                    Toast.makeText(activity, "限制單選", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 初始化 AVM 項目產品
     */
    private void loadAvmValSubj() {
        // Loads all non-deleted products for the AVM value-subject selector. With no products the
        // lists are not cleared and keep whatever they held before. updateTaskDone joins the
        // checked ids, for example 1, 4 and 9 become "1,4,9".
        List<product> product = SQLActions.selectProduct("product_id,product_name", "product_is_del = 0");

        if (product != null && product.size() > 0) {
            listAvmValSubj.clear();
            closeAvmValSubj.clear();
            for (int j = 0; j < product.size(); j++) {
                String product_name = product.get(j).getProduct_name();
                int product_id = product.get(j).getProduct_id();

                KeyPairBoolData choice = new KeyPairBoolData(product_name, 0, 0, false, false, "");
                choice.setProduct_id(product_id);
                listAvmValSubj.add(choice);

                KeyPairBoolData close = new KeyPairBoolData(product_name, 0, 0, false, false, "");
                close.setProduct_id(product_id);
                closeAvmValSubj.add(close);
            }
        }

        spAvmValSubj.setItems(listAvmValSubj, closeAvmValSubj, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {

            }
        });
    }

    /**
     * 拜訪目的--->產品
     */
    private void loadProduct() {
        // Same product source as loadAvmValSubj, but for the product row. Choosing a project in
        // onClick later preselects entries in listProduct.
        List<product> product = SQLActions.selectProduct("product_id,product_name", "product_is_del = 0");
        if (product != null && product.size() > 0) {
            listProduct.clear();
            closeProduct.clear();
            for (int j = 0; j < product.size(); j++) {
                String product_name = product.get(j).getProduct_name();
                int product_id = product.get(j).getProduct_id();

                KeyPairBoolData choice = new KeyPairBoolData(product_name, 0, 0, false, false, "");
                choice.setProduct_id(product_id);
                listProduct.add(choice);

                KeyPairBoolData close = new KeyPairBoolData(product_name, 0, 0, false, false, "");
                close.setProduct_id(product_id);
                closeProduct.add(close);
            }
        }

        spProduct.setItems(listProduct, closeProduct, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {

            }
        });
    }

    /**
     * 補登 AVM目的
     */
    private void loadAvmCause() {
        // Loads every avm_cause row as a choice carrying its id as a string. A SQLite error is
        // logged and leaves the lists as they were.
        try {
            List<avm_cause> results = DataSupport.findAll(avm_cause.class);
            if (results != null && results.size() > 0) {
                listAvmCauseArray.clear();
                closeAvmCauseArray.clear();
                for (int i = 0; i < results.size(); i++) {
                    String cause_name = String.valueOf(results.get(i).getAvm_cause_name());
                    String cause_id = String.valueOf(results.get(i).getAvm_cause_id());
                    KeyPairBoolData choice = new KeyPairBoolData(cause_name, 0, 0, false, false, "");
                    KeyPairBoolData close = new KeyPairBoolData(cause_name, 0, 0, false, false, "");
                    choice.setAvm_cause_id(cause_id);
                    close.setAvm_cause_id(cause_id);
                    listAvmCauseArray.add(choice);
                    closeAvmCauseArray.add(close);
                }
            }
        } catch (SQLiteException e) {
            DebugUtil.c(e);
        }

        etAvmCause.setItems(listAvmCauseArray, closeAvmCauseArray, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Rebuilds mAvmCauseIds from the reported items. Causes 3 and 7 produce ",3,7",
                // then the trailing comma gives ",3,7,". With nothing selected the builder is
                // empty, and the comma check then leaves the single string ",".
                ArrayList<String> ids = new ArrayList<String>();
                StringBuilder avmcauseids = new StringBuilder();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        ids.add(items.get(i).getAvm_cause_id());
                    }
                }
                if (ids.size() > 0) {
                    for (int i = 0; i < ids.size(); i++) {
                        avmcauseids.append(",");
                        avmcauseids.append(ids.get(i));
                    }
                }
                if (!",".equals(avmcauseids.toString())) avmcauseids.append(",");
                mAvmCauseIds = avmcauseids.toString();
            }

        });
    }

    /**
     * Dialog pickers for business trip, project, mission and vendor. Each one stores the picked id
     * from the field's R.id.tag_id tag into its own field.
     */
    @OnClick({R.id.etBusinessTrip, R.id.etProjectName, R.id.etMission, R.id.etVendor})
    public void onClick(View view) {
        switch (view.getId()) {/*!!選擇出差申請單!!*/
            case R.id.etBusinessTrip:
                SearchDialog = new SearchListDialog(this, etBusinessTrip, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        bsns_trip_id = (String) etBusinessTrip.getTag(R.id.tag_id);
                    }
                });
                SearchDialog.showDialog(29, "");
                break;
            case R.id.etProjectName:/*!!選擇專案模組!!*/
                SearchDialog = new SearchListDialog(UpdateTaskActivity.this, etProjectName, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        // A new project resets the mission. If the project lists products as a
                        // comma string such as "2,5", every product in listProduct is unselected
                        // first, then ids 2 and 5 are selected and spProduct.autoFill refreshes
                        // the widget.
                        project_id = (String) etProjectName.getTag(R.id.tag_id);
                        mission_id = "0";
                        etMission.setText("");
                        if (project_id != null && !"".equals(project_id)) {
                            List<project> projects = DataSupport.where("project_id = " + project_id).find(project.class);
                            if (projects != null && projects.size() != 0) {
                                String project_product = projects.get(0).getProject_product();
                                if (project_product != null && !"".equals(project_product)) {
                                    String[] product_id_array = project_product.split(",");
                                    for (int j = 0; j < listProduct.size(); j++) {
                                        listProduct.get(j).setSelected(false);
                                    }
                                    for (String product_id : product_id_array) {
                                        for (int j = 0; j < listProduct.size(); j++) {
                                            if (product_id.equals(String.valueOf(listProduct.get(j).getProduct_id()))) {
                                                listProduct.get(j).setSelected(true);
                                            }
                                        }
                                    }
                                    spProduct.autoFill();
                                }
                            }
                        }
                    }
                });
                SearchDialog.showDialog(11, "");
                break;
            case R.id.etMission:/*!!選取任務模組!!*/
                // The mission dialog is filtered by project, so it opens only after a project is
                // chosen. Otherwise a notice asks for a project.
                if (!project_id.equals("0")) {
                    SearchDialog = new SearchListDialog(this, etMission, false, new DialogCallBack() {
                        @Override
                        public void getId() {
                            mission_id = (String) etMission.getTag(R.id.tag_id);
                        }
                    });
                    SearchDialog.showDialog(31, project_id);
                } else {
                    AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_select_proj), getString(R.string.public_confirm), null, "", null);
                }
                break;
            case R.id.etVendor://選取vendor
                SearchDialog = new SearchListDialog(this, etVendor, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        VendorId = (String) etVendor.getTag(R.id.tag_id);
                    }
                });
                SearchDialog.showDialog(7, "");
                break;
            default:
                break;
        }
    }

    //更新任務時，一開始先載入之前建立的流程
    private void loadProcData() {

        Cursor whole_proc_data = DBActions.selectTaskProcessCustom();

        if ((whole_proc_data != null) && (whole_proc_data.getCount() > 0)) {
            try {
                listProcess.clear();
                closeProcess.clear();

                if (whole_proc_data.moveToFirst()) {
                    do {
                        String task_matter_name_value = whole_proc_data.getString(whole_proc_data.getColumnIndex("task_matter_name"));
                        String task_matter_id_value = whole_proc_data.getString(whole_proc_data.getColumnIndex("task_matter_id"));
                        int task_matter_type_id_value = whole_proc_data.getInt(whole_proc_data.getColumnIndex("task_matter_type_id"));
                        KeyPairBoolData choice;

                        if (task_matter_type_id_value == 4) {/*表單*/
                            // The date passed to the survey query is today formatted as
                            // year-month-day separated by dashes. The quoted dashes in the pattern
                            // are literal.
                            Cursor whole_survey = DBActions.selectTaskSurvey(new SimpleDateFormat("yyyy'-'MM'-'dd").format(Calendar.getInstance().getTime()));

                            if ((whole_survey != null) && (whole_survey.getCount() > 0)) {
                                if (whole_survey.moveToFirst()) {
                                    do {
                                        String surv_name_value = whole_survey.getString(whole_survey.getColumnIndex("surv_name"));
                                        int surv_id_value = whole_survey.getInt(whole_survey.getColumnIndex("surv_id"));

                                        choice = new KeyPairBoolData(surv_name_value, Integer.valueOf(task_matter_id_value), task_matter_type_id_value, false, false, "");
                                        choice.setSurvId(surv_id_value);
                                        listProcess.add(choice);

                                        KeyPairBoolData close = new KeyPairBoolData(surv_name_value, Integer.valueOf(task_matter_id_value), task_matter_type_id_value, false, false, "");
                                        close.setSurvId(surv_id_value);
                                        closeProcess.add(close);
                                    } while (whole_survey.moveToNext());
                                    whole_survey.close();
                                }
                            }
                        } else if (task_matter_type_id_value == 10) {/*訂購單*/
                            Cursor whole_purchase_order = DBActions.selectTaskPurchaseOrder(new SimpleDateFormat("yyyy'-'MM'-'dd").format(Calendar.getInstance().getTime()));

                            if ((whole_purchase_order != null) && (whole_purchase_order.getCount() > 0)) {
                                if (whole_purchase_order.moveToFirst()) {
                                    do {
                                        String purchase_order_app_name_value = whole_purchase_order.getString(whole_purchase_order.getColumnIndex("purchase_order_app_name"));
                                        int purchase_order_id_value = whole_purchase_order.getInt(whole_purchase_order.getColumnIndex("purchase_order_id"));

                                        choice = new KeyPairBoolData(purchase_order_app_name_value, Integer.valueOf(task_matter_id_value), task_matter_type_id_value, false, false, "");
                                        choice.setPurchaseOrderId(purchase_order_id_value);
                                        listProcess.add(choice);

                                        KeyPairBoolData close = new KeyPairBoolData(purchase_order_app_name_value, Integer.valueOf(task_matter_id_value), task_matter_type_id_value, false, false, "");
                                        close.setPurchaseOrderId(purchase_order_id_value);
                                        closeProcess.add(close);
                                    } while (whole_purchase_order.moveToNext());
                                    whole_purchase_order.close();
                                }
                            }
                        } else {
                            if ((task_matter_type_id_value == 3) || (task_matter_type_id_value == 5) || (task_matter_type_id_value == 9)) {
                                choice = new KeyPairBoolData(task_matter_name_value, Integer.valueOf(task_matter_id_value), task_matter_type_id_value, false, false, "");
                                listProcess.add(choice);

                                KeyPairBoolData close = new KeyPairBoolData(task_matter_name_value, Integer.valueOf(task_matter_id_value), task_matter_type_id_value, false, false, "");
                                closeProcess.add(close);
                            }
                        }
                    } while (whole_proc_data.moveToNext());
                    whole_proc_data.close();
                }
            } catch (SQLiteException e) {
                DebugUtil.c(e);
            }
        }

        // With no choices, it returns before setItems, so the required-matter step and the dialog
        // listener are not set up.
        if (listProcess.size() == 0) {
            return;
        }

        // For each choice, looks for saved content of the same matter type. A non-survey match, or
        // a survey with the same survId, marks the choice selected in both lists and copies the
        // saved detail id, which lets editProc recognize it as existing. This runs only once
        // taskContentAdapter exists.
        for (int i = 0; i < listProcess.size(); i++) {
            int tmp_task_matter_type_id = listProcess.get(i).getTask_matter_type_id();
            int tmp_perSurvId = listProcess.get(i).getSurvId();
            int tmp_perPurchaseOrderId = listProcess.get(i).getPurchaseOrderId();

            if (taskContentAdapter != null) {
                for (int j = 0; j < taskContentAdapter.getCount(); j++) {
                    TaskContentItem pItem = (TaskContentItem) taskContentAdapter.getItem(j);

                    if (tmp_task_matter_type_id == Integer.parseInt(pItem.getTaskMatterTypeId().trim())) {//,各項事項ID
                        if (pItem.getTaskMatterTypeId().trim().equals("4")) {
                            if ((pItem.getTaskMatterTypeId() != null) && (pItem.getSurvId() != null) && (pItem.getPurchaseOrderId() != null)) {
                                if ((Integer.parseInt(pItem.getTaskMatterTypeId().trim()) == 4) && (tmp_perSurvId == Integer.parseInt(pItem.getSurvId().trim()))) {
                                    listProcess.get(i).setSelected(true);
                                    closeProcess.get(i).setSelected(true);
                                    listProcess.get(i).setTask_proc_det_id(pItem.getProcDetId());
                                    closeProcess.get(i).setTask_proc_det_id(pItem.getProcDetId());
                                    break;
                                } else if ((Integer.parseInt(pItem.getTaskMatterTypeId().trim()) == 10) && (tmp_perPurchaseOrderId == Integer.parseInt(pItem.getPurchaseOrderId().trim()))) {
                                    listProcess.get(i).setSelected(true);
                                    closeProcess.get(i).setSelected(true);
                                    listProcess.get(i).setTask_proc_det_id(pItem.getProcDetId());
                                    closeProcess.get(i).setTask_proc_det_id(pItem.getProcDetId());
                                    break;
                                }
                            }
                        } else {
                            listProcess.get(i).setSelected(true);
                            closeProcess.get(i).setSelected(true);
                            listProcess.get(i).setTask_proc_det_id(pItem.getProcDetId());
                            closeProcess.get(i).setTask_proc_det_id(pItem.getProcDetId());
                            break;
                        }
                    } else if (j == (taskContentAdapter.getCount() - 1)) {
                        listProcess.get(i).setSelected(false);
                        closeProcess.get(i).setSelected(false);
                        listProcess.get(i).setTask_proc_det_id(pItem.getProcDetId());
                        closeProcess.get(i).setTask_proc_det_id(pItem.getProcDetId());
                    }
                }
            }
        }
        //設置必須開啟的功能
        String matter_required = companyConfig.getConfig("com_task_matter_required");
        if(matter_required != null && !matter_required.equals("") && !matter_required.equals("null")){
            String[] requireds = matter_required.split(",");
            for(int i = 0;i<requireds.length;i++){
                if(!requireds[i].equals("")){
                    int require = Integer.parseInt(requireds[i]);
                    for(int j = 0; j < listProcess.size();j++){
                        if(require == listProcess.get(j).getTask_matter_type_id()){
                            listProcess.get(j).setSelected(true);
                            listProcess.get(j).setAlwaysSelected(true);
                            closeProcess.get(j).setSelected(true);
                            closeProcess.get(j).setAlwaysSelected(true);
                        }
                    }
                }
            }
        }
        //設置必須開啟的功能 END

        openProcDatasDialog.setItems(listProcess, closeProcess, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Every commit of the process dialog goes to editProc with the full item list,
                // selected and unselected.
                editProc(items);
            }
        });
    }

    //編輯流程項目
    private void editProc(List<KeyPairBoolData> items) {

        // 這裡要先判斷 procing 裡面的 items是不是被 uncheck 的,
        // 如果是 --》 要連同 detail 一起 破壞掉
        for (KeyPairBoolData data : items) {
            // The database is compared with the dialog. An item whose detail id is in the current
            // content list counts as alive, and the two branches below handle alive-but-unselected
            // and selected-but-not-alive items.
            boolean isAlive = false;
            String task_proc_det_id = data.getTask_proc_det_id();
            isAlive = isProcessExist(taskContentAdapter.getItems(), task_proc_det_id);

            // Unselecting an existing item soft-deletes its detail by setting is_del to 1 and
            // upload to "1", using updateAll keyed by task_proc_det_id. The child rows that belong
            // to the item's matter type are then deleted.
            if (isAlive == true && data.isSelected() == false) {
                task_process_detail detail = new task_process_detail();
                detail.setTask_proc_det_edited_date(DateUtils.getDateTime());
                detail.setTask_proc_det_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id") ));
                detail.setUpload("1");
                detail.setTask_proc_det_is_del(1);
                detail.updateAll("task_proc_det_id=?", task_proc_det_id);

                switch (data.getTask_matter_type_id()) {
                    case 1:
                        SQLActions.deleteAll(task_checkin.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);
                        break;

                    case 2:
                        Cursor pData = DBActions.selectTaskImageByTaskProcDetId(task_proc_det_id);
                        if (pData != null) {
                            try {
                                if (pData.moveToFirst()) {
                                    do {
                                        String pPath = pData.getString(pData.getColumnIndex("task_img_uri")).split("//")[1];
                                        File localPicFile = new File(pPath);
                                        if (localPicFile.exists()) {
                                            localPicFile.delete();
                                        }
                                    }
                                    while (pData.moveToNext());
                                }
                            } catch (SQLiteException e) {
                                pData.close();
                            } finally {
                                pData.close();
                            }
                        }

                        SQLActions.deleteAll(task_img.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);

                        //並把相關聯的照片 上限 都重置
                        clearPhotoLimitForTypeImage(PHOTO_TYPE);
                        clearPhotoLimitForSurveyImage(String.valueOf(TaskId));
                        break;

                    case 3:
                        SQLActions.deleteAll(task_message.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);
                        break;

                    case 4:
                        List<survey_answer> answers = DataSupport
                                .where("task_proc_det_id = ?", task_proc_det_id)
                                .find(survey_answer.class);

                        // Each answer's file row and image rows are removed first, using ids read
                        // from the answers, and then the answers themselves. Reversing this order
                        // would lose the ids needed to find the children.
                        for (int i = 0; i < answers.size(); i++) {
                            //刪除相對應的檔案 字串儲存
                            SQLActions.deleteAll(survey_answer_file.class,
                                    "surv_ans_file_id=?",
                                    String.valueOf(answers.get(i).getSurv_ans_file_id()));
                            //刪除相對應的圖片 圖片儲存
                            SQLActions.deleteAll(survey_answer_image.class,
                                    "surv_ans_id=?",
                                    String.valueOf(answers.get(i).getSurv_ans_id()));
                        }

                        //刪除原本的答案
                        SQLActions.deleteAll(survey_answer.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);
                        break;

                    case 5:
                        SQLActions.deleteAll(task_img.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);

                        //並把相關聯的照片 上限 都重置
                        clearPhotoLimitForTypeImage(PHOTO_TYPE);
                        clearPhotoLimitForSurveyImage(String.valueOf(TaskId));
                        break;

                    case 6:
                        SQLActions.deleteAll(product_expiration.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);
                        break;

                    case 7:
                        // Recorded files are deleted from storage first, then their task_record
                        // rows. The cursor comes from DBActions.getRecordList for this task and
                        // detail.
                        Cursor recordData = DBActions.getRecordList(TaskId, Integer.parseInt(task_proc_det_id), 0);
                        if (recordData != null) {
                            try {
                                if (recordData.moveToFirst()) {
                                    do {
                                        String recorderPath = recordData.getString(recordData.getColumnIndex("task_record_uri"));
                                        File localFile = new File(recorderPath);

                                        if (localFile.exists()) {
                                            localFile.delete();
                                        }
                                    }
                                    while (recordData.moveToNext());
                                }
                            } catch (SQLiteException e) {
                                recordData.close();
                            } finally {
                                recordData.close();
                            }
                        }
                        SQLActions.deleteAll(task_record.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);
                        break;

                    case 8:
                        SQLActions.deleteAll(task_ba_checkin.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);
                        break;

                    case 9:
                        SQLActions.deleteAll(product_shelves.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);
                        break;

                    case 10:
                        SQLActions.deleteAll(commodity_answer.class,
                                "task_proc_det_id=?",
                                task_proc_det_id);
                        break;
                }
            }

            // Selecting a new item creates an unfinished detail with a new id from
            // getMinTaskProcDetId under task_proc_id. The id is written back into the choice, so
            // the next diff treats it as alive.
            if (isAlive == false && data.isSelected() == true) {
                //異動task_process_detail
                task_process_detail detail = new task_process_detail();
                detail.setSurv_id(data.getSurvId());
                detail.setPurchase_order_id(data.getPurchaseOrderId());
                detail.setTask_isdone(0);
                detail.setTask_matter_id(data.getTask_matter_id());
                detail.setTask_matter_type_id(data.getTask_matter_type_id());
                detail.setTask_proc_det_created_date(DateUtils.getDateTime());
                detail.setTask_proc_det_created_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                detail.setTask_proc_det_edited_date(DateUtils.getDateTime());
                detail.setTask_proc_det_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                //取得新的流程明細編號
                int new_proc_det_id = DAOFactory.getTaskModel().getMinTaskProcDetId();
                detail.setTask_proc_det_id(new_proc_det_id);
                detail.setTask_proc_det_is_del(0);
                detail.setTask_proc_id(task_proc_id);
                detail.setUpload("0");
                data.setTask_proc_det_id(String.valueOf(new_proc_det_id));
                detail.save();
                DebugUtil.d("SQL", "detail.save()");
            }
        }

        // The dialog is updated with the edited items, and the content list is reloaded to show
        // the added or removed details.
        openProcDatasDialog.updateItems(items);
        loadContent(TaskId, task_proc_id);
    }

    /**
     * Returns true when any content item has exactly this detail id. The loop keeps scanning after
     * a match, and the result does not depend on order.
     */
    private boolean isProcessExist(List<TaskContentItem> items, String task_proc_det_id) {
        boolean exists = false;
        for (TaskContentItem item : items) {
            if (item.getProcDetId().equals(task_proc_det_id)) exists = true;
        }
        return exists;
    }

    //載入流程的詳細內容，並作呈現
    private void loadContent(int task_id, int task_proc_id) {
        // The adapter is emptied before the query. Rows are read from
        // DBActions.getTaskProcessDetail for task_proc_id, and task_id is only stamped on each
        // item. A row that throws is logged and skipped. With zero rows the adapter stays empty
        // and is not reattached here.
        taskContentAdapter.removeAll();
        Cursor data = DBActions.getTaskProcessDetail(String.valueOf(task_proc_id));

        if ((data != null) && (data.getCount() > 0)) {
            do {
                try {
                    String task_id_value = "";
                    String task_matter_id_value = "";
                    String task_matter_type_id_value = "";
                    String task_proc_det_id_value = "";
                    String task_surv_id_value = "";
                    String task_surv_name_value = "";
                    String task_is_done_value = "";
                    String task_purchase_order_id_value = "";
                    String task_purchase_order_app_name_value = "";

                    task_matter_id_value = String.valueOf(data.getInt(data.getColumnIndex("task_matter_id")));
                    task_matter_type_id_value = String.valueOf(data.getInt(data.getColumnIndex("task_matter_type_id")));
                    task_surv_id_value = data.getString(data.getColumnIndex("surv_id"));
                    task_surv_name_value = data.getString(data.getColumnIndex("surv_name"));
                    task_proc_det_id_value = data.getString(data.getColumnIndex("task_proc_det_id"));
                    task_is_done_value = String.valueOf(data.getInt(data.getColumnIndex("task_isdone")));
                    // Purchase order columns can be null for non-order matters and are turned into
                    // "", because OnItemClick and loadProcData read these fields as strings.
                    task_purchase_order_id_value = StringUtils.emptyIfNull(data.getString(data.getColumnIndex("purchase_order_id")));
                    task_purchase_order_app_name_value = StringUtils.emptyIfNull(data.getString(data.getColumnIndex("purchase_order_app_name")));

                    TaskContentItem item = new TaskContentItem(
                            String.valueOf(task_id),
                            task_matter_id_value,
                            task_matter_type_id_value,
                            task_proc_det_id_value,
                            task_surv_id_value,
                            task_surv_name_value,
                            task_is_done_value,
                            task_purchase_order_id_value,
                            task_purchase_order_app_name_value
                    );

                    taskContentAdapter.add(item);
                } catch (Exception e) {
                    DebugUtil.d(TAG, e.toString());
                }
            }
            while (data.moveToNext());
            data.close();
            lvTaskContent.setAdapter(taskContentAdapter);
            taskContentAdapter.notifyDataSetChanged();

        }
    }

    //標籤
    private void loadTaskTag() {
        // Resets the tag string and both lists before reloading the tags from
        // DBActions.selectTaskTag(0), so a reload never keeps old selections.
        sb.delete(0, sb.length());
        listTag.clear();
        closeTag.clear();
        Cursor tag_data = DBActions.selectTaskTag(0);

        if ((tag_data != null) && (tag_data.getCount() > 0)) {
            try {
                if (tag_data.moveToFirst()) {
                    do {
                        String tag_name = tag_data.getString(tag_data.getColumnIndex("task_tag_name"));
                        int tag_id = tag_data.getInt(tag_data.getColumnIndex("task_tag_id"));

                        KeyPairBoolData choice = new KeyPairBoolData(tag_name, 0, 0, false, false, "");
                        choice.setTagId(tag_id);
                        listTag.add(choice);
                        KeyPairBoolData close = new KeyPairBoolData(tag_name, 0, 0, false, false, "");
                        close.setTagId(tag_id);
                        closeTag.add(close);
                    } while (tag_data.moveToNext());
                    tag_data.close();
                }
            } catch (SQLiteException e) {
                DebugUtil.c(e);
            }
        }

        TaskTagDialog.setItems(listTag, closeTag, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // 依目前勾選重新組出標籤字串
                sb.setLength(0);
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                        sb.append(items.get(i).getTagId());
                        sb.append(",");
                    }
                }
                if (sb.length() > 0) sb.setLength(sb.length() - 1);
            }
        });
    }

    /**
     * Live hint only. Empty text counts as 0, and any other text is parsed as an integer. Values
     * above 1440 minutes show an error on tilVisitTime, in update mode always and in B2C mode only
     * with the visit-time switch. The save itself is blocked by checkForm.
     */
    @OnTextChanged(R.id.etVisitTime)
    void visitTimeOnTextChanged(CharSequence text) {
        int visitTime = 0;
        if (text.length() > 0) {
            visitTime = Integer.parseInt(String.valueOf(text));
        }
        switch (mAction) {
            case ACTION_UPDATE_TASK: /*!! 一般員工--補登 !!*/
                if (visitTime > 1440) {
                    DebugUtil.d(TAG, "etVisitTime > 1440: true");
                    tilVisitTime.setError("拜訪總時間請小於1440分鐘(24小時)。");
                } else {
                    // 取消錯誤提示
                    DebugUtil.d(TAG, "etVisitTime > 1440: true");
                    tilVisitTime.setError(null);
                }
                break;
            case ACTION_B2C:  /*!!選擇當日日期!!*/
                if (companyConfig.getConfigInt("com_work_task_avm_time_switch") == 1) {
                    if (visitTime > 1440) {
                        DebugUtil.d(TAG, "etVisitTime > 1440: true");
                        tilVisitTime.setError("拜訪總時間請小於1440分鐘(24小時)。");
                    } else {
                        // 取消錯誤提示
                        DebugUtil.d(TAG, "etVisitTime > 1440: true");
                        tilVisitTime.setError(null);
                    }
                }
                break;
        }
    }

    @OnItemClick(R.id.lvTaskContent)
    void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabling the list for 800 ms ignores quick repeat taps, which would otherwise start the
        // same sub-screen twice.
        lvTaskContent.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvTaskContent.setEnabled(true);
            }
        }, 800);

        TaskContentItem pItem = (TaskContentItem) taskContentAdapter.getItem(position);
        int task_matter_type_id = Integer.parseInt(pItem.getTaskMatterTypeId());
        // The tapped item's task and detail ids become the shared form state before the sub-screen
        // starts, so that screen files its data under this detail.
        TaskForm.TaskId = pItem.getTaskId();
        TaskForm.task_proc_det_id = pItem.getProcDetId();

        switch (task_matter_type_id) {
            case 5://多張拍照 PhotoManagerActivity.java
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.today_task))
                        .setAction("click")
                        .setLabel("多張拍照")
                        .setValue(1)
                        .build());
                // Photo mode is flagged in FormUtil. The photo manager is started for result with
                // a limit of 30 and this screen's PHOTO_TYPE key.
                FormUtil.setTaskForm("multshoot", "true");
                FormUtil.setTaskForm("task_proc_det_id", pItem.getProcDetId());

                FormUtil.setTaskForm("take_photo", "task");
                Intent intent = new Intent();
                intent.putExtra("task_id", String.valueOf(TaskId));
                intent.putExtra("limit", 30);
                intent.putExtra("PHOTO_TYPE", PHOTO_TYPE);//要判斷是哪一個圖片，來選取他的照片總數
                intent.setClass(UpdateTaskActivity.this, PhotoManagerActivity.class);
                startActivityForResult(intent, 1);
                break;
            case 10:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.today_task))
                        .setAction("click")
                        .setLabel("建議訂購單")
                        .setValue(1)
                        .build());

                FormUtil.setTaskForm("task_proc_det_id", pItem.getProcDetId());

                Intent orderIntent = new Intent();
                orderIntent.setClass(activity, PurchaseOrderActivity.class);
                orderIntent.putExtra("purchase_order_id", pItem.getPurchaseOrderId());
                orderIntent.putExtra("task_proc_det_id", pItem.getProcDetId());
                orderIntent.putExtra("task_id", Integer.parseInt(pItem.getTaskId()));
                orderIntent.putExtra("type", 0);
                startActivity(orderIntent);
                break;
            case 4: /*問卷*/
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.today_task))
                        .setAction("click")
                        .setLabel("問卷")
                        .setValue(1)
                        .build());
                Intent surveyIntent = new Intent();
                // A survey item without a survey id does nothing. Otherwise SurveyActivity gets
                // the detail, task, survey id and survey name, and both branches of the success
                // check pass the same extras.
                if (pItem.getSurvId() != null) {
                    int surv_id = Integer.parseInt(pItem.getSurvId());
                    String surv_name = pItem.getSurvName();
                    FormUtil.setTaskForm("task_proc_det_id", pItem.getProcDetId());
                    surveyIntent.setClass(activity, SurveyActivity.class);
                    if (!TaskForm.task_is_success.equals("1")) {
                        surveyIntent.putExtra("task_proc_det_id", pItem.getProcDetId());
                        surveyIntent.putExtra("task_id", Integer.parseInt(pItem.getTaskId()));
                        surveyIntent.putExtra("surv_id", surv_id);
                        surveyIntent.putExtra("surv_name", surv_name);
                    } else {
                        surveyIntent.putExtra("task_proc_det_id", pItem.getProcDetId());
                        surveyIntent.putExtra("task_id", Integer.parseInt(pItem.getTaskId()));
                        surveyIntent.putExtra("surv_id", surv_id);
                        surveyIntent.putExtra("surv_name", surv_name);
                    }
                    startActivity(surveyIntent);
                }
                break;
            case 9: /*排面調查*/
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.today_task))
                        .setAction("click")
                        .setLabel("排面調查")
                        .setValue(1)
                        .build());
                FormUtil.setTaskForm("task_proc_det_id", pItem.getProcDetId());
                Intent shelvesIntent = new Intent();
                shelvesIntent.setClass(activity, ShelvesActivity.class);
                shelvesIntent.putExtra("task_proc_det_id", pItem.getProcDetId());
                shelvesIntent.putExtra("task_id", Integer.parseInt(pItem.getTaskId()));
                shelvesIntent.putExtra("type", 0);
                startActivity(shelvesIntent);
                break;
            case 3: /*回報*/
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.today_task))
                        .setAction("click")
                        .setLabel("回報")
                        .setValue(1)
                        .build());
                // Report items open the report fragment through the inherited bundle and fm. A
                // successful form with empty report text does nothing. Otherwise any existing
                // text, or "" when it is null, is passed along with the tag.
                if (TaskForm.task_is_success.equals("1")) {
                    String RPT = taskContentAdapter.getReportText();
                    String tag_id = taskContentAdapter.getReportTag();
                    if (RPT == null || RPT.equals("")) break;

                    bundle.putString("task_proc_det_id", pItem.getProcDetId());
                    bundle.putInt("type", 1);
                    bundle.putString("myreport", RPT);
                    bundle.putString("MyReportTagId", tag_id);
                    FragmentUtils.loadFragment(fm, bundle, FragmentUtils.TODAYTASK_RECIPROCATION);
                } else {
                    String rpt_html = taskContentAdapter.getReportText();
                    String tag_id = taskContentAdapter.getReportTag();
                    if (rpt_html != null) {
                        bundle.putString("MyReportTagId", tag_id);
                        bundle.putString("myreport", rpt_html);
                        bundle.putInt("task_id", Integer.parseInt(pItem.getTaskId()));
                        bundle.putString("task_proc_det_id", pItem.getProcDetId());
                        FragmentUtils.loadFragment(fm, bundle, FragmentUtils.TODAYTASK_RECIPROCATION);
                    } else {
                        bundle.putString("MyReportTagId", tag_id);
                        bundle.putString("myreport", "");
                        bundle.putInt("task_id", Integer.parseInt(pItem.getTaskId()));
                        bundle.putString("task_proc_det_id", pItem.getProcDetId());
                        FragmentUtils.loadFragment(fm, bundle, FragmentUtils.TODAYTASK_RECIPROCATION);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order on OK: validate the header fields with checkForm, validate the body with
     * checkFormBody, clear NameBuilder, then run chkTaskDone. A true result with no collected
     * names shows a summary dialog whose confirm button runs updateTaskDone.
     */
    @OnClick(R.id.btnOk)
    public void TaskOk(View v) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.UpdateTask))
                .setAction("click")
                .setLabel(getString(R.string.public_confirm))
                .setValue(1)
                .build());

        //檢查Form
        String mStartC = etStartCalender.getText().toString();
        // Seconds are appended for validation, so "14:30" is checked as "14:30:00". updateTaskDone
        // stores the time without them.
        String mStartT = spStartCalender.getSelectedItem().toString() + ":00";
        String visitTime = "";
        // With the visit-time switch off, visitTime stays "" and checkForm skips the visit-time
        // rule.
        if (companyConfig.getConfigInt("com_work_task_avm_time_switch") == 1) {
            visitTime = etVisitTime.getText().toString();
        }

        if (this.checkForm(ChannelId, StoreId, mStartC, mStartT, visitTime)) {
        } else {
            return;
        }

        // ADD returns the CheckBoxes checked for the listed statuses. checkFormBody needs at least
        // one when the status section is active.
        ArrayList<CheckBox> temp_ckArray = etAvmStatus.ADD(listAvmStatus);

        if (this.checkFormBody(etTaskTitle.getText().toString(), temp_ckArray)) {
        } else {
            return;
        }

        NameBuilder.delete(0, NameBuilder.length());//清空未完成事項名稱
        Log.e(llVisitTime.toString(), "test");

        // chkTaskDone returns false only when there is no content, which leads to the "select a
        // process" notice. Otherwise any unfinished matter names in NameBuilder are listed instead
        // of the summary.
        boolean isDone = this.chkTaskDone();

        if (isDone) {
            if (NameBuilder.length() > 0) {
                this.notiAlert(NameBuilder.toString());
            } else {
                String strMsg = "";
                String temp_ChName = "";
                String temp_StoreName = "";
                String temp_ContactName = "";

                // Names are looked up by id just for the summary. A lookup with no row leaves its
                // line empty, and all three cursors are closed in the finally block.
                Cursor ch_data = DBActions.selectChannelByChId(ChannelId);
                Cursor store_data = DBActions.selectStoreByStoreId(StoreId);
                Cursor contact_data = DBActions.selectContactByContactId(ContactId);
                try {
                    if (ch_data.moveToFirst()) temp_ChName = ch_data.getString(ch_data.getColumnIndex("ch_name"));
                    if (store_data.moveToFirst())
                        temp_StoreName = store_data.getString(store_data.getColumnIndex("ch_store_name"));
                    if (contact_data.moveToFirst())
                        temp_ContactName = contact_data.getString(contact_data.getColumnIndex("cust_name"));
                } finally {
                    ch_data.close();
                    store_data.close();
                    contact_data.close();
                }

                StringBuilder msgBuilder = new StringBuilder();
                msgBuilder.append(getString(R.string.order_channe));
                msgBuilder.append(temp_ChName + "\n");
                msgBuilder.append(getString(R.string.store_title));
                msgBuilder.append(temp_StoreName + "\n");
                msgBuilder.append(getString(R.string.contact_title));
                msgBuilder.append(temp_ContactName + "\n");
                msgBuilder.append(getString(R.string.tasktime));
                msgBuilder.append(etStartCalender.getText().toString() + "\n");

                msgBuilder.append(getString(R.string.task_title));
                msgBuilder.append(etTaskTitle.getText().toString() + "\n");

                strMsg = msgBuilder.toString();

                // Update mode adds the visit time to the summary. B2C mode leaves it out.
                switch (mAction) {
                    case ACTION_UPDATE_TASK: /*!! 一般員工--補登 !!*/
                        strMsg += getString(R.string.visitTime) + etVisitTime.getText().toString() + "\n";
                        break;
                    case ACTION_B2C:
                        break;
                }

                AppUtils.SystemDialog(this, getString(R.string.notify), strMsg, getString(R.string.public_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateTaskDone();
                            }
                        }, getString(R.string.public_cancel), null);
            }
        } else {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.public_select_process), getString(R.string.public_confirm),
                    null, getString(R.string.public_cancel), null);
        }
    }

    /**
     * Writes everything for the confirmed task. The task row comes first, then AVM status rows,
     * the process header, success flags on the related answer and media rows, and in B2C mode a
     * check-in. It ends with sync or a finishing dialog. Every id string used here must hold an
     * integer for Integer.parseInt.
     */
    private void updateTaskDone() {
        LogUtils.SYNCLog(DateUtils.getDateTime(), getString(R.string.add_new_task));
        String mStartC = etStartCalender.getText().toString();
        String mStartT = spStartCalender.getSelectedItem().toString();
        // The end time is "" when no end item exists, as in update mode. A next-day suffix in the
        // list text is stripped so that only the time is stored.
        String mEndT = spEndCalender.getSelectedItem() != null
                ? spEndCalender.getSelectedItem().toString().replace(" (隔日)", "") : "";

        String new_task_id = String.valueOf(TaskId);

        task task = new task();
        task.setTask_proc_id(task_proc_id);

        // The note is kept only with the remark switch on, after changeQuotationMarks processes
        // it. Otherwise an empty note is saved.
        if (companyConfig.getConfigInt("com_task_remark_switch") == 1) {
            task.setTask_note(this.changeQuotationMarks(etNote.getText().toString()));//備註
        } else {
            task.setTask_note("");
        }

        //vendor
        if (!VendorId.equals("")) {
            task.setVendor_id(Integer.parseInt(VendorId));
        }
        task.setBsns_trip_id(Integer.parseInt(bsns_trip_id));

        String temp_val_sub = "";
        ArrayList<CheckBox> temp_ckArray = spAvmValSubj.ADD(listAvmValSubj);
        if (temp_ckArray.size() > 0) {

            boolean first = true;
            for (CheckBox temp_ck : temp_ckArray) {
                int tagId = (int) temp_ck.getTag(R.id.tag_product_id);
                if (first) {
                    temp_val_sub += tagId;
                    first = false;
                } else {
                    temp_val_sub += "," + tagId;
                }
            }
        }

        // Builds a comma-wrapped product list. Products 2 and 5 give "," then ",2" then ",2,5" and
        // finally ",2,5,". With no products checked the value stays "".
        String temp_pro_view = "";
        temp_ckArray = spProduct.ADD(listProduct);
        if (temp_ckArray.size() > 0) {
            temp_pro_view += "" + ",";
            boolean first = true;
            for (CheckBox temp_ck : temp_ckArray) {
                int tagId = (int) temp_ck.getTag(R.id.tag_product_id);
                if (first) {
                    temp_pro_view += tagId;
                    first = false;
                } else {
                    temp_pro_view += "," + tagId;
                }
            }
            temp_pro_view += ",";
        }

        //任務標籤處理
        if (companyConfig.getConfigInt("com_tag_switch") == 1) {
            String sbStr = sb.toString();
            if (sbStr.length() > 0) {
                task.setTask_tag_id("," + sbStr); //標籤
            } else {
                task.setTask_tag_id(sbStr); //標籤
            }
            String tagId = task.getTask_tag_id();
            if (!(tagId == null || "".equals(tagId)) && !",".equals(tagId.substring(tagId.length() - 1))) {
                task.setTask_tag_id(tagId += ",");
            }
        } else {
            task.setTask_tag_id("");
        }

        task.setTask_id(Integer.parseInt(new_task_id));
        task.setUser_id(Integer.parseInt(userId));
        task.setAgent_id(0);
        task.setCh_store_id(Integer.parseInt(StoreId));
        task.setCust_id(Integer.parseInt(ContactId));
        task.setTask_title(this.changeQuotationMarks(etTaskTitle.getText().toString()));

        //任務模組和專案模組
        task.setProject_id(project_id);
        task.setMission_id(mission_id);

        // Causes and responsibility unit are saved only for update mode with the cause switch on.
        // The default branch also covers any unexpected action.
        switch (mAction) {
            case ACTION_UPDATE_TASK: /*!! 一般員工--補登 !!*/
                if (companyConfig.getConfigInt("com_avmcause_unit_switch") == 1) {
                    task.setAvm_cause_ids(mAvmCauseIds);
                    task.setResponsibility_unit(etResponsibilityUnit.getText().toString());
                } else {
                    task.setAvm_cause_ids("");
                    task.setResponsibility_unit("");
                }
                break;
            case ACTION_B2C:  /*!!選擇當日日期!!*/
            default:
                task.setAvm_cause_ids("");
                task.setResponsibility_unit("");
                break;
        }

        // avm_id is "0" unless the AVM picker set it, for example when the title was typed by
        // hand.
        task.setAvm_id(Integer.parseInt(avm_id));//任務標題
        task.setProducts("");
        task.setTask_product_ids(temp_pro_view);

        task.setTask_created_date(DateUtils.getDateTime());
        task.setTask_created_user(Integer.parseInt(userId));
        task.setTask_edited_date(DateUtils.getDateTime());
        task.setTask_edited_user(Integer.parseInt(userId));
        task.setTask_str_date(mStartC);
        task.setTask_str_time(mStartT);
        task.setTask_end_time(mEndT);
        task.setUpload("0");//0 : 未上傳,
        // B2C tasks are saved as already read and record the device's fake-GPS flag from the
        // "checkFakeGPS" preferences, which defaults to 0.
        if (mAction.equals(ACTION_B2C)) {
            task.setTask_is_read(1);
            SharedPreferences checkFakeGPS = getSharedPreferences("checkFakeGPS", MODE_PRIVATE);
            task.setTask_is_mobile_fake_gps(checkFakeGPS.getInt("isFakeGPS", 0));
        }

        task.setTask_is_from_app(1);

        //補登任務 與 新增任務
        task.setTask_is_supplement(mAction.equals(ACTION_UPDATE_TASK) ? "1" : "0");//補登任務  1=true  ,0=false

        // The visit time is saved as text even when its row is hidden, in which case it is
        // whatever the field holds, usually "".
        task.setTask_visit_time(etVisitTime.getText().toString());//拜訪時間

        // The task is saved as successful and locked, with its finish time set to now.
        task.setTask_is_success(1);
        task.setTask_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
        task.setTask_edited_date(DateUtils.getDateTime());

        task.setTask_finish_date(DateUtils.getDateTime());//task 任務完成 時間
        task.setTask_is_lock(1);

        //排程id
        int avmItemId = DAOFactory.getAvmModel().getMinAvmItemId();
        // The AVM item id is reserved before task.save so that the task and its avm_item header
        // share it. The header and its details are written only when at least one status is
        // checked, yet the task keeps the id either way.
        task.setAvm_item_id(avmItemId);

        task.save();

        //儲存選取的 AVM 狀態
        ArrayList<CheckBox> ckArray = etAvmStatus.ADD(listAvmStatus);
        if (ckArray.size() > 0) {

            avm_item avmHeader = new avm_item();
            avmHeader.setAvm_item_id(avmItemId);
            avmHeader.setAvm_item_created_date(DateUtils.getDateTime());
            avmHeader.setAvm_item_created_user(Integer.parseInt(userId));
            avmHeader.setAvm_item_edited_date(DateUtils.getDateTime());
            avmHeader.setAvm_item_edited_user(Integer.parseInt(userId));

            avmHeader.save();

            for (CheckBox tempData : ckArray) {
                int checkboxAvm_id = (int) tempData.getTag(R.id.tag_avm_id);
                avm_item_detail itemDetail = new avm_item_detail();
                // Detail ids are random negatives. Math.random() * 10000 + 1 lies in [1, 10001),
                // the cast truncates toward zero, and so ids fall between -1 and -10000. For
                // example, 0.5 gives -5001.
                itemDetail.setAvm_item_detail_id((int) ((Math.random() * 10000 + 1) * -1));
                itemDetail.setAvm_item_id(avmItemId);
                itemDetail.setAvm_id(checkboxAvm_id);

                itemDetail.setAvm_item_detail_created_date(DateUtils.getDateTime());
                itemDetail.setAvm_item_detail_created_user(Integer.parseInt(userId));
                itemDetail.setAvm_item_detail_edited_date(DateUtils.getDateTime());
                itemDetail.setAvm_item_detail_edited_user(Integer.parseInt(userId));
                // Amount and capacity are saved per detail only in amount mode.
                // standard_capacity_time comes from the status listener's last lookup.
                if(showAmount){
                    itemDetail.setAvm_count(etAvmAmount.getText().toString());
                    //計算總產能
                    itemDetail.setStandard_capacity_time(standard_capacity_time);
                }

                itemDetail.save();
            }
        }

        //將這任務的流程存下來 主題+流程id存一次
        task_process proc = new task_process();
        // One process header with a fixed name is saved under the reserved task_proc_id. Every
        // detail made in editProc points to it.
        proc.setTask_proc_id(task_proc_id);
        proc.setTask_proc_name("自動新增流程");
        proc.setTask_proc_created_date(DateUtils.getDateTime());
        proc.setTask_proc_created_user(Integer.parseInt(userId));
        proc.setTask_proc_edited_date(DateUtils.getDateTime());
        proc.setTask_proc_edited_user(Integer.parseInt(userId));
        proc.setUpload("0");
        proc.save();

        // With the work log switch on, a work record keyed by the new task id is inserted.
        // updateTaskDone adds a second record with a different code further down.
        if (companyConfig.getConfigInt("com_work_switch") == 1) {
            WorkUtils.InsertWork(0, "2002", 0, Integer.parseInt(userId), "task_id", Integer.parseInt(new_task_id), "");
        }
        /**update undonetask counter**/
        AppUtils.undoneTaskCount(this);

        //訊息
        task_message task_msg = new task_message();
        // Flags each child table's rows for this task as successful. TaskForm.TaskId equals TaskId
        // because content items carry String.valueOf(TaskId). The updates use a concatenated
        // task_id condition, except avm_time_manager, which binds the trimmed id as a parameter
        // and sets upload to 2.
        task_msg.setTask_msg_is_success(1);
        task_msg.updateAll("task_id=" + TaskForm.TaskId);


        //回寫 survey_answer 是否上傳
        survey_answer sa = new survey_answer();
        sa.setSurv_ans_is_success(1);
        sa.updateAll("task_id=" + TaskForm.TaskId);

        //回寫 survey_answer_image 是否上傳
        survey_answer_image sai = new survey_answer_image();
        sai.setSurvey_answer_image_is_success(1);
        sai.updateAll("task_id=" + TaskForm.TaskId);

        //回寫 task_img 是否上傳
        task_img ti = new task_img();
        ti.setTask_img_is_success(1);
        ti.updateAll("task_id=" + TaskForm.TaskId);

        //回寫 survey_answer_file 是否上傳
        survey_answer_file saf = new survey_answer_file();
        saf.setSurv_ans_file_is_success(1);
        saf.updateAll("task_id=" + TaskForm.TaskId);

        //回寫 avm_time_manager 是否上傳
        avm_time_manager atm = new avm_time_manager();
        atm.setUpload(2);
        atm.updateAll("task_id = ?", TaskForm.TaskId.trim());

        product_shelves ps = new product_shelves();
        ps.setProduct_shelves_is_success(1);
        ps.updateAll("task_id=" + TaskForm.TaskId);

        //回寫 商品確認
        commodity_answer com_ans = new commodity_answer();
        com_ans.setCommodity_answer_is_success(1);
        com_ans.updateAll("task_id=" + TaskForm.TaskId);

        if (mAction.equals(ACTION_B2C)) {

            // A B2C check-in needs both the position and the punch item. It adds a check-in detail
            // (matter and type 1, not done) and a task_checkin row with the current "lat,lng" and
            // the distance in meters to the store, rounded to the nearest meter.
            if (mPositioningData != null && mPunchItem != null) {
                // task_process_detail
                task_process_detail detail = new task_process_detail();
                detail.setSurv_id(0);
                detail.setPurchase_order_id(0);
                detail.setTask_isdone(0);
                detail.setTask_matter_id(1); // 1:打卡
                detail.setTask_matter_type_id(1); // 1:打卡
                detail.setTask_proc_det_created_date(DateUtils.getDateTime());
                detail.setTask_proc_det_created_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                detail.setTask_proc_det_edited_date(DateUtils.getDateTime());
                detail.setTask_proc_det_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id")));

                int minTaskProcDetId = DAOFactory.getTaskModel().getMinTaskProcDetId();

                detail.setTask_proc_det_id(minTaskProcDetId);
                detail.setTask_proc_det_is_del(0);
                detail.setTask_proc_id(task_proc_id);
                detail.setUpload("0");
                detail.save();

                Location currentLocation = mPositioningData.getLocation();

                Location storeLocation = new Location("storelocation");
                storeLocation.setLatitude(mPunchItem.getCh_store_lat());
                storeLocation.setLongitude(mPunchItem.getCh_store_lng());

                String current_coord = currentLocation.getLatitude() + "," +
                        currentLocation.getLongitude(); // 目前座標
                // Location.distanceTo returns meters, and Math.round turns the float into an int.
                int distance = Math.round(currentLocation.distanceTo(storeLocation)); // 距離

                // task_checkin
                task_checkin checkin = new task_checkin();
                checkin.setTask_id(TaskId);
                checkin.setCh_store_id(mPunchItem.getPunchId());
                checkin.setTask_proc_det_id(minTaskProcDetId);
                checkin.setTask_chk_id(DAOFactory.getTaskCheckinModel().newTempId());
                checkin.setTask_chk_created_date(DateUtils.getDateTime());
                checkin.setTask_chk_edited_date(DateUtils.getDateTime());
                checkin.setTask_chk_created_user(Integer.parseInt(user_id));
                checkin.setTask_chk_edited_user(Integer.parseInt(user_id));
                checkin.setTask_chk_current_coord(current_coord);
                checkin.setTask_chk_distance(distance);
                checkin.setTask_chk_type(0);
                checkin.setTask_chk_is_success(1);
                checkin.save();
            } else {
               DebugUtil.d(TAG, "updateTaskDone: Error while getting location info.");
            }
        }


        /* insert function switch into work table*/
        if (companyConfig.getConfigInt("com_work_switch") == 1) {
            WorkUtils.InsertWork(0, "1001", 1, Integer.parseInt(userInfo.getUserInfo("user_id")),
                    "task_id", Integer.parseInt(TaskForm.TaskId), "");
        }

        // Online without auto upload, the screen sets RESULT_CHECK_CLICK, marks the task read and
        // starts a full sync, and does not call finish here. Online with auto upload, or offline,
        // a done dialog sets the result and finishes when confirmed.
        if (checkNetworkStatus(this)) {
            UploadInfo shared = new UploadInfo(this);
            boolean isAutoUpload = (shared.getUpload("AutoUpload") == 1);

            if (!isAutoUpload) {
                LogUtils.SYNCLog(DateUtils.getDateTime(), "任務完成");
                com_ename = userInfo.getUserInfo("com_ename");
                user_id = userInfo.getUserInfo("user_id");

                setResult(RESULT_CHECK_CLICK);

                SetReadTaskAPI api = new SetReadTaskAPI(this, com_ename, user_id, TaskId);
                // The read flag goes to a new cached thread pool, while the sync runs on its own
                // single-thread executor.
                api.executeOnExecutor(Executors.newCachedThreadPool());

                SyncDataAPI syncAPI = new SyncDataAPI(UpdateTaskActivity.this, com_ename, user_id, 0);
                syncAPI.executeOnExecutor(Executors.newSingleThreadExecutor());
            } else {
                // 自動上傳
                AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.UpdateTask) + getString(R.string.done),
                        getString(R.string.public_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CHECK_CLICK);
                        finish();
                    }
                }, "", null);
            }
        } else {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.UpdateTask) + getString(R.string.done),
                    getString(R.string.public_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CHECK_CLICK);
                    finish();
                }
            }, "", null);
        }

    }

    /**
     * Update mode logs the cancel and, with the work switch on, inserts a work record, but leaves
     * the result unset, so the caller sees RESULT_CANCELED. B2C mode returns RESULT_CANCEL_CLICK.
     * Both modes finish.
     */
    @OnClick(R.id.btnCancel)
    public void Cancel(View v) {
        switch (mAction) {
            case ACTION_UPDATE_TASK: /*!! 一般員工--補登 !!*/
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.UpdateTask))
                        .setAction("click")
                        .setLabel("Cancel")
                        .setValue(1)
                        .build());

                // 執行補登動作-取消
                if (companyConfig.getConfigInt("com_work_switch") == 1) {
                    WorkUtils.InsertWork(0, "2029", 0, Integer.parseInt(userInfo.getUserInfo("user_id")), "", 0, "");
                }
                break;
            case ACTION_B2C:  /*!!選擇當日日期!!*/
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("B2C" + getString(R.string.new_task))
                        .setAction("click")
                        .setLabel("Cancel")
                        .setValue(1)
                        .build());

                setResult(RESULT_CANCEL_CLICK);
                break;
        }
        finish();
    }

    @OnClick(R.id.i_titl_msg_bar_ivBack)
    public void onBackClick() {
        // Only B2C mode makes the back icon visible and acts on it, returning RESULT_BACK_CLICK.
        // In update mode the click is ignored.
        switch (mAction) {
            case ACTION_UPDATE_TASK: //do nothing.
                break;
            case ACTION_B2C:
                setResult(RESULT_BACK_CLICK);
                finish();
                break;
        }
    }

    /*
     * 檢查目前事項是否完成
     * */
    private boolean chkTaskDone() {
        // Returns false only when the content list is empty, and true otherwise even with
        // unfinished matters. Unfinished names go to NameBuilder. Types 3, 4, 5, 9 and 10 also get
        // their status written through setTaskDone, while other types skip that call through
        // continue.
        if (taskContentAdapter.getCount() > 0) {
            for (int j = 0; j < taskContentAdapter.getCount(); j++) {
                TaskContentItem pItem = (TaskContentItem) taskContentAdapter.getItem(j);
                String task_id = pItem.getTaskId();
                String task_proc_det_id = pItem.getProcDetId();
                int task_matter_type_id = Integer.parseInt(pItem.getTaskMatterTypeId());

                boolean isDone = true;

                switch (task_matter_type_id) {
                    // A report counts as done when its first message row for this task and detail
                    // has non-empty content. That break leaves only the switch, so setTaskDone
                    // still runs with isDone true.
                    case 3: { //回報
                        Cursor con = DataSupport.findBySQL("SELECT task_msg_id, task_msg_content FROM task_message WHERE task_id=" + task_id + " AND task_proc_det_id=" + task_proc_det_id);
                        try {
                            DebugUtil.d("report cursor count = " + con.getCount());
                            if (con.getCount() != 0) {
                                if (con.moveToFirst()) {
                                    String msgContent = con.getString(con.getColumnIndex("task_msg_content"));
                                    if (!msgContent.equals("")) { // 該動作完成了
                                        break;
                                    } else {
                                        Cursor matterData = DBActions.getTaskMatterName(pItem.getTaskMatterId());
                                        if ((matterData != null) && (matterData.getCount() > 0)) {
                                            isDone = false;
                                            NameBuilder.append(matterData.getString(matterData.getColumnIndex("task_matter_name")) + "\n");
                                        }
                                    }
                                }
                            } else {
                                Cursor matterData = DBActions.getTaskMatterName(pItem.getTaskMatterId());
                                if ((matterData != null) && (matterData.getCount() > 0)) {
                                    isDone = false;
                                    NameBuilder.append(matterData.getString(matterData.getColumnIndex("task_matter_name")) + "\n");
                                }
                            }
                        } catch (Exception e) {
                            DebugUtil.c(e);
                        }
                        break;
                    }
                    // A survey is complete when its question count equals its answer count,
                    // compared as strings from the "num" columns, and every answer row passes the
                    // check for its required type. A mismatch marks it unfinished with no row
                    // checks. Each failing row shows a notice and appends the survey name, so the
                    // name can repeat.
                    case 4: { //問卷
                        boolean questionAllDone = true;
                        Cursor parentC = DBActions.selectSurvCount(pItem.getSurvId());
                        Cursor childC = DBActions.selectSurvAnsCount(pItem.getTaskId(), pItem.getProcDetId());
                        Cursor answerData = DBActions.selectSurvAns(task_id, task_proc_det_id);
                        surveyRequiredType = DAOFactory.getSurveyLogModel().getSurveyRequiredTypeBySurvId(pItem.getSurvId());

                        String questionCount = parentC.getString(parentC.getColumnIndex("num"));
                        String answerCount = childC.getString(childC.getColumnIndex("num"));

                        if (questionCount.equals(answerCount)) { //題數與作答數相符
                            if (answerData.getCount() == 0) {
                                questionAllDone = false;
                                NameBuilder.append(pItem.getSurvName() + "\n");
                            }

                            if (answerData.moveToFirst()) {
                                do {
                                    String surv_ans_answer_value = answerData.getString(answerData.getColumnIndex("surv_ans_answer"));
                                    String surv_ans_file_id_value = answerData.getString(answerData.getColumnIndex("surv_ans_file_id"));
                                    String surv_ans_text_value = answerData.getString(answerData.getColumnIndex("surv_ans_text"));
                                    int surv_ans_loop_value = answerData.getInt(answerData.getColumnIndex("surv_ans_loop"));
                                    int surv_ans_id_value = answerData.getInt(answerData.getColumnIndex("surv_ans_id"));

                                    int survQid = answerData.getInt(answerData.getColumnIndex("surv_q_id"));
                                    // In full mode, answers to choice questions (surv_q_type other
                                    // than 4) are split into option ids. For example, "12,15"
                                    // looks up options 12 and 15, and if either has the upload
                                    // flag set to 1, an image must exist for this answer. Empty
                                    // answers and the "no_answer" or "no_photo" markers also fail.
                                    if (surveyRequiredType == 1) { //完整
                                        boolean hasPhotoOpt = false;
                                        if (surv_ans_answer_value != null && !"".equals(surv_ans_answer_value)) {
                                            String[] answers = surv_ans_answer_value.split(",");
                                            if (answers != null) {
                                                List<survey_question> questions = DataSupport.where("surv_q_id = " + survQid).find(survey_question.class);
                                                if (questions != null && questions.size() != 0) {
                                                    //選項型才需要整理
                                                    if (questions.get(0).getSurv_q_type() != 4) {
                                                        for (int v = 0; v < answers.length; v++) {
                                                            List<survey_question_options> opts = DataSupport.where("surv_q_opts_is_del = 0 " +
                                                                    "AND surv_q_id = " + survQid +
                                                                    " AND surv_q_opts_id = " + Integer.parseInt(answers[v]))
                                                                    .find(survey_question_options.class);

                                                            if (opts != null && opts.size() != 0) {
                                                                if (opts.get(0).getSurv_q_opts_upload() == 1) {
                                                                    hasPhotoOpt = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (hasPhotoOpt) {
                                            //需要照片， 必須要有上傳了
                                            boolean isSurveyAnswerImageAvailable = DAOFactory.getSurveyAnswerImageModel().isSurveyAnswerImageAvailable(Integer.parseInt(TaskForm.TaskId), surv_ans_id_value);

                                            if (!isSurveyAnswerImageAvailable) {
                                                AppUtils.SystemDialog(this, getString(R.string.notify),
                                                        getString(R.string.notify_msg_survey) + getString(R.string.notify_msg_not_done, surv_ans_loop_value), getString(R.string.public_confirm), null, "", null);
                                                questionAllDone = false;
                                                NameBuilder.append(pItem.getSurvName() + "\n");
                                            }
                                        }

                                        if (surv_ans_answer_value.equals("")
                                                || (surv_ans_answer_value.equals("") && surv_ans_file_id_value.equals(""))
                                                || surv_ans_answer_value.contains("no_answer")
                                                || surv_ans_text_value.contains("no_answer") || surv_ans_text_value.contains("no_photo")) {
                                            AppUtils.SystemDialog(this, getString(R.string.notify),
                                                    getString(R.string.notify_msg_survey) + getString(R.string.notify_msg_not_done, surv_ans_loop_value), getString(R.string.public_confirm), null, "", null);
                                            questionAllDone = false;
                                            NameBuilder.append(pItem.getSurvName() + "\n");
                                        }
                                    } else if (surveyRequiredType == 2) { //部分
                                        if (surv_ans_answer_value.equals("") || (surv_ans_answer_value.equals("") && surv_ans_file_id_value.equals(""))
                                                || surv_ans_answer_value.contains("no_answer")
                                                || surv_ans_text_value.contains("no_answer")) {
                                            AppUtils.SystemDialog(this, getString(R.string.notify),
                                                    getString(R.string.notify_msg_survey) + getString(R.string.notify_msg_not_done, surv_ans_loop_value), getString(R.string.public_confirm), null, "", null);
                                            questionAllDone = false;
                                            NameBuilder.append(pItem.getSurvName() + "\n");
                                        }
                                    }
                                } while (answerData.moveToNext());
                                answerData.close();
                            }
                        } else {//題目沒有回答
                            questionAllDone = false;
                            NameBuilder.append(pItem.getSurvName() + "\n");
                        }
                        isDone = questionAllDone;
                        break;
                    }
                    case 5: /*多張拍照*/
                        // Photo items need at least one task_img row for this task and detail with
                        // task_img_is_online equal to 0. Zero rows mark the item unfinished when
                        // the matter name is found.
                        String sql = "SELECT * FROM task_img WHERE task_id=" + task_id
                                + " AND task_proc_det_id=" + task_proc_det_id
                                + " AND task_img_is_online = 0";
                        Cursor c = DataSupport.findBySQL(sql);

                        if (c.getCount() == 0) {
                            Cursor matterData = DBActions.getTaskMatterName(pItem.getTaskMatterId());//多張拍照
                            if ((matterData != null) && (matterData.getCount() > 0)) {
                                isDone = false;
                                NameBuilder.append(matterData.getString(matterData.getColumnIndex("task_matter_name")) + "\n");
                            }
                        }
                        break;
                    case 9: //排面調查
                        List<product_shelves> tasks = DataSupport.select(" * ")
                                .where("task_id = ? AND task_proc_det_id = ? AND product_shelves_is_del = 0",
                                        task_id,
                                        task_proc_det_id)
                                .find(product_shelves.class);

                        // Shelf items need at least one non-deleted product_shelves row for this
                        // task and detail.
                        if (tasks != null && tasks.size() == 0) {
                            Cursor matterData = DBActions.getTaskMatterName(pItem.getTaskMatterId());

                            if (matterData.getCount() > 0) {
                                isDone = false;
                                NameBuilder.append(matterData.getString(matterData.getColumnIndex("task_matter_name")) + "\n");
                            }
                        }
                        break;
                    case 10://採購表單
                        Cursor commodityCount = DBActions.selectCommodityCount(pItem.getPurchaseOrderId());
                        Cursor commodityAnsCount = DBActions.selectCommodityAnsCount(pItem.getTaskId(), pItem.getProcDetId());

                        // When either count cursor has no rows there is nothing to compare, and
                        // the order item keeps isDone true. Otherwise, differing "num" values mark
                        // it unfinished.
                        if (commodityCount.getCount() == 0 || commodityAnsCount.getCount() == 0) {
                            // 無資料可比對
                        } else {
                            if (commodityCount.getInt(commodityCount.getColumnIndex("num")) != commodityAnsCount.getInt(commodityAnsCount.getColumnIndex("num"))) {
                                Cursor matterData = DBActions.getTaskMatterName(pItem.getTaskMatterId());
                                if ((matterData != null) && (matterData.getCount() > 0)) {
                                    isDone = false;
                                    NameBuilder.append(matterData.getString(matterData.getColumnIndex("task_matter_name")) + "\n");
                                }
                            }
                        }
                        break;
                    default:
                        // 其他事項不更新完成狀態
                        continue;
                }

                // The detail's status is written from the result: 1 when done, 0 when not.
                setTaskDone(companyConfig, userInfo, task_proc_det_id, isDone ? 1 : 0);
            }
            return true;
        }

        return false;
    }

    /*
     * 依事項是否完成，設定流程明細的狀態
     * (also for the store's task list's finish, Fragment_CustomerTaskContent.finishTask)
     * */
    public static void setTaskDone(CompanyConfig companyConfig, UserInfo userInfo, String task_proc_det_id, int isDone) {
        // Writes a status only when unfinished tasks may be completed. LitePal's updateAll skips
        // fields left at their Java default, so a 0 status must be marked with setToDefault to be
        // written at all. upload is reset to "0" for the next sync.
        if (companyConfig.getConfigInt("com_task_undone_finish_switch") == 1) { //開啟未完成也允許完成任務
            // 將 流程 設為是否已完成
            task_process_detail detail = new task_process_detail();
            detail.setTask_proc_det_edited_date(DateUtils.getDateTime());
            detail.setTask_proc_det_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
            detail.setTask_proc_det_status(isDone);
            if (isDone == 0) detail.setToDefault("task_proc_det_status");
            detail.setUpload("0");

            detail.updateAll("task_proc_det_id=?", task_proc_det_id);
        }
    }

    /*
     * 沒有完成指定項目
     * */
    private void notiAlert(String nameBuilder) {

        // Lists the unfinished matter names under the notice text, separated from it by a blank
        // line, with only a confirm button.
        AppUtils.SystemDialog(activity, activity.getResources().getString(R.string.notify),
                activity.getResources().getString(R.string.notify_msg_task_undone) + "\n\n" + nameBuilder,
                activity.getResources().getString(R.string.public_confirm), null,
                "", null);
    }

    @Override
    protected void onDestroy() {

        // Runs for every exit, including after a successful save. Both photo limits are reset, and
        // clearTaskProcessDetail is called with the reserved task and process ids.
        clearPhotoLimitForTypeImage(PHOTO_TYPE);
        clearPhotoLimitForSurveyImage(String.valueOf(TaskId));
        clearTaskProcessDetail(String.valueOf(TaskId), String.valueOf(task_proc_id));

        super.onDestroy();
    }

    private void changeComStyle() {
        // Every style value must be a color string that Color.parseColor accepts, such as
        // "#RRGGBB", or the call throws IllegalArgumentException. Both buttons get the company
        // button style.
        if (companyStyle != null) {
            rlHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_header")));
            tvHeader.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_header")));
            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsgText.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
            llNewTaskBg.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));
            rlFooter.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_footer")));
            tvBottom.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvVer.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvRight.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvLeft.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));

            setCusBtn(btnOk);
            setCusBtn(btnCancel);
        }
    }
}
