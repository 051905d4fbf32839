/*
 * Shows the list of customer tasks for one store and date window, and opens a task's detail screen
 * when a row is tapped. onCreateView inflates and binds the layout, records the screen view,
 * applies the company colours and attaches an empty adapter. onResume reads the store and date
 * range from the shared FormUtil task form, then loadCustomerTask refills the adapter from a
 * database cursor. A row tap writes the chosen task id and completion flag into both the task form
 * and the fragment bundle before loading the detail fragment. The adapter must exist before
 * onResume runs, which the create-then-resume lifecycle order ensures.
 */
package com.norvavo.salesking.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.gms.analytics.HitBuilders;
import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.CustomerListAdapter;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.FragmentUtils;
import com.norvavo.salesking.utils.LogUtils;

public class Fragment_CustomerTask extends BaseFragment {
    /**
     * Tag passed to the sync log and to the debug log when a row fails to load.
     */
    final String TAG = Fragment_CustomerTask.class.getName();

    private CustomerListAdapter adapter;

    private CompanyConfig config;
    private FormUtil TaskForm;
    private CompanyStyle companyStyle;
    /**
     * Query parameters: 0 and empty strings until a resume finds a store in the task form; after
     * that they keep the last values read.
     */
    int ChStoreId = 0;
    String StartDate = "", EndDate = "", StartTime = "";

    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;
    @BindView(R.id.tvText1)
    TextView tvMsg1;
    @BindView(R.id.tvText2)
    TextView tvMsg2;
    @BindView(R.id.llCutomerBg)
    LinearLayout llCutomerBg;
    @BindView(R.id.lvCustomerTask)
    ListView lvCustomerTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_task, container, false);
        ButterKnife.bind(this, view);

        mTracker.setScreenName(getString(R.string.today_task) + " - 工作列表");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        LogUtils.SYNCLog(DateUtils.getDateTime(), TAG);

        companyStyle = new CompanyStyle(getActivity());
        config = new CompanyConfig(getActivity());
        TaskForm = new FormUtil(getActivity());
        // Fills the first sub-header line using the dashboard config entry, the task switch key
        // and the today-task label.
        setMsgText(config.getConfig("com_dashBoard"),
                "com_task_switch", tvMsg1, getString(R.string.today_task));

        // Must run after binding and after companyStyle is created, because it colours the bound
        // views.
        changeComStyle();


        adapter = new CustomerListAdapter(activity, R.layout.item_customer);
        lvCustomerTask.setAdapter(adapter);

        // Posted so the refresh and the scroll to the top run after the list has been attached and
        // laid out.
        lvCustomerTask.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                lvCustomerTask.setSelection(0);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The task form is shared state, so reading it on every resume picks up a store chosen
        // elsewhere and reloads the list after returning from the detail screen.
        FormUtil.TaskForm task_form = TaskForm.getTaskForm();
        if (task_form.StoreId != null) {
            tvMsg2.setText(task_form.StoreName + "  " + task_form.ChannelName);
            // Integer.parseInt throws NumberFormatException if the stored id is not numeric, and
            // nothing here catches it.
            ChStoreId = Integer.parseInt(task_form.StoreId);
            StartDate = task_form.TaskStartDate;
            StartTime = task_form.TaskStartTime;
            EndDate = task_form.TaskEndDate;
        }

        // Runs even when the form has no store, so the query then uses the defaults or the values
        // from the previous resume.
        loadCustomerTask(StartDate, StartTime, EndDate, ChStoreId);
    }

    /**
     * Clears the adapter first, so repeated resumes replace the rows instead of adding duplicates.
     */
    private void loadCustomerTask(String StartDate, String StartTime, String EndDate, int ChStoreId) {
        //查詢顧客清單
        adapter.removeAll();
        adapter.notifyDataSetChanged();
        Cursor clist = DBActions.getCustomerList(StartDate, StartTime, EndDate, ChStoreId, "0");
        if (clist != null && clist.getCount() > 0) {
            // stays set for all following rows once a pending priority task has been seen
            boolean isAnyPriority = false;
            if (clist.moveToFirst()) {
                do {
                    try {
                        int completeCount = 0;
                        int taskID = clist.getInt(clist.getColumnIndex("task_id"));
                        String taskTitle = clist.getString(clist.getColumnIndex("task_title"));
                        String custName = clist.getString(clist.getColumnIndex("vendor_name"));
                        String isSuccess = clist.getString(clist.getColumnIndex("task_is_success"));
                        completeCount = clist.getInt(clist.getColumnIndex("task_complete_count"));
                        int isPriority = clist.getInt(clist.getColumnIndex("task_proc_is_priority"));
                        String createdUserName = clist.getString(clist.getColumnIndex("task_created_user_name"));

                        // Rows after the first pending priority task are flagged too: for rows A
                        // (normal), B (priority, isSuccess "0"), C (normal), A gets false while B
                        // and C get true. A null isSuccess throws here and falls into the catch.
                        if (isPriority == 1 && isSuccess.equals("0")) {    // 任務有重點流程 & 但是任務未完成
                            isAnyPriority = true;
                        }
                        TodayTaskItem item = new TodayTaskItem(completeCount, taskID, taskTitle,
                                custName, isSuccess, isPriority, isAnyPriority, createdUserName);
                        adapter.add(item);
                    } catch (Exception e) {
                        DebugUtil.d(TAG, e.toString());
                    }

                } while (clist.moveToNext());
            }
        }
        // Closes the cursor whether or not it had rows.
        if (clist != null) {
            clist.close();
        }
    }

    @OnItemClick(R.id.lvCustomerTask)
    void OnItemClick(int position) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.today_task) + " - 工作列表")
                .setAction("click")
                .setLabel("單一任務")
                .setValue(1).build());
        // Disabled at once so a second tap cannot load the detail fragment twice.
        lvCustomerTask.setEnabled(false);
        final TodayTaskItem item = (TodayTaskItem) adapter.getItem(position);
        // Stored in the shared task form as well as the bundle, so the next screen can read the
        // choice either way.
        TaskForm.setTaskForm("task_id", item.getTaskId() + "");
        TaskForm.setTaskForm("task_is_success", item.getTask_is_success() + "");

        bundle.putString("task_id", String.valueOf(item.getTaskId()));
        bundle.putString("task_is_success", String.valueOf(item.getTask_is_success()));
        // bundle and fm are fields inherited from BaseFragment, so the same bundle is reused on
        // every tap.
        FragmentUtils.loadFragment(fm, bundle, FragmentUtils.TODAYTASK_CUSTOMERCONTENT);
        // re-enable the list after a short delay to avoid double taps
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvCustomerTask.setEnabled(true);
            }
        }, 2000);
    }

    private void changeComStyle() {
        if (companyStyle != null) {
            // Color.parseColor throws IllegalArgumentException if a stored style value is not a
            // colour string.
            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsg1.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
            tvMsg2.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
            llCutomerBg.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.ivSyncData)
    public void onSyncClicked() {
        // The sync button hands the activity to SyncData; this fragment does not reload the list
        // itself afterwards.
        SyncData.SyncDataPage(activity);
    }
}
