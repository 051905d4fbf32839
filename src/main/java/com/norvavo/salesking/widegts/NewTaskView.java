/*
 * Builds one task-entry form as a LinearLayout that NewTaskActivity hosts. The constructor
 * inflates the layout, binds views and click handlers with ButterKnife, then runs setup in a fixed
 * order: company config switches decide which rows show, pickers are filled from the local
 * database, the time spinners and default date are set, and default channel, store and contact are
 * filled in. Channel, store and contact form a chain: picking one clears the ones below it, and
 * the store and contact pickers stay closed while the parent id is "0". Choices are kept in public
 * id fields, in paired KeyPairBoolData lists and in a tag-id buffer, which the activity reads back
 * through the getters at the bottom.
 */
package com.norvavo.salesking.widegts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.NewTaskActivity;
import com.norvavo.salesking.adapter.TaskTagDialogAdapter;
import com.norvavo.salesking.application.SysApplication;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.table.channel_store;
import com.norvavo.salesking.database.table.project;
import com.norvavo.salesking.dialog.DialogCallBack;
import com.norvavo.salesking.dialog.SearchListDialog;
import com.norvavo.salesking.pojo.DataSpinnerItem;
import com.norvavo.salesking.pojo.TaskTagDialogItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.DialogUtil;
import com.norvavo.salesking.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Type 0 is a new task, which shows both parts and hides the delete button. Any other Type hides
 * part 1 and shows the delete button, which hands this view back to NewTaskActivity.delForm so the
 * activity can drop it.
 */
public class NewTaskView extends LinearLayout {
    /**
     * Shown only when com_add_task_prompt_switch is 1, and hidden for any other value.
     */
    @BindView(R.id.llAddTaskPrompt)
    LinearLayout llAddTaskPrompt;
    /**
     * Hidden for every Type other than 0. llPart2 below is set visible for every Type.
     */
    @BindView(R.id.llPart1)
    public LinearLayout llPart1;
    @BindView(R.id.llPart2)
    public LinearLayout llPart2;
    @BindView(R.id.item_newtask_view_llTaskTitle)
    LinearLayout llTaskTitle;
    /**
     * Filled by loadTime from the start spinner's selection listener. That listener is attached
     * only when com_task_end_time_show_switch is 1, so otherwise this spinner keeps whatever the
     * layout gives it.
     */
    @BindView(R.id.spEndCalender)
    public Spinner spEndCalender;
    /**
     * Holds the half-hour slots from the configured start up to the end hour. Its first selection
     * comes from timeSpinnerPosition, computed during setup.
     */
    @BindView(R.id.spStartCalender)
    public Spinner spStartCalender;
    /**
     * Styled by setCusBtn from company style colours. Clicking it logs an analytics event and
     * removes this form through the activity.
     */
    @BindView(R.id.btnNewTaskDel)
    CustomButton btnNewTaskDel;

    /**
     * Single-choice process spinner, used when process_switch is 1. Position i in it matches
     * ProcDatas[i], and position 0 is the "select process" placeholder.
     */
    @BindView(R.id.spProc)
    public Spinner spProc;
    /**
     * Filled by loadAvmValSubj only after a task title whose value subject is named "Product" is
     * picked. Otherwise its lists are emptied and its row is hidden.
     */
    @BindView(R.id.spAvmValSubj)
    MultiSpinnerSearch spAvmValSubj;// 受訪商品
    /**
     * Product multi-select loaded by loadProduct. Picking a project can preselect entries here
     * from that project's product id list.
     */
    @BindView(R.id.spProduct)
    MultiSpinnerSearch spProduct;

    /**
     * The rows from here down are shown or hidden by company config switches in getSwitchConfig.
     * Most switches show their row on 1 and hide it on any other value.
     */
    @BindView(R.id.llChannel)
    LinearLayout llChannel;
    @BindView(R.id.llAddress)
    LinearLayout llAddress;
    @BindView(R.id.llTag)
    LinearLayout llTag;
    @BindView(R.id.llVendor)
    LinearLayout llVendor;
    @BindView(R.id.llEndTime)
    LinearLayout llEndTime;
    @BindView(R.id.llAvmValSubj)
    LinearLayout llAvmValSubj;
    @BindView(R.id.llAvmStatus)
    LinearLayout llAvmStatus;
    @BindView(R.id.llNote)
    LinearLayout llNote;
    @BindView(R.id.llProduct)
    LinearLayout llProduct;
    @BindView(R.id.llBusiness_trip)
    LinearLayout llBusinessTrip;
    @BindView(R.id.llMission)
    LinearLayout llMission;
    @BindView(R.id.llProject)
    LinearLayout llProject;
    @BindView(R.id.llSupport)
    LinearLayout llSupport;

    /**
     * The channel, store, contact and vendor fields act as buttons. Each opens a SearchListDialog,
     * and the callback reads the chosen id from the field's R.id.tag_id tag.
     */
    @BindView(R.id.etContact)
    EditText etContact;// 客戶
    @BindView(R.id.etStore)
    EditText etStore;// 據點
    @BindView(R.id.etChannel)
    EditText etChannel;// 通路
    @BindView(R.id.etVendor)
    EditText etVendor;// 貨主

    /**
     * Holds a yyyy-MM-dd date, set to today or tomorrow by setAutoTaskDate. Tapping it opens a
     * date dialog that depends on isTomorrowDate.
     */
    @BindView(R.id.etStartCalender)
    public EditText etStartCalender;// 任務日期
    /**
     * Either typed by hand or picked from a list, depending on the switches checked in onClick. In
     * picker mode its focus in touch mode is turned off so tapping opens the picker instead of the
     * keyboard.
     */
    @BindView(R.id.etTaskTitle)
    public EditText etTaskTitle;// 拜訪目的
    @BindView(R.id.etProjectName)
    EditText etProjectName;//專案
    @BindView(R.id.etMission)
    EditText etMission;//專案任務
    @BindView(R.id.etBusinessTrip)
    EditText etBusinessTrip;// 出差名稱

    /**
     * Visible only when com_process_switch is 2. It then lets the user move between custom items
     * (ProcSwitch0) and the process spinner (ProcSwitch1).
     */
    @BindView(R.id.RGProcGoup)
    RadioGroup RGProcGoup;
    @BindView(R.id.ProcSwitch0)
    RadioButton ProcSwitch0;
    @BindView(R.id.ProcSwitch1)
    RadioButton ProcSwitch1;

    /**
     * Support user picker. Choosing a user changes supportId and clears the channel, store and
     * contact chain, because those lists are scoped by that user.
     */
    @BindView(R.id.etSupport)
    EditText etSupport;// 任務來源
    /**
     * Multi-select built from the avm table by loadAvmStatus. It is limited to one choice when
     * com_task_avm_multiple_choice_switch is 0.
     */
    @BindView(R.id.etAvmStatus)
    MultiSpinnerSearch etAvmStatus;// AVM分派狀態
    @BindView(R.id.etNote)
    public EditText etNote;// 任務說明
    @BindView(R.id.etAddress)
    EditText etAddress;//地址

    /**
     * Tapping this row opens a multi-choice AlertDialog of task tags. openTaskTagText then shows
     * the confirmed tag names, joined by commas.
     */
    @BindView(R.id.openTaskTagDialog)
    LinearLayout openTaskTagDialog;
    @BindView(R.id.openTaskTagText)
    TextView openTaskTagText;
    /**
     * Multi-select of custom process items, shown when process_switch is 0. It is filled by
     * loadProcData from listProcess and closeProcess.
     */
    @BindView(R.id.openProcDatasDialog)
    MultiSpinnerSearch openProcDatasDialog;
    /**
     * One CheckBox per tag row from loadTaskTag, with the tag id stored as the view tag. The array
     * length equals the number of tag rows read.
     */
    public CheckBox[] TaskTags;

