package com.norvavo.salesking.task;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.norvavo.salesking.activity.LoginActivity;
import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.pojo.GroupDateItem;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.api.SyncData.SyncData;

import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app as the seed user does: login and the first sync of the day. */
class Flow {

    /** Runs the main looper until the condition holds; the app's calls run on worker threads. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The message of the latest dialog, if it is not a progress dialog. */
    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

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
     * Logs the seed user in, then syncs as the dashboard's first start of the day does: customers
     * and the user's tasks come down from the replacement server.
     */
    static LoginActivity signedIn() {
        // ButterKnife's click debounce is re-enabled by a post that a previous test's looper dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        final int[] done = syncs();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etCompany)).setText("demo");
        ((EditText) login.findViewById(R.id.etAccount)).setText("demo01");
        ((EditText) login.findViewById(R.id.etPassword)).setText("demo1234");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
        SyncData.SyncDataPage(login);
        waitUntil(() -> done[0] > 0 && count("SELECT task_id FROM task WHERE task_id = 1001") > 0);
        return login;
    }

    static int count(String sql, String... args) {
        try (Cursor c = Connector.getDatabase().rawQuery(sql, args)) {
            return c.getCount();
        }
    }

    /** Something the server keeps, as text: fields and map keys from the running server down. */
    static String onServer(String... path) throws ReflectiveOperationException {
        Object at = System.getProperties().get(ServerTestRunner.class.getName());
        for (String step : path) {
            if (at instanceof Map) {
                at = ((Map<?, ?>) at).get(step);
            } else {
                Field f = at.getClass().getDeclaredField(step);
                f.setAccessible(true);
                at = f.get(at);
            }
        }
        return String.valueOf(at);
    }

    /** The server's row of this table whose key column holds this value, or null. */
    static JsonObject serverRow(String table, String key, int value) throws ReflectiveOperationException {
        for (JsonElement row : JsonParser.parseString(onServer("companies", "demo", "tables", table)).getAsJsonArray()) {
            if (row.getAsJsonObject().has(key) && row.getAsJsonObject().get(key).getAsInt() == value) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Today's tasks, then the store group at this start time (204), then the task with this title (205). */
    static Fragment openTask(TodayTaskActivity today, String storeAndTime, String title) {
        ExpandableListView groups = today.findViewById(R.id.expGroupTask);
        waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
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

    /** Taps the row with this text in the list of the dialog on top. */
    static void pick(String text) {
        ListView list = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals(text)) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(text);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
