/*
 * Drives the app's API task classes against the test server. Each test queues AsyncTasks through
 * NetTest's overridden executor, runs them with runTasks, and then checks the local database,
 * CompanyConfig, files or the server-side data read through onServer. Two tests swap HTTP
 * plumbing, either the shared OkHttp client or the card-list URL, and restore it in finally so
 * that later tests see the originals. Two others start a loopback HttpServer on a free port to see
 * exactly which requests arrive or which reply is given.
 */
package com.norvavo.salesking.api;

import android.os.Looper;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.Screens;
import com.norvavo.salesking.networking.HttpClientProvider;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.utils.ApiUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import static com.norvavo.salesking.ServerTestRunner.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApiCallsTest extends NetTest {

    @Test
    public void readMarkReachesTheTask() throws Exception {
        // The read mark is queued before the full sync from timestamp 0, and runTasks keeps queue
        // order, so the sync brings the task back with the mark already stored on the server.
        new SetReadTaskAPI(activity, "demo", "101", 1002).execute();
        new GetAllByTimestempAPI(activity, "demo", "101", 0).execute();
        runTasks();

        assertEquals("1", query("SELECT task_is_read FROM task WHERE task_id = 1002"));
    }

    @Test
    public void pushSwitchesAreSaved() throws Exception {
        // The last two arguments are the announcement and task push switches, matching the reads
        // of user_get_ann_push and user_get_task_push below.
        new SetUserInfoAPI(activity, "demo", "102", 0, 1).execute();
        runTasks();

        HashMap<String, String> user = new HashMap<>();
        user.put("com_ename", "demo");
        user.put("user_id", "102");
        // Reads the user straight back from the server with a blocking request, so the check does
        // not depend on any local copy.
        JSONObject data = ApiUtils.makeHttpRequest(ApiUtils.GETUSERINFO, "POST", user).getJSONObject("data");
        assertEquals(0, data.getInt("user_get_ann_push"));
        assertEquals(1, data.getInt("user_get_task_push"));
    }

    @Test
    public void reportedLocationStopsTheReports() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_is_open_GPS", "1");
        params.put("user_location_lng", "121.56");
        params.put("user_location_lat", "25.03");
        // Sending a location with GPS switched on must leave user_location_is_success set to 1 in
        // CompanyConfig.
        new SetUserLocationAPI(activity, params, "demo", "101").execute();
        runTasks();

        assertEquals(1, new CompanyConfig(activity).getConfigInt("user_location_is_success"));
    }

    @Test
    public void versionCheckKeepsTheLocationFlagAnInt() throws Exception {
        new GetVersionAPI(activity, "demo", "1.8.30", "1", "102", "", false).execute();
        runTasks();

        // After a version check the same flag must still read back through getConfigInt as the int
        // 0.
        assertEquals(0, new CompanyConfig(activity).getConfigInt("user_location_is_success"));
    }

    @Test
    public void deviceReportAndErrorReportReachTheServer() throws Exception {
        new GetVersionDataAPI(activity, "demo", "101", "1.8.30", "1", "push-token-1", "robolectric", "15").execute();
        new ErrorReportAPI(activity, "request-1", 500, "server error").execute();
        runTasks();

        assertTrue(onServer("companies", "demo", "tables", "version_data").contains("push-token-1"));
        assertTrue(onServer("errorReports").contains("request-1"));
    }

    @Test
    public void speedTestDownloadsItsFile() throws Exception {
        // runSpeedTest only queues work; the download itself happens inside runTasks and leaves
        // customer_info.zip under the app's zip folder.
        ApiUtils.runSpeedTest();
        runTasks();

        assertTrue(new File(activity.getFilesDir(), "zip/customer_info.zip").exists());
    }

    @Test
    public void aSpeedTestThatTimesOutStartsNoOther() throws Exception {
        List<Runnable> started = new ArrayList<>();
        // This list replaces NetTest's queue, so each task the speed test queues can be run and
        // counted by hand.
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        // Every request through the shared client now fails at once with a socket timeout.
        ReflectionHelpers.setStaticField(HttpClientProvider.class, "client", new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    throw new SocketTimeoutException("slow network");
                }).build());
        try {
            ApiUtils.runSpeedTest();
            // Runs only the first queued task; if it answered the timeout by queueing a retry or a
            // follow-up, started would not be empty afterwards.
            Thread worker = new Thread(started.remove(0));
            worker.start();
            worker.join();

            assertTrue(started.isEmpty());
        } finally {
            // Clears the static client so that the failing one does not carry over into later
            // tests.
            ReflectionHelpers.setStaticField(HttpClientProvider.class, "client", null);
        }
    }

    @Test
    public void theOlderZipDownloadSendsTheAppHeadersWithPostAndGet() throws Exception {
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Logs the method, the query string and the App-user-id header of each request; a
            // request without a query string logs null.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + exchange.getRequestHeaders().getFirst("App-user-id"));
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/customer";
            HashMap<String, String> user = new HashMap<>();
            user.put("com_ename", "demo");
            // The map holds no user_id, so the 101 expected in the header must come from the
            // signed-in state and not from these parameters.
            ApiUtils.makeGetZip(url, "POST", user, ApiUtils.CUSTOMERZIP, null);
            ApiUtils.makeGetZip(url, "GET", user, ApiUtils.CUSTOMERZIP, null);
        } finally {
            server.stop(0);
        }

        // POST keeps com_ename out of the URL while GET puts it in the query, and both requests
        // send the header.
        assertEquals("[POST null 101, GET com_ename=demo 101]", requests.toString());
    }

    @Test
    public void zipDownloadWorksAsTheFirstRequest() throws Exception {
        // Clearing the cached device and user info makes this download act like the first request
        // after start-up.
        ReflectionHelpers.setStaticField(ApiUtils.class, "deviceInfo", null);
        ReflectionHelpers.setStaticField(ApiUtils.class, "userInfo", null);
        HashMap<String, String> user = new HashMap<>();
        user.put("com_ename", "demo");
        user.put("user_id", "101");

        // The four-argument overload returns the body, which must hold the customer name that the
        // sync test also expects for customer 301.
        Object zip = ApiUtils.makeGetZip(ApiUtils.GETCUSTOMERZIP, "POST", user, ApiUtils.CUSTOMERZIP);

        assertTrue(((String) zip).contains("林店長"));
    }

    @Test
    public void cardListTimeoutShowsItsMessage() throws Exception {
        // the reply that ApiUtils.makeHttpRequest makes of a timeout, from a server of this test's own
        HttpServer timeout = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request with the same small JSON body and closes the exchange after each
        // one.
        timeout.createContext("/", exchange -> {
            byte[] body = "{\"status_msg\":\"超時\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        timeout.start();
        String url = ApiUtils.CHECKCARDLIST;
        // CHECKCARDLIST is a mutable static, so pointing it here and restoring it in finally keeps
        // other tests on the real address.
        ApiUtils.CHECKCARDLIST = "http://127.0.0.1:" + timeout.getAddress().getPort() + "/";
        try {
            new GetBusinessCardListAPI(activity, "demo", "101").execute();
            runTasks();
            // Idling the main looper for one second also runs UI work posted with a delay of up to
            // a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            ApiUtils.CHECKCARDLIST = url;
            timeout.stop(0);
        }

        // A reply with that status_msg must end with the connect-timeout string resource shown on
        // screen.
        assertEquals(activity.getString(R.string.notify_msg_connect_timeout), Screens.message());
    }
}