    /**
     * Replaced with a new empty list each time process_switch() enters custom mode.
     */
    public ArrayList<CheckBox> customProcItem;// 拜訪事項
    /**
     * Index 0 is the placeholder with id "0". Database rows follow in cursor order, which keeps
     * the array aligned with spProc positions.
     */
    public DataSpinnerItem[] ProcDatas;    // 任務流程
    /**
     * Each pair of list and close lists follows one pattern: the list one is passed first to
     * MultiSpinnerSearch.setItems and the close one second. Both are filled with separate but
     * equal objects at the same index. The getters pass only the list one to ADD.
     */
    final List<KeyPairBoolData> listProcess = new ArrayList<>();
    final List<KeyPairBoolData> closeProcess = new ArrayList<>();

    /**
     * Value-subject products. Both lists are emptied when the chosen task title is not of the
     * Product kind.
     */
    final List<KeyPairBoolData> listAvmValSubj = new ArrayList<>();
    final List<KeyPairBoolData> closeAvmValSubj = new ArrayList<>();

    /**
     * AVM status entries, one per row of the avm/predict_capacity join.
     */
    final List<KeyPairBoolData> listAvmStatus = new ArrayList<>();
    final List<KeyPairBoolData> closeAvmStatus = new ArrayList<>();

    /**
     * Products for spProduct. A picked project changes the selected flags on listProduct only.
     */
    final List<KeyPairBoolData> listProduct = new ArrayList<>();
    final List<KeyPairBoolData> closeProduct = new ArrayList<>();

    /**
     * "0" means nothing chosen for these ids. The store and contact pickers refuse to open while
     * their parent id is "0". VendorId starts as "" instead.
     */
    public String StoreId = "0";
    public String ChannelId = "0";
    public String ContactId = "0";
    public String VendorId = "";
    /**
     * Set to UserId during setup. It scopes every channel, store and contact query and dialog, so
     * changing it resets those three.
     */
    public String supportId = "0";//支援人員
    public String project_id = "0";//專案
    public String mission_id = "0";//專案任務
    public String avm_id = "0";//拜訪目的
    public String bsns_trip_id = "0";//出差申請
    /**
     * These names are set only by the picker callbacks. Autofill and the deflStore/deflContact
     * defaults set the ids and field text but leave these names unchanged.
     */
    public String ContactName;
    public String StoreName;
    public String ChannelName;
    public String VendorName;
    public String UserId;
    public UserInfo userInfo;
    public CompanyConfig companyConfig;
    public CompanyStyle companyStyle;
    /**
     * A new dialog is built on every click, so these fields only keep the last one opened.
     */
    private SearchListDialog ContactDialog;
    private SearchListDialog StoreDialog;
    private SearchListDialog ChannelDialog;
    private SearchListDialog VendorDialog;
    /**
     * Shared by all cases in onClick(View), so it refers to whichever of those pickers was opened
     * most recently.
     */
    private SearchListDialog SearchDialog;
    /**
     * Comma-joined tag ids from the last confirmed tag dialog, returned by getTaskTags. It is
     * cleared at the start of each confirm.
     */
    StringBuffer sb = new StringBuffer("");
    private boolean isSave = false;

    /**
     * Tag names in cursor order. This matches the order of taskTagDialogAdapter, TaskTags and the
     * openTaskTagIs_checked flags.
     */
    private List<CharSequence> openTaskTagList = new ArrayList<>();
    /**
     * Stays null until loadTaskTag reads at least one tag row. After that it holds one checked
     * flag per tag name.
     */
    private boolean[] openTaskTagIs_checked = null;

    /**
     * Created in getSwitchConfig, which initLayout runs before loadTaskTag. The tag items
     * therefore always have an adapter to go into.
     */
    public TaskTagDialogAdapter taskTagDialogAdapter;
    public int Type;
    public NewTaskActivity mContext;
    /**
     * Working-day hours. TaskStartTime is doubled into a slot index during setup.
     */
    private int TaskStartTime = 8;
    /**
     * End of the working day in plain hours (0 to 23). Config values outside that range keep the
     * default of 22.
     */
    private int TaskEndTime = 22;
    /**
     * Computed once in getSwitchConfig before the start spinner is filled. initSpinner reads it
     * when it sets the start spinner's selection.
     */
    private int timeSpinnerPosition = 0;
    /**
     * Fixed once during setup by isTomorrowTime. It decides both the default date and which date
     * dialog opens.
     */
    private boolean isTomorrowDate = false;
    /**
     * Working values are 0 (custom items) and 1 (process spinner). A config value of 2 is turned
     * into 0 by process_switch() after the radio group has been left visible.
     */
    public int process_switch;

    private Tracker mTracker;

    /**
     * Needs a NewTaskActivity rather than a plain Context, because setup calls getApplication for
     * the tracker and the delete button calls delForm. All setup runs synchronously here.
     */
    public NewTaskView(NewTaskActivity context, int type) {
        super(context);
        Type = type;
        mContext = context;
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root returns this view, so the bind call below binds this
        // object's fields and @OnClick methods.
        View mNewTaskView = mInflater.inflate(R.layout.item_newtask_view, this);
        ButterKnife.bind(mNewTaskView);
        LogUtils.SYNCLog(DateUtils.getDateTime(), "NewTaskView");

        // Get tracker.
        mTracker = ((SysApplication) mContext.getApplication()).getDefaultTracker();

        companyConfig = new CompanyConfig(context);
        userInfo = new UserInfo(context);
        companyStyle = new CompanyStyle(context);
        // The logged-in user's id. The support user and its default below start from this value.
        UserId = userInfo.getUserInfo("user_id");
        supportId = UserId;// 預設此使用者
        if (Type == 0) {//新增
            llPart1.setVisibility(View.VISIBLE);
            llPart2.setVisibility(View.VISIBLE);
            btnNewTaskDel.setVisibility(View.GONE);
        } else {
            llPart1.setVisibility(View.GONE);
            llPart2.setVisibility(View.VISIBLE);
            btnNewTaskDel.setVisibility(View.VISIBLE);
        }
        // Must run before setListener and loadTaskTag. It creates taskTagDialogAdapter and may set
        // ChannelId, which the store picker checks.
        getSwitchConfig();
        etNote.setSingleLine(false);
        etNote.setHorizontallyScrolling(false);
        setCusBtn(btnNewTaskDel);
        setListener(context);
        loadTaskTag();
        // Runs last, so a configured default channel can replace the ChannelId that
        // getSwitchConfig may have taken from the first channel row.
        autofillChannelStoreContact();
    }

