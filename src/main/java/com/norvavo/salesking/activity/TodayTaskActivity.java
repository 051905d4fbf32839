/*
 * Shows the signed-in user's tasks from the local database as an expandable list grouped by date,
 * driven by a week or month calendar. onCreate binds the layout, reads user and company settings,
 * applies colours and builds the adapter and broadcast receiver in init(). It then fills
 * ChannelData with store details and sets up the calendar, decorating each day that has tasks with
 * its count. Selecting dates, searching or going back calls setTaskToListView, which sorts the
 * selected days and calls loadTodayTask once per day; each call adds a date group to the shared
 * list and then drops groups whose first task id repeats. The receiver is registered in onResume
 * and unregistered in onStop, and it drives the progress bar from "REQUEST_PROCESSED" broadcasts.
 */
package com.norvavo.salesking.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.ExpCustomerListAdapter;
import com.norvavo.salesking.api.GetAllByTimestempAPI;
import com.norvavo.salesking.api.GetTaskZipAPI;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.pojo.GroupDateItem;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.FragmentUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.widegts.CustomButton;
import com.norvavo.salesking.widegts.EventDecorator;
import com.norvavo.salesking.widegts.TodayDecorator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/*
 * 今日任務
 */
public class TodayTaskActivity extends InitActivity {
    private final String TAG = TodayTaskActivity.class.getName();

    //LoginInfo
    private String com_ename = "";
    private String user_id = "";

    private UserInfo userInfo;
    private UploadInfo uploadInfo;
    private CompanyStyle companyStyle;
    private CompanyConfig config;

    //Component
    private ExpCustomerListAdapter expAdapter; // 任務列表容器
    private DialogProgress dialogProgress;

    /**
     * Created at declaration because init() hands this same instance to the adapter; loadTodayTask
     * is the only code here that appends date groups to it.
     */
    private List<GroupDateItem> groupDateItemList = new ArrayList<>();

    /**
     * Maps ch_store_id to {ch_name, ch_store_name, ch_store_address} in that order; getChannelData
     * fills it, loadTodayTask reads indexes 0 to 2 by store id, and onDestroy clears it.
     */
    private SparseArrayCompat<String[]> ChannelData;

    //Other
    private FormUtil TaskForm;
    private BroadcastReceiver receiver;
    /**
     * Last search text: the search dialog is prefilled with it, and it is reset to empty when a
     * date is selected and when back pops the task fragment.
     */
    private String keyWord = "";
    /**
     * Mirrors the calendar's display mode so the toggles know which mode to switch to; it starts
     * as WEEKS, matching the mode initCalendarView sets.
     */
    private CalendarMode calendarMode = CalendarMode.WEEKS;

