/*
 * Drives the task screens of the app under ServerTestRunner. Each test signs in through Flow,
 * opens a screen by its menu label and acts on its views. It then checks three things: what the
 * screen shows, what lands in the local database read through Connector.getDatabase(), and what
 * Flow.serverRow reports the server holds. Several tests insert rows straight into that database
 * with execSQL before asking the screen or adapter to redraw, so the views read those rows. Tests
 * that save take the array from Flow.syncs() before acting and then wait with Screens.waitUntil
 * until its first element grows, so a sync that ends early is still counted.
 */
package com.norvavo.salesking.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import com.google.gson.JsonObject;
import com.norvavo.salesking.R;
import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.activity.NewTaskActivity;
import com.norvavo.salesking.activity.ScreenTest;
import com.norvavo.salesking.activity.Screens;
import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.activity.UpdateTaskActivity;
import com.norvavo.salesking.adapter.TaskContentAdapter;
import com.norvavo.salesking.pojo.GroupDateItem;
import com.norvavo.salesking.pojo.TaskContentItem;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.utils.DateUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every test here signs in and opens screens against the server that the runner provides; the
 * server-side checks go through Flow.serverRow.
 */
@RunWith(ServerTestRunner.class)
public class TaskScreensTest {

    @Test
    public void todaysTasksShowTheSeedUsersTasksOnTheirDates() {
        TodayTaskActivity today = Flow.open(Flow.signedIn(), "Tasks", TodayTaskActivity.class);
        ExpandableListView list = today.findViewById(R.id.expGroupTask);
        // filled by the refresh that opening the screen starts
        Screens.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        GroupDateItem group = (GroupDateItem) list.getExpandableListAdapter().getGroup(0);
        List<String> stores = new ArrayList<>();
        for (Object item : group.getItemList()) {
            // Each entry joins store name and start time, for example "信義旗艦店 09:00", so membership
            // and order can be checked on one list of strings.
            stores.add(((TodayTaskItem) item).getStoreName() + " " + ((TodayTaskItem) item).getStartTime());
        }
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The group's first item carries DateUtils.getDate(), so the single group is today's.
        assertEquals(DateUtils.getDate(), ((TodayTaskItem) group.getItemList().get(0)).getStartDate());
        // today's 1005 (done), 1001 and 1002 by start time; not 1006 (deleted) nor 1101 (another user's)
        assertTrue(stores.toString(), stores.containsAll(Arrays.asList("中山捷運店 08:00", "信義旗艦店 09:00", "大安門市 14:00")));
        // indexOf gives -1 for a missing entry, but containsAll already passed, so both indexes
        // are real and the earlier start time must come first.
        assertTrue(stores.indexOf("中山捷運店 08:00") < stores.indexOf("信義旗艦店 09:00"));
        // The excluded stores are searched in the whole joined list text, so no entry may mention
        // either name.
        assertFalse(stores.toString(), stores.toString().contains("市府門市") || stores.toString().contains("內湖門市"));
    }

    @Test
    public void aDateWhoseTasksCannotBeReadAddsNoGroup() {
        TodayTaskActivity today = Flow.open(Flow.signedIn(), "Tasks", TodayTaskActivity.class);
        ExpandableListView list = today.findViewById(R.id.expGroupTask);
        Screens.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // the only task of a later date is at a store the downloaded channel data lacks
        Calendar later = Calendar.getInstance();
        // Three days ahead keeps the new date apart from today's group.
        later.add(Calendar.DATE, 3);
        Connector.getDatabase().execSQL("INSERT INTO task (task_id, ch_store_id, task_str_date, task_str_time, task_is_success,"
                + " task_complete_count, task_is_online, task_is_del) VALUES (1901, 299, ?, '10:00', 0, 0, 0, 0)",
                new Object[]{new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(later.getTime())});
        ((MaterialCalendarView) today.findViewById(R.id.calendarView)).setDateSelected(CalendarDay.from(later), true);

        // The assertion follows this call with no wait, so the test relies on the rebuild
        // finishing within it.
        today.setTaskToListView("");

        // Today's group stays, and the later date, whose only task cannot be read, adds none: the
        // count is still 1, not 2.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aTaskOpensWithItsMatters() {
        // The task is found by its list label (store and start time) and then its title.
        Fragment content = Flow.openTask(Flow.open(Flow.signedIn(), "Tasks", TodayTaskActivity.class), "信義旗艦店 09:00", "門市巡檢");
        ListView matters = content.getView().findViewById(R.id.lvTaskContent);
        assertEquals("門市巡檢", ((TextView) content.getView().findViewById(R.id.tvText2)).getText().toString());
        // Task 1001 has ten matters whose type ids run 1 to 10 in list order: position 0 is "1",
        // position 9 is "10".
        assertEquals(10, matters.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertEquals(String.valueOf(i + 1), ((TaskContentItem) matters.getAdapter().getItem(i)).getTaskMatterTypeId());
        }
        // A null convertView makes the adapter inflate a fresh row; position 0 is the type-1
        // matter, whose title reads 打卡.
        TextView punchTitle = matters.getAdapter().getView(0, null, matters).findViewById(R.id.tvPunchTitle);
        assertEquals("打卡", punchTitle.getText().toString());
    }