    /**
     * Reads each company switch in turn. Rows are shown on 1 and hidden otherwise, except the task
     * title row, which is hidden only on 0. The method also loads the data behind the shown
     * pickers and prepares the time spinners and default date.
     */
    private void getSwitchConfig() {
        if (companyConfig.getConfigInt("com_address_show_switch") == 1) {//地址
            llAddress.setVisibility(VISIBLE);
        } else {
            llAddress.setVisibility(GONE);
        }

        if (companyConfig.getConfigInt("com_add_task_prompt_switch") == 1) {//新增、修改任務提示content
            llAddTaskPrompt.setVisibility(VISIBLE);
        } else {
            llAddTaskPrompt.setVisibility(GONE);
        }

        // In picker mode the title field does not take typing focus, so a tap goes to onClick and
        // opens the list.
        if (companyConfig.getConfigInt("com_avm_open_select_switch") == 1) {//拜訪目的選單開關
            etTaskTitle.setFocusableInTouchMode(false);
        }

        if (companyConfig.getConfigInt("com_bsns_trip_switch") == 1) {//出差申請開關
            llBusinessTrip.setVisibility(VISIBLE);
        } else {
            llBusinessTrip.setVisibility(GONE);
        }

        if (companyConfig.getConfigInt("com_project_switch") == 1) {//專案+專案任務開關
            llProject.setVisibility(VISIBLE);
            llMission.setVisibility(VISIBLE);
        } else {
            llProject.setVisibility(GONE);
            llMission.setVisibility(GONE);
        }

        if (companyConfig.getConfigInt("com_tag_switch") == 1) {//標籤開關
            llTag.setVisibility(VISIBLE);
        } else {
            llTag.setVisibility(GONE);
        }

        if (companyConfig.getConfigInt("com_task_remark_switch") == 1) {//任務說明開關
            llNote.setVisibility(VISIBLE);
        } else {
            llNote.setVisibility(GONE);
        }

        // AVM data is loaded only when this row is shown. Otherwise both AVM lists stay empty and
        // getAvmStatusItem works on an empty list.
        if (companyConfig.getConfigInt("com_avm_status_switch") == 1) {//AVM分派開關
            llAvmStatus.setVisibility(VISIBLE);
            loadAvmStatus();
        } else {
            llAvmStatus.setVisibility(GONE);
        }

        if (companyConfig.getConfigInt("com_agent_switch") == 1) {//代理人員開關
            llSupport.setVisibility(VISIBLE);
        } else {
            llSupport.setVisibility(GONE);
        }


        if (companyConfig.getConfigInt("com_product_show_switch") == 1) {//商品開關
            llProduct.setVisibility(VISIBLE);
            loadProduct();
        } else {
            llProduct.setVisibility(GONE);
            if(etProjectName.getVisibility()==View.VISIBLE){
                loadProduct();
            }
        }

        if (companyConfig.getConfigInt("com_task_end_time_show_switch") == 1) {//結束時間開關
            llEndTime.setVisibility(VISIBLE);
        } else {
            llEndTime.setVisibility(GONE);
        }

        if (companyConfig.getConfigInt("com_channel_show_switch") == 1) {//通路顯示開關
            llChannel.setVisibility(VISIBLE);
        } else {
            llChannel.setVisibility(GONE);
            // With the channel row hidden, ChannelId is set from the first channel row for this
            // user, so the store picker opens without a channel being picked. With no rows it
            // stays "0".
            Cursor ChannelCursor = DBActions.selectChannelG(false, UserId);
            if (ChannelCursor != null && ChannelCursor.getCount() > 0) {
                try {
                    if (ChannelCursor.moveToFirst()) {
                        ChannelId = ChannelCursor.getString(ChannelCursor.getColumnIndex("ch_id"));
                    }
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                } finally {
                    ChannelCursor.close();
                }
            }
        }

        // A value of 2 keeps the radio group so the user can switch modes. Any other value hides
        // the group and fixes the mode.
        process_switch = companyConfig.getConfigInt("com_process_switch");
        if (process_switch != 2) {
            RGProcGoup.setVisibility(View.GONE);
        }
        process_switch();
        // Created here rather than in loadTaskTag, because loadTaskTag adds items to it.
        taskTagDialogAdapter = new TaskTagDialogAdapter(mContext, android.R.layout.simple_dropdown_item_1line);
        if (companyConfig.getConfigInt("com_vendor_switch") == 1) {//貨主開關
            llVendor.setVisibility(VISIBLE);
        } else {
            llVendor.setVisibility(GONE);
        }

        // Hidden only on an explicit 0. Any other value leaves the row as the layout has it.
        if (companyConfig.getConfigInt("com_task_title_switch") == 0) {//拜訪目的顯示開關
            llTaskTitle.setVisibility(GONE);
        }

        // 設置時間顯示內容
        int startTime = companyConfig.getConfigInt("com_task_start_time");
        int endTime = companyConfig.getConfigInt("com_task_end_time");
        // The start hour is read again from config only when it is in range. For example, a value
        // of 24 or -1 leaves the default of 8.
        if (startTime >= 0 && startTime < 24) {
            TaskStartTime = companyConfig.getConfigInt("com_task_start_time");
        }
        if (endTime >= 0 && endTime < 24) {
            TaskEndTime = companyConfig.getConfigInt("com_task_end_time");
        }
        // From here on the start hour is a half-hour slot index, while TaskEndTime stays in plain
        // hours; getAutoTaskTimePosition and loadTime both rely on this mix. With the default start of 8
        // the index is 16.
        TaskStartTime = TaskStartTime * 2;
        // The order matters here. The position and the tomorrow flag must be set before loadTime
        // fills the start spinner (initSpinner reads timeSpinnerPosition), and before
        // setAutoTaskDate reads isTomorrowDate.
        timeSpinnerPosition = getAutoTaskTimePosition(TaskStartTime, TaskEndTime);
        isTomorrowDate = isTomorrowTime(TaskEndTime);
        loadTime(TaskStartTime, TaskEndTime, spStartCalender, false);
        setAutoTaskDate();
    }

