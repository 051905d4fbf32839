/*
 * Tests what MainActivity does by itself when started after a login, against the replacement
 * server. login registers a counter for "done" sync broadcasts and keeps the intent the login
 * screen started. start builds a fresh dashboard from that intent, so a test can start it twice.
 * loginSynced marks today's sync as done first, so the version check, push archive and device
 * checks run without the day's first sync.
 */
package com.norvavo.salesking.activity;

import static com.norvavo.salesking.task.Flow.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvavo.salesking.R;
import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** What the dashboard's start does by itself: the day's first sync, the version check, push messages, device checks. */
@RunWith(ServerTestRunner.class)
public class DashboardStartTest {

    /**
     * A one-element array lets the anonymous receiver increment it. It counts "done" broadcasts
     * across every start within one test.
     */
    private final int[] syncs = new int[1];
    /**
     * Set by login; start needs it, so login must run first.
     */
    private Intent main;

    /** Logs the seed user in; the dashboard is not started yet. */
    private void login() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("done".equals(intent.getStringExtra("MSG"))) syncs[0]++;
            }
        }, new IntentFilter("REQUEST_PROCESSED"));
        // Logs in as demo01 and keeps the next started activity's intent instead of launching it.
        main = Screens.next(Screens.login("demo", "demo01", "demo1234"));
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void firstStartOfTheDaySyncsOnceAndSetsTheDayFlag() {
        login();
        // A negative id with upload '0' marks a row made on the device. After the sync it must be
        // gone locally and present on the server.
        Connector.getDatabase().execSQL("INSERT INTO task_process (task_proc_id, task_proc_name, upload) VALUES (-7, 'made here', '0')");
        Customer customer = new Customer(RuntimeEnvironment.getApplication());
        // Today's flag is 0 before the first start and 1 after it.
        assertEquals(0, customer.getCustomer(DateUtils.getDate()));
        // a switch turned on on the server since the login
        CompanyConfig config = new CompanyConfig(RuntimeEnvironment.getApplication());
        // Setting the switch to 0 locally lets the wait see the server's value 1 arrive with the
        // sync.
        config.setConfig("com_user_get_ann_push_switch", 0);

        start();
        // Waits for all three: one done broadcast, task 1001 downloaded, and the switch refreshed.
        Screens.waitUntil(() -> syncs[0] == 1 && count("SELECT * FROM task WHERE task_id = 1001") == 1
                && config.getConfigInt("com_user_get_ann_push_switch") == 1);
        assertEquals(1, customer.getCustomer(DateUtils.getDate()));
        assertEquals(0, count("SELECT * FROM task_process WHERE task_proc_id < 0"));
        assertTrue(ServerTestRunner.onServer("companies", "demo", "tables", "task_process").contains("made here"));
        // Customer 301 came down with the sync.
        assertEquals(1, count("SELECT * FROM customer WHERE cust_id = 301"));
        // the dashboard's own work row went up with the sync
        assertEquals(0, count("SELECT * FROM work WHERE upload = 0 OR work_id < 0"));
        assertTrue(ServerTestRunner.onServer("companies", "demo", "tables", "work").contains("\"work_type_code\":\"2000\""));

        // the same day again: the push archive comes down, no second sync
        start();
        // The second start fetches the push archive, setting its timestamp, while the sync count
        // stays at 1.
        Screens.waitUntil(() -> customer.getTimestamp(Customer.pushmsg_timestamp) > 0);
        assertEquals(1, syncs[0]);
    }

    /** Logs in with today's sync already done, as a later start of the day finds it. */
    private Customer loginSynced() {
        login();
        Customer customer = new Customer(RuntimeEnvironment.getApplication());
        // Flag 1 for today makes the dashboard's start treat the day's sync as done.
        customer.setCustomer(DateUtils.getDate(), 1);
        return customer;
    }

    @Test
    public void newerMinimumVersionOnTheServerShowsTheForcedUpdate() {
        loginSynced();
        // Reaches into the company info the running server keeps and sets version.min to 1.9.0.
        Object version = ReflectionHelpers.callInstanceMethod(ServerTestRunner.serverObject("companies", "demo", "info"), "getAsJsonObject",
                ReflectionHelpers.ClassParameter.from(String.class, "version"));
        ReflectionHelpers.callInstanceMethod(version, "addProperty", ReflectionHelpers.ClassParameter.from(String.class, "min"),
                ReflectionHelpers.ClassParameter.from(String.class, "1.9.0"));
        try {
            MainActivity dashboard = start();
            String forced = dashboard.getString(R.string.notify_msg_new_version_must_update);
            Screens.waitUntil(() -> forced.equals(Screens.message()));
        } finally {
            // Restores min to 1.5.0. The server lives for the whole JVM, so the change would
            // otherwise reach later tests.
            ReflectionHelpers.callInstanceMethod(version, "addProperty", ReflectionHelpers.ClassParameter.from(String.class, "min"),
                    ReflectionHelpers.ClassParameter.from(String.class, "1.5.0"));
        }
    }

    @Test
    public void pushArchiveWithTimestampZeroThenOnlyNewerMessages() {
        Customer customer = loginSynced();
        MainActivity dashboard = start();
        // Waits until the push timestamp, the order timestamp and the unread count are all set.
        Screens.waitUntil(() -> customer.getTimestamp(Customer.pushmsg_timestamp) > 0
                && customer.getTimestamp(Customer.order_timestamp) > 0 && customer.getPushmsgCont(Customer.pushmsg_cont) > 0);
        // With timestamp zero the whole archive comes down: 4 messages stored, 3 of them counted
        // as unread, and the llPush banner is shown.
        assertEquals(4, count("SELECT * FROM push_msg"));
        assertEquals(3, customer.getPushmsgCont(Customer.pushmsg_cont));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.llPush).getVisibility());

        // with a timestamp only what changed since comes down: nothing here, so the banner the
        // push center cleared stays away
        Screens.settle();
        // settle first lets the earlier start's background work land, so it cannot refill the
        // table after the clear.
        Connector.getDatabase().execSQL("DELETE FROM push_msg");
        customer.setPushmsgCont(Customer.pushmsg_cont, 0);
        start();
        Screens.settle();
        // The unread count stays 0 and push_msg stays empty after the second start.
        assertEquals(0, customer.getPushmsgCont(Customer.pushmsg_cont));
        assertEquals(0, count("SELECT * FROM push_msg"));
    }

    @Test
    public void startWritesTheUptimeRowAndTheUndoneTaskBadge() {
        loginSynced();
        // a home launcher that takes the default badge broadcast
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // One launcher is registered for both the HOME and badge intents, so the badge broadcast
        // has a receiver.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "test.launcher";
        launcher.activityInfo.name = "test.launcher.Home";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        packages.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        // Three undone offline tasks over two stores: -1 and -2 at store 201, -3 at store 202. The
        // badge asserted below is 2.
        Connector.getDatabase().execSQL("INSERT INTO task (task_id, ch_store_id, task_str_date, task_str_time, task_is_online, task_is_success)"
                + " VALUES (-1, 201, '2099-01-01', '09:00', 0, 0), (-2, 201, '2099-01-01', '09:00', 0, 0), (-3, 202, '2099-01-01', '09:00', 0, 0)");
        // The rows are counted before the start, so the test sees exactly one more afterwards.
        int rows = count("SELECT * FROM monitor_log WHERE monitor_log_type = 1 AND user_id = 101");
        start();
        assertEquals(rows + 1, count("SELECT * FROM monitor_log WHERE monitor_log_type = 1 AND user_id = 101"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent badge = null;
        // Keeps the last badge broadcast sent.
        for (Intent i : sent) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        }
        assertEquals(2, badge.getIntExtra("badge_count", -1));
    }
}