    @BindView(R.id.llTodayBg)
    LinearLayout llTodayBg;

    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.tvHeader)
    TextView tvHeader;

    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;
    @BindView(R.id.ivComLogo)
    ImageView ivComLogo;
    @BindView(R.id.ivMsgIcon)
    ImageView ivTitleIcon;
    @BindView(R.id.ivSyncData)
    ImageView ivSyncData;
    @BindView(R.id.tvMsgText)
    TextView tvMsgText;
    @BindView(R.id.pbNotifyBar)
    ProgressBar pbNotifyBar;

    // browse
    @BindView(R.id.calendarView)
    MaterialCalendarView widget;
    @BindView(R.id.btnChangeMode)
    CustomButton btnChangeMode;
    @BindView(R.id.expGroupTask)
    ExpandableListView expGroupTask;
    @BindView(R.id.IVArrow)
    ImageView IVArrow;

    @BindView(R.id.btnDownload)
    CustomButton btnDownload;
    @BindView(R.id.tvNoTask)
    TextView tvNoTask;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入layout
        getLayoutInflater().inflate(R.layout.activity_todaytask, content_frame);
        // Binding has to follow the inflate into content_frame, or the @BindView fields would not
        // find their views.
        ButterKnife.bind(this);
        mTracker.setScreenName(this.getString(R.string.today_task));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        LogUtils.SYNCLog(DateUtils.getDateTime(), TodayTaskActivity.class.getName());

        // 實體類別
        userInfo = new UserInfo(this);
        uploadInfo = new UploadInfo(this);
        companyStyle = new CompanyStyle(this);
        config = new CompanyConfig(this);

        // 任務表
        TaskForm = new FormUtil(this);
        TaskForm.clearTaskForm();

        com_ename = userInfo.getUserInfo("com_ename");
        user_id = userInfo.getUserInfo("user_id");

        //從Config讀取的各營運開關，確認好之後餵到各個對應的功能裡靈活運用
        setCompLogo(ivComLogo);
        ivTitleIcon.setImageResource(R.mipmap.icn_task);
        ivSyncData.setImageResource(R.mipmap.icn_checktask);
        setMsgText(config.getConfig("com_dashBoard"), "com_task_switch", tvMsgText, getString(R.string.today_task));

        // Uses companyStyle, so it must run after companyStyle is created above.
        changeComStyle();//更換style

        // The header shows only when the switch is exactly 1; any other stored value hides it.
        if(config.getConfigInt("com_about_salesking_switch")==1){
            tvHeader.setVisibility(View.VISIBLE);
        }else{
            tvHeader.setVisibility(View.GONE);
        }

        // init() must run before initCalendarView: the date listener calls setTaskToListView,
        // which uses expAdapter right away.
        init();

        // onCreate already runs on the UI thread, so this runs at once; getChannelData comes first
        // so store lookups exist before any date selection reaches loadTodayTask.
        runOnUiThread(new Runnable() {
            public void run() {
                getChannelData();
                initCalendarView();
            }
        });

        //取得最新任務
        if (checkNetworkStatus(this) && uploadInfo.getUpload("AutoUpload") != 1) {
            int timestamp = new Customer(this).getTimestamp("customer_timestamp");
            if (timestamp != 0)
                new GetAllByTimestempAPI(this,com_ename, user_id, timestamp).executeOnExecutor(Executors.newCachedThreadPool());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onStop, so progress broadcasts only update the bar while
        // this screen is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("REQUEST_PROCESSED"));
        btnChangeMode.setVisibility(View.VISIBLE);
        showTimeMsg();
    }

    private void init() {
        // "go" shows the bar and sets it to count out of max, "done" hides it, and any other MSG
        // value is ignored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String MSG = intent.getStringExtra("MSG");
                // count and max default to 0 when the extra is missing, so a "go" message without
                // them shows an empty bar.
                int count = intent.getIntExtra("count", 0);
                int max = intent.getIntExtra("max", 0);
                switch (MSG) {
                    case "go":
                        pbNotifyBar.setVisibility(View.VISIBLE);
                        pbNotifyBar.setMax(max);
                        pbNotifyBar.setProgress(count);
                        break;
                    case "done":
                        pbNotifyBar.setVisibility(View.GONE);
                        break;
                }
            }
        };
        //任務列表
        expAdapter = new ExpCustomerListAdapter(groupDateItemList, this);
        expGroupTask.setAdapter(expAdapter);
        // Stops parent views from taking over touch events while the finger is on the list;
        // returning false still lets the list scroll and click as usual.
        expGroupTask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //排程編輯畫面
        expGroupTask.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.today_task))
                        .setAction("click")
                        .setLabel(getString(R.string.today_task))
                        .setValue(1)
                        .build());

                // Copies the tapped task's date, time, channel, store and end date into TaskForm,
                // then loads the TODAYTASK_CUSTOMER fragment, which works from that form.
                TodayTaskItem tiItem = (TodayTaskItem) expAdapter.getChild(groupPosition, childPosition);
                TaskForm.setTaskForm("task_str_date", tiItem.getStartDate());
                TaskForm.setTaskForm("task_str_time", tiItem.getStartTime());

                TaskForm.setTaskForm("ch_name", tiItem.getChannelName());
                TaskForm.setTaskForm("ch_store_name", tiItem.getStoreName());

                TaskForm.setTaskForm("ch_store_address", tiItem.getStoreAddress());
                TaskForm.setTaskForm("ch_store_id", String.valueOf(tiItem.getStoreId()));

                TaskForm.setTaskForm("task_end_date", String.valueOf(tiItem.getEndDate()));

                FragmentUtils.loadFragment(fm, bundle, FragmentUtils.TODAYTASK_CUSTOMER);
                return true;
            }
        });
    }

    /**
     * 取得通路商資訊
     */
    private void getChannelData() {
        // A new map on each call, so running it again replaces earlier store data rather than
        // merging with it.
        ChannelData = new SparseArrayCompat<>();

        Cursor cursor = DBActions.getChannelData();

        if (cursor.getCount() <= 0) {
            return;
        }

        // do-while reads the row the cursor is on before moving, so it expects the cursor to be on
        // its first row already when returned.
        do {
            try {
                // If a store id appears twice, the later row overwrites the earlier one; a row
                // that throws is logged and skipped, and reading goes on.
                ChannelData.put(cursor.getInt(cursor.getColumnIndex("ch_store_id")), new String[]{
                        cursor.getString(cursor.getColumnIndex("ch_name")),
                        cursor.getString(cursor.getColumnIndex("ch_store_name")),
                        cursor.getString(cursor.getColumnIndex("ch_store_address"))
                });

            } catch (Exception e) {
                DebugUtil.d(TAG, e.toString());
            }
        }
        while (cursor.moveToNext());
        cursor.close();
    }

    private void initCalendarView() {
        widget.setShowOtherDates(MaterialCalendarView.SHOW_DEFAULTS);
        // Caches the calendar position so the shown page stays put when the calendar's state is
        // edited again below.
        widget.state().edit()
                .isCacheCalendarPositionEnabled(true)
                .commit();
        widget.setHeaderTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Header);
        widget.setDateTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Date);
        widget.setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_WeekDay);
        // 啟用可以滑動切換
        widget.setPagingEnabled(true);
        widget.setTitleAnimationOrientation(MaterialCalendarView.HORIZONTAL);
        widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);

        // Calendar.SUNDAY is 1, so the +1 maps a stored 0 to Sunday and 1 to Monday.
        int firstDay = config.getConfigInt("com_calendar_start_day") + 1;
        widget.state().edit().setFirstDayOfWeek(firstDay).commit();

        //當日時間
        Calendar calendar = Calendar.getInstance();
        widget.setSelectedDate(calendar.getTime());

        Calendar minDate = Calendar.getInstance();
        // First day of the previous month; in January the month becomes -1, and the lenient
        // Calendar rolls it back to December of the year before.
        minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH) - 1, 1);
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), 31);
        widget.state().edit().setMinimumDate(minDate.getTime()).commit();

        widget.addDecorators(new TodayDecorator(this));
        //獲取 成員事件 
        Cursor allEvents = DBActions.getTodayGroup(DateUtils.getDate(), 0);

        List<CalendarDay> dates = new ArrayList<>();

        if (allEvents != null && allEvents.getCount() > 0) {
            do {
                try {
                    String eventDate = allEvents.getString(allEvents.getColumnIndex("date"));
                    Cursor c1 = DBActions.getGroupTaskList(eventDate, eventDate, 0);
                    int amount = 0;
                    if (c1 != null && c1.getCount() != 0) {
                        amount = c1.getCount();
                    }
                    if (c1 != null) {
                        c1.close();
                    }
                    // "yyyy-M-d" accepts months and days with or without a leading zero; a date
                    // that cannot be parsed throws and only that day is skipped.
                    CalendarDay date = CalendarDay.from(new SimpleDateFormat("yyyy-M-d").parse(eventDate));
                    widget.addDecorator(new EventDecorator(date, amount));
                    dates.add(date);

                } catch (Exception e) {
                    DebugUtil.d(TAG, e.toString());
                }
            }
            while (allEvents.moveToNext());
            allEvents.close();
        }

        setCalendarMode(CalendarMode.WEEKS);

        // Any selection change clears the search keyword and reloads the list for every date still
        // selected, not only the one just tapped.
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                keyWord = "";
                setTaskToListView("");
            }
        });
    }

    // 依選取的日期載入任務列表
    public void setTaskToListView(String keyword) {
        // Clears the shown groups first, because each loadTodayTask call below only appends.
        expAdapter.removeAll();
        expAdapter.notifyDataSetChanged();

        List<CalendarDay> selectedDates = widget.getSelectedDates();
        SortedMap<Integer, String> selectedTreeMap = new TreeMap<>();

        // 依日期排序
        if (selectedDates.size() >= 1) {
            for (CalendarDay selectedDate : selectedDates) {
                // Pads month and day to two digits; getMonth() is zero-based here, so a month of 2
                // and a day of 7 give "03" and "07".
                String monthString = selectedDate.getMonth() + 1 < 10 ? "0" + (selectedDate.getMonth() + 1) : (selectedDate.getMonth() + 1) + "";
                String dayString = selectedDate.getDay() < 10 ? "0" + (selectedDate.getDay()) : selectedDate.getDay() + "";
                String dateString = selectedDate.getYear() + "-" + monthString + "-" + dayString;
                // The map's order comes from each day's hashCode, and two days with the same hash
                // would keep only the last one.
                selectedTreeMap.put(selectedDate.hashCode(), dateString);
            }

            List<String> sortedDateList = new LinkedList<>(selectedTreeMap.values());

            // One call per selected day, in map order, so the groups appear in that order.
            for (Object date : sortedDateList)
                loadTodayTask(date.toString(), keyword);
        } else {
            expAdapter.removeAll();
            expAdapter.notifyDataSetChanged();
        }
    }

    // 依照日期去載入 任務
    public void loadTodayTask(String date, String keyword) {
        try {
            GroupDateItem groupDateItem = new GroupDateItem(date);//group
            List<TodayTaskItem> childList;
            Cursor c;

            // An empty or null keyword uses the unfiltered query; otherwise the keyword narrows
            // that day's tasks.
            if (TextUtils.isEmpty(keyword)) {
                c = DBActions.getGroupTaskList(date, date, 0);//查詢分店任務列表
            } else {
                c = DBActions.getGroupTaskList(date, date, 0, keyword);
            }
            // This return leaves the whole method, so a day with no tasks also skips the duplicate
            // removal and group expanding below.
            if (c.getCount() == 0) {
                return;
            }
            childList = new ArrayList<>();
            do {
                try {
                    int task_complete_count = c.getInt(c.getColumnIndex("task_complete_count"));
                    int ch_store_id = c.getInt(c.getColumnIndex("ch_store_id"));
                    String task_str_date = c.getString(c.getColumnIndex("task_str_date"));
                    String task_str_time = c.getString(c.getColumnIndex("task_str_time"));
                    String task_end_date = c.getString(c.getColumnIndex("task_end_date"));
                    String task_is_success = c.getString(c.getColumnIndex("task_is_success"));
                    int task_id = c.getInt(c.getColumnIndex("task_id"));

                    /** 取出名稱  Start*/
                    String[] storeArray = ChannelData.get(ch_store_id);//取得店頭資訊
                    String ch_name = storeArray[0];
                    String ch_store_name = storeArray[1];
                    String ch_store_address = storeArray[2];
                    /** 取出名稱  End */
                    TodayTaskItem todayTaskItem = new TodayTaskItem(task_complete_count, ch_store_id, task_str_date, task_end_date, task_str_time, ch_name, ch_store_name, ch_store_address, task_is_success);
                    todayTaskItem.setTaskId(task_id);
                    // The boarding address is filled in only when this switch is 1; zip, county,
                    // city and street are joined with no separators.
                    if (config.getConfigInt("com_task_stop_switch") == 1) {
                        Cursor customerContent = DBActions.getCustomerContent(task_id);
                        if (customerContent != null && customerContent.getCount() > 0) {
                            if (customerContent.moveToFirst()) {
                                String start_address_zip = customerContent.getString(customerContent.getColumnIndex("start_address_zip"));
                                String start_address_county = customerContent.getString(customerContent.getColumnIndex("start_address_county"));
                                String start_address_city = customerContent.getString(customerContent.getColumnIndex("start_address_city"));
                                String start_address_street = customerContent.getString(customerContent.getColumnIndex("start_address_street"));
                                String boardingAddress = start_address_zip + start_address_county + start_address_city + start_address_street;
                                todayTaskItem.setBoardingAddress(boardingAddress);
                            }
                        }
                    }
                    childList.add(todayTaskItem);

                } catch (Exception e) {
                    DebugUtil.d(TAG, e.toString());
                }
            }
            while (c.moveToNext());
            groupDateItem.setItemList(childList);
            // groupDateItemList is the list handed to the adapter in init(), so each selected date
            // with tasks that could be read appends one group here.
            if (!childList.isEmpty()) {
                groupDateItemList.add(groupDateItem);
            }
            c.close();
        } catch (Exception e) {
            DebugUtil.d(TAG, e.toString());
        }
        // Marks every group whose first task id already appeared in an earlier group, so only the
        // first such group stays; for first ids 5, 8 and 5, position 2 is removed.
        List<Integer> idList = new ArrayList<>();
        List<Integer> copyIdList = new ArrayList<>();
        if (expAdapter != null && expAdapter.getGroupCount() > 0) {
            for (int i = 0; i < expAdapter.getGroupCount(); i++) {
                GroupDateItem groupItem = (GroupDateItem) expAdapter.getGroup(i);
                TodayTaskItem item = groupItem.getItemList().get(0);
                int task_id = item.getTaskId();
                if (!idList.contains(task_id)){
                    idList.add(task_id);
                }else{
                    copyIdList.add(i);
                }
            }
            // Removed from the highest position down, so earlier removals do not shift the
            // positions still to be removed.
            for (int k = copyIdList.size() - 1; k >= 0; k--) {
                expAdapter.remove(copyIdList.get(k));
            }
            expAdapter.notifyDataSetChanged();
            // Expands every remaining group so all tasks show without the user tapping each date.
            for (int i = 0; i < expAdapter.getGroupCount(); i++) {
                expGroupTask.expandGroup(i);
            }
        }
    }

    @OnClick(R.id.btnChangeMode)
    public void onChangeMode() {
        // Toggles between week and month view without changing the arrow icon, unlike
        // onViewClicked.
        if (calendarMode == CalendarMode.WEEKS) {
            setCalendarMode(CalendarMode.MONTHS);
        } else {
            setCalendarMode(CalendarMode.WEEKS);
        }
    }

    @OnClick(R.id.IVArrow)
    public void onViewClicked() {
        // The arrow shows up while in month view and down while in week view, and is updated
        // together with the mode.
        if (calendarMode == CalendarMode.WEEKS) {
            IVArrow.setImageDrawable( ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_up, null) );
            setCalendarMode(CalendarMode.MONTHS);
        } else {
            IVArrow.setImageDrawable( ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_down, null) );
            setCalendarMode(CalendarMode.WEEKS);
        }
    }

    // The calendar offers no getter for its display mode, so the mode shown is kept here.
    private void setCalendarMode(CalendarMode mode) {
        calendarMode = mode;
        widget.state().edit().setCalendarDisplayMode(mode).commit();
    }

    @OnClick(R.id.btnDownload)
    public void downloadTask(View view) {
        // Reads the login values again, so the download uses the current stored user, not the
        // values from onCreate.
        com_ename = userInfo.getUserInfo("com_ename");
        user_id = userInfo.getUserInfo("user_id");
        // Without a network, a dialog is shown and no download starts.
        if (!checkNetworkStatus(this)) {
            showDialog(activity);
            return;
        }
        //下載新任務
        new GetTaskZipAPI(this,com_ename, user_id).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @OnClick(R.id.ivMsgIcon)
    public void onSearchClicked() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.alart_edittext, null);
        EditText etInput = dialogView.findViewById(R.id.etInput);
        // Prefilled with the current keyword so the user can refine the last search.
        etInput.setText(keyWord);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.public_search) + getString(R.string.channel_title2)
                + "、" + getString(R.string.store_title2))
                .setView(dialogView)
                .setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the text as the keyword and reloads the selected dates;
                                // confirming empty text gives back the unfiltered list.
                                String inPutKeyWord = ((EditText) dialogView.findViewById(R.id.etInput)).getText().toString();
                                keyWord = inPutKeyWord;
                                setTaskToListView(inPutKeyWord);
                            }

                        })
                .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves both the keyword and the shown list as they were.
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts; repeat events fall through to the final return false.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (event.getRepeatCount() == 0) {
                // Normal back handling applies unless exactly one fragment is on the back stack.
                if (getSupportFragmentManager().getBackStackEntryCount() != 1)
                    return super.onKeyDown(keyCode, event);
                // With one fragment open, back clears the search, reloads the list and pops the
                // fragment to return to this screen.
                keyWord = "";
                setTaskToListView("");
                fm.popBackStack();
            }
        }
        // Repeats and keys other than back and home are consumed here and never reach
        // super.onKeyDown.
        return false;
    }

    @Override
    protected void onStop() {
        // Resets the bar as well as unregistering, so a bar left showing from an unfinished "go"
        // is hidden when the screen returns.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        pbNotifyBar.setMax(0);
        pbNotifyBar.setProgress(0);
        pbNotifyBar.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // Errors while clearing and dismissing are only printed, so super.onDestroy still
            // runs.
            ChannelData.clear();//清空通路商資料
            if (dialogProgress != null && dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogProgress = null;
        super.onDestroy();
    }

    /*
     *  更改樣式
     * */
    private void changeComStyle() {
        // Each style value must be a colour string Color.parseColor accepts, such as "#RRGGBB"; an
        // invalid one throws IllegalArgumentException, and nothing here catches it.
        if (companyStyle != null) {
            rlHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_header")));
            tvHeader.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_header")));

            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsgText.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));

            llTodayBg.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));

            rlFooter.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_footer")));
            // The same footer colour is applied to all four footer text views.
            tvBottom.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));//footer
            tvVer.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvRight.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvLeft.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));

            // The download button gets the main button style and the mode button the secondary
            // one, both from the base activity.
            setMainCusBtn(btnDownload);
            setCusBtn(btnChangeMode);
        }
    }
}