    @Test
    public void aRecycledMatterRowShowsOnlyItsOwnMatterAndNoRowLeavesACursorOpen() {
        TodayTaskActivity today = Flow.open(Flow.signedIn(), "Tasks", TodayTaskActivity.class);
        ListView matters = Flow.openTask(today, "信義旗艦店 09:00", "門市巡檢").getView().findViewById(R.id.lvTaskContent);
        // Cast to TaskContentAdapter so the test can append items with add.
        TaskContentAdapter adapter = (TaskContentAdapter) matters.getAdapter();
        // task 1001's photo matters have a photo and its report a message; more matters of the same
        // types: another check-in, photo matters without photos, a report without a message, a
        // survey whose one question was left with the no_answer marker, and an undone check-in
        SQLiteDatabase db = Connector.getDatabase();
        // Photo rows with tag '4' go to detail ids 5012 and 5015; the added items' detail ids 5062
        // and 5065 get none.
        for (int det : new int[]{5012, 5015}) {
            db.execSQL("INSERT INTO task_img (task_id, task_proc_det_id, task_tag_id, task_img_uri, task_img_explan, task_img_is_online)"
                    + " VALUES (1001, ?, '4', 'file:///sdcard/DCIM/shot.jpg', '', 0)", new Object[]{det});
        }
        // The message belongs to detail 5013, so the added report 5063 has no message.
        db.execSQL("INSERT INTO task_message (task_id, task_proc_det_id, task_tag_id, task_msg_content) VALUES (1001, 5013, '1', '貨架已補齊')");
        // Matter 11 is a type-1 matter and gives the added check-in its title.
        db.execSQL("INSERT INTO task_matter (task_matter_id, task_matter_name, task_matter_type_id, task_matter_is_del) VALUES (11, '離店打卡', 1, 0)");
        // The check-in row links detail 5061 to store 201, which the rebound row shows by name.
        db.execSQL("INSERT INTO task_checkin (task_chk_id, task_id, task_proc_det_id, ch_store_id) VALUES (9, 1001, 5061, 201)");
        // Question 21 belongs to survey 2, the survey id the added survey item carries.
        db.execSQL("INSERT INTO survey_question (surv_q_id, surv_id, surv_q_type, surv_q_name, surv_q_is_del) VALUES (21, 2, 1, '陳列完整', 0)");
        // The only answer to question 21 holds the no_answer marker, for detail 5064.
        db.execSQL("INSERT INTO survey_answer (surv_ans_id, task_id, task_proc_det_id, surv_q_id, surv_ans_answer, surv_ans_text, surv_ans_loop, surv_ans_is_del)"
                + " VALUES (21, 1001, 5064, 21, 'no_answer', '', 1, 0)");
        // first is the count before the additions, so first + k is the k-th added item: first + 0
        // is 5061, first + 5 is 5011.
        int first = adapter.getCount();
        adapter.add(new TaskContentItem("1001", "11", "1", "5061", "0", "", "0", "", ""));
        adapter.add(new TaskContentItem("1001", "2", "2", "5062", "0", "", "0", "", ""));
        adapter.add(new TaskContentItem("1001", "3", "3", "5063", "0", "", "0", "", ""));
        adapter.add(new TaskContentItem("1001", "4", "4", "5064", "2", "陳列調查", "0", "", ""));
        adapter.add(new TaskContentItem("1001", "5", "5", "5065", "0", "", "0", "", ""));
        adapter.add(new TaskContentItem("1001", "1", "1", "5011", "0", "", "1", "", ""));
        // notifyDataSetChanged makes getCount include the six added items.
        adapter.notifyDataSetChanged();

        // Open cursors are counted before every row is bound and again after; equal counts mean
        // each row closed what it opened.
        int open = Screens.openCursors();
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getView(i, null, matters);
        }
        assertEquals(open, Screens.openCursors());

