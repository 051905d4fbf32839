/*
 * Tests how syncing reconciles the local database with the server. Local rows with negative ids
 * and upload '0' are sent up and renumbered, and a full task list replaces the synced rows while
 * keeping the unsent ones. A sync from timestamp 0 merges server changes and records the
 * timestamps. Rows are seeded with raw SQL through NetTest's database, and NetTest's runTasks runs
 * the queued network work.
 */
package com.norvavo.salesking.api;

import com.norvavo.salesking.api.SyncData.JsonParser;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.sharedpreferences.Customer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SyncDataTest extends NetTest {

    @Test
    public void rowsSentUpTakeTheServersIdsAndKeepTheirLinks() throws Exception {
        // a task made and finished on this device: its process, one matter and that matter's check-in
        db.execSQL("INSERT INTO task_process (task_proc_id, task_proc_name, upload) VALUES (-7, 'auto', '0')");
        // Task -7 points at process -7, detail -7 sits under the same process, and the check-in
        // points at both the task and the detail, forming a chain the sync must renumber together.
        db.execSQL("INSERT INTO task (task_id, task_proc_id, user_id, ch_store_id, task_title, task_str_date,"
                + " task_is_success, upload) VALUES (-7, -7, 101, 201, 'made here', '2099-01-01', 1, '0')");
        db.execSQL("INSERT INTO task_process_detail (task_proc_det_id, task_proc_id, task_matter_id, upload) VALUES (-7, -7, 1, '0')");
        db.execSQL("INSERT INTO task_checkin (task_chk_id, task_id, task_proc_det_id, task_chk_is_success) VALUES (-7, -7, -7, 1)");

        SyncData.SyncDataPage(activity);
        runTasks();

        String taskId = query("SELECT task_id FROM task WHERE task_title = 'made here'");
        assertTrue(Integer.parseInt(taskId) > 0);
        // Joins check-in to detail to task through the process id; a match with a positive
        // check-in id and the new task id shows that every link was rewritten, not only the task
        // row.
        assertEquals(taskId, query("SELECT c.task_id FROM task_checkin c JOIN task_process_detail d"
                + " ON d.task_proc_det_id = c.task_proc_det_id JOIN task t ON t.task_proc_id = d.task_proc_id"
                + " WHERE c.task_chk_id > 0 AND t.task_id = ?", taskId));
    }

    @Test
    public void fullListKeepsTheRowsNotYetUploaded() {
        // Row -1 was never uploaded, 1001 was changed locally and not yet uploaded, and 1999 was
        // already uploaded.
        db.execSQL("INSERT INTO task (task_id, task_title, upload) VALUES (-1, 'new here', '0'),"
                + " (1001, 'changed here', '0'), (1999, 'gone on the server', '1')");

        new JsonParser().parserTaskList(activity, "{\"status_code\":\"0000\",\"data\":{\"task\":["
                + "{\"task_id\":1001,\"task_title\":\"server\"},{\"task_id\":1002,\"task_title\":\"next\"}]}}");

        // Unsent rows keep their local titles even when the server lists the same id, an uploaded
        // row missing from the list is deleted, and a new server row is added.
        assertEquals("new here", query("SELECT task_title FROM task WHERE task_id = -1"));
        assertEquals("changed here", query("SELECT task_title FROM task WHERE task_id = 1001"));
        assertNull(query("SELECT task_title FROM task WHERE task_id = 1999"));
        assertEquals("next", query("SELECT task_title FROM task WHERE task_id = 1002"));
    }

    @Test
    public void changesSinceATimestampAreMergedAndMoveBothTimestamps() throws Exception {
        db.execSQL("INSERT INTO task (task_id, task_title, upload) VALUES (1006, 'cancelled on the server', '1')");
        db.execSQL("INSERT INTO customer (cust_id, cust_name) VALUES (301, 'old name')");

        new GetAllByTimestempAPI(activity, "demo", "101", 0).execute();
        runTasks();

        // The already-uploaded task 1006 is gone after the sync, and customer 301 takes the
        // server's name in place of the local one.
        assertNull(query("SELECT task_id FROM task WHERE task_id = 1006"));
        assertEquals("林店長", query("SELECT cust_name FROM customer WHERE cust_id = 301"));
        Customer customer = new Customer(activity);
        assertTrue(customer.getTimestamp(Customer.customer_timestamp) > 0);
        // Both timestamps end up positive and equal, so a single sync moves them together.
        assertEquals(customer.getTimestamp(Customer.customer_timestamp), customer.getTimestamp(Customer.task_timestamp));
    }
}
