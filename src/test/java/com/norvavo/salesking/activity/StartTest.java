/*
 * Signs in from the login screen and checks the dashboard the seed company gets: how many buttons
 * it has, their colours and titles, and where each button and side-menu entry leads. Further tests
 * cover the offline prompt, the sync progress broadcasts and logout. TARGETS maps each shown
 * English title to the activity it must start. A button missing from the map must be Sync, and a
 * menu entry missing from the map is skipped. dashboard() logs in through Screens, waits for the
 * started intent, checks that it names MainActivity, and builds that activity from it.
 */
package com.norvavo.salesking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.norvavo.salesking.R;
import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.sharedpreferences.MemberLogin;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.ActivityUtils;
import com.norvavo.salesking.widegts.BtnLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike ScreenTest, this class does not download customers or tasks first, and each test signs in
 * on its own.
 */
@RunWith(ServerTestRunner.class)
public class StartTest {

    /** Seed dashboard titles (English) and the screen each opens. */
    private static final Map<String, Class<?>> TARGETS = new HashMap<>();

    static {
        // Two titles lead to WebViewActivity. Because the map is keyed by title, two entries with
        // the same title would overwrite each other.
        Object[][] t = {{"Tasks", TodayTaskActivity.class}, {"New task", NewTaskActivity.class},
                {"Check tasks", CheckTaskActivity.class}, {"Supplement", UpdateTaskActivity.class},
                {"Nearby customers", NearbyCustomerActivity.class}, {"Add customer", AddCustomerActivity.class},
                {"Apply form", ApplyActivity.class}, {"Survey report", DisplayReportActivity.class},
                {"Messages", PushMsgActivity.class}, {"My account", MyAccountActivity.class},
                {"Work log", WorkActivity.class}, {"Order", OrderActivity.class},
                {"Product order", OrderFromGutcActivity.class}, {"Sales summary", OrderInfoActivity.class},
                {"Stock report", ProductSurveyActivity.class}, {"Competitors", AddCompetitorActivity.class},
                {"Traceability", ProductTraceabilityActivity.class}, {"Products", ProductSerchActivity.class},
                {"E-books", BookShelfActivity.class}, {"Daily report", ReportActivity.class},
                {"Hour report", SunABCMActivity.class}, {"Delivery route", ProductDeliverActivity.class},
                {"Issues", IssueActivity.class}, {"Monthly report", ReportMonthActivity.class},
                {"Task rate", WebViewActivity.class}, {"Inventory", WebViewActivity.class},
                {"Back office", UbmsysActivity.class}, {"Add card", AddCardActivity.class},
                {"Cards", CheckCardListActivity.class}, {"Rejected cards", RejectionsActivity.class},
                {"Problem report", QuestionReportActivity.class}, {"About", AboutActivity.class}};
        for (Object[] e : t) {
            TARGETS.put((String) e[0], (Class<?>) e[1]);
        }
    }

