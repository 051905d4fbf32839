/*
 * Builds a new-task screen of stacked NewTaskView forms inside InitActivity's content_frame,
 * coloured from CompanyStyle. TaskOk first validates every unsaved form, then writes each one to
 * the local database as a task with its own or an automatic process and optional avm rows, and
 * marks it saved. After that it either starts SyncDataAPI or shows a done dialog that closes the
 * screen. While the screen is visible, the local broadcast "REQUEST_PROCESSED" drives the progress
 * bar. The receiver is registered in onResume and removed in onStop.
 */
package com.norvavo.salesking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.google.android.gms.analytics.HitBuilders;
import com.norvavo.salesking.R;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.api.SyncData.SyncDataAPI;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.database.table.avm_item;
import com.norvavo.salesking.database.table.avm_item_detail;
import com.norvavo.salesking.database.table.task;
import com.norvavo.salesking.database.table.task_process;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.WorkUtils;
import com.norvavo.salesking.widegts.CustomButton;
import com.norvavo.salesking.widegts.NewTaskView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 新增任務: one or more NewTaskView forms; the first holds the channel, store and contact that
 * every form shares. OK saves each form as a pending task with its process and matters, then syncs.
 */
public class NewTaskActivity extends InitActivity {

    /**
     * onCreate uses these views right after ButterKnife.bind, which must have set them first.
     */
    ImageView ivTitleIcon;
    ImageView ivComLogo;
    RelativeLayout rlHeader;
    TextView tvHeader;
    RelativeLayout rlSubHeader;
    TextView tvMsgText;
    LinearLayout llNewTaskBg;
    RelativeLayout rlFooter;
    TextView tvBottom;
    TextView tvVer;
    TextView tvRight;
    TextView tvLeft;
    LinearLayout llNewTask;
    CustomButton btnNewTaskAdd;
    CustomButton btnNewTaskCancel;
    CustomButton btnNewTaskOk;
    ProgressBar pbNotifyBar;

    /**
     * Same order as llNewTask's children; index 0 is the form whose channel, store, contact,
     * vendor and support person apply to every task.
     */
    private final List<NewTaskView> forms = new ArrayList<>();
    private CompanyConfig companyConfig;
    private UserInfo userInfo;
    /**
     * Created in onCreate; registered in onResume and unregistered in onStop.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_newtask, content_frame);
        ButterKnife.bind(this);
        mTracker.setScreenName(getString(R.string.new_task));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        LogUtils.SYNCLog(DateUtils.getDateTime(), NewTaskActivity.class.getName());

        companyConfig = new CompanyConfig(this);
        userInfo = new UserInfo(this);
        setCompLogo(ivComLogo);
        ivTitleIcon.setImageResource(R.mipmap.icn_newtask);
        setMsgText(companyConfig.getConfig("com_dashBoard"), "com_new_task_switch", tvMsgText, getString(R.string.new_task));
        // The header text is shown only when the switch is exactly 1.
        tvHeader.setVisibility(companyConfig.getConfigInt("com_about_salesking_switch") == 1 ? View.VISIBLE : View.GONE);
        changeComStyle();
        // One form always exists after onCreate, which TaskOk relies on when it reads
        // forms.get(0).
        addForm();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "go" shows the bar with the sent max and count, each defaulting to 0, so max 10
                // and count 3 draws 3 of 10; any other MSG, or none, hides the bar.
                if ("go".equals(intent.getStringExtra("MSG"))) {
                    pbNotifyBar.setVisibility(View.VISIBLE);
                    pbNotifyBar.setMax(intent.getIntExtra("max", 0));
                    pbNotifyBar.setProgress(intent.getIntExtra("count", 0));
                } else {
                    pbNotifyBar.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("REQUEST_PROCESSED"));
        showTimeMsg();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    private void changeComStyle() {
        CompanyStyle style = new CompanyStyle(this);
        // Color.parseColor throws IllegalArgumentException for a value that is not a colour
        // string, so each style key read here must hold one.
        rlHeader.setBackgroundColor(Color.parseColor(style.getStyle("background_header")));
        tvHeader.setTextColor(Color.parseColor(style.getStyle("font_color_header")));
        rlSubHeader.setBackgroundColor(Color.parseColor(style.getStyle("background_subheader")));
        tvMsgText.setTextColor(Color.parseColor(style.getStyle("font_color_subheader")));
        llNewTaskBg.setBackgroundColor(Color.parseColor(style.getStyle("background")));
        rlFooter.setBackgroundColor(Color.parseColor(style.getStyle("background_footer")));
        // The footer colour is parsed once and shared by the four footer texts.
        int footer = Color.parseColor(style.getStyle("font_color_footer"));
        tvBottom.setTextColor(footer);
        tvVer.setTextColor(footer);
        tvRight.setTextColor(footer);
        tvLeft.setTextColor(footer);
        setCusBtn(btnNewTaskAdd);
        setCusBtn(btnNewTaskCancel);
        setCusBtn(btnNewTaskOk);
    }

    private void addForm() {
        // The new form gets the current list size as its index, so the first form gets 0.
        NewTaskView form = new NewTaskView(this, forms.size());
        forms.add(form);
        llNewTask.addView(form);
    }

    /** Called by an extra form's delete button. */
    public void delForm(NewTaskView form) {
        forms.remove(form);
        llNewTask.removeView(form);
    }