        // The last added item is the undone check-in, and its fresh row shows the undone string.
        View row = adapter.getView(first + 5, null, matters);
        TextView store = row.findViewById(R.id.tvPunch);
        assertEquals(today.getString(R.string.undone), store.getText().toString());
        // Rebinding the same row to the done check-in 5061 must replace the undone text with store
        // 201's name in black, and the title with matter 11's.
        adapter.getView(first, row, matters);
        assertEquals("離店打卡", ((TextView) row.findViewById(R.id.tvPunchTitle)).getText().toString());
        assertEquals("信義旗艦店", store.getText().toString());
        assertEquals(Color.BLACK, store.getCurrentTextColor());
        // Position 2 is the report with message 貨架已補齊; rebinding its row to 5063 must clear the
        // text, not keep it.
        row = adapter.getView(2, null, matters);
        assertEquals("貨架已補齊", ((TextView) row.findViewById(R.id.tvReport)).getText().toString());
        adapter.getView(first + 2, row, matters);
        assertEquals("", ((TextView) row.findViewById(R.id.tvReport)).getText().toString());
        // Position 3's survey row is reused for 5064, so the tags must be survey 5064's id "2" and
        // name 陳列調查.
        row = adapter.getView(3, null, matters);
        adapter.getView(first + 3, row, matters);
        assertEquals("2", row.findViewById(R.id.llSurvey).getTag(R.id.tag_id));
        assertEquals("陳列調查", row.findViewById(R.id.llSurvey).getTag(R.id.tag_name));
        // tvSurvey stays hidden when the only answer is the no_answer marker.
        assertEquals(View.GONE, row.findViewById(R.id.tvSurvey).getVisibility());

        // Position 4's multi-photo row has a photo and a click listener; reused for 5065, which
        // has no photos, the listener must be removed.
        row = adapter.getView(4, null, matters);
        assertTrue(row.findViewById(R.id.ivMultPhotoPreview).hasOnClickListeners());
        adapter.getView(first + 4, row, matters);
        assertFalse(row.findViewById(R.id.ivMultPhotoPreview).hasOnClickListeners());
        // Likewise, reusing the single-photo row of position 1 for 5062, which has no photo,
        // leaves no listener on its preview.
        row = adapter.getView(1, null, matters);
        adapter.getView(first + 1, row, matters);
        assertFalse(row.findViewById(R.id.ivPhotoPreview).hasOnClickListeners());

