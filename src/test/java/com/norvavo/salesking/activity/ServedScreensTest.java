/*
 * Opens single screens directly with Robolectric after ScreenTest has signed in and downloaded the
 * data. Competitors and problem reports are posted and then read back from the replacement
 * server's tables. Stock, cards and push messages are listed from the downloaded data. The about
 * and account pages show stored values and the server's version answer. row reads one column from
 * a cursor-backed list at a position, and text reads a TextView by id. The other tests use these
 * two helpers for their assertions.
 */
package com.norvavo.salesking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.api.GetPushZIPAPI;
import com.norvavo.salesking.sharedpreferences.Customer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/** The screens the first commit's API classes serve, against the replacement server. */
public class ServedScreensTest extends ScreenTest {

    /**
     * The list adapters here are backed by cursors, so getItem returns the Cursor moved to that
     * row. The column is looked up by name, so the order of columns in the query does not matter.
     */
    private static String row(ListView list, int position, String column) {
        Cursor c = (Cursor) list.getAdapter().getItem(position);
        return c.getString(c.getColumnIndex(column));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCompetitorIsAddedAndTheScreenClosesOnConfirm() {
        AddCompetitorActivity competitor = Robolectric.buildActivity(AddCompetitorActivity.class).setup().get();
        ((EditText) competitor.findViewById(R.id.etCompetitorName)).setText("新競品甲");
        competitor.findViewById(R.id.btnOk).performClick();
        // The save runs asynchronously, so the test waits until its confirmation message is shown.
        Screens.waitUntil(() -> competitor.getString(R.string.notify_msg_add_new_collect_competitor).equals(Screens.message()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the finish that the negative button triggers, before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(competitor.isFinishing());
        assertTrue(onServer("product_info_collect_competitor").contains("新競品甲"));
    }

    @Test
    public void aCompetitorWithoutNameIsAskedFor() {
        AddCompetitorActivity competitor = Robolectric.buildActivity(AddCompetitorActivity.class).setup().get();
        competitor.findViewById(R.id.btnOk).performClick();

        assertEquals(competitor.getString(R.string.notify_msg_input_competitor_name), Screens.message());
        assertFalse(competitor.isFinishing());
    }

    @Test
    public void stockListsTheSeedsStockWithItsDate() {
        ProductSerchActivity stock = Robolectric.buildActivity(ProductSerchActivity.class).setup().get();
        ListView lvStock = stock.findViewById(R.id.lvProductStock);
        // The stock rows load in the background, so the test waits until all four are listed.
        Screens.waitUntil(() -> lvStock.getAdapter().getCount() == 4);

        assertEquals("巧克力餅乾", row(lvStock, 0, "product"));
        // The stock column holds the store name, two spaces and the quantity.
        assertEquals("信義旗艦店  0", row(lvStock, 0, "stock"));
        // The update date shown is one day before today, filled into the product_search_update
        // string.
        assertEquals(stock.getString(R.string.product_search_update, LocalDate.now().minusDays(1).toString()),
                text(stock, R.id.tvUpdateDate));
    }

    @Test
    public void cardsListTheServersCardsByStatusAndTheRejectedOnes() {
        CheckCardListActivity cards = Robolectric.buildActivity(CheckCardListActivity.class).setup().get();
        ListView lvCards = cards.findViewById(R.id.lvCards);
        Screens.waitUntil(() -> lvCards.getAdapter().getCount() >= 2);
        ((Spinner) cards.findViewById(R.id.spCardStatus)).setSelection(3);
        assertEquals("李小華", row(lvCards, 0, "business_card_name"));

        RejectionsActivity rejections = Robolectric.buildActivity(RejectionsActivity.class).setup().get();
        ListView lvRejected = rejections.findViewById(R.id.lvCards);
        Screens.waitUntil(() -> lvRejected.getAdapter().getCount() > 0);
        for (int i = 0; i < lvRejected.getAdapter().getCount(); i++) {
            // Every rejected row's detail must end with the label at index 3 of
            // card_status_filter, the same index the spinner used above.
            assertTrue(row(lvRejected, i, "detail").endsWith(rejections.getResources().getStringArray(R.array.card_status_filter)[3]));
        }
    }

    @Test
    public void pushCenterListsTheStoredMessagesNewestFirstAndClearsTheUnreadCount() {
        final Customer customer = new Customer(login);
        new GetPushZIPAPI(login, "demo", "101").execute();
        Screens.waitUntil(() -> customer.getTimestamp(Customer.pushmsg_timestamp) != 0);
        // The unread count is set to 2 before the screen opens, so the 0 asserted below shows that
        // opening the screen cleared it.
        customer.setPushmsgCont(Customer.pushmsg_cont, 2);

        PushMsgActivity push = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
        ListView lvPush = push.findViewById(R.id.lvPushMsg);
        // Row 0 is the newest stored message.
        assertEquals("新任務", row(lvPush, 0, "push_msg_title"));
        assertEquals(0, customer.getPushmsgCont(Customer.pushmsg_cont));
        shadowOf(lvPush).performItemClick(0);
        // Tapping a message shows its full text in a dialog.
        assertEquals("您有一筆新任務：門市巡檢。", Screens.message());
    }

    @Test
    public void aProblemReportArrivesWithItsLogZipAndTheScreenCloses() {
        QuestionReportActivity report = Robolectric.buildActivity(QuestionReportActivity.class).setup().get();
        ((Spinner) report.findViewById(R.id.spQuestionType)).setSelection(2);
        ((EditText) report.findViewById(R.id.etQuestionContent)).setText("同步後任務消失");
        report.findViewById(R.id.btnOk).performClick();
        Screens.waitUntil(report::isFinishing);

        String logs = onServer("app_log_file");
        assertTrue(logs.contains("\"app_q_content\":\"同步後任務消失\""));
        // The uploaded log zip is filed under log/ followed by the company name, then by a name
        // starting with the user id and a dash.
        assertTrue(logs.contains("\"_file\":\"log/demo/101-"));
    }

    @Test
    public void aProblemReportWithoutTypeIsAskedFor() {
        QuestionReportActivity report = Robolectric.buildActivity(QuestionReportActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.etQuestionContent)).setText("同步後任務消失");
        report.findViewById(R.id.btnOk).performClick();

        assertEquals(report.getString(R.string.notify_msg_select_question_type), Screens.message());
        assertFalse(report.isFinishing());
    }

    @Test
    public void aboutAndMyAccountShowTheSeedsValuesAndTheUserCheckReportsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen shows the app name with its version.
        assertEquals("SalesKing 1.8.30", text(about, R.id.tvSoftwareInfo));

        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals("標準版", text(account, R.id.tvComlvlName));
        // The account's deadline is 365 days from today.
        assertEquals(LocalDate.now().plusDays(365).toString(), text(account, R.id.tvComlvlDeadline));
        account.findViewById(R.id.btnCheckVersion).performClick();
        // Checking the version queries the server, so the test waits for the is-newest message.
        Screens.waitUntil(() -> account.getString(R.string.notify_msg_is_new_version).equals(Screens.message()));
    }
}
