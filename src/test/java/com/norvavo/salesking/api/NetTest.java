package com.norvavo.salesking.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.utils.ApiUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * User 101 of company "demo" signed in on a fresh database, against the replacement server.
 * AsyncTasks wait in a queue until runTasks() runs them.
 */
@RunWith(ServerTestRunner.class)
public abstract class NetTest {

    private final List<Runnable> tasks = Collections.synchronizedList(new ArrayList<Runnable>());
    protected Activity activity;
    protected SQLiteDatabase db;

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        new ApiUtils(app);
        db = Connector.getDatabase();
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("user_id", "101").putString("com_ename", "demo").commit();
        app.getSharedPreferences("member_login", Context.MODE_PRIVATE).edit().putString("com_ename", "demo").commit();
        app.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit()
                .putString("ver_number", "1.8.30").putString("user_mob_model", "robolectric").commit();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the queued AsyncTasks one by one on a worker thread, and the ones they start, each with its UI steps. */
    protected void runTasks() throws InterruptedException {
        for (int wait = 0; tasks.isEmpty() && wait < 50; wait++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        while (!tasks.isEmpty()) {
            Thread worker = new Thread(tasks.remove(0));
            worker.start();
            worker.join();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first column of the first row, or null. */
    protected String query(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