    boolean TouchllNewTask(View v) {
        AppUtils.hideKeyboard(this);
        // Returning false lets the touch go on to the views after the keyboard is hidden.
        return false;
    }

    void TaskAdd(View v) {
        addForm();
    }

    void Cancel(View v) {
        finish();
    }

    void onSyncClicked() {
        SyncData.SyncDataPage(this);
    }

    /** Every unsaved form is checked first; only then are they all saved. */
    void TaskOk(View v) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.new_task))
                .setAction("click").setLabel(getString(R.string.public_confirm)).setValue(1).build());
        // The first form supplies the shared channel, store and contact that each unsaved form is
        // checked and saved with.
        NewTaskView first = forms.get(0);
        // Validation only: checkForm shows a dialog for the first problem and returns false, so
        // nothing is saved unless every unsaved form passes.
        for (NewTaskView form : forms) {
            if (!form.getSave() && !checkForm(first, form)) {
                return;
            }
        }
        for (NewTaskView form : forms) {
            if (!form.getSave()) {
                // Forms already saved by an earlier press are skipped, and setSave(true) keeps a
                // second press from writing the same form twice.
                saveForm(first, form);
                form.setSave(true);
            }
        }
        AppUtils.undoneTaskCount(this);

        // The sync starts only when online and AutoUpload is not 1, on a new single-thread
        // executor; in that branch the screen stays open. Otherwise the saved tasks stay local and
        // the dialog finishes the screen.
        if (checkNetworkStatus(this) && new UploadInfo(this).getUpload("AutoUpload") != 1) {
            new SyncDataAPI(this, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id"), 0)
                    .executeOnExecutor(Executors.newSingleThreadExecutor());
        } else {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.add_new_task) + getString(R.string.done),
                    getString(R.string.public_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, "", null);
        }
    }

    private boolean checkForm(NewTaskView first, NewTaskView form) {
        // The checks run in order and the first failing one sets msg; 0 means every check passed.
        int msg = 0;
        // Channel and store always come from the first form; "0" or an empty id means nothing was
        // chosen.
        if ("0".equals(first.ChannelId) || first.ChannelId.isEmpty()) {
            msg = R.string.notify_msg_select_channel;
        } else if ("0".equals(first.StoreId) || first.StoreId.isEmpty()) {
            msg = R.string.notify_msg_select_store;
        } else if (form.etStartCalender.getText().toString().isEmpty()) {
            msg = R.string.notify_msg_select_right_date;
        } else if (form.spStartCalender.getSelectedItem() == null) {
            msg = R.string.notify_msg_select_right_data;
        } else if (companyConfig.getConfigInt("com_task_title_switch") != 0 && form.etTaskTitle.getText().toString().trim().isEmpty()) {
            msg = R.string.notify_msg_input_task_title;
        } else if (companyConfig.getConfigInt("com_avm_status_switch") == 1 && form.getAvmStatusItem().size() == 0) {
            msg = R.string.public_select_avmStatus;
        } else if (companyConfig.getConfigInt("com_add_task_tag_required_switch") == 1 && form.getTaskTags().isEmpty()) {
            msg = R.string.public_select_tag;
        } else if (form.process_switch == 1 ? procId(form) == 0 : form.getCustomProcItem().size() == 0) {
            msg = R.string.public_select_process;
        }
        if (msg != 0) {
            AppUtils.SystemDialog(this, getString(R.string.notify), getString(msg), getString(R.string.public_confirm), null, "", null);
            return false;
        }
        return true;
    }

    /** The chosen process id of mode 1, 0 for the placeholder or no process. */
    private int procId(NewTaskView form) {
        Object selected = form.spProc.getSelectedItem();
        // getProcData turns the spinner label into its id; an empty id maps to 0, and a
        // non-numeric one makes parseInt throw NumberFormatException.
        String id = selected == null ? "" : form.getProcData(selected.toString());
        return id.isEmpty() ? 0 : Integer.parseInt(id);
    }

    private void saveForm(NewTaskView first, NewTaskView form) {
        // The stored user_id must be numeric, or parseInt throws before anything is saved.
        int userId = Integer.parseInt(userInfo.getUserInfo("user_id"));
        String now = DateUtils.getDateTime();
        // The task id is taken before any row of this form is saved.
        int taskId = DAOFactory.getTaskModel().getMinTaskId();

        int taskProcId;
        if (form.process_switch == 1) {
            taskProcId = procId(form);
        } else {
            // Outside mode 1 a new process with a fixed name is created for this task alone, and
            // the checked matters become its detail rows.
            taskProcId = DAOFactory.getTaskModel().getMinTaskProcId();
            task_process proc = new task_process();
            proc.setTask_proc_id(taskProcId);
            proc.setTask_proc_name("自動新增流程");
            proc.setTask_proc_created_date(now);
            proc.setTask_proc_created_user(userId);
            proc.setTask_proc_edited_date(now);
            proc.setTask_proc_edited_user(userId);
            proc.setUpload("0");
            proc.save();
            for (CheckBox box : form.getCustomProcItem()) {
                // Each check box's tag holds the KeyPairBoolData with the matter, matter type,
                // survey and purchase order ids copied below.
                KeyPairBoolData data = (KeyPairBoolData) box.getTag();
                task_process_detail detail = new task_process_detail();
                // A fresh detail id is asked for right before each detail is saved.
                detail.setTask_proc_det_id(DAOFactory.getTaskModel().getMinTaskProcDetId());
                detail.setTask_proc_id(taskProcId);
                detail.setTask_matter_id(data.getTask_matter_id());
                detail.setTask_matter_type_id(data.getTask_matter_type_id());
                detail.setSurv_id(data.getSurvId());
                detail.setPurchase_order_id(data.getPurchaseOrderId());
                detail.setTask_isdone(0);
                detail.setTask_proc_det_is_del(0);
                detail.setTask_proc_det_created_date(now);
                detail.setTask_proc_det_created_user(userId);
                detail.setTask_proc_det_edited_date(now);
                detail.setTask_proc_det_edited_user(userId);
                detail.setUpload("0");
                detail.save();
            }
        }

        task t = new task();
        t.setTask_id(taskId);
        t.setTask_proc_id(taskProcId);
        // Support person, store and contact come from the first form; parseInt throws if any of
        // them is not a number.
        t.setUser_id(Integer.parseInt(first.supportId));
        t.setAgent_id(0);
        t.setCh_store_id(Integer.parseInt(first.StoreId));
        t.setCust_id(Integer.parseInt(first.ContactId));
        // The vendor is set only when the first form has one; otherwise the task keeps its default
        // vendor value.
        if (!first.VendorId.isEmpty()) {
            t.setVendor_id(Integer.parseInt(first.VendorId));
        }
        t.setBsns_trip_id(Integer.parseInt(form.bsns_trip_id));
        t.setProject_id(form.project_id);
        t.setMission_id(form.mission_id);
        t.setAvm_id(Integer.parseInt(form.avm_id));
        t.setTask_title(changeQuotationMarks(form.etTaskTitle.getText().toString()));
        // The note is kept only when the remark switch is 1, and is stored as "" otherwise.
        t.setTask_note(companyConfig.getConfigInt("com_task_remark_switch") == 1
                ? changeQuotationMarks(form.etNote.getText().toString()) : "");
        t.setTask_tag_id(wrapIds(form.getTaskTags()));
        // Products are stored plain, as "5,9", while the product ids below from getProductIds are
        // stored wrapped, as ",5,9,".
        t.setProducts(joinTags(form.getProductsItem(), false));
        t.setTask_product_ids(joinTags(form.getProductIds(), true));
        t.setAvm_cause_ids("");
        t.setResponsibility_unit("");
        t.setTask_str_date(form.etStartCalender.getText().toString());
        // The spinner label's " (隔日)" suffix is dropped, so "01:00 (隔日)" is stored as "01:00"; a
        // missing end time becomes "".
        t.setTask_str_time(form.spStartCalender.getSelectedItem().toString().replace(" (隔日)", ""));
        t.setTask_end_time(form.spEndCalender.getSelectedItem() != null
                ? form.spEndCalender.getSelectedItem().toString().replace(" (隔日)", "") : "");
        t.setTask_visit_time("");
        t.setTask_created_date(now);
        t.setTask_created_user(userId);
        t.setTask_edited_date(now);
        t.setTask_edited_user(userId);
        t.setTask_is_read(1);
        t.setTask_is_from_app(1);
        t.setTask_is_supplement("0");
        t.setTask_is_success(0);
        t.setUpload("0");

        ArrayList<CheckBox> avms = form.getAvmStatusItem();
        // The avm header and its details are written only when statuses are chosen, and the header
        // id is put on the task before the task is saved.
        if (avms.size() > 0) {
            int avmItemId = DAOFactory.getAvmModel().getMinAvmItemId();
            t.setAvm_item_id(avmItemId);
            avm_item header = new avm_item();
            header.setAvm_item_id(avmItemId);
            header.setAvm_item_created_date(now);
            header.setAvm_item_created_user(userId);
            header.setAvm_item_edited_date(now);
            header.setAvm_item_edited_user(userId);
            header.save();
            for (CheckBox box : avms) {
                avm_item_detail detail = new avm_item_detail();
                // The id is negative and in the range -10000 to -1: Math.random() gives [0,1),
                // times 10000 plus 1 gives [1,10001), negated and cut to int; for example 0.25
                // gives 2501 and then -2501.
                detail.setAvm_item_detail_id((int) ((Math.random() * 10000 + 1) * -1));
                detail.setAvm_item_id(avmItemId);
                // The box's tag under R.id.tag_avm_id must hold an Integer, or the unboxing cast
                // throws.
                detail.setAvm_id((int) box.getTag(R.id.tag_avm_id));
                detail.setAvm_item_detail_created_date(now);
                detail.setAvm_item_detail_created_user(userId);
                detail.setAvm_item_detail_edited_date(now);
                detail.setAvm_item_detail_edited_user(userId);
                detail.save();
            }
        }
        // The task row is saved last, after the process and avm rows whose ids it holds.
        t.save();

        // A work record keyed by task_id and this task id is added only when the work switch is 1.
        if (companyConfig.getConfigInt("com_work_switch") == 1) {
            WorkUtils.InsertWork(0, "2002", 0, userId, "task_id", taskId, "");
        }
    }

    /** "5,7," or "5,7" becomes ",5,7,"; nothing stays "". */
    private static String wrapIds(String ids) {
        // Each part is trimmed and blank parts are skipped, so " 5, ,7" also becomes ",5,7,".
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) sb.append(",").append(id.trim());
        }
        return sb.length() == 0 ? "" : sb.append(",").toString();
    }

    /** The product ids tagged on the chosen check boxes, "5,9", or ",5,9," when wrapped. */
    private static String joinTags(ArrayList<CheckBox> boxes, boolean wrap) {
        StringBuilder sb = new StringBuilder();
        for (CheckBox box : boxes) {
            // A comma goes before every id except the first; each box's tag under
            // R.id.tag_product_id must hold an Integer.
            sb.append(sb.length() > 0 ? "," : "").append((int) box.getTag(R.id.tag_product_id));
        }
        return wrap ? wrapIds(sb.toString()) : sb.toString();
    }
}
