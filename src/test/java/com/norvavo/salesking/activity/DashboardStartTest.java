package com.norvavo.salesking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvavo.salesking.R;
import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the dashboard's start does by itself: the day's first sync, the version check, push messages, device checks. */
@RunWith(ServerTestRunner.class)
public class DashboardStartTest {

    private final int[] syncs = new int[1];
    private Intent main;

    /** Logs the seed user in; the dashboard is not started yet. */
    private void login() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("done".equals(intent.getStringExtra("MSG"))) syncs[0]++;
            }
        }, new IntentFilter("REQUEST_PROCESSED"));
        main = Screens.next(Screens.login("demo", "demo01", "demo1234"));
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static int count(String sql) {
        try (Cursor c = Connector.getDatabase().rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    @Test
    public void firstStartOfTheDaySyncsOnceAndSetsTheDayFlag() {
        login();
        Connector.getDatabase().execSQL("INSERT INTO task_process (task_proc_id, task_proc_name, upload) VALUES (-7, 'made here', '0')");
        Customer customer = new Customer(RuntimeEnvironment.getApplication());
        assertEquals(0, customer.getCustomer(DateUtils.getDate()));

        start();
        Screens.waitUntil(() -> syncs[0] == 1 && customer.getCustomer(DateUtils.getDate()) == 1);
        assertEquals(0, count("SELECT * FROM task_process WHERE task_proc_id < 0"));
        assertTrue(ServerTestRunner.onServer("companies", "demo", "tables", "task_process").contains("made here"));
        assertEquals(1, count("SELECT * FROM customer WHERE cust_id = 301"));
        assertEquals(1, count("SELECT * FROM task WHERE task_id = 1001"));

        // the same day again: the push archive comes down, no second sync
        start();
        Screens.waitUntil(() -> customer.getTimestamp(Customer.pushmsg_timestamp) > 0);
        Screens.waitUntil(() -> customer.getPushmsgCont(Customer.pushmsg_cont) > 0);
        assertEquals(1, syncs[0]);
    }
}