        // the photo matter's preview (501) opens its own photo after another is bound
        View shot = adapter.getView(1, null, matters);
        // A separate fresh row is bound to 5062; shot must still open the photo of its own matter.
        adapter.getView(first + 1, null, matters);
        shot.findViewById(R.id.ivPhotoPreview).performClick();
        // idle runs the work posted by the click before the album list is read.
        Flow.idle();
        // The album list shows exactly one entry, the photo of the first matter.
        assertEquals(1, ((ListView) today.findViewById(R.id.lvAlbums)).getAdapter().getCount());
    }

    @Test
    public void aNewTaskIsSavedAsPendingAndUploadedBySync() throws Exception {
        MainActivity main = Flow.signedIn();
        // The counter is taken before the save, so the wait below also sees a sync that ends
        // quickly.
        int[] syncs = Flow.syncs();
        newTask(main, "新品上架");
        Screens.waitUntil(() -> syncs[0] > 0);

        // The row is found by its unique title because its id changes when the server assigns one.
        Cursor task = Connector.getDatabase().rawQuery("SELECT task_id, task_is_success, upload, task_proc_id, ch_store_id"
                + " FROM task WHERE task_title = '新品上架'", null);
        assertTrue(task.moveToFirst());
        int id = task.getInt(0);
        assertTrue("the server's id replaces the temporary one", id > 0);
        // task_is_success 0 marks the new task as not yet done.
        assertEquals(0, task.getInt(1));
        // upload "1" is read back after the sync.
        assertEquals("1", task.getString(2));
        // Process 501 and store 201 are what the form's choices saved: process at spinner index 1,
        // channel 量販店.
        assertEquals(501, task.getInt(3));
        assertEquals(201, task.getInt(4));
        task.close();
        assertEquals("新品上架", Flow.serverRow("task", "task_id", id).get("task_title").getAsString());
        // The server also holds a work row whose work_ref_id is the task id, with type code
        // "2002".
        assertEquals("2002", Flow.serverRow("work", "work_ref_id", id).get("work_type_code").getAsString());

        // the next new task, made after the sync, is a task of its own on the server
        newTask(main, "第二筆");
        Screens.waitUntil(() -> syncs[0] > 1);
        // After the second sync the first task's server row still has its title, so the second
        // task did not reuse its id.
        assertEquals("新品上架", Flow.serverRow("task", "task_id", id).get("task_title").getAsString());
    }

    /**
     * Fills one new-task form and submits it: channel 量販店, the given title, process at spinner
     * index 1. It does not wait, so callers wait for the sync themselves.
     */
    private static void newTask(MainActivity main, String title) {
        NewTaskActivity screen = Flow.open(main, "New task", NewTaskActivity.class);
        screen.findViewById(R.id.etChannel).performClick();
        ScreenTest.pick("量販店");
        ((EditText) screen.findViewById(R.id.etTaskTitle)).setText(title);
        ((Spinner) screen.findViewById(R.id.spProc)).setSelection(1);
        screen.findViewById(R.id.btnNewTaskOk).performClick();
    }

    @Test
    public void withTheChannelRowHiddenAHelperPickKeepsTheChannelOfTheStoreList() {
        MainActivity main = Flow.signedIn();
        CompanyConfig config = new CompanyConfig(main);
        // Settings: the channel row is hidden (0), the default channel is 2, and the helper switch
        // is on (1).
        config.setConfig("com_channel_show_switch", 0);
        config.setConfig("com_default_ch_id", 2);
        config.setConfig("com_agent_switch", 1);
        NewTaskActivity screen = Flow.open(main, "New task", NewTaskActivity.class);
        // The helper is picked first, before the store list is opened.
        screen.findViewById(R.id.etSupport).performClick();
        ScreenTest.pick("陳美華");

        // The store list opens after the helper pick, with no channel picked on the form.
        screen.findViewById(R.id.etStore).performClick();

        // a store of 便利商店, the company's default channel
        ScreenTest.pick("松山車站店");
    }

    /**
     * The first form is complete; the second has a process but no title.
     */
    @Test
    public void aFormWithoutItsRequiredFieldShowsItsMessageAndNothingIsSaved() {
        NewTaskActivity screen = Flow.open(Flow.signedIn(), "New task", NewTaskActivity.class);
        screen.findViewById(R.id.etChannel).performClick();
        ScreenTest.pick("量販店");
        ((EditText) screen.findViewById(R.id.etTaskTitle)).setText("第一筆");
        ((Spinner) screen.findViewById(R.id.spProc)).setSelection(1);
        // a second form, left without its title
        screen.findViewById(R.id.btnNewTaskAdd).performClick();
        Flow.idle();
        LinearLayout forms = screen.findViewById(R.id.llNewTask);
        ((Spinner) forms.getChildAt(1).findViewById(R.id.spProc)).setSelection(1);
        // The task row count before OK must match the count after, so not even the complete first
        // form is saved.
        int before = Flow.count("SELECT task_id FROM task");
        screen.findViewById(R.id.btnNewTaskOk).performClick();
        // Screens.message() must show the missing-title text.
        assertEquals(screen.getString(R.string.notify_msg_input_task_title), Screens.message());
        assertEquals(before, Flow.count("SELECT task_id FROM task"));
    }

    @Test
    public void aSupplementedVisitIsSavedDoneWithItsReportAndUploadedBySync() throws Exception {
        UpdateTaskActivity screen = Flow.open(Flow.signedIn(), "Supplement", UpdateTaskActivity.class);
        screen.findViewById(R.id.etChannel).performClick();
        ScreenTest.pick("便利商店");
        ((EditText) screen.findViewById(R.id.etStartCalender)).setText(yesterday());
        ((EditText) screen.findViewById(R.id.etTaskTitle)).setText("補登拜訪");
        // the report matter, then the report itself
        screen.findViewById(R.id.openProcDatasDialog).performClick();
        ScreenTest.pick("回報");
        // The positive button confirms the picked matter and adds it to the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        ListView matters = screen.findViewById(R.id.lvTaskContent);
        // A click on matter row 0 opens the report entry, where etReport and btnReportOk are then
        // found.
        matters.performItemClick(matters.getAdapter().getView(0, null, matters), 0, 0);
        Flow.idle();
        ((EditText) screen.findViewById(R.id.etReport)).setText("已補登");
        screen.findViewById(R.id.btnReportOk).performClick();
        Flow.idle();

        // The counter is taken before OK, so the sync that the save starts is counted.
        int[] syncs = Flow.syncs();
        screen.findViewById(R.id.btnOk).performClick();
        // The dialog shown by OK is confirmed before the wait.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> syncs[0] > 0);

        Cursor task = Connector.getDatabase().rawQuery("SELECT task_id, task_is_success, task_is_supplement, ch_store_id"
                + " FROM task WHERE task_title = '補登拜訪'", null);
        assertTrue(task.moveToFirst());
        int id = task.getInt(0);
        assertTrue(id > 0);
        // task_is_success 1: a supplemented visit is saved as done, not pending like a new task.
        assertEquals(1, task.getInt(1));
        assertEquals("1", task.getString(2));
        // Store 203 is what the pick of channel 便利商店 saved.
        assertEquals(203, task.getInt(3));
        task.close();
        JsonObject uploaded = Flow.serverRow("task", "task_id", id);
        assertEquals("1", uploaded.get("task_is_supplement").getAsString());
        // The report text was uploaded with the task's id.
        assertEquals("已補登", Flow.serverRow("task_message", "task_id", id).get("task_msg_content").getAsString());
    }

    /**
     * Formats the day before today as yyyy-MM-dd; Locale.US keeps ASCII digits whatever the
     * default locale.
     */
    private static String yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
