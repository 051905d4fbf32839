package com.norvavo.salesking.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvavo.salesking.R;
import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.activity.Screens;
import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.pojo.GroupDateItem;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.widegts.BtnLayout;

import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Drives the app as the seed user does: login, the dashboard's first sync of the day, its buttons. */
public class Flow {

    /** Counts the "done" broadcasts of the syncs. */
    static int[] syncs() {
        final int[] done = new int[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("done".equals(intent.getStringExtra("MSG"))) done[0]++;
            }
        }, new IntentFilter("REQUEST_PROCESSED"));
        return done;
    }

    /**
     * Logs the seed user in and opens the dashboard, whose first start of the day syncs: customers
     * and the user's tasks come down from the replacement server.
     */
    static MainActivity signedIn() {
        // ButterKnife's click debounce is re-enabled by a post that a previous test's looper dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        final int[] done = syncs();
        Intent main = Screens.next(Screens.login("demo", "demo01", "demo1234"));
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Screens.waitUntil(() -> done[0] > 0 && count("SELECT task_id FROM task WHERE task_id = 1001") > 0);
        return dashboard;
    }

    /** Taps the dashboard button with this title; the screen it opens, built and shown. */
    static <T extends Activity> T open(MainActivity main, String title, Class<T> screen) {
        BtnLayout buttons = main.findViewById(R.id.BtnLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(title)) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
                button.performClick();
                Intent next;
                while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                        return Robolectric.buildActivity(screen, next).setup().get();
                    }
                }
            }
        }
        throw new AssertionError(title);
    }

    public static int count(String sql, String... args) {
        try (Cursor c = Connector.getDatabase().rawQuery(sql, args)) {
            return c.getCount();
        }
    }

    /** The server's row of this table whose key column holds this value, or null. */
    static JsonObject serverRow(String table, String key, int value) {
        for (JsonElement row : JsonParser.parseString(ServerTestRunner.onServer("companies", "demo", "tables", table)).getAsJsonArray()) {
            if (row.getAsJsonObject().has(key) && row.getAsJsonObject().get(key).getAsInt() == value) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Today's tasks, then the store group at this start time (204), then the task with this title (205). */
    static Fragment openTask(TodayTaskActivity today, String storeAndTime, String title) {
        ExpandableListView groups = today.findViewById(R.id.expGroupTask);
        Screens.waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        GroupDateItem group = (GroupDateItem) groups.getExpandableListAdapter().getGroup(0);
        for (int i = 0; i < group.getItemList().size(); i++) {
            TodayTaskItem item = (TodayTaskItem) group.getItemList().get(i);
            if ((item.getStoreName() + " " + item.getStartTime()).equals(storeAndTime)) {
                // flat position: the group header, then its children
                groups.performItemClick(null, i + 1, 0);
            }
        }
        idle();
        ListView tasks = today.getSupportFragmentManager().findFragmentByTag("customerTask").getView().findViewById(R.id.lvCustomerTask);
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            if (text(tasks.getAdapter().getView(i, null, tasks)).contains(title)) {
                tasks.performItemClick(null, i, 0);
            }
        }
        idle();
        return today.getSupportFragmentManager().findFragmentByTag("taskContent");
    }

    /** All the texts of a row. */
    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return all.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
