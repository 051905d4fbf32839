/*
 * Shows the details of one customer task and its list of steps. onCreateView reads task_id from
 * the arguments and colours the header from stored company style values. loadContent then fills
 * the header fields from the customer-content cursor and builds the step list from the
 * process-detail cursor. After that, taps branch from this state: the phone field offers a call,
 * the note field opens a dialog, and the download icon and the step rows open further screens. The
 * arguments Bundle kept in onCreateView is shared: the download handler and step types 3 and 1 add
 * keys to it and pass it on, so keys from earlier taps stay in it.
 */
package com.norvavo.salesking.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.ExpirationActivity;
import com.norvavo.salesking.activity.PurchaseOrderActivity;
import com.norvavo.salesking.activity.ShelvesActivity;
import com.norvavo.salesking.activity.SurveyActivity;
import com.norvavo.salesking.activity.WebViewActivity;
import com.norvavo.salesking.adapter.CheckContentAdapter;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.table.task;
import com.norvavo.salesking.database.table.task_file;
import com.norvavo.salesking.database.table.task_tag;
import com.norvavo.salesking.pojo.TaskContentItem;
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
import com.norvavo.salesking.widegts.CustomButton;

import java.util.List;

import org.litepal.crud.DataSupport;

public class Fragment_CheckCustomerContent extends BaseFragment {
    /**
     * Adapter for the step list. loadContent replaces it with a new instance for each
     * customer-content row, and OnItemClick reads items from it by position.
     */
    private CheckContentAdapter checkTaskContentAdapter;
    private CompanyStyle companyStyle;
    private UserInfo userInfo;
    private UploadInfo uploadInfo;
    /**
     * Id of the task on screen; stays 0 when the fragment has no arguments. Used in the file, task
     * and tag queries and copied into outgoing bundles and intents.
     */
    int TaskId;
    @BindView(R.id.llCustomerContentBg)
    LinearLayout llCustomerContentBg;
    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;
    @BindView(R.id.tvText1)
    TextView tvMsg1;
    @BindView(R.id.tvText2)
    TextView tvMsg2;
    @BindView(R.id.tvTaskVendor)
    TextView tvTaskVendor;
    @BindView(R.id.tvTaskPerson)
    TextView tvTaskPerson;
    @BindView(R.id.tvTaskPhone)
    TextView tvTaskPhone;
    @BindView(R.id.tvTaskReminder)
    TextView tvTaskReminder;
    @BindView(R.id.tvTaskTag)
    TextView tvTaskTag;
    @BindView(R.id.btnConfirmDone)
    CustomButton btnConfirmDone;
    @BindView(R.id.btnEditTaskList)
    CustomButton btnEditTaskList;
    @BindView(R.id.ivDownloadFile)
    ImageView ivDownloadFile;
    @BindView(R.id.lvTaskContent)
    ListView lvTaskContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customertaskcontent, container, false);
        ButterKnife.bind(this, view);
        // companyStyle must exist before changeComStyle runs below, and userInfo is read later by
        // the tap handlers for com_ename and user_id.
        uploadInfo = new UploadInfo(getActivity());
        userInfo = new UserInfo(getActivity());
        companyStyle = new CompanyStyle(getActivity());

        LogUtils.SYNCLog(DateUtils.getDateTime(), "Fragment_CheckCustomerContent");

        // Stays hidden unless loadContent finds at least one undeleted file for the task.
        ivDownloadFile.setVisibility(View.GONE);

        setCusBtn(btnConfirmDone);
        changeComStyle();
        // The arguments Bundle is kept in the inherited field; onCall and OnItemClick later write
        // into this same object.
        bundle = getArguments();
        if (bundle != null) {
            TaskId = bundle.getInt("task_id");
        }
        // Both buttons stay hidden on this screen, even though changeComStyle still sets
        // btnConfirmDone's colours.
        btnConfirmDone.setVisibility(View.GONE);
        btnEditTaskList.setVisibility(View.GONE);
        loadContent(TaskId);

        return view;
    }


    /**
     * Each colour is read by key from the stored company style and parsed with Color.parseColor,
     * which throws IllegalArgumentException for a string it cannot parse, so every stored value
     * must be a colour string such as #RRGGBB. The null check always passes after onCreateView,
     * which creates companyStyle first.
     */
    private void changeComStyle() {
        if(companyStyle != null){

            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsg1.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
            tvMsg2.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
            llCustomerContentBg.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));
            btnConfirmDone.setBackColor(Color.parseColor(companyStyle.getStyle("button_background_1")));
            btnConfirmDone.setBackColorSelected(Color.parseColor(companyStyle.getStyle("button_background_1")));

        }
    }

    /**
     * Fills the screen for one task from the local database. Each row of the customer-content
     * cursor overwrites the header text views, so with several rows the last one stays visible.
     * Each row also builds its step adapter from that row's task_proc_id. An exception on a row is
     * logged and that row skipped.
     */
    private void loadContent(int taskId) {

        // Only rows with task_file_is_del = 0 count, so a task whose files are all flagged deleted
        // keeps the icon hidden; taskId is an int, so the concatenated clause stays numeric.
        List<task_file> task_files = DataSupport.where("task_id = " + taskId + " AND task_file_is_del = 0 ").find(task_file.class);
        if (task_files != null && task_files.size() > 0)
            ivDownloadFile.setVisibility(View.VISIBLE);
        else {
            ivDownloadFile.setVisibility(View.GONE);
        }

        Cursor cTaskContent = DBActions.getCustomerContent(taskId);
        //show Customer Information
        if (cTaskContent != null && cTaskContent.getCount() > 0) {
            if (cTaskContent.moveToFirst()) {
                do {
                    try {
                        String taskStrDate = cTaskContent.getString(cTaskContent.getColumnIndex("task_str_date"));
                        String taskStrTime = cTaskContent.getString(cTaskContent.getColumnIndex("task_str_time"));
                        String taskTitle = cTaskContent.getString(cTaskContent.getColumnIndex("task_title"));
                        String chName = cTaskContent.getString(cTaskContent.getColumnIndex("ch_name"));
                        String custName = cTaskContent.getString(cTaskContent.getColumnIndex("cust_name"));
                        String custPhone = cTaskContent.getString(cTaskContent.getColumnIndex("cust_phone"));
                        String taskTagId = cTaskContent.getString(cTaskContent.getColumnIndex("task_tag_id"));
                        String taskNote = cTaskContent.getString(cTaskContent.getColumnIndex("task_note"));

                        // Date and time are joined with two spaces; tvMsg2 gets the title, which
                        // onCall later reads back as task_name.
                        tvMsg1.setText(taskStrDate + "  " + taskStrTime);
                        tvMsg2.setText(taskTitle);
                        tvTaskVendor.setText(checkString(chName));
                        tvTaskPerson.setText(checkString(custName));
                        // The phone text set here is what onCall later dials and compares against
                        // its placeholder.
                        tvTaskPhone.setText(checkString(custPhone));
                        tvTaskReminder.setText(checkString(taskNote));
                        // task_tag_id holds comma-separated ids; parseTaskTag turns them into
                        // names before display.
                        tvTaskTag.setText(checkString(parseTaskTag(taskTagId)));

                        // task_proc_id is read as an int and turned into a string to look up this
                        // process's steps.
                        String taskProcID = String.valueOf(cTaskContent.getInt(cTaskContent.getColumnIndex("task_proc_id")));

                        Cursor cContent = DBActions.getTaskProcessDetail(taskProcID);

                        // A new adapter is made for every customer-content row, even one with no
                        // steps, but it is attached to the list only when steps exist.
                        checkTaskContentAdapter = new CheckContentAdapter(getActivity(), fm);
                        if (cContent != null && cContent.getCount() > 0) {

                            // This do-while reads a row before its first moveToNext and never
                            // calls moveToFirst, so cContent must arrive already positioned on its
                            // first row.
                            do {
                                try {
                                    // This local hides the TaskId field but holds the same id, as
                                    // a string.
                                    String TaskId = String.valueOf(taskId);
                                    String task_matter_id = String.valueOf(cContent.getInt(cContent.getColumnIndex("task_matter_id")));
                                    String task_matter_type_id = String.valueOf(cContent.getInt(cContent.getColumnIndex("task_matter_type_id")));
                                    String task_proc_det_id = cContent.getString(cContent.getColumnIndex("task_proc_det_id"));
                                    String task_proc_det_status = cContent.getString(cContent.getColumnIndex("task_proc_det_status"));
                                    // A non-empty but non-numeric status makes Integer.valueOf
                                    // throw here, and the inner catch then skips this step row.
                                    int status = 0;
                                    if (!TextUtils.isEmpty(task_proc_det_status))
                                        status = Integer.valueOf(task_proc_det_status);
                                    // A missing detail id becomes an empty string, so the item is
                                    // never given a null detail id.
                                    if (task_proc_det_id == null)
                                        task_proc_det_id = "";

                                    String surv_id = cContent.getString(cContent.getColumnIndex("surv_id"));
                                    String surv_name = cContent.getString(cContent.getColumnIndex("surv_name"));
                                    String purchase_order_id = cContent.getString(cContent.getColumnIndex("purchase_order_id"));
                                    // Only the app name goes through StringUtils.emptyIfNull;
                                    // surv_id, surv_name and purchase_order_id reach the item as
                                    // read, null included.
                                    String purchase_order_app_name = StringUtils.emptyIfNull(cContent.getString(cContent.getColumnIndex("purchase_order_app_name")));

                                    TaskContentItem item = new TaskContentItem(TaskId, task_matter_id, task_matter_type_id, task_proc_det_id
                                            , surv_id, surv_name, "1", purchase_order_id, purchase_order_app_name);
                                    checkTaskContentAdapter.add(item);

                                } catch (Exception e) {
                                    DebugUtil.c(e);
                                }
                            } while (cContent.moveToNext());

                            // The adapter is attached only after all rows are added, and
                            // notifyDataSetChanged then refreshes the list.
                            lvTaskContent.setAdapter(checkTaskContentAdapter);
                            checkTaskContentAdapter.notifyDataSetChanged();
                            // 取得資料庫資料並執行方法與修改畫面

                        }
                        if (cContent != null) {
                            cContent.close();
                        }
                    } catch (Exception e) {
                        DebugUtil.c(e);
                    }
                } while (cTaskContent.moveToNext());
            }
        }
        if (cTaskContent != null) {
            cTaskContent.close();
        }


    }

    /**
     * Both the phone field and the download icon are routed here, and the view id picks the
     * branch.
     */
    @OnClick({R.id.tvTaskPhone, R.id.ivDownloadFile})
    public void onCall(View view) {

        switch (view.getId()) {
            case R.id.ivDownloadFile:
                // The icon is disabled for 1000 ms so a quick second tap can't open the download
                // screen twice.
                ivDownloadFile.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivDownloadFile.setEnabled(true);
                    }
                }, 1000);

                String com_ename = userInfo.getUserInfo("com_ename");
                String user_id = userInfo.getUserInfo("user_id");

                // These keys go into the shared arguments Bundle and stay there for later taps;
                // task_name is the title shown in tvMsg2.
                bundle.putInt("from", 1);
                bundle.putString("com_ename", com_ename);
                bundle.putString("user_id", user_id);
                bundle.putString("task_name", tvMsg2.getText().toString());
                bundle.putInt("task_id", TaskId);

                FragmentUtils.loadFragment(fm, bundle, FragmentUtils.CHECKTASKCUSTOMER_DOWNLOADFILE);

                break;

            case R.id.tvTaskPhone:
                // The text is whatever loadContent put in the field; when it equals the
                // placeholder literal compared below, no dialog appears.
                final String phoneNumber = tvTaskPhone.getText().toString();
                if (phoneNumber.equals("無資料") | phoneNumber == null)
                    return;
                AppUtils.SystemDialog(activity
                        , res.getString(R.string.notify)
                        , res.getString(R.string.notify_msg_call_phone) + phoneNumber
                        , res.getString(R.string.public_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL dials straight away rather than opening the dialer,
                                // so the app needs the CALL_PHONE permission; the cancel button
                                // has no listener and only closes the dialog.
                                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                startActivity(phoneIntent);
                            }
                        }
                        , res.getString(R.string.public_cancel), null);
                break;
        }
    }

    /**
     * Opens the screen for a tapped step. Nothing happens unless the local task table has a row
     * for this id with task_is_success = 1. Types 3 and 1 show a fragment in checkFrameLayout and
     * push it onto the back stack. Types 9, 6, 4 and 10 first record the detail id with
     * FormUtil.setTaskForm, then start an activity. Types 7 and 8 open WebViewActivity with a URL
     * built from user info. Any other type does nothing.
     */
    @OnItemClick(R.id.lvTaskContent)
    void OnItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        String taskid = String.valueOf(TaskId);
        List<task> successTasks = DataSupport.where("task_id = " + taskid + " AND task_is_success = 1 ").find(task.class);
        if (successTasks == null || successTasks.size() == 0)
            return;


        lvTaskContent.setEnabled(false); //禁用
        //更改UI或後台作業 保證view不被重複點擊

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvTaskContent.setEnabled(true);
            }
        }, 500);

        // position indexes whichever adapter checkTaskContentAdapter last held from loadContent.
        TaskContentItem item = (TaskContentItem) checkTaskContentAdapter.getItem(position);
        // Both values go through Integer.parseInt, which throws NumberFormatException on
        // non-numeric text, and this method doesn't catch it.
        int matterTypeId = Integer.parseInt(item.getTaskMatterTypeId());
        int isdone = Integer.parseInt(item.getTaskIsdone());

        // The transaction is begun for every type, but only cases 3 and 1 commit it.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        switch (matterTypeId) {
            case 3: // reciprocation
                Fragment_Reciprocation frag_reciprocation = new Fragment_Reciprocation();
                bundle.putString("task_proc_det_id", item.getProcDetId());
                bundle.putInt("type", 1);

                // The report text and tag come from the adapter; the text is added only when
                // non-null, while the tag key is always written, even with a null value.
                String myreport = checkTaskContentAdapter.getReportText();
                String myReportTagId = checkTaskContentAdapter.getReportTag();

                if (myreport != null)
                    bundle.putString("myreport", myreport);
                bundle.putString("MyReportTagId", myReportTagId);
                bundle.putInt("task_id", Integer.parseInt(item.getTaskId()));
                frag_reciprocation.setArguments(bundle);


                // addToBackStack lets Back return to this screen. commitAllowingStateLoss commits
                // even after the activity has saved its state, but the change can then be lost if
                // that state is later restored.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.checkFrameLayout, frag_reciprocation).commitAllowingStateLoss();
                break;
            case 9:
                // Types 9, 6, 4 and 10 record the detail id through FormUtil first; types 7, 8, 3
                // and 1 don't.
                FormUtil.setTaskForm("task_proc_det_id", item.getProcDetId());

                Intent it_showfurniture = new Intent();
                it_showfurniture.setClass(activity, ShelvesActivity.class);
                it_showfurniture.putExtra("task_proc_det_id", item.getProcDetId());
                it_showfurniture.putExtra("task_id", Integer.parseInt(item.getTaskId()));
                // ShelvesActivity and ExpirationActivity get type 2, while the survey and
                // purchase-order screens get type 1.
                it_showfurniture.putExtra("type", 2);
                startActivity(it_showfurniture);
                return;
            case 6:
                FormUtil.setTaskForm("task_proc_det_id", item.getProcDetId());

                Intent it_expiration = new Intent();
                it_expiration.setClass(activity, ExpirationActivity.class);
                it_expiration.putExtra("task_proc_det_id", item.getProcDetId());
                it_expiration.putExtra("task_id", Integer.parseInt(item.getTaskId()));
                it_expiration.putExtra("type", 2);
                startActivity(it_expiration);
                return;

            case 4: // survey
                FormUtil.setTaskForm("task_proc_det_id", item.getProcDetId());

                Intent it_survey = new Intent();
                it_survey.setClass(getActivity(), SurveyActivity.class);
                it_survey.putExtra("task_id", Integer.parseInt(item.getTaskId()));
                // surv_id must be numeric here; a null or non-numeric id throws
                // NumberFormatException.
                it_survey.putExtra("surv_id", Integer.parseInt(item.getSurvId()));
                it_survey.putExtra("surv_name", item.getSurvName());
                it_survey.putExtra("type", 1);
                it_survey.putExtra("task_proc_det_id", item.getProcDetId());
                it_survey.putExtra("isCheck", 1);
                startActivity(it_survey);
                return;

            case 7:
                Intent it_adSupport = new Intent();
                it_adSupport.setClass(activity, WebViewActivity.class);

                String com_ename = userInfo.getUserInfo("com_ename");
                String userId = userInfo.getUserInfo("user_id");
                // ApiUtils.RECORD is filled with com_ename, the user id and the detail id, in that
                // order.
                String adSupportUrl = String.format(ApiUtils.RECORD, com_ename, userId, item.getProcDetId());
                // The title is read from a view inside the tapped row, so that row's layout must
                // contain tvRecoderTitle or the cast chain fails on null.
                String adSupportTitle = ((TextView) view.findViewById(R.id.tvRecoderTitle)).getText().toString();

                Bundle adSupportbundle = new Bundle();
                adSupportbundle.putString("URL", adSupportUrl);
                adSupportbundle.putString("name", adSupportTitle);

                it_adSupport.putExtras(adSupportbundle);

                startActivity(it_adSupport);
                return;
            case 1: //punch card
                Fragment_PunchContent frag_punch = new Fragment_PunchContent();
                bundle.putInt("type", 1);
                bundle.putString("task_proc_det_id", item.getProcDetId());

                // The cursor is read without moveToFirst, so getPunchContent must return it
                // already on its row.
                Cursor cursor = DBActions.getPunchContent(Integer.parseInt(item.getTaskId()), item.getProcDetId());
                String chName = cursor.getString(cursor.getColumnIndex("ch_name"));
                String chStoreName = cursor.getString(cursor.getColumnIndex("ch_store_name"));
                String chStoreAddress = cursor.getString(cursor.getColumnIndex("ch_store_address"));
                double latitude = cursor.getDouble(cursor.getColumnIndex("ch_store_lat"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("ch_store_lng"));
                // NowCountry is passed only when the stored value is exactly "true" or "false"
                // after trimming; any other value, or none yet, leaves the key unset by this tap.
                String nowCountry = String.valueOf(companyStyle.getStyle("NowCountry")).trim();
                if (nowCountry.equals("true") || nowCountry.equals("false")) {
                    bundle.putBoolean("NowCountry", Boolean.valueOf(nowCountry));
                }

                // Store coordinates, names and the task id (as a string under taskID) all go into
                // the shared arguments Bundle that becomes frag_punch's arguments.
                bundle.putDouble("ch_store_lat", latitude);
                bundle.putDouble("ch_store_lng", longitude);
                bundle.putString("ch_name", chName);
                bundle.putString("ch_store_name", chStoreName);
                bundle.putString("ch_store_address", chStoreAddress);

                bundle.putString("taskID", item.getTaskId());

                if (bundle != null)
                    frag_punch.setArguments(bundle);


                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.checkFrameLayout, frag_punch).commitAllowingStateLoss();
                break;
            case 10:
                FormUtil.setTaskForm("task_proc_det_id", item.getProcDetId());

                Intent it_purchaseorder = new Intent();
                it_purchaseorder.setClass(activity, PurchaseOrderActivity.class);

                it_purchaseorder.putExtra("purchase_order_id", item.getPurchaseOrderId());
                it_purchaseorder.putExtra("task_proc_det_id", item.getProcDetId());
                it_purchaseorder.putExtra("task_id", Integer.parseInt(item.getTaskId()));
                it_purchaseorder.putExtra("type", 1);
                startActivity(it_purchaseorder);
                return;

            case 8:
                Intent it_ba = new Intent();
                it_ba.setClass(activity, WebViewActivity.class);

                String baCom_ename = userInfo.getUserInfo("com_ename");
                String baUserId = userInfo.getUserInfo("user_id");

                // ApiUtils.BA takes four values: com_ename, user id, detail id and task id.
                String baUrl = String.format(ApiUtils.BA, baCom_ename, baUserId, item.getProcDetId(), item.getTaskId());
                // As in case 7, the tapped row's layout must contain tvBATitle.
                String baTitle = ((TextView) view.findViewById(R.id.tvBATitle)).getText().toString();

                Bundle baBundle = new Bundle();
                baBundle.putString("URL", baUrl);
                baBundle.putString("name", baTitle);

                it_ba.putExtras(baBundle);

                startActivity(it_ba);
                return;

        }//end switch
    }//end onItemClick


    /**
     * Turns comma-separated tag ids into comma-separated tag names with one task_tag query per id.
     * Null, empty or the literal text null give an empty string. Empty ids are skipped, and an id
     * with no matching row adds nothing. Example: for "3,5" with both found, index 0 appends its
     * name and a comma (0 < 1), then index 1 appends its name with no comma. For "3,5,",
     * String.split drops the trailing empty part, giving the same two ids.
     */
    private String parseTaskTag(String inputStr) {
        if (inputStr == null || inputStr.equals("") || inputStr.equals("null"))
            return "";

        String[] tagIds = inputStr.split(",");
        StringBuffer tagNames = new StringBuffer("");

        for (int i = 0; i < tagIds.length; ++i) {
            if (tagIds[i].equals(""))
                continue;

            // Each id is pasted into the where clause as is, so it must be a bare number for the
            // clause to match task_tag_id.
            List<task_tag> tags = DataSupport.where("task_tag_id=" + tagIds[i]).find(task_tag.class);

            if (tags.size() > 0) {
                tagNames.append(tags.get(0).getTask_tag_name());
                if (i < tagIds.length - 1) {
                    tagNames.append(",");
                }
            }
        } //close for
        return tagNames.toString();
    }

    /**
     * Shows the full note text, including any placeholder set by checkString, in a dialog whose
     * negative label is empty and has no listener.
     */
    @OnClick({R.id.tvTaskReminder})
    public void onTaskReminderClicked(){
        String msg = tvTaskReminder.getText().toString();
        AppUtils.SystemDialog(activity
                , activity.getResources().getString(R.string.note_title)
                , msg
                , activity.getResources().getString(R.string.public_confirm)
                , null, "", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * ivSyncData has no field in this class; the binding finds it only to attach this handler,
     * which passes the host activity to SyncData.SyncDataPage.
     */
    @OnClick(R.id.ivSyncData)
    public void onSyncClicked() {
        SyncData.SyncDataPage(activity);
    }

}
