/*
 * Tests the SQL in DBActions against the LitePal schema in Robolectric's SQLite. setUp seeds one
 * channel, three stores at known coordinates, a customer and four tasks, and each test adds its
 * own rows with insert before reading the cursors DBActions returns. The column helper flattens
 * one column of a cursor into strings, so expected results are plain string lists. The first test
 * checks row counts and starting position for every query; the rest check grouping, the distance
 * search, process details, punch stores and survey counts.
 */
package com.norvavo.salesking.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBActionsTest {

    /**
     * Takes alternating column names and values and passes each value as text through
     * String.valueOf; an odd count fails with an index error after the last name, and
     * insertOrThrow throws on any rejected row.
     */
    public static void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        Connector.getDatabase().insertOrThrow(table, null, values);
    }

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // Stores 10 and 12 are 0.001 degree of latitude apart, about 111 m, while store 11 is 0.1
        // degree of longitude east of store 10.
        insert("channel", "ch_id", 1, "ch_name", "Mart", "ch_que", 1, "ch_is_del", 0);
        insert("channel_store", "ch_store_id", 10, "ch_id", 1, "ch_store_name", "North", "ch_store_lat", 25.0, "ch_store_lng", 121.5, "ch_store_is_del", 0);
        insert("channel_store", "ch_store_id", 11, "ch_id", 1, "ch_store_name", "Far", "ch_store_lat", 25.0, "ch_store_lng", 121.6, "ch_store_is_del", 0);
        insert("channel_store", "ch_store_id", 12, "ch_id", 1, "ch_store_name", "Near", "ch_store_lat", 25.001, "ch_store_lng", 121.5, "ch_store_is_del", 0);
        insert("customer", "cust_id", 5, "ch_store_id", 10, "cust_name", "Lin", "cust_phone", "0912", "cust_is_del", 0);
        // Tasks 1 and 2 share store 10, a date and a start time, with one done and one not; task 3
        // is at store 11 on the next day, and task 4 is online and has no title.
        insert("task", "task_id", 1, "ch_store_id", 10, "cust_id", 5, "task_title", "Visit", "task_proc_id", 7, "task_str_date", "2026-12-17",
                "task_str_time", "09:00", "task_is_success", 1, "task_complete_count", 1, "task_is_online", 0, "task_is_del", 0);
        insert("task", "task_id", 2, "ch_store_id", 10, "task_title", "Audit", "task_proc_id", 8, "task_str_date", "2026-12-17",
                "task_str_time", "09:00", "task_is_success", 0, "task_complete_count", 2, "task_is_online", 0, "task_is_del", 0);
        insert("task", "task_id", 3, "ch_store_id", 11, "task_title", "Other", "task_str_date", "2026-12-18",
                "task_str_time", "10:00", "task_is_success", 0, "task_is_online", 0, "task_is_del", 0);
        insert("task", "task_id", 4, "ch_store_id", 11, "task_str_date", "2026-12-17", "task_str_time", "11:00",
                "task_is_online", 1, "task_is_del", 0);
    }

    /**
     * Collects one column from every row and closes the cursor; on an empty cursor moveToFirst
     * leaves it after the last row, so the result is an empty list.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) values.add(c.getString(c.getColumnIndex(name)));
        c.close();
        return values;
    }

    @Test
    public void everyQueryRunsAgainstTheSchemaAndStartsOnItsFirstRow() {
        // Covers 32 queries, and each one's expected row count sits at the same index in rows
        // below.
        Cursor[] cursors = {
                DBActions.selectUserCode("1"), DBActions.selectChannelG(false, "1"), DBActions.selectStoreG(false, "1", "1"),
                DBActions.selectCusG("1", "10"), DBActions.selectChannelByChId("1"), DBActions.selectStoreByStoreId("10"),
                DBActions.selectContactByContactId("5"), DBActions.getSearchType(), DBActions.selectTaskTag(0),
                DBActions.getChannelData(), DBActions.getTodayGroup("2026-12-17", 0),
                DBActions.getGroupTaskList("2026-12-17", "2026-12-18", 0), DBActions.getGroupTaskList("2026-12-17", "2026-12-18", 0, "a"),
                DBActions.getCustomerContent(1), DBActions.getCustomerList("2026-12-17", "09:00", "2026-12-17", 10, "0"),
                DBActions.getPunchContent(1, "3"), DBActions.getOTHERStoreAroundList("10", "25", "121.5", "1", "1"),
                DBActions.getNOWStoreAroundList("10", "25", "121.5", "1", "1"), DBActions.selectTaskProcess(),
                DBActions.selectTaskProcessCustom(), DBActions.selectTaskSurvey("2026-12-17"),
                DBActions.selectTaskPurchaseOrder("2026-12-17"), DBActions.getTaskProcessDetail("7"),
                DBActions.getTaskMatterName("1"), DBActions.selectTaskImageByTaskProcDetId("3"), DBActions.getRecordList(1, 3, 0),
                DBActions.selectGPSCheckin("1", "3"), DBActions.selectSurvCount("4"), DBActions.selectSurvAnsCount("1", "3"),
                DBActions.selectSurvAns("1", "3"), DBActions.selectCommodityCount("6"), DBActions.selectCommodityAnsCount("1", "3")};
        // For example, index 2, selectStoreG for channel 1, expects all 3 seeded stores, and the
        // count queries at indexes 27, 28, 30 and 31 give one row even when no data matches.
        int[] rows = {0, 1, 3, 1, 1, 1, 1, 0, 0, 3, 2, 2, 2, 1, 2, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1, 1};
        for (int i = 0; i < cursors.length; i++) {
            assertEquals("query " + i, rows[i], cursors[i].getCount());
            // Position 0 means each query hands back a cursor already moved to its first row, so
            // callers can read it without moving it first.
            assertEquals(0, cursors[i].getPosition());
            cursors[i].close();
        }
        // Read without moveToFirst, relying on that start position; the channel name reaches the
        // customer through its store 10.
        Cursor content = DBActions.getCustomerContent(1);
        assertEquals("Lin", content.getString(content.getColumnIndex("cust_name")));
        assertEquals("Mart", content.getString(content.getColumnIndex("ch_name")));
        content.close();
        // Setting the customer timestamp twice keeps a single row holding 200, and the task
        // timestamp adds its own row, so the table lists 200 then 300 by id.
        DBActions.setCustomerTimestamp(100);
        DBActions.setCustomerTimestamp(200);
        DBActions.setTaskTimestamp(300);
        assertEquals(Arrays.asList("200", "300"), column(DataSupport.findBySQL("SELECT timestamp FROM sync_timestamp ORDER BY id"), "timestamp"));
    }

    @Test
    public void todaysTasksAreGroupedByStoreAndStartTime() {
        // The two seeded task dates come back as two groups, with the given day first.
        assertEquals(Arrays.asList("2026-12-17", "2026-12-18"), column(DBActions.getTodayGroup("2026-12-17", 0), "date"));
        // Tasks 1 and 2 merge into one row for store 10, and task 4 is left out even though it
        // falls on the same day.
        Cursor group = DBActions.getGroupTaskList("2026-12-17", "2026-12-17", 0);
        assertEquals(1, group.getCount());
        // The merged row shows 0 for done because task 2 is not done, and its completion count is
        // 1 + 2 = 3.
        assertEquals("0", group.getString(group.getColumnIndex("task_is_success")));
        assertEquals(3, group.getInt(group.getColumnIndex("task_complete_count")));
        assertEquals("2026-12-17", group.getString(group.getColumnIndex("task_end_date")));
        group.close();
        // The text filter oth keeps only task 3, titled Other.
        assertEquals(Arrays.asList("3"), column(DBActions.getGroupTaskList("2026-12-17", "2026-12-18", 0, "oth"), "task_id"));
        // The customer list for store 10 at that date and start time gives tasks 1 and 2 in id
        // order.
        assertEquals(Arrays.asList("1", "2"), column(DBActions.getCustomerList("2026-12-17", "09:00", "2026-12-17", 10, "0"), "task_id"));
    }

    @Test
    public void storesAroundAreWithinTheDistanceNearestFirstWithoutTheTasksOwnStore() {
        // Store 13 is 0.0005 degree north of store 10, about 55 m, so it is closer than store 12
        // at about 111 m; store 14 sits on store 10's point but is marked deleted.
        insert("channel_store", "ch_store_id", 13, "ch_id", 1, "ch_store_lat", 25.0005, "ch_store_lng", 121.5, "ch_store_is_del", 0);
        insert("channel_store", "ch_store_id", 14, "ch_id", 1, "ch_store_lat", 25.0, "ch_store_lng", 121.5, "ch_store_is_del", 1);
        // 0.1 degree of longitude is about 10 km here: store 11 stays out of a 1 km search
        assertEquals(Arrays.asList("13", "12"), column(DBActions.getNOWStoreAroundList("10", "25.0", "121.5", "1", "1"), "ch_store_id"));
        // Searching from store 10 gave 13 then 12, nearest first, leaving out store 10, deleted
        // store 14 and the distant store 11; the other-store variant, given the same store and
        // point, returns only store 10 itself.
        assertEquals(Arrays.asList("North"), column(DBActions.getOTHERStoreAroundList("10", "25.0", "121.5", "1", "1"), "ch_store_name"));
    }

    @Test
    public void processDetailsCarryTheirSurveyAndPunchUsesTheCheckinStore() {
        // The survey ends at 23:59:59 on its last day, so a bare-date search on that day still
        // finds it while a search on the following day does not.
        insert("survey", "surv_id", 4, "surv_name", "Shelf survey", "surv_str_date", "2026-12-01", "surv_end_date", "2026-12-31 23:59:59", "surv_is_del", 0);
        insert("task_process_detail", "task_proc_det_id", 3, "task_proc_id", 7, "task_matter_type_id", 4, "surv_id", 4, "task_proc_det_is_del", 0);
        // Detail 9 is marked deleted, so process 7 yields only detail 3, joined to its survey
        // name.
        insert("task_process_detail", "task_proc_det_id", 9, "task_proc_id", 7, "task_proc_det_is_del", 1);
        assertEquals(Arrays.asList("Shelf survey"), column(DBActions.getTaskProcessDetail("7"), "surv_name"));
        assertEquals(Arrays.asList("4"), column(DBActions.selectTaskSurvey("2026-12-31"), "surv_id"));
        assertEquals(Collections.emptyList(), column(DBActions.selectTaskSurvey("2027-01-01"), "surv_id"));

        // Without a check-in the punch store is task 1's own store 10; a check-in for task 1 and
        // detail 3 at store 12 switches it to Near.
        assertEquals(Arrays.asList("North"), column(DBActions.getPunchContent(1, "3"), "ch_store_name"));
        insert("task_checkin", "task_chk_id", -1, "task_id", 1, "task_proc_det_id", 3, "ch_store_id", 12);
        assertEquals(Arrays.asList("Near"), column(DBActions.getPunchContent(1, "3"), "ch_store_name"));
        // The GPS check-in lookup finds that check-in by task and detail, and its negative id
        // comes back as given.
        assertEquals(Arrays.asList("-1"), column(DBActions.selectGPSCheckin("1", "3"), "task_chk_id"));
    }

    @Test
    public void surveyCountsCompareQuestionsWithAnsweredQuestions() {
        insert("survey_question", "surv_q_id", 1, "surv_id", 4, "surv_q_is_del", 0);
        insert("survey_question", "surv_q_id", 2, "surv_id", 4, "surv_q_is_del", 0);
        // Two answers to question 1, in loops 1 and 2, still count as one answered question.
        insert("survey_answer", "task_id", 1, "task_proc_det_id", 3, "surv_q_id", 1, "surv_ans_loop", 1, "surv_ans_is_del", 0);
        insert("survey_answer", "task_id", 1, "task_proc_det_id", 3, "surv_q_id", 1, "surv_ans_loop", 2, "surv_ans_is_del", 0);
        assertEquals(Arrays.asList("2"), column(DBActions.selectSurvCount("4"), "num"));
        assertEquals(Arrays.asList("1"), column(DBActions.selectSurvAnsCount("1", "3"), "num"));
        // Answering question 2 raises the answered count to 2, matching the survey's 2 questions.
        insert("survey_answer", "task_id", 1, "task_proc_det_id", 3, "surv_q_id", 2, "surv_ans_is_del", 0);
        assertEquals(Arrays.asList("2"), column(DBActions.selectSurvAnsCount("1", "3"), "num"));
        // The three answer rows come back with empty strings, not null, where no answer text was
        // stored.
        assertEquals(Arrays.asList("", "", ""), column(DBActions.selectSurvAns("1", "3"), "surv_ans_answer"));
    }
}
