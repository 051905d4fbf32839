/*
 * Walks the app's start under Robolectric against the replacement server. With no account property
 * it only renders the login screen. Otherwise it logs in, waits for either a refusal message or
 * the login screen finishing, then builds the dashboard from the intent the login started and
 * waits for its sync before capturing it. Each capture is written as a screenshot and its texts
 * are printed.
 */
package com.norvavo.salesking.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvavo.salesking.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start (README): the replacement server, then the launcher screen under
 * Robolectric; each screen reached is saved as target/screens/NN-name.png and its texts printed.
 * With -Daccount=... -Dpassword=... (and -Dcompany=..., default demo) it logs in and opens the
 * dashboard. Run by: mvn -B test -Dtest=AppStart -Daccount=demo01 -Dpassword=demo1234
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    private int screens;

    private void show(Activity activity, String name) throws Exception {
        // The counter is incremented before formatting, so the first capture is 01-login.png and
        // the second 02-dashboard.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
        Screens.screenshot(activity, file);
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + file);
        for (String text : Screens.texts(activity)) {
            System.out.println("   " + text);
        }
    }

    @Test
    public void start() throws Exception {
        System.out.println("replacement server: " + System.getProperty("salesking.server"));
        String account = System.getProperty("account");
        // An unset or empty account means no login is attempted.
        if (account == null || account.isEmpty()) {
            show(Robolectric.buildActivity(LoginActivity.class).setup().get(), "login");
            return;
        }
        // A one-element array lets the anonymous receiver below set the flag, since it may only
        // capture effectively final locals.
        final boolean[] synced = new boolean[1];
        LoginActivity login = Screens.login(System.getProperty("company", "demo"), account, System.getProperty("password", ""));
        show(login, "login");
        // Either outcome ends the wait. A login screen still open afterwards means the server
        // refused and a message was shown.
        Screens.waitUntil(() -> Screens.message() != null || login.isFinishing());
        if (!login.isFinishing()) {
            System.out.println("login refused: " + Screens.message());
            return;
        }
        // Registered before the dashboard is built, so the sync's completion broadcast cannot
        // arrive unheard.
        LocalBroadcastManager.getInstance(login).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The OR-assign keeps the flag set once a "done" message has arrived, even if
                // later broadcasts carry other messages.
                synced[0] |= "done".equals(intent.getStringExtra("MSG"));
            }
        }, new IntentFilter("REQUEST_PROCESSED"));
        // Robolectric does not launch started activities, so the dashboard is built here from the
        // intent LoginActivity started.
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.waitUntil(() -> synced[0]);
        show(main, "dashboard");
    }
}
