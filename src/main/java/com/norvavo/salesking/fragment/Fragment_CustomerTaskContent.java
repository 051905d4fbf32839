/*
 * Shows one task and lets the user finish it. onCreateView loads the header, which sets the
 * task_proc_id; every onResume then rebuilds the matter list from that id, so the header must load
 * first. A click on a matter routes by its type id, to a fragment through fm or to an activity,
 * read-only once the task is finished. confirmDone checks each matter against its local rows, and
 * finishTask marks the task and its child rows as succeeded. finishTask then logs the work,
 * refreshes the store list below and syncs when the device is online.
 */
package com.norvavo.salesking.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.androidbuts.multispinnerfilter.MultiButtonSearch;
import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.ExpirationActivity;
import com.norvavo.salesking.activity.PhotoManagerActivity;
import com.norvavo.salesking.activity.PurchaseOrderActivity;
import com.norvavo.salesking.activity.ShelvesActivity;
import com.norvavo.salesking.activity.SurveyActivity;
import com.norvavo.salesking.activity.UpdateTaskActivity;
import com.norvavo.salesking.activity.WebViewActivity;
import com.norvavo.salesking.adapter.TaskContentAdapter;
import com.norvavo.salesking.api.SetReadTaskAPI;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.api.SyncData.SyncDataAPI;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.table.avm_time_manager;
import com.norvavo.salesking.database.table.commodity_answer;
import com.norvavo.salesking.database.table.product_expiration;
import com.norvavo.salesking.database.table.product_shelves;
import com.norvavo.salesking.database.table.survey_answer;
import com.norvavo.salesking.database.table.survey_answer_file;
import com.norvavo.salesking.database.table.survey_answer_image;
import com.norvavo.salesking.database.table.task;
import com.norvavo.salesking.database.table.task_file;
import com.norvavo.salesking.database.table.task_img;
import com.norvavo.salesking.database.table.task_message;
import com.norvavo.salesking.database.table.task_tag;
import com.norvavo.salesking.pojo.TaskContentItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.FragmentUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.StringUtils;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.utils.WorkUtils;
import com.norvavo.salesking.widegts.CustomButton;

import java.util.List;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

/**
 * 任務內容: one task of today's list (fragments 205 and 201). Shows its header and its matters,
 * opens each matter's screen, and finishes the task once every matter is done.
 */
public class Fragment_CustomerTaskContent extends BaseFragment {
    /**
     * Label that onCreateView writes to the sync log on each view creation.
     */
    private static final String TAG = Fragment_CustomerTaskContent.class.getName();

    RelativeLayout rlSubHeader;
    TextView tvMsg1;
    TextView tvMsg2;
    LinearLayout llCustomerContentBg;
    TextView tvTaskVendor;
    TextView tvTaskPerson;
    TextView tvTaskPhone;
    TextView tvTaskReminder;
    TextView tvTaskTag;
    ImageView ivDownloadFile;
    ListView lvTaskContent;
    FrameLayout EditTask;
    ImageView ivTimeMark;
    LinearLayout llTaskBtn;
    CustomButton btnConfirmDone;
    CustomButton btnEditTaskList;
    MultiButtonSearch openProcDatasDialog;
    LinearLayout llTaskContentDown;
    FrameLayout flTaskCustomerView;
    FrameLayout wcarEditTask;
    CustomButton btnWcarEditTaskList;
    TextView tvStoreAddress;

