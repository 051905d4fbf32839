/*
 * Checks the app's web-backed screens by building each activity with Robolectric and reading the
 * last URL its WebView was told to load through the WebView shadow. Some tests also make a real
 * HTTP request to that URL and expect status 200. The login field and the click and settle helpers
 * are inherited from ScreenTest. The cases cover the report list, pages started from login, a
 * named web page, the certificate-error dialog and scan results handed to the main screen.
 */
package com.norvavo.salesking.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norvavo.salesking.R;
import com.norvavo.salesking.utils.ActivityUtils;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebPagesTest extends ScreenTest {

    /**
     * Returns the URL that the WebView under R.id.WebView was last asked to load, taken from
     * Robolectric's shadow, so this call alone fetches nothing.
     */
    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.WebView)).getLastLoadedUrl();
    }

    /**
     * Makes a real request and returns its HTTP status; the cast holds only for http or https
     * URLs, and the server must be reachable from the test.
     */
    private static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void surveyReportShowsTheServersReportPage() throws Exception {
        DisplayReportActivity report = Robolectric.buildActivity(DisplayReportActivity.class).setup().get();

        // The report screen gets no intent extras and builds its URL from the report base plus
        // company demo and user 101.
        assertEquals(AppUtils.REPORTURL + "ubmsys_social/appdisplayReportList?com_name=demo&user_id=101", loaded(report));
        // A live request confirms that the server actually serves the URL the screen chose.
        assertEquals(200, status(loaded(report)));
    }

    @Test
    public void salesOrderSearchAndTipsArePagesOfTheServer() throws Exception {
        // The activity started from the login screen carries a URL as its intent data, and both
        // that URL and the face-share page for S101 must answer 200.
        ActivityUtils.gotoActivity(login, 300);

        assertEquals(200, status(shadowOf(login).getNextStartedActivity().getDataString()));
        assertEquals(200, status(ApiUtils.FACESHARE + "S101"));
    }

    @Test
    public void webPageShowsItsUrlUnderItsName() {
        String url = AppUtils.REPORTURL + "ubmsys_social/appTaskRateReachList?com_name=demo&login_user_id=101";
        // The page takes its address from the URL extra and its title from the name extra, and the
        // title lands in tvMsgText.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("URL", url).putExtra("name", "Task rate")).setup().get();

        assertEquals(url, loaded(page));
        assertEquals("Task rate", ((TextView) page.findViewById(R.id.tvMsgText)).getText().toString());
    }

    @Test
    public void aCertificateErrorNeverLoadsThePageEvenOnContinue() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("URL", AppUtils.REPORTURL).putExtra("name", "Task rate")).setup().get();
        WebView view = page.findViewById(R.id.WebView);
        final List<String> answers = new ArrayList<>();
        // Records each call the WebView client makes on the handler, in order, so the test can
        // tell whether it proceeded, cancelled or did both.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };

        // A null SslError is passed in; the client is only expected to raise a dialog and wait for
        // an answer.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, null);
        // Even the positive button of that dialog must lead to exactly one cancel call and no
        // proceed call.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        settle();

        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void aScannedTextOrLinkComesBackToTheDashboard() {
        // A scan result that is plain text, not a link under the report base, is expected to
        // appear as the screen message.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "LOT 2024-05 A"));
        assertEquals("LOT 2024-05 A", Screens.message());

        String link = AppUtils.REPORTURL + "trace/1";
        // A scanned link under the report base instead starts another activity, and feeding that
        // intent to QRrcodeActivity must load the same link.
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, link));
        Intent page = shadowOf(main).getNextStartedActivity();
        QRrcodeActivity qr = Robolectric.buildActivity(QRrcodeActivity.class, page).setup().get();
        assertEquals(link, loaded(qr));
    }
}