    /**
     * Writes today's date into the start field, then moves it forward one day when isTomorrowDate
     * is set. For example, with end hour 22 at 22:40, today's date plus one is shown.
     */
    public void setAutoTaskDate() {
        Date mDate = Calendar.getInstance().getTime();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String s = f.format(mDate);
        etStartCalender.setText(s);
        if (isTomorrowDate) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                // The text parsed here was just produced with the same pattern. The ParseException
                // branch only logs the error, and the calendar would keep the current time.
                c.setTime(sdf.parse(s));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            // Calendar.add rolls over month and year, so the last day of a month moves to the
            // first day of the next.
            c.add(Calendar.DATE, 1);
            etStartCalender.setText(sdf.format(c.getTime()));
        }
    }

    /**
     * Returns the start spinner position relative to the first offered slot. taskStartTime is the
     * doubled index and taskEndTime is in hours. At 10:45 with start 8 this gives 10*2+2-16 = 6,
     * and at 10:15 it gives 5. Past the end hour, or in the second half of it, the result is 0
     * because the date moves to tomorrow. A minute of exactly 30 matches no branch and also leaves
     * 0.
     */
    public Integer getAutoTaskTimePosition(Integer taskStartTime, Integer taskEndTime) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int spinnerPosition = 0;
        if (hour > taskEndTime) {
            spinnerPosition = 0;
        } else if (hour == taskEndTime && min > 30) {
            spinnerPosition = 0;
        } else if (hour != taskEndTime && min > 30) {
            spinnerPosition = hour * 2 + 2 - taskStartTime;
        } else if (hour != taskEndTime && min < 30) {
            spinnerPosition = hour * 2 + 1 - taskStartTime;
        } else if (hour == taskEndTime && min < 30) {
            spinnerPosition = hour * 2 - taskStartTime;
        }
        return spinnerPosition;
    }

    /**
     * Returns true from the end hour's half past onward. With end hour 22: 22:29 gives false,
     * 22:30 gives true, and 23:05 gives true.
     */
    public boolean isTomorrowTime(Integer taskEndTime) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        if (hour > taskEndTime) {
            return true;
        } else if (hour == taskEndTime && min >= 30) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only on the button that is now checked. It sets the mode and reruns process_switch(),
     * which swaps the visible control and reloads the matching items.
     */
    @OnClick({R.id.ProcSwitch0, R.id.ProcSwitch1})
    public void onRadioButtonClicked(RadioButton radioButton) {
        // Is the button now checked?
        boolean checked = radioButton.isChecked();

        // Check which radio button was clicked
        switch (radioButton.getId()) {
            case R.id.ProcSwitch0:
                if (checked) {
                    process_switch = 0;
                    process_switch();
                }
                break;
            case R.id.ProcSwitch1:
                if (checked) {
                    process_switch = 1;
                    process_switch();
                }
                break;
        }
    }

    /**
     * Makes the radio buttons and visible controls match process_switch, then loads the items for
     * that mode. Mode 2 becomes 0 here so that loadProcData treats it as custom. Other values
     * change no control and load neither source.
     */
    private void process_switch() {
        if (process_switch == 0) {
            ProcSwitch0.setChecked(true);
            customProcItem = new ArrayList<CheckBox>();
            spProc.setVisibility(GONE);
            openProcDatasDialog.setVisibility(VISIBLE);//自訂條件
        } else if (process_switch == 1) {
            ProcSwitch1.setChecked(true);
            spProc.setVisibility(VISIBLE);
            openProcDatasDialog.setVisibility(GONE);
        } else if (process_switch == 2) {
            process_switch = 0;
            ProcSwitch0.setChecked(true);
            customProcItem = new ArrayList<CheckBox>();
            spProc.setVisibility(GONE);
            openProcDatasDialog.setVisibility(VISIBLE);//自訂條件
        }
        loadProcData();
    }

    /**
     * Mode 1 builds the ProcDatas array for spProc. Mode 0 fills the paired custom lists, marks
     * the items of required types, and hands the lists to openProcDatasDialog. That last call runs
     * in every mode.
     */
    private void loadProcData() {
        if (process_switch == 1) {
            Cursor ProcCursor = DBActions.selectTaskProcess();
            if (ProcCursor != null && ProcCursor.getCount() > 0) {
                try {
                    if (ProcCursor.moveToFirst()) {
                        // The array length is the row count plus one for the placeholder. For
                        // example, 3 process rows give length 4, with rows at positions 1 to 3.
                        ProcDatas = new DataSpinnerItem[ProcCursor.getCount() + 1];
                        ProcDatas[0] = new DataSpinnerItem("0", mContext.getString(R.string.public_select_process));
                        int i = 1;
                        do {
                            ProcDatas[i] = new DataSpinnerItem(
                                    ProcCursor.getString(ProcCursor.getColumnIndex("task_proc_id")),
                                    ProcCursor.getString(ProcCursor.getColumnIndex("task_proc_name"))
                            );
                            i++;
                        } while (ProcCursor.moveToNext());
                        initSpinner(spProc, ProcDatas);
                        ProcCursor.close();
                    }
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                    ProcCursor.close();
                }
            } else {
                // With no process rows, or a null cursor, the spinner offers only the placeholder
                // with id "0".
                ProcDatas = new DataSpinnerItem[1];
                ProcDatas[0] = new DataSpinnerItem("0", mContext.getString(R.string.public_select_process));
                initSpinner(spProc, ProcDatas);
            }

        } else if (process_switch == 0) {
            Cursor ProcCursor = DBActions.selectTaskProcessCustom();
            if (ProcCursor != null && ProcCursor.getCount() > 0) {
                try {
                    // The lists are emptied only when the query returns rows, so switching back to
                    // custom mode rebuilds them rather than adding items twice.
                    listProcess.clear();
                    closeProcess.clear();
                    if (ProcCursor.moveToFirst()) {
                        do {
                            String task_matter_name = ProcCursor.getString(ProcCursor.getColumnIndex("task_matter_name"));
                            String task_matter_id = ProcCursor.getString(ProcCursor.getColumnIndex("task_matter_id"));
                            int task_matter_type_id = ProcCursor.getInt(ProcCursor.getColumnIndex("task_matter_type_id"));
                            // A matter of type 4 expands into one entry per survey for today's
                            // date, and type 10 does the same for today's purchase orders. All
                            // such entries share the matter's task_matter_id. A matter of either
                            // type with nothing for today adds no entry.
                            if (task_matter_type_id == 4) {//問卷調查
                                // The quoted dashes are literal, so this formats the same as
                                // yyyy-MM-dd, for example 2-digit month and day joined by dashes.
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy'-'MM'-'dd");
                                Date date = Calendar.getInstance().getTime();
                                String surv_date = sdf2.format(date);
                                Cursor SurvCursor = DBActions.selectTaskSurvey(surv_date);
                                if (SurvCursor != null && SurvCursor.getCount() > 0) {
                                    if (SurvCursor.moveToFirst()) {
                                        do {
                                            String surv_name = SurvCursor.getString(SurvCursor.getColumnIndex("surv_name"));
                                            int surv_id = SurvCursor.getInt(SurvCursor.getColumnIndex("surv_id"));

                                            // Each entry is built twice, so listProcess and
                                            // closeProcess hold separate objects at the same index.
                                            // The required-items loop below depends on that
                                            // alignment.
                                            KeyPairBoolData h = new KeyPairBoolData(surv_name, Integer.valueOf(task_matter_id), task_matter_type_id, false, false, "");
                                            h.setSurvId(surv_id);
                                            listProcess.add(h);

                                            KeyPairBoolData h1 = new KeyPairBoolData(surv_name, Integer.valueOf(task_matter_id), task_matter_type_id, false, false, "");
                                            h1.setSurvId(surv_id);
                                            closeProcess.add(h1);
                                        } while (SurvCursor.moveToNext());
                                        SurvCursor.close();
                                    }
                                }
                            } else if (task_matter_type_id == 10) {//訂單
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy'-'MM'-'dd");
                                Date date = Calendar.getInstance().getTime();
                                String surv_date = sdf2.format(date);
                                Cursor POCursor = DBActions.selectTaskPurchaseOrder(surv_date);
                                if (POCursor != null && POCursor.getCount() > 0) {
                                    if (POCursor.moveToFirst()) {
                                        do {
                                            String purchase_order_app_name = POCursor.getString(POCursor.getColumnIndex("purchase_order_app_name"));
                                            int purchase_order_id = POCursor.getInt(POCursor.getColumnIndex("purchase_order_id"));

                                            KeyPairBoolData h = new KeyPairBoolData(purchase_order_app_name, Integer.valueOf(task_matter_id), task_matter_type_id, false, false, "");
                                            h.setPurchaseOrderId(purchase_order_id);
                                            listProcess.add(h);

                                            KeyPairBoolData h1 = new KeyPairBoolData(purchase_order_app_name, Integer.valueOf(task_matter_id), task_matter_type_id, false, false, "");
                                            h1.setPurchaseOrderId(purchase_order_id);
                                            closeProcess.add(h1);
                                        } while (POCursor.moveToNext());
                                        POCursor.close();
                                    }
                                }
                            } else {
                                // Every other matter type adds exactly one entry under its own
                                // name.
                                KeyPairBoolData h = new KeyPairBoolData(task_matter_name, Integer.valueOf(task_matter_id), task_matter_type_id, false, false, "");
                                listProcess.add(h);

                                KeyPairBoolData h1 = new KeyPairBoolData(task_matter_name, Integer.valueOf(task_matter_id), task_matter_type_id, false, false, "");
                                closeProcess.add(h1);
                            }

                        } while (ProcCursor.moveToNext());
                        ProcCursor.close();
                    }
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                }
            }
            // The required types come as a comma list of type ids. For example, "4,10" marks every
            // entry of type 4 or 10 as selected and always selected, in both lists. Empty pieces
            // such as the middle of "4,,10" are skipped, and the values "" and "null" mean no
            // required types.
            String sCom_task_matter_required = companyConfig.getConfig("com_task_matter_required");
            if (sCom_task_matter_required != null && !sCom_task_matter_required.equals("") && !sCom_task_matter_required.equals("null")) {
                String[] com_matter_type = sCom_task_matter_required.split(",");
                for (int j = 0; j < com_matter_type.length; j++) {
                    if (!com_matter_type[j].equals("")) {
                        int required_type_id = Integer.parseInt(com_matter_type[j]);
                        // The same index i is used in closeProcess, which relies on both lists
                        // having been filled in step.
                        for (int i = 0; i < listProcess.size(); i++) {
                            if (required_type_id == listProcess.get(i).getTask_matter_type_id()) {
                                listProcess.get(i).setSelected(true);
                                listProcess.get(i).setAlwaysSelected(true);
                                closeProcess.get(i).setSelected(true);
                                closeProcess.get(i).setAlwaysSelected(true);
                            }
                        }
                    }
                }
            }
        }
        // The listener does nothing. Selections are read later through getCustomProcItem, which
        // passes listProcess to ADD.
        openProcDatasDialog.setItems(listProcess, closeProcess, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
            }
        });
    }

    /**
     * The LEFT JOIN keeps avm rows that have no predict_capacity row, leaving predict_capacity_id
     * null. SQLite sorts NULL below all values, so with the descending sort, entries with a
     * capacity come first (newest id first) and the rest follow by avm_id. An avm with several
     * capacity rows appears once per row.
     */
    private void loadAvmStatus() {
        String sql = "SELECT avm.avm_id,avm.avm_name,predict_capacity_id FROM avm LEFT JOIN predict_capacity ON avm.avm_id = predict_capacity.avm_id WHERE avm.avm_is_del = 0  order by predict_capacity.id desc,avm.avm_id asc";
        Cursor AvmCursor = DataSupport.findBySQL(sql);
        if (AvmCursor != null && AvmCursor.getCount() > 0) {
            try {
                listAvmStatus.clear();
                closeAvmStatus.clear();
                if (AvmCursor.moveToFirst()) {
                    do {
                        String avm_name = AvmCursor.getString(AvmCursor.getColumnIndex("avm_name"));
                        int avm_id = AvmCursor.getInt(AvmCursor.getColumnIndex("avm_id"));
                        String predict_capacity_id = AvmCursor.getString(AvmCursor.getColumnIndex("predict_capacity_id"));
                        // The id and type arguments are 0 here. The avm id is carried by setAvmId
                        // instead.
                        KeyPairBoolData h = new KeyPairBoolData(avm_name, 0, 0, false, false, "");
                        KeyPairBoolData h1 = new KeyPairBoolData(avm_name, 0, 0, false, false, "");
                        h.setAvmId(avm_id);
                        h1.setAvmId(avm_id);
                        // Set only when the join matched, so entries without a capacity keep the
                        // default value that KeyPairBoolData gives them.
                        if (predict_capacity_id != null) {
                            h.setPredict_capacity_id(predict_capacity_id);
                            h1.setPredict_capacity_id(predict_capacity_id);
                        }
                        listAvmStatus.add(h);
                        closeAvmStatus.add(h1);
                    } while (AvmCursor.moveToNext());
                    AvmCursor.close();
                }
            } catch (SQLiteException e) {
                DebugUtil.c(e);
            }
        }
        etAvmStatus.setItems(listAvmStatus, closeAvmStatus, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
            }
        });
        // With multiple choice switched off, the spinner allows one choice and shows a short toast
        // when the user tries to pick more.
        if (companyConfig.getConfigInt("com_task_avm_multiple_choice_switch") == 0) {//拜訪目的多選開關
            etAvmStatus.setLimit(1, new MultiSpinnerSearch.LimitExceedListener() {
                @Override
                public void onLimitListener(KeyPairBoolData data) {
                    Toast.makeText(getContext(),
                            "限制單選", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Loads every product not marked deleted into the value-subject lists. It is called only from
     * the task title callback, when the chosen title's value subject is Product.
     */
    private void loadAvmValSubj() {
        String sql = "SELECT product_id,product_name FROM product WHERE product_is_del = 0 ";
        Cursor ValSubjCursor = DataSupport.findBySQL(sql);
        if (ValSubjCursor != null && ValSubjCursor.getCount() > 0) {
            try {
                listAvmValSubj.clear();
                closeAvmValSubj.clear();
                if (ValSubjCursor.moveToFirst()) {
                    do {
                        String product_name = ValSubjCursor.getString(ValSubjCursor.getColumnIndex("product_name"));
                        int product_id = ValSubjCursor.getInt(ValSubjCursor.getColumnIndex("product_id"));
                        KeyPairBoolData h = new KeyPairBoolData(product_name, 0, 0, false, false, "");
                        h.setProduct_id(product_id);
                        listAvmValSubj.add(h);
                        KeyPairBoolData h1 = new KeyPairBoolData(product_name, 0, 0, false, false, "");
                        h1.setProduct_id(product_id);
                        closeAvmValSubj.add(h1);
                    } while (ValSubjCursor.moveToNext());
                    ValSubjCursor.close();
                }
            } catch (SQLiteException e) {
                DebugUtil.c(e);
            }
        }
        spAvmValSubj.setItems(listAvmValSubj, closeAvmValSubj, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
            }
        });
    }

    /**
     * Runs the same product query as loadAvmValSubj, but fills the spProduct lists that project
     * selection works on.
     */
    private void loadProduct() {
        String sql = "SELECT product_id,product_name FROM product WHERE product_is_del = 0 ";
        Cursor ValSubjCursor = DataSupport.findBySQL(sql);
        if (ValSubjCursor != null && ValSubjCursor.getCount() > 0) {
            try {
                listProduct.clear();
                closeProduct.clear();
                if (ValSubjCursor.moveToFirst()) {
                    do {
                        String product_name = ValSubjCursor.getString(ValSubjCursor.getColumnIndex("product_name"));
                        int product_id = ValSubjCursor.getInt(ValSubjCursor.getColumnIndex("product_id"));
                        KeyPairBoolData h = new KeyPairBoolData(product_name, 0, 0, false, false, "");
                        h.setProduct_id(product_id);
                        listProduct.add(h);
                        KeyPairBoolData h1 = new KeyPairBoolData(product_name, 0, 0, false, false, "");
                        h1.setProduct_id(product_id);
                        closeProduct.add(h1);
                    } while (ValSubjCursor.moveToNext());
                    ValSubjCursor.close();
                }
            } catch (SQLiteException e) {
                DebugUtil.c(e);
            }
        }
        spProduct.setItems(listProduct, closeProduct, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
            }
        });
    }

    /**
     * Builds three parallel views of the task tags in cursor order: CheckBoxes in TaskTags, names
     * in openTaskTagList, and name/id items in taskTagDialogAdapter. It then attaches the click
     * handler that opens the tag dialog.
     */
    private void loadTaskTag() {
        Cursor TagCursor = DBActions.selectTaskTag(0);
        if (TagCursor != null && TagCursor.getCount() > 0) {
            taskTagDialogAdapter.removeAll();
            try {
                if (TagCursor.moveToFirst()) {
                    TaskTags = new CheckBox[TagCursor.getCount()];
                    int i = 0;
                    do {
                        CheckBox t = new CheckBox(mContext);
                        t.setText(TagCursor.getString(TagCursor.getColumnIndex("task_tag_name")));
                        t.setTag(TagCursor.getString(TagCursor.getColumnIndex("task_tag_id")));
                        openTaskTagList.add(TagCursor.getString(TagCursor.getColumnIndex("task_tag_name")));

                        TaskTagDialogItem TagItem = new TaskTagDialogItem(TagCursor.getString(TagCursor.getColumnIndex("task_tag_name")),
                                Integer.valueOf(TagCursor.getString(TagCursor.getColumnIndex("task_tag_id"))));
                        taskTagDialogAdapter.add(TagItem);
                        TaskTags[i] = t;
                        i++;
                    } while (TagCursor.moveToNext());
                    TagCursor.close();
                }
            } catch (SQLiteException e) {
                DebugUtil.c(e);
            }
            // Sized to the name list, so each dialog row index has a checked flag.
            openTaskTagIs_checked = new boolean[openTaskTagList.size()];
        }

        openTaskTagDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is rebuilt on every tap from the current names and checked flags, so
                // reopening it shows the last confirmed choice.
                CharSequence[] openTaskTagListItems = openTaskTagList.toArray(new CharSequence[openTaskTagList.size()]);

                AlertDialog.Builder openTaskTagListDialog = new AlertDialog.Builder(mContext);
                openTaskTagListDialog.setTitle(mContext.getString(R.string.public_tag));
                // The listener does nothing. The dialog's ListView tracks the checks, and the
                // confirm handler reads them from there.
                openTaskTagListDialog.setMultiChoiceItems(openTaskTagListItems, openTaskTagIs_checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                    }
                });
                openTaskTagListDialog.setPositiveButton(mContext.getString(R.string.public_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirm rebuilds both outputs from the ListView: buf collects names for
                        // display and sb collects ids. For example, with tags A(3), B(5) and C(7),
                        // checking A and C shows "A,C" and leaves sb as "3,7".
                        sb.delete(0, sb.length());
                        ListView list = ((AlertDialog) dialogInterface).getListView();
                        StringBuilder buf = new StringBuilder();
                        for (int j = 0; j < list.getCount(); j++) {
                            if (list.isItemChecked(j)) {
                                // Saving each row's state here is what lets the next dialog open
                                // with the same checks.
                                openTaskTagIs_checked[j] = true;
                                if (buf.length() > 0) {
                                    buf.append(",");
                                }
                                TaskTagDialogItem item = taskTagDialogAdapter.getItem(j);
                                buf.append(item.getTask_tag_nameItem().toString());
                                sb.append(item.getTask_tag_idItem());
                                if (j < list.getCount() - 1) {
                                    sb.append(",");
                                }
                            } else {
                                openTaskTagIs_checked[j] = false;
                            }
                        }
                        // With nothing checked, the field goes back to the "select tag" prompt.
                        if (buf.toString().trim().equals("")) {
                            openTaskTagText.setText(mContext.getString(R.string.public_select_tag));
                            buf.setLength(0);
                        } else {
                            openTaskTagText.setText(buf);
                        }
                    }
                });
                // Cancel leaves sb, the flags and the shown text exactly as they were.
                openTaskTagListDialog.setNegativeButton(mContext.getString(R.string.public_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                openTaskTagListDialog.create().show();
            }
        });
    }


    /**
     * Shows the Name of each item. A null entry leaves a null name in the adapter array.
     */
    private void initSpinner(Spinner spinner, DataSpinnerItem[] DSI) {
        String[] array_Name = new String[DSI.length];
        for (int i = 0; i < array_Name.length; i++) {
            if (DSI[i] != null) {
                array_Name[i] = DSI[i].Name;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, array_Name);
        spinner.setAdapter(adapter);
    }

    /**
     * Used for both time spinners. Only the start spinner gets the computed selection, and the
     * listener below is attached to it only when the end-time row is enabled.
     */
    private void initSpinner(Spinner spinner, String[] arrayString) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, arrayString);
        spinner.setAdapter(adapter);
        // Applies the position from getAutoTaskTimePosition; a position outside the list (before the
        // first hour or past the last slot) falls back to the first entry.
        if (spinner.equals(spStartCalender)) {
            if (timeSpinnerPosition < 0 || timeSpinnerPosition >= adapter.getCount()) {
                spinner.setSelection(0);
            } else {
                spinner.setSelection(timeSpinnerPosition);
            }
        }
        if (companyConfig.getConfigInt("com_task_end_time_show_switch") == 1) {//結束時間開關
        if (spinner.getId() == R.id.spStartCalender) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Turns the picked "HH:MM" text into the index where the end list starts. For
                    // example, "09:30" gives 9*2+2 = 20 and "09:00" gives 9*2+1 = 19.
                    String strSelected = parent.getItemAtPosition(position).toString();
                    boolean isEndHalfHour;
                    int spinnerPosition = 0;
                    int TaskEndTimes = 22;
                    // Here the end hour falls back to 22 only when config is 0. Setup instead
                    // accepted any config value from 0 to 23.
                    if(companyConfig.getConfigInt("com_task_end_time")!=0) {
                        TaskEndTimes = companyConfig.getConfigInt("com_task_end_time");
                    }
                    // Items without a colon are ignored, and the end spinner keeps its current
                    // items.
                    if (strSelected.contains(":")) {
                        String[] taskStartTime = strSelected.split(":");
                        if (taskStartTime[1].equals("30")) {
                            spinnerPosition = Integer.parseInt(taskStartTime[0]) * 2 + 2;
                        } else {
                            spinnerPosition = Integer.parseInt(taskStartTime[0]) * 2 + 1;
                        }
                        // True only for half past the end hour. loadTime then extends the end list
                        // by one slot. For example, with end hour 22, "22:30" gives start 46 and
                        // end 46, so the list has one entry.
                        isEndHalfHour = (Integer.parseInt(taskStartTime[0]) == TaskEndTimes && taskStartTime[1].equals("30")) ? true : false;
                        loadTime(spinnerPosition, TaskEndTimes, spEndCalender, isEndHalfHour);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        }
    }

    /**
     * Fills the spinner with timeArray entries from index spinnerPosition to TaskEndTime*2+1
     * inclusive, or one slot further when isEndHalfHour. With start index 16 and end hour 22 that is
     * indexes 16..45, which is 30 entries. A start past the last index leaves only the first
     * entry, and an end before the start falls back to the whole array.
     */
    private void loadTime(int spinnerPosition, int TaskEndTime, Spinner timeSpinner, boolean isEndHalfHour) {
        String[] timeArray = getResources().getStringArray(R.array.time);
        // timeLength is the last valid index of the time array resource.
        int timeLength = timeArray.length - 1;
        if (spinnerPosition > timeLength) {
            initSpinner(timeSpinner, new String[]{timeArray[0]});
        } else {
            // The end index is twice the end hour plus one, or plus two for half past. With end
            // hour 22 that is 45, or 46.
            int endTime = TaskEndTime * 2;
            if (isEndHalfHour) {
                endTime = endTime + 2;
            } else {
                endTime = endTime + 1;
            }
            if (endTime >= spinnerPosition) {
                int taskArraySize = endTime - spinnerPosition;
                int j = 0;
                String[] taskarray = new String[(taskArraySize + 1)];
                if (taskarray.length > 0) {
                    for (int i = spinnerPosition; i <= endTime; i++) {
                        taskarray[j] = timeArray[i];
                        j++;
                    }
                    initSpinner(timeSpinner, taskarray);
                } else {
                    initSpinner(timeSpinner, timeArray);
                }
            } else {
                initSpinner(timeSpinner, timeArray);
            }

        }
    }

    /**
     * The dialog is chosen by isTomorrowDate, which is fixed at setup, so passing the end time
     * while the form is open does not change which dialog opens.
     */
    @OnClick(R.id.etStartCalender)
    public void ClickStartCalender(View view) {
        if (!isTomorrowDate) {
            DialogUtil.showDateDialog(mContext, etStartCalender, null);
        } else {
            DialogUtil.showTomorrowDateDialog(mContext, etStartCalender, null);
        }
    }

    /**
     * Sends an analytics event, then asks the activity to remove this form.
     */
    @OnClick(R.id.btnNewTaskDel)
    public void ClickNewTaskDel(View view) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("建立新任務")
                .setAction("click").setLabel("刪除此任務").build());
        mContext.delForm(this);
    }

    /**
     * Fills channel, store and contact from company default ids. Each level runs only when its own
     * default is non-zero. Ids are matched as strings against the user-scoped rows, and if several
     * rows match, the last one read wins.
     */
    private void autofillChannelStoreContact() {
        final int ch_id = companyConfig.getConfigInt("com_default_ch_id");
        final int ch_store_id = companyConfig.getConfigInt("com_default_ch_store_id");
        final int cust_id = companyConfig.getConfigInt("com_default_cust_id");
        if (ch_id != 0) {
            Cursor ChannelCursor = DBActions.selectChannelG(false, supportId);
            if (ChannelCursor != null && ChannelCursor.getCount() > 0) {
                try {
                    do {
                        String ch_ids = ChannelCursor.getString(ChannelCursor.getColumnIndex("ch_id"));
                        String ch_names = ChannelCursor.getString(ChannelCursor.getColumnIndex("ch_name"));
                        if (ch_ids.equals(String.valueOf(ch_id))) {
                            etChannel.setText(ch_names);
                            ChannelId = ch_ids;
                        }
                    } while (ChannelCursor.moveToNext());
                    ChannelCursor.close();
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                    ChannelCursor.close();
                } finally {
                    ChannelCursor.close();
                }
            }
        }

        // The store default needs the channel default too, because stores are queried by that
        // channel id. A match also fills the address.
        if (ch_id != 0 && ch_store_id != 0) {
            Cursor StoreCursor = DBActions.selectStoreG(false, supportId, String.valueOf(ch_id));
            if (StoreCursor != null && StoreCursor.getCount() > 0) {
                try {
                    do {
                        String ch_store_ids = StoreCursor.getString(StoreCursor.getColumnIndex("ch_store_id"));
                        String ch_store_names = StoreCursor.getString(StoreCursor.getColumnIndex("ch_store_name"));
                        if (ch_store_ids.equals(String.valueOf(ch_store_id))) {
                            etStore.setText(ch_store_names);
                            StoreId = ch_store_ids;
                            autofillAddress(StoreId);
                        }
                    } while (StoreCursor.moveToNext());
                    StoreCursor.close();
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                    StoreCursor.close();
                } finally {
                    StoreCursor.close();
                }
            }
        }
        // Uses StoreId, which is still "0" unless the store default above matched.
        if (ch_store_id != 0 && cust_id != 0) {
            Cursor ContactCursor = DBActions.selectCusG(supportId, StoreId);
            if (ContactCursor != null && ContactCursor.getCount() > 0) {
                try {
                    do {
                        String cust_ids = ContactCursor.getString(ContactCursor.getColumnIndex("cust_id"));
                        String cust_names = ContactCursor.getString(ContactCursor.getColumnIndex("cust_name"));
                        if (cust_ids.equals(String.valueOf(cust_id))) {
                            etContact.setText(cust_names);
                            ContactId = cust_ids;
                        }
                    } while (ContactCursor.moveToNext());
                    ContactCursor.close();
                } catch (SQLiteException e) {
                    DebugUtil.c(e);
                    ContactCursor.close();
                } finally {
                    ContactCursor.close();
                }
            }
        }

    }

    /**
     * Runs only when the address row is enabled and a real store id is given. It copies the
     * address of the first channel_store row with that id.
     */
    private void autofillAddress(String StoreIds) {
        if (companyConfig.getConfigInt("com_address_show_switch") == 1) {//地址
            if (StoreIds != null && !"0".equals(StoreIds)) {
                List<channel_store> channel_stores = DataSupport.where("ch_store_id = ?", StoreIds).find(channel_store.class);
                if (channel_stores != null && channel_stores.size() != 0) {
                    etAddress.setText(channel_stores.get(0).getCh_store_address());
                }
            }
        }
    }

    /**
     * Wires the channel, store, contact and vendor fields to their pickers. The store and contact
     * picks are scoped by supportId and their parent id, joined with "#".
     */
    private void setListener(final Context context) {
        etChannel.setOnClickListener(new OnClickListener() {//通路
            @Override
            public void onClick(View v) {
                ChannelDialog = new SearchListDialog(context, etChannel, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        ChannelId = (String) etChannel.getTag(R.id.tag_id);//通路值
                        ChannelName = etChannel.getText().toString().trim();//通路名稱

                        // Changing the channel clears store and contact in both text and id, so no
                        // store from another channel is kept.
                        etStore.setText("");//清空據點
                        etContact.setText("");//清空客戶
                        StoreId = "0";//據點清空
                        ContactId = "0";//客戶清空
                        if (ChannelId.equals("0")) {//未選擇通路
                            StoreId = "0";//據點清空
                        }
                        // When auto-select is on, the first store of the new channel is picked,
                        // and through deflStore the first contact of that store as well.
                        if(companyConfig.getConfigInt("com_select_store_customer_auto_switch")!=0){
                            deflStore(supportId, ChannelId);
                        }
                    }
                });
                ChannelDialog.showDialog(36, supportId);
            }
        });
        etStore.setOnClickListener(new OnClickListener() {//據點
            @Override
            public void onClick(View v) {
                // Picking a store needs a channel id first. A tap while ChannelId is "0" does
                // nothing.
                if (ChannelId.trim().equals("0")) {
                    return;
                }
                StoreDialog = new SearchListDialog(context, etStore, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        StoreId = (String) etStore.getTag(R.id.tag_id);//據點id
                        StoreName = etStore.getText().toString().trim();//據點name
                        etContact.setText("");
                        ContactId = "0";

                        // A new store updates the address and clears the contact, since contacts
                        // are scoped by store.
                        autofillAddress(StoreId);
                        if(companyConfig.getConfigInt("com_select_store_customer_auto_switch")!=0){
                            deflContact(supportId, StoreId);
                        }
                    }
                });
                StoreDialog.showDialog(37, supportId + "#" + ChannelId);
            }
        });

        etContact.setOnClickListener(new OnClickListener() {//客戶
            @Override
            public void onClick(View v) {
                // Picking a contact needs a store id first. A tap while StoreId is "0" does
                // nothing.
                if (StoreId.trim().equals("0")) {
                    return;
                }
                ContactDialog = new SearchListDialog(context, etContact, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        ContactId = (String) etContact.getTag(R.id.tag_id);//客戶id
                        ContactName = etContact.getText().toString().trim();//客戶
                    }
                });
                ContactDialog.showDialog(38, supportId + "#" + StoreId);
            }
        });
        // The vendor picker has no parent and clears nothing. VendorId starts as "" rather than
        // "0".
        etVendor.setOnClickListener(new OnClickListener() {//貨主
            @Override
            public void onClick(final View v) {
                VendorDialog = new SearchListDialog(context, etVendor, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        VendorId = (String) etVendor.getTag(R.id.tag_id);//貨主值
                        VendorName = etVendor.getText().toString().trim();//貨主
                    }
                });
                VendorDialog.showDialog(7, "");
            }
        });
    }

    /**
     * Takes the first store row for the user and channel, sets its name and id, and then cascades
     * to deflContact. It does not update StoreName or the address.
     */
    private void deflStore(String supportId,String ChannelId){
        Cursor StoreCursor=DBActions.selectStoreG(false,supportId,ChannelId);
        if(StoreCursor!=null && StoreCursor.getCount()>0){
            try{
                if (StoreCursor.moveToFirst()){
                    String ch_store_ids=StoreCursor.getString(StoreCursor.getColumnIndex("ch_store_id"));
                    String ch_store_names=StoreCursor.getString(StoreCursor.getColumnIndex("ch_store_name"));
                    StoreCursor.close();
                    etStore.setText(ch_store_names);
                    StoreId=ch_store_ids;
                    deflContact(supportId,StoreId);
                }

            }catch (SQLiteException e){
                DebugUtil.c(e);
                StoreCursor.close();
            }finally {
                StoreCursor.close();
            }
        }
    }

    /**
     * Takes the first contact row for the user and store and sets its name and id. ContactName is
     * left unchanged.
     */
    private void deflContact(String supportId,String StoreId){
        Cursor ContactCursor=DBActions.selectCusG(supportId,StoreId);
        if(ContactCursor!=null && ContactCursor.getCount()>0){
            try {
                if(ContactCursor.moveToFirst()){
                    String cust_ids=ContactCursor.getString(ContactCursor.getColumnIndex("cust_id"));
                    String cust_names=ContactCursor.getString(ContactCursor.getColumnIndex("cust_name"));
                    ContactCursor.close();
                    etContact.setText(cust_names);
                    ContactId=cust_ids;
                }

            }catch (SQLiteException e){
                DebugUtil.c(e);
                ContactCursor.close();
            }finally {
                ContactCursor.close();
            }
        }
    }

    /**
     * Handles the five remaining pickers. Each callback reads the chosen id from the field's
     * R.id.tag_id tag.
     */
    @OnClick({R.id.etProjectName, R.id.etMission, R.id.etSupport, R.id.etBusinessTrip, R.id.etTaskTitle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etSupport:

                // A new support user empties the channel, store and contact fields and sets
                // StoreId and ContactId to "0".
                SearchDialog = new SearchListDialog(mContext, etSupport, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        supportId = (String) etSupport.getTag(R.id.tag_id);//支援人員ID
                        etChannel.setText("");
                        etStore.setText("");
                        etContact.setText("");
                        // With the channel row hidden, ChannelId keeps the channel set up at the
                        // start, so the store picker stays enabled. With the row shown, "0" forces
                        // a fresh channel pick.
                        if(companyConfig.getConfigInt("com_channel_show_switch")!=0){
                            ChannelId = "0";//通路
                        }
                        StoreId = "0";//據點
                        ContactId = "0";//客戶
                    }
                });
                SearchDialog.showDialog(35, UserId);
                break;

            case R.id.etProjectName: //項目
                SearchDialog = new SearchListDialog(mContext, etProjectName, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        // Choosing a project clears the mission, because missions are listed per
                        // project.
                        project_id = (String) etProjectName.getTag(R.id.tag_id);
                        mission_id = "0";
                        etMission.setText("");

                        // The project's product field is a comma list of product ids. For example,
                        // "2,5" clears every product selection, selects the products with ids 2
                        // and 5, and ignores ids that are not loaded. autoFill then refreshes the
                        // spinner.
                        if(project_id!=null && !"".equals(project_id)) {
                            List<project> prolist = DataSupport.where("project_id = ?", project_id).find(project.class);
                            if (prolist != null && prolist.size() != 0) {
                                String project_product = prolist.get(0).getProject_product();
                                if (project_product != null && !"".equals(project_product)) {
                                    String[] productList = project_product.split(",");
                                    for(int i=0;i<listProduct.size();i++){
                                        listProduct.get(i).setSelected(false);
                                    }
                                    for (String product : productList) {
                                        for (int i = 0; i < listProduct.size(); i++) {
                                            if (product.equals(String.valueOf(listProduct.get(i).getProduct_id()))) {
                                                listProduct.get(i).setSelected(true);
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
            case R.id.etMission: //項目任務
                // Without a project the mission picker does not open, and a notice asks the user
                // to pick a project first.
                if (project_id.equals("0")) {
                    AppUtils.SystemDialog(mContext, mContext.getString(R.string.notify), mContext.getString(R.string.notify_msg_select_proj),
                            mContext.getString(R.string.public_confirm), null, "", null);
                    return;
                }

                SearchDialog = new SearchListDialog(mContext, etMission, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        mission_id = (String) etMission.getTag(R.id.tag_id);
                    }
                });
                SearchDialog.showDialog(31, project_id);
                break;
            case R.id.etBusinessTrip: //出差申請
                SearchDialog = new SearchListDialog(mContext, etBusinessTrip, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        bsns_trip_id = (String) etBusinessTrip.getTag(R.id.tag_id);
                    }
                });
                SearchDialog.showDialog(29, "");
                break;
            case R.id.etTaskTitle:
                // Java reads this as (AVM picker on AND AVM status off) OR title picker on. In any
                // other case the field becomes typable again.
                if (companyConfig.getConfigInt("com_avm_open_select_switch") == 1 && companyConfig.getConfigInt("com_avm_status_switch") == 0 || companyConfig.getConfigInt("com_task_title_open_select_switch") == 1) {//拜訪目的開關
                    try {
                        etTaskTitle.setFocusableInTouchMode(false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    SearchDialog = new SearchListDialog(mContext, etTaskTitle, false, new DialogCallBack() {
                        @Override
                        public void getId() {
                            // The value subject name is used only when the query returns exactly
                            // one row. If that name is "Product" in any letter case, the product
                            // list is loaded. Otherwise the value-subject lists are emptied and
                            // the row is hidden.
                            avm_id = (String) etTaskTitle.getTag(R.id.tag_id);
                            llAvmValSubj.setVisibility(VISIBLE);
                            Cursor AvmValSubjCursor = DataSupport.findBySQL("SELECT avm_val_subj_name FROM avm_value_subject LEFT JOIN avm on avm.avm_val_subj_id = avm_value_subject.avm_val_subj_id WHERE avm_val_subj_is_del = 0 AND avm_id = ? ", avm_id);
                            String open_task_type_name = "";
                            if(AvmValSubjCursor != null && AvmValSubjCursor.getCount()==1) {
                                try {
                                    if (AvmValSubjCursor.moveToFirst()) {
                                        do {
                                            open_task_type_name = AvmValSubjCursor.getString(AvmValSubjCursor.getColumnIndex("avm_val_subj_name"));
                                        } while (AvmValSubjCursor.moveToNext());
                                        AvmValSubjCursor.close();
                                    }
                                } catch (SQLiteException e) {
                                    DebugUtil.c(e);
                                }
                            }
                            if (open_task_type_name.equalsIgnoreCase("Product")) {
                                llAvmValSubj.setVisibility(VISIBLE);
                                loadAvmValSubj();
                            } else {
                                listAvmValSubj.clear();
                                closeAvmValSubj.clear();
                                llAvmValSubj.setVisibility(GONE);
                            }


                        }
                    });
                    SearchDialog.showDialog(32, "");
                }else{
                    etTaskTitle.setFocusableInTouchMode(true);
                }
                break;
        }
    }

    /**
     * Looks up the id of a process by its display name and returns the first match, so a duplicate
     * name maps to the earlier id. Returns "" when no name matches.
     */
    public String getProcData(String Name) {
        for (int i = 0; i < ProcDatas.length; i++) {
            if (Name.equals(ProcDatas[i].Name)) {
                return ProcDatas[i].Id;
            }
        }
        return "";
    }

    /**
     * These getters pass the list-side KeyPairBoolData of each multi-select to its ADD. The paired
     * close lists are not passed.
     */
    public ArrayList<CheckBox> getCustomProcItem() {
        return openProcDatasDialog.ADD(listProcess);
    }

    public ArrayList<CheckBox> getAvmStatusItem() {
        return etAvmStatus.ADD(listAvmStatus);
    }

    public ArrayList<CheckBox> getProductsItem() {
        return spAvmValSubj.ADD(listAvmValSubj);
    }
    public ArrayList<CheckBox> getProductIds() {
        return spProduct.ADD(listProduct);
    }

    /**
     * Returns the ids from the last confirmed tag dialog, or "" if the dialog was never confirmed.
     */
    public String getTaskTags() {
        return sb.toString();
    }

    public boolean getSave() {
        return isSave;
    }

    public void setSave(boolean input) {
        isSave = input;
    }

    /**
     * Rounds the button and colours it from the company style. The normal and selected colours are
     * the same, so pressing does not change the look. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    protected void setCusBtn(CustomButton cusBtn) {
        cusBtn.setFillet(true);
        cusBtn.setRadius((float) 8.0);
        cusBtn.setBackColor(Color.parseColor(companyStyle.getStyle("button_background_1")));
        cusBtn.setBackColorSelected(Color.parseColor(companyStyle.getStyle("button_background_1")));
        cusBtn.setTextColori(Color.parseColor(companyStyle.getStyle("button_font_color")));
        cusBtn.setTextColorSelected(Color.parseColor(companyStyle.getStyle("button_font_color")));
    }


}
