package com.norvavo.salesking.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.api.GetCustomerZipAPI;
import com.norvavo.salesking.api.GetTaskZipAPI;
import com.norvavo.salesking.sharedpreferences.Customer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Seed user demo01 of company "demo" signed in through the login screen, with the customers and
 * tasks downloaded from the replacement server.
 */
@RunWith(ServerTestRunner.class)
public abstract class ScreenTest {

    protected LoginActivity login;

    @Before
    public void signInAndDownload() {
        login = Screens.login("demo", "demo01", "demo1234");
        Screens.next(login);
        final Customer customer = new Customer(login);
        new GetCustomerZipAPI(login, "demo", "101").execute();
        new GetTaskZipAPI(login, "demo", "101").execute();
        Screens.waitUntil(() -> customer.getTimestamp(Customer.customer_timestamp) != 0
                && customer.getTimestamp(Customer.task_timestamp) != 0);
    }

    /** Lets ButterKnife take taps again; its re-enable is posted after each tap. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view once the taps before it are through (ButterKnife drops a tap in the same frame). */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** A table of the running replacement server's company "demo", as text. */
    protected static String onServer(String table) {
        return ServerTestRunner.onServer("companies", "demo", "tables", table);
    }

    /** Picks the row showing name in the latest list dialog (SearchListDialog, SystemMultiDialog, the multi-select spinners). */
    public static void pick(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView() != null ? dialog.getListView() : find(dialog.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        assertTrue(name + " is not listed", false);
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