    private static MainActivity dashboard() {
        LoginActivity login = Screens.login("demo", "demo01", "demo1234");
        Intent main = Screens.next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static int background(View button) {
        // The button background is a state drawable whose current layer is a GradientDrawable. Its
        // fill's default colour is the company colour. The cast fails if the button uses any other
        // drawable.
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void seedUserReachesTheDashboardWithTheCompanyButtonsAndColours() {
        MainActivity main = dashboard();
        BtnLayout buttons = main.findViewById(R.id.BtnLayout);
        // 33 entries are switched on: the problem report is in the side menu only, about below the grid
        assertEquals(31, buttons.getChildCount());
        Button first = (Button) buttons.getChildAt(0);
        assertEquals("Tasks", first.getText().toString());
        // The first button's fill, its text colour and the header colour all come from the company
        // settings.
        assertEquals(Color.parseColor("#90CAF9"), background(first));
        assertEquals(Color.parseColor("#FFFFFF"), first.getCurrentTextColor());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) main.findViewById(R.id.rlHeader).getBackground()).getColor());
        // The signed-in user's name appears among the visible texts of the dashboard.
        assertTrue(Screens.texts(main).contains("王小明"));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        LoginActivity login = Screens.login("demo", "demo01", "wrong");
        // The server's error message arrives asynchronously, so the test waits for a dialog before
        // comparing its text.
        Screens.waitUntil(() -> Screens.message() != null);
        assertEquals("帳號或密碼錯誤", Screens.message());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A failed login starts no screen, keeps the login screen open and leaves the logged-in
        // flag false.
        assertFalse(new MemberLogin(login).getIsLogin());
    }

    @Test
    public void eachDashboardButtonAndSideMenuEntryOpensItsScreen() {
        MainActivity main = dashboard();
        BtnLayout buttons = main.findViewById(R.id.BtnLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            Class<?> target = TARGETS.get(button.getText().toString());
            // The system clock is moved 2 seconds before each tap, so no two taps fall within 2
            // seconds of each other.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            button.performClick();
            // getNextStartedActivity removes the intent it returns, so each button's launch is
            // read exactly once.
            Intent started = shadowOf(main).getNextStartedActivity();
            // Sync is the only button with no entry in TARGETS; it must start no screen.
            if (target == null) {
                assertEquals("Sync", button.getText().toString());
                assertNull(started);
            } else {
                assertEquals(button.getText().toString(), target.getName(), started.getComponent().getClassName());
            }
        }
        // About sits below the grid rather than in it, so it is tapped on its own.
        main.findViewById(R.id.homeAbout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        NavigationView menu = main.findViewById(R.id.nvView);
        int opened = 0;
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            Class<?> target = TARGETS.get(item.getTitle().toString());
            if (target == null) {
                continue;
            }
            ((MenuItemImpl) item).invoke();
            assertEquals(item.getTitle().toString(), target.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // A second read must be empty, which shows each entry starts exactly one screen.
            assertNull(item.getTitle().toString(), shadowOf(main).getNextStartedActivity());
            opened++;
        }
        // every entry but home, sync, logout and the company name; four dashboard keys have no menu entry
        assertEquals(27, opened);
    }

    private static MenuItem menuItem(InitActivity activity, String title) {
        NavigationView menu = activity.findViewById(R.id.nvView);
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(title)) {
                return menu.getMenu().getItem(i);
            }
        }
        // An absent title fails the test with the title as its message.
        throw new AssertionError(title);
    }

    @Test
    public void sideMenuEntryOfTheShownScreenOpensNothingNew() {
        // Called only to sign in. The two screens below are then built on their own, with no
        // dashboard behind them.
        dashboard();
        SunABCMActivity hours = Robolectric.buildActivity(SunABCMActivity.class).setup().get();
        ((MenuItemImpl) menuItem(hours, "Hour report")).invoke();
        assertNull(shadowOf(hours).getNextStartedActivity());
        AddCardActivity card = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        ((MenuItemImpl) menuItem(card, "Add card")).invoke();
        assertNull(shadowOf(card).getNextStartedActivity());
        ((MenuItemImpl) menuItem(card, "Monthly report")).invoke();
        // An entry for a different screen still opens it from the same side menu.
        assertEquals(ReportMonthActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineServerPagesShowTheNetworkPromptAndLocalScreensStillOpen() {
        MainActivity main = dashboard();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityUtils.gotoActivity(main, 109);
        // Key 109 starts nothing while offline and shows the network error instead. Key 220 still
        // opens WorkActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.Alert_Messgae_NetworkError), Screens.message());
        ActivityUtils.gotoActivity(main, 220);
        assertEquals(WorkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plainScreenShowsItsDashboardTitleInTheCompanyColours() {
        dashboard();
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        assertTrue(Screens.texts(work).contains("Work log"));
        // The sub-header uses the company's lighter colour.
        assertEquals(Color.parseColor("#E3F2FD"), ((ColorDrawable) work.findViewById(R.id.rlSubHeader).getBackground()).getColor());
    }

    @Test
    public void syncButtonRunsTheSyncWithItsProgressBar() {
        // The receiver is created before the dashboard exists, so it reads the progress bar
        // through this array once the bar has been found.
        final ProgressBar[] bar = new ProgressBar[1];
        final List<String> seen = new ArrayList<>();
        BroadcastReceiver recorder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("MSG");
                // A go step is recorded as true only if the bar is visible and its progress equals
                // the step's count extra. Every other message is recorded as it arrives.
                boolean shown = bar[0] != null && bar[0].getVisibility() == View.VISIBLE
                        && bar[0].getProgress() == intent.getIntExtra("count", -1);
                seen.add("go".equals(msg) ? "go:" + shown : msg);
            }
        };
        IntentFilter filter = new IntentFilter("REQUEST_PROCESSED");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(recorder, filter);
        MainActivity main = dashboard();
        bar[0] = main.findViewById(R.id.pbNotifyBar);
        // the first start of the day syncs by itself
        Screens.waitUntil(() -> seen.contains("done"));
        // registered again behind the dashboard's own receiver, so the bar already shows each step
        broadcasts.unregisterReceiver(recorder);
        // LocalBroadcastManager delivers an action to its receivers in the order they registered,
        // so the recorder now runs after the dashboard has updated the bar.
        broadcasts.registerReceiver(recorder, filter);
        seen.clear();
        main.findViewById(R.id.homeUpload).performClick();
        Screens.waitUntil(() -> seen.contains("done"));
        // At least one step must find the bar matching its count, and none may find it out of
        // step. The bar must be hidden once the sync is done.
        assertTrue(seen.toString(), seen.contains("go:true"));
        assertFalse(seen.toString(), seen.contains("go:false"));
        assertEquals(View.GONE, bar[0].getVisibility());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        MainActivity main = dashboard();
        MenuItem logout = menuItem(main, main.getString(R.string.public_logout));
        ((MenuItemImpl) logout).invoke();
        // The positive button confirms logout in the dialog the menu entry opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.next(main).getComponent().getClassName());
        // Logout clears the stored user id and the logged-in flag.
        assertNull(new UserInfo(main).getUserInfo("user_id"));
        assertFalse(new MemberLogin(main).getIsLogin());

        // the dashboard opened again with no user gives way to the login screen
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The dashboard finishes itself after starting the login screen.
        assertTrue(again.isFinishing());
    }
}