    private TaskContentAdapter taskContentAdapter;
    private CompanyStyle companyStyle;
    private CompanyConfig companyConfig;
    private UserInfo userInfo;
    /**
     * A string, as the arguments carry it; parsed with Integer.parseInt wherever an int is needed,
     * so a non-numeric value throws.
     */
    private String taskId = "0";
    /**
     * "1" means the task is finished: the button bar is hidden and the matter screens open
     * read-only.
     */
    private String taskIsSuccess = "0";
    /**
     * Stays "0" until loadHeader reads a header row; loadContent queries with whatever value it
     * holds.
     */
    private String taskProcId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customertaskcontent, container, false);
        // Must run before any view field below is used.
        ButterKnife.bind(this, view);
        LogUtils.SYNCLog(DateUtils.getDateTime(), TAG);
        companyStyle = new CompanyStyle(getActivity());
        companyConfig = new CompanyConfig(getActivity());
        userInfo = new UserInfo(getActivity());

        if (getArguments() != null) {
            taskId = getArguments().getString("task_id", "0");
            taskIsSuccess = getArguments().getString("task_is_success", "0");
        }
        // Recorded in FormUtil's task form before any matter screen can be opened from here.
        FormUtil.setTaskForm("task_id", taskId);
        FormUtil.setTaskForm("task_is_success", taskIsSuccess);

        // Editing the matter list is done on the supplement screen, not here.
        btnEditTaskList.setVisibility(View.GONE);
        EditTask.setVisibility(View.GONE);
        wcarEditTask.setVisibility(View.GONE);
        openProcDatasDialog.setVisibility(View.GONE);
        // Shown only when the company config value is exactly 1.
        ivTimeMark.setVisibility(companyConfig.getConfigInt("com_app_timestamp_switch") == 1 ? View.VISIBLE : View.GONE);
        llTaskBtn.setVisibility("1".equals(taskIsSuccess) ? View.GONE : View.VISIBLE);
        setCusBtn(btnConfirmDone);
        changeComStyle();
        taskContentAdapter = new TaskContentAdapter(getActivity(), fm);
        lvTaskContent.setAdapter(taskContentAdapter);
        // Called from onCreateView, which runs before onResume, so taskProcId is set before
        // loadContent first runs.
        loadHeader();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The matter screens write their rows and return here, so the list is rebuilt each time.
        loadContent();
    }

    private void changeComStyle() {
        // Color.parseColor throws IllegalArgumentException if a style value is not a valid color
        // string.
        rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
        tvMsg1.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
        tvMsg2.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
        llCustomerContentBg.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));
    }

    private void loadHeader() {
        // The download icon appears if at least one non-deleted file exists for the task.
        List<task_file> files = DataSupport.where("task_id = ? AND task_file_is_del = 0", taskId).find(task_file.class);
        ivDownloadFile.setVisibility(files.size() > 0 ? View.VISIBLE : View.GONE);

        Cursor c = DBActions.getCustomerContent(Integer.parseInt(taskId));
        if (c == null) return;
        try {
            // Only the first row is read; any further rows are ignored.
            if (c.getCount() > 0 && c.moveToFirst()) {
                tvMsg1.setText(c.getString(c.getColumnIndex("task_str_date")) + "  " + c.getString(c.getColumnIndex("task_str_time")));
                tvMsg2.setText(c.getString(c.getColumnIndex("task_title")));
                tvTaskVendor.setText(checkString(c.getString(c.getColumnIndex("ch_name"))));
                tvTaskPerson.setText(checkString(c.getString(c.getColumnIndex("cust_name"))));
                tvTaskPhone.setText(checkString(c.getString(c.getColumnIndex("cust_phone"))));
                tvTaskReminder.setText(checkString(c.getString(c.getColumnIndex("task_note"))));
                tvTaskTag.setText(checkString(tagNames(c.getString(c.getColumnIndex("task_tag_id")))));
                taskProcId = String.valueOf(c.getInt(c.getColumnIndex("task_proc_id")));
            }
        } finally {
            c.close();
        }
        // Unlike the fields above, the address comes from the FormUtil task form, not from the
        // header cursor.
        tvStoreAddress.setText(checkString(new FormUtil(getActivity()).getTaskForm().StoreAddress));
    }

    /**
     * Turns a list such as ",5,9," into tag names; a null list gives "", and checkString then
     * shows the placeholder.
     */
    private String tagNames(String ids) {
        StringBuilder names = new StringBuilder();
        if (ids == null) return "";
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            List<task_tag> tags = DataSupport.where("task_tag_id = ?", id.trim()).find(task_tag.class);
            if (tags.size() > 0) {
                names.append(names.length() > 0 ? "," : "").append(tags.get(0).getTask_tag_name());
            }
        }
        return names.toString();
    }

    private void loadContent() {
        // Cleared first, because each resume reloads the whole list and would otherwise append a
        // second copy.
        taskContentAdapter.removeAll();
        Cursor c = DBActions.getTaskProcessDetail(taskProcId);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    // The do-while reads before moving, so this cursor too must already be on its
                    // first row.
                    do {
                        taskContentAdapter.add(new TaskContentItem(taskId,
                                String.valueOf(c.getInt(c.getColumnIndex("task_matter_id"))),
                                String.valueOf(c.getInt(c.getColumnIndex("task_matter_type_id"))),
                                StringUtils.emptyIfNull(c.getString(c.getColumnIndex("task_proc_det_id"))),
                                c.getString(c.getColumnIndex("surv_id")),
                                c.getString(c.getColumnIndex("surv_name")),
                                taskIsSuccess,
                                StringUtils.emptyIfNull(c.getString(c.getColumnIndex("purchase_order_id"))),
                                StringUtils.emptyIfNull(c.getString(c.getColumnIndex("purchase_order_app_name")))));
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        taskContentAdapter.notifyDataSetChanged();
    }

    public void onCall(View v) {
        switch (v.getId()) {
            case R.id.tvTaskPhone:
                final String phone = tvTaskPhone.getText().toString();
                // The placeholder means there is no phone number, so no call is offered.
                if (phone.equals(checkString(null))) return;
                AppUtils.SystemDialog(activity, getString(R.string.notify),
                        getString(R.string.notify_msg_call_phone) + phone, getString(R.string.public_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL dials at once and needs the CALL_PHONE permission.
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                            }
                        }, getString(R.string.public_cancel), null);
                break;
            case R.id.ivDownloadFile:
                // Written into the inherited bundle, so keys from earlier clicks stay in it.
                bundle.putString("com_ename", userInfo.getUserInfo("com_ename"));
                bundle.putString("user_id", userInfo.getUserInfo("user_id"));
                bundle.putString("task_name", tvMsg2.getText().toString());
                bundle.putInt("task_id", Integer.parseInt(taskId));
                FragmentUtils.loadFragment(fm, bundle, FragmentUtils.TODAYTASK_DOWNLOADFILE);
                break;
            case R.id.btnConfirmDone:
                confirmDone();
                break;
        }
    }

    void OnItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The list is disabled for 800 ms so a double tap cannot open two screens; the null check
        // covers a view that is gone by then.
        lvTaskContent.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lvTaskContent != null) lvTaskContent.setEnabled(true);
            }
        }, 800);

        TaskContentItem item = (TaskContentItem) taskContentAdapter.getItem(position);
        boolean readOnly = "1".equals(taskIsSuccess);
        int task_id = Integer.parseInt(taskId);
        // Stored before routing, for whichever screen opens next.
        FormUtil.setTaskForm("task_proc_det_id", item.getProcDetId());
        Bundle b = new Bundle();
        b.putString("task_proc_det_id", item.getProcDetId());
        Intent intent = new Intent();
        intent.putExtra("task_proc_det_id", item.getProcDetId());
        intent.putExtra("task_id", task_id);
        switch (Integer.parseInt(item.getTaskMatterTypeId())) {
            case 1: // 現場報到
                // An unfinished check-in opens the punch list; a finished one shows the stored
                // store location instead, with type 1.
                if (!readOnly) {
                    b.putString("task_id", taskId);
                    FragmentUtils.loadFragment(fm, b, FragmentUtils.TODAYTASK_CONTENTPUNCHLIST);
                    return;
                }
                Cursor store = DBActions.getPunchContent(task_id, item.getProcDetId());
                // The columns are read without a move first, so this also relies on the cursor
                // already being on its first row.
                if (store != null && store.getCount() > 0) {
                    b.putString("ch_name", store.getString(store.getColumnIndex("ch_name")));
                    b.putString("ch_store_name", store.getString(store.getColumnIndex("ch_store_name")));
                    b.putString("ch_store_address", store.getString(store.getColumnIndex("ch_store_address")));
                    b.putDouble("ch_store_lat", store.getDouble(store.getColumnIndex("ch_store_lat")));
                    b.putDouble("ch_store_lng", store.getDouble(store.getColumnIndex("ch_store_lng")));
                    store.close();
                }
                b.putInt("type", 1);
                b.putString("taskID", taskId);
                FragmentUtils.loadFragment(fm, b, FragmentUtils.TODAYTASK_CONTENTPUNCHCONTENT);
                return;
            case 2: // 內部拍照
            case 5: // 陳列拍照
                // Photo matters cannot be opened once the task is finished.
                if (readOnly) return;
                FormUtil.setTaskForm("multshoot", item.getTaskMatterTypeId().equals("5") ? "true" : "false");
                FormUtil.setTaskForm("take_photo", "task");
                // This replaces the int "task_id" extra set above with a String.
                intent.putExtra("task_id", taskId);
                // A display photo allows up to 30 shots, an internal photo 1.
                intent.putExtra("limit", item.getTaskMatterTypeId().equals("5") ? 30 : 1);
                intent.putExtra("PHOTO_TYPE", "PHOTO_TYPE_TASK");
                intent.setClass(activity, PhotoManagerActivity.class);
                // Started here and returned from, so the shared startActivity at the end is not
                // reached.
                startActivityForResult(intent, 1);
                return;
            case 3: // 回報
                b.putInt("task_id", task_id);
                // The report text and tag come from the adapter, which holds the report matter's
                // current values.
                b.putString("myreport", taskContentAdapter.getReportText());
                b.putString("MyReportTagId", taskContentAdapter.getReportTag());
                if (readOnly) b.putInt("type", 1);
                FragmentUtils.loadFragment(fm, b, FragmentUtils.TODAYTASK_RECIPROCATION);
                return;
            case 4: // 問卷
                intent.putExtra("surv_id", Integer.parseInt(item.getSurvId()));
                intent.putExtra("surv_name", item.getSurvName());
                if (readOnly) {
                    intent.putExtra("type", 1);
                    intent.putExtra("isCheck", 1);
                }
                intent.setClass(activity, SurveyActivity.class);
                break;
            case 6: // 庫存效期
                // For expiry and shelves, type 2 is read-only and 0 is edit; the order screen
                // below uses 1 and 0.
                intent.putExtra("type", readOnly ? 2 : 0);
                intent.setClass(activity, ExpirationActivity.class);
                break;
            case 7: // 試吃紀錄
            case 8: // 現場BA
                // The URL is built by formatting an ApiUtils template with company, user and
                // matter ids; BA also adds the task id.
                String url = item.getTaskMatterTypeId().equals("7")
                        ? String.format(ApiUtils.RECORD, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id"), item.getProcDetId())
                        : String.format(ApiUtils.BA, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id"), item.getProcDetId(), taskId);
                // A new Intent, so the task_proc_det_id and task_id extras set above are not
                // passed to the web view.
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", url);
                // The title is read from the clicked row's own view, which differs for the two
                // matter types.
                intent.putExtra("name", ((TextView) v.findViewById(item.getTaskMatterTypeId().equals("7") ? R.id.tvRecoderTitle : R.id.tvBATitle)).getText().toString());
                break;
            case 9: // 陳列架
                intent.putExtra("type", readOnly ? 2 : 0);
                intent.setClass(activity, ShelvesActivity.class);
                break;
            case 10: // 建議訂購單
                intent.putExtra("purchase_order_id", item.getPurchaseOrderId());
                intent.putExtra("type", readOnly ? 1 : 0);
                intent.setClass(activity, PurchaseOrderActivity.class);
                break;
            default:
                // Any other matter type does nothing.
                return;
        }
        // Reached only by the cases that break out of the switch: survey, expiry, the two web
        // views, shelves and order.
        startActivity(intent);
    }

    /**
     * Finishes the task when every matter is done, or when the company lets unfinished tasks be
     * closed; otherwise lists the undone matters.
     */
    private void confirmDone() {
        // With no matters, the task cannot be finished and a notice is shown.
        if (taskContentAdapter.getCount() == 0) {
            AppUtils.SystemDialog(activity, getString(R.string.notify), getString(R.string.public_select_process),
                    getString(R.string.public_confirm), null, "", null);
            return;
        }
        StringBuilder undone = new StringBuilder();
        for (TaskContentItem item : taskContentAdapter.getItems()) {
            if (!isDone(item)) {
                // A survey uses its own name; every other matter type looks up its matter name, or
                // uses "" when none is found.
                String name = item.getSurvName();
                if (!item.getTaskMatterTypeId().equals("4")) {
                    Cursor n = DBActions.getTaskMatterName(item.getTaskMatterId());
                    name = n != null && n.getCount() > 0 ? n.getString(n.getColumnIndex("task_matter_name")) : "";
                    if (n != null) n.close();
                }
                undone.append(name).append("\n");
            }
        }
        // With the switch set to 1, undone matters are listed nowhere and the task finishes
        // anyway.
        if (undone.length() > 0 && companyConfig.getConfigInt("com_task_undone_finish_switch") != 1) {
            AppUtils.SystemDialog(activity, getString(R.string.notify), getString(R.string.notify_msg_task_undone) + "\n\n" + undone,
                    getString(R.string.public_confirm), null, "", null);
            return;
        }
        finishTask();
    }

    /** A matter is done when the rows that TaskContentAdapter shows as done exist. */
    private boolean isDone(TaskContentItem item) {
        // For each matter type, checks for the rows that matter type writes when it is done.
        // Example: a survey with 5 questions and 5 answers is done; with 4 answers it is not.
        String t = item.getTaskId(), d = item.getProcDetId();
        switch (Integer.parseInt(item.getTaskMatterTypeId())) {
            case 1:
                return count(DBActions.selectGPSCheckin(t, d)) > 0;
            case 2:
            case 5:
                // Only images with task_img_is_online = 0 count.
                return count(DataSupport.findBySQL("SELECT task_img_id FROM task_img WHERE task_id=? AND task_proc_det_id=? AND task_img_is_online = 0", t, d)) > 0;
            case 3:
                return count(DataSupport.findBySQL("SELECT task_msg_id FROM task_message WHERE task_id=? AND task_proc_det_id=? AND task_msg_content != ''", t, d)) > 0;
            case 4:
                return sameNum(DBActions.selectSurvCount(item.getSurvId()), DBActions.selectSurvAnsCount(t, d));
            case 6:
                return count(DataSupport.findBySQL("SELECT product_expiration_id FROM product_expiration WHERE task_id=? AND task_proc_det_id=? AND product_expiration_is_del = 0", t, d)) > 0;
            case 7:
                return count(DBActions.getRecordList(Integer.parseInt(t), Integer.parseInt(d), 0)) > 0;
            case 8:
                return count(DataSupport.findBySQL("SELECT task_id FROM task_ba_checkin WHERE task_id=? AND task_proc_det_id=? AND task_ba_checkin_is_del = 0", t, d)) > 0;
            case 9:
                return count(DataSupport.findBySQL("SELECT product_shelves_id FROM product_shelves WHERE task_id=? AND task_proc_det_id=? AND product_shelves_is_del = 0", t, d)) > 0;
            case 10:
                return sameNum(DBActions.selectCommodityCount(item.getPurchaseOrderId()), DBActions.selectCommodityAnsCount(t, d));
        }
        // A type not listed here counts as done.
        return true;
    }

    /**
     * A null cursor counts as 0; any other is closed once its rows are counted.
     */
    private static int count(Cursor c) {
        if (c == null) return 0;
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Both count cursors hold the same non-zero "num". */
    private static boolean sameNum(Cursor all, Cursor answered) {
        try {
            // True only when both counts are above zero and equal: 5 and 5 is true, 5 and 4 is
            // false, and 0 and 0 is false. num is read without a move first.
            return all != null && answered != null && all.getCount() > 0 && answered.getCount() > 0
                    && all.getInt(all.getColumnIndex("num")) > 0
                    && all.getInt(all.getColumnIndex("num")) == answered.getInt(answered.getColumnIndex("num"));
        } finally {
            if (all != null) all.close();
            if (answered != null) answered.close();
        }
    }

    private void finishTask() {
        // Throws NumberFormatException if the stored user_id is not numeric.
        int userId = Integer.parseInt(userInfo.getUserInfo("user_id"));
        // A blank object: LitePal's updateAll writes only the fields set here, and it writes them
        // to every row with this task_id.
        task t = new task();
        t.setTask_is_success(1);
        t.setTask_finish_date(DateUtils.getDateTime());
        t.setTask_edited_date(DateUtils.getDateTime());
        t.setTask_edited_user(userId);
        // Upload is set to "0", the value that work rows use for not yet sent.
        t.setUpload("0");
        t.updateAll("task_id = ?", taskId);

        for (TaskContentItem item : taskContentAdapter.getItems()) {
            // isDone runs its queries again here, so each matter gets its own done flag, 1 or 0.
            UpdateTaskActivity.setTaskDone(companyConfig, userInfo, item.getProcDetId(), isDone(item) ? 1 : 0);
        }
        // Each child table's rows for this task are marked as succeeded in the same way, through
        // one field on a blank object.
        task_message msg = new task_message();
        msg.setTask_msg_is_success(1);
        msg.updateAll("task_id = ?", taskId);
        survey_answer sa = new survey_answer();
        sa.setSurv_ans_is_success(1);
        sa.updateAll("task_id = ?", taskId);
        survey_answer_image sai = new survey_answer_image();
        sai.setSurvey_answer_image_is_success(1);
        sai.updateAll("task_id = ?", taskId);
        survey_answer_file saf = new survey_answer_file();
        saf.setSurv_ans_file_is_success(1);
        saf.updateAll("task_id = ?", taskId);
        task_img ti = new task_img();
        ti.setTask_img_is_success(1);
        ti.updateAll("task_id = ?", taskId);
        product_expiration pe = new product_expiration();
        pe.setProduct_expiration_is_success(1);
        pe.updateAll("task_id = ?", taskId);
        product_shelves ps = new product_shelves();
        ps.setProduct_shelves_is_success(1);
        ps.updateAll("task_id = ?", taskId);
        commodity_answer ca = new commodity_answer();
        ca.setCommodity_answer_is_success(1);
        ca.updateAll("task_id = ?", taskId);
        avm_time_manager atm = new avm_time_manager();
        // Time records get upload 2, not a success flag.
        atm.setUpload(2);
        atm.updateAll("task_id = ?", taskId);

        if (companyConfig.getConfigInt("com_work_switch") == 1) {
            // The work log is written only when the company switch is 1.
            WorkUtils.InsertWork(0, "1001", 1, userId, "task_id", Integer.parseInt(taskId), "");
        }
        AppUtils.undoneTaskCount(activity);
        FormUtil.setTaskForm("task_is_success", "1");
        // Pops this screen before refreshing the list, so the list below is the one shown.
        fm.popBackStack();
        // the store's task list (204) stays resumed beneath; attached again, it lists the task as done
        Fragment list = fm.findFragmentByTag("customerTask");
        if (list != null && list.isAdded()) {
            // The detach and attach recreate the list's view, so it reloads and shows the task as
            // done; commitNow applies both at once, and AllowingStateLoss avoids the exception
            // raised after state is saved.
            fm.beginTransaction().detach(list).commitNowAllowingStateLoss();
            fm.beginTransaction().attach(list).commitNowAllowingStateLoss();
        }

        // Syncs only when the device is online and AutoUpload is not 1; otherwise it just reports
        // the task as done.
        if (checkNetworkStatus(activity) && new UploadInfo(activity).getUpload("AutoUpload") != 1) {
            String com_ename = userInfo.getUserInfo("com_ename");
            String user_id = userInfo.getUserInfo("user_id");
            new SetReadTaskAPI(activity, com_ename, user_id, Integer.parseInt(taskId)).executeOnExecutor(Executors.newCachedThreadPool());
            new SyncDataAPI(activity, com_ename, user_id, 0).executeOnExecutor(Executors.newSingleThreadExecutor());
        } else {
            AppUtils.SystemDialog(activity, getString(R.string.notify), getString(R.string.today_task) + getString(R.string.done),
                    getString(R.string.public_confirm), null, "", null);
        }
    }

    public void onTaskReminderClicked() {
        AppUtils.SystemDialog(activity, getString(R.string.note_title), tvTaskReminder.getText().toString(),
                getString(R.string.public_confirm), null, "", null);
    }

    /**
     * 時間標記: starts a time record of this task, or ends the one still open
     * (avm_time_manager rows with an empty end time).
     */
    public void onViewClicked() {
        // An open time record is one whose end time is the empty string.
        List<avm_time_manager> open = DataSupport.where("task_id = ? AND avm_time_is_del = 0 AND avm_end_time = ''", taskId)
                .find(avm_time_manager.class);
        avm_time_manager atm = new avm_time_manager();
        atm.setAvm_time_edited_date(DateUtils.getDateTime());
        // If any record is open, this sets the end time on every open record of the task at once;
        // otherwise it starts a new record.
        if (open.size() > 0) {
            atm.setAvm_end_time(DateUtils.getDateTime());
            atm.updateAll("task_id = ? AND avm_time_is_del = 0 AND avm_end_time = ''", taskId);
        } else {
            // A temporary id from DAOFactory, since the record has not been synced yet.
            atm.setAvm_time_manager_id(DAOFactory.nextTempId("avm_time_manager.avm_time_manager_id"));
            atm.setTask_id(Integer.parseInt(taskId));
            atm.setAvm_str_time(DateUtils.getDateTime());
            // Empty, so the query above finds this record as open on the next tap.
            atm.setAvm_end_time("");
            atm.save();
        }
    }

    public void onTaskContentDownClicked() {
        flTaskCustomerView.setVisibility(flTaskCustomerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void onClickbtnWcarEditTaskList() {
        wcarEditTask.setVisibility(wcarEditTask.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void onStoreAddressClicked() {
        String address = tvStoreAddress.getText().toString();
        // The placeholder means there is no address to show on a map.
        if (address.equals(checkString(null))) return;
        try {
            // The address is encoded into a geo query; if no app handles it, the exception is only
            // logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
        } catch (Exception e) {
            DebugUtil.c(e);
        }
    }

    public void onSyncClicked() {
        SyncData.SyncDataPage(activity);
    }
}
