/*
 * Builds the home screen for a signed-in user. It sends the user to the login screen when no user
 * id is stored. Otherwise it fills a grid of feature buttons from the com_dashBoard JSON in
 * CompanyConfig; that JSON sets each button's order, visibility and label language, and every
 * button gets an analytics event, an optional work record and a navigation code. Lifecycle
 * callbacks drive the server traffic: onStart runs sync, version, user-info and location requests,
 * or zip downloads, depending on a Customer value keyed by today's date and on stored timestamps,
 * and onResume fetches pushes and orders newer than those timestamps. A local broadcast receiver
 * moves a progress bar while it is registered between onStart/onResume and onStop. The UploadInfo
 * flag isAutoUpload is 1 only between onPause and the next onResume or onStop.
 */
package com.norvavo.salesking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norvavo.salesking.R;
import com.norvavo.salesking.api.GetOrderByTimestampAPI;
import com.norvavo.salesking.api.GetOrderZipAPI;
import com.norvavo.salesking.api.GetPushByTimestampAPI;
import com.norvavo.salesking.api.GetPushZIPAPI;
import com.norvavo.salesking.api.GetUserInfoAPI;
import com.norvavo.salesking.api.GetVersionAPI;
import com.norvavo.salesking.api.GetVersionDataAPI;
import com.norvavo.salesking.api.Interface.MapInterface;
import com.norvavo.salesking.api.SetUserInfoAPI;
import com.norvavo.salesking.api.SetUserLocationAPI;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.api.SyncData.SyncDataAPI;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.database.table.monitor_log;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.sharedpreferences.DeviceInfo;
import com.norvavo.salesking.sharedpreferences.MemberLogin;
import com.norvavo.salesking.sharedpreferences.Token;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.ActivityUtils;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.CheatUtil;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.GPSUtils;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.WorkUtils;
import com.norvavo.salesking.widegts.BtnLayout;
import com.norvavo.salesking.widegts.CustomButton;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends InitActivity {
    /**
     * Company name, user id, display name and account name, copied from UserInfo by checkUserInfo.
     * If checkUserInfo reports no user data they stay empty strings, and the API calls in onStart
     * and onResume send them as they are.
     */
    private String com_ename = "";
    private String user_id = "";
    private String user_name = "";
    private String user_email = "";

    /**
     * Stores from the sharedpreferences package, created in onCreate. Every lifecycle method and
     * click listener below reads them, so nothing may touch them before onCreate has built them.
     */
    private DeviceInfo deviceInfo;
    private MemberLogin memberLogin;
    private UserInfo userInfo;
    private UploadInfo uploadInfo;
    private Customer customer;
    private Token token;

    private DialogProgress dialogProgress;
    private CompanyStyle companyStyle;
    private CompanyConfig config;
    /**
     * Created in onCreate, registered for "REQUEST_PROCESSED" in both onStart and onResume, and
     * unregistered in onStop.
     */
    private BroadcastReceiver receiver;
    /**
     * Time of the last accepted tap, taken from SystemClock.elapsedRealtime. Every listener made
     * by either setBtnStyle overload shares it, so one accepted tap blocks taps on all of those
     * buttons for one second, not only on the button that was tapped.
     */
    private long mLastClickTime = 0;
    private boolean showDashBoardDialog = false;

    /**
     * Container that switchBtnView widens to the full screen width. btnConfig then adds one
     * inflated view to it for each dashboard entry that is visible and placed at position 0 or 1.
     */
    @BindView(R.id.BtnLayout)
    BtnLayout BtnLayout;
    @BindView(R.id.svBackground)
    ScrollView svBackground;
    @BindView(R.id.tvMsgText)
    TextView tvMsgText;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.tvAbout)
    TextView tvAbout;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.rlFooter)
    RelativeLayout rlFooter;
    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;
    @BindView(R.id.rlHomeAbout)
    RelativeLayout rlHomeAbout;

    @BindView(R.id.tvBottom)
    TextView tvBottom;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.tvVer)
    TextView tvVer;

    @BindView(R.id.ivComLogo)
    ImageView ivComLogo;
    /**
     * Hidden until btnConfig handles com_about_salesking_switch, which sets its label, makes it
     * and rlHomeAbout visible and attaches its click listener.
     */
    @BindView(R.id.homeAbout)
    CustomButton btnAbout;
    @BindView(R.id.ivMsgIcon)
    ImageView ivTitleIcon;
    @BindView(R.id.llPush)
    LinearLayout llPush;
    @BindView(R.id.llInfoLayout)
    LinearLayout llInfoLayout;
    @BindView(R.id.tvHomeName)
    TextView tvUserName;
    @BindView(R.id.tvHomeEmail)
    TextView tvUserMail;

    /**
     * Each of these is assigned only by btnConfig, and only when its dashboard key is switched on
     * and placed at position 0 or 1. Buttons whose key is off stay null, which is why
     * updatePushMessage checks btnPushmsg before using it.
     */
    private CustomButton btnUpload;
    private CustomButton btnPushmsg;
    private CustomButton btnOrder;
    private CustomButton btnOrderInfo;
    private CustomButton btnProductSearch;
    private CustomButton btnAddCompetitor;
    private CustomButton btnProductSurvey;
    private CustomButton btnProductTraceability;
    private CustomButton btnProductDeliver;
    private CustomButton btnEpaper;
    private CustomButton btnAddCustomer;
    private CustomButton btnReport;
    private CustomButton btnUbmsys;
    private CustomButton btnAddCard;
    private CustomButton btnCheckCard;
    private CustomButton btnSunABCM;
    private CustomButton btnReportMonth;
    private CustomButton btnDisplaySurveyReport;
    private CustomButton btnUpdateTask;
    private CustomButton btnIssue;
    private CustomButton btnWork;
    private CustomButton btnApply;
    private CustomButton btnSalesOrderSearch;
    private CustomButton btnTaskRateReach;
    private CustomButton btnNearbyCustomer;
    private CustomButton btnReject;
    private CustomButton btnTask;
    private CustomButton btnNewTask;
    private CustomButton btnAccount;
    private CustomButton btnCheck;
    private CustomButton btnOrderGutc;
    private CustomButton btnFaceShare;
    private CustomButton btnOrderList;

    /**
     * Shown and advanced by the broadcast receiver; onStop resets it to zero and hides it.
     */
    @BindView(R.id.pbNotifyBar)
    ProgressBar pbNotifyBar;

    private static int repeatCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into content_frame, which the parent class provides, before
        // ButterKnife.bind runs. The bound views only exist after this inflate, so the order of
        // these two lines must stay as it is.
        getLayoutInflater().inflate(R.layout.activity_main, content_frame);
        ButterKnife.bind(this);

        // Reports a screen view named "Main" to the analytics tracker each time the activity is
        // created.
        mTracker.setScreenName("Main");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The stores are built before the checks below because those checks, the later callbacks
        // and the click listeners all read them.
        memberLogin = new MemberLogin(this);
        userInfo = new UserInfo(this);
        deviceInfo = new DeviceInfo(this);
        customer = new Customer(this);
        companyStyle = new CompanyStyle(this);
        config = new CompanyConfig(this);
        token = new Token(this);
        uploadInfo = new UploadInfo(this);
        // A launch intent carrying closeAPP=true opens the system app-details settings page for
        // this package in a cleared task, then finishes this activity.
        if (getIntent() != null && getIntent().getBooleanExtra("closeAPP", false)) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
            finish();
        }
        // Writes a fixed version string into DeviceInfo under ver_number. The version and
        // version-data requests in onStart read it back from there.
        deviceInfo.setDeviceInfo("ver_number", "1.8.30");

        // With no stored user id the login page is opened in place of this screen.
        if (userInfo.getUserInfo("user_id") == null || userInfo.getUserInfo("user_id").equals("")) {
            // The login flag is cleared so LoginActivity starts signed out. The return skips
            // everything below, which is what lets the later Integer.parseInt calls on user_id
            // assume a non-empty id.
            memberLogin.setLogin(false);
            gotoPageTran(LoginActivity.class);
            finish();
            return;
        }

        // onCreate already runs on the main thread, so runOnUiThread runs this Runnable at once,
        // before the logo and colours below. Any exception from building the buttons, such as a
        // missing JSON field, is only logged, so the rest of the screen still loads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switchBtnView();
                } catch (Exception e) {
                    DebugUtil.d(MainActivity.class.getName(), e.toString());
                }
            }
        });

        setCompLogo(ivComLogo);
        ivTitleIcon.setImageResource(R.mipmap.icn_home);
        tvMsgText.setText(R.string.home);
        // Applies CompanyStyle colours, then loads the user fields that are shown in the two text
        // views next. checkUserInfo must run before setText, or the views show empty strings.
        changeComStyle();
        checkUserInfo();
        tvUserName.setText(user_name);
        tvUserMail.setText(user_email);

        // The header text is shown only when the stored switch equals 1; any other value,
        // including a missing one that reads as something other than 1, hides it.
        if (config.getConfigInt("com_about_salesking_switch") == 1) {
            tvHeader.setVisibility(View.VISIBLE);
        } else {
            tvHeader.setVisibility(View.GONE);
        }

        // When work logging is on, each creation of this screen records a work entry with type
        // code "2000" for the user. parseInt is safe here only because the early return above has
        // already ruled out a null or empty id; a non-numeric id would still throw.
        if (config.getConfigInt("com_work_switch") == 1) {
            WorkUtils.InsertWork(0, "2000", 1, Integer.parseInt(userInfo.getUserInfo("user_id")), "", 0, "");
        }

        // Handles progress broadcasts from the sync work. The "count" and "max" extras default to
        // 0 when they are absent.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("MSG");
                int count = intent.getIntExtra("count", 0);
                int total = intent.getIntExtra("max", 0);

                // "go" shows the bar with count out of max; for example count 3 and max 10 shows
                // 30 percent. "done" hides it, and any other message changes nothing.
                switch (msg) {
                    case "go":
                        pbNotifyBar.setVisibility(View.VISIBLE);
                        pbNotifyBar.setMax(total);
                        pbNotifyBar.setProgress(count);
                        break;
                    case "done":
                        pbNotifyBar.setVisibility(View.GONE);
                        break;
                }
            }
        };

        // Writes a monitor log row each time the activity is created, after the user id has been
        // checked.
        saveSystemUpTime();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the progress receiver for the visible period. onStop unregisters it, so
        // progress broadcasts sent while the screen is stopped do not reach the bar.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("REQUEST_PROCESSED"));

        // Two paths depend on the Customer value stored under today's date. When it is 0, the log
        // file is loaded and, if a network is available, the full SyncDataAPI runs on its own
        // single-thread executor along with the version-data and user-info requests. Otherwise
        // only the zip downloads below can run.
        if (customer.getCustomer(DateUtils.getDate()) == 0) {
            LogUtils.LoadLogFile();
            if (checkNetworkStatus(getApplicationContext())) {
                CheatUtil.runSafetyNetTest(getApplicationContext());
                new SyncDataAPI(activity, com_ename, user_id, 1).executeOnExecutor(Executors.newSingleThreadExecutor());
                if (userInfo.getUserInfo("user_id") != null) {
                    // The version-data request carries the company, user, stored app version, a
                    // fixed "1", the token, the stored phone model and the Android release string
                    // from Build.VERSION.RELEASE.
                    new GetVersionDataAPI(MainActivity.this, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id"),
                            deviceInfo.getDeviceInfo("ver_number"), "1", token.getToken(), deviceInfo.getDeviceInfo("user_mob_model"), Build.VERSION.RELEASE).execute();
                    new GetUserInfoAPI(MainActivity.this, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id")).execute();
                }
            }
        } else {
            // A stored pushmsg_timestamp or order_timestamp of 0 triggers the matching zip
            // download. Each download needs a network, which is checked separately for each one.
            if (customer.getTimestamp("pushmsg_timestamp") == 0 && checkNetworkStatus(getApplicationContext())) {
                new GetPushZIPAPI(activity, com_ename, user_id).execute();
            }
            if (customer.getTimestamp("order_timestamp") == 0 && checkNetworkStatus(getApplicationContext())) {
                new GetOrderZipAPI(activity, com_ename, user_id).executeOnExecutor(Executors.newCachedThreadPool());
            }
        }

        if (checkNetworkStatus(getApplicationContext())) {
            // Location is reported only while user_location_is_success reads 0. With GPS on, the
            // result is delivered to the callback and then passed to setUserLocation; with GPS
            // off, setUserLocation is called with no values, which reports GPS as off.
            if (config.getConfigInt("user_location_is_success") == 0) {
                if (AppUtils.isGpsOpen(this)) {
                    new GPSUtils(this);
                    GPSUtils.AutoNaviLocation(new MapInterface.getGPS() {
                        @Override
                        public void get(String... gps) {
                            setUserLocation(gps);
                        }
                    });
                } else {
                    setUserLocation();
                }
            }
            // The version check runs on every onStart that has a network, whichever sync branch
            // ran above. It sends the stored user_edited_date along with the company, version and
            // user.
            new GetVersionAPI(this, userInfo.getUserInfo("com_ename"),
                    deviceInfo.getDeviceInfo("ver_number"), "1",
                    userInfo.getUserInfo("user_id"), userInfo.getUserInfo("user_edited_date"), false).executeOnExecutor(Executors.newCachedThreadPool());
        }
        // Runs the root-access check on every start, with or without a network.
        CheatUtil.isHasRootAccess(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the auto-upload flag that onPause sets to 1, so it reads 1 only while this screen
        // is paused.
        uploadInfo.setUpload("isAutoUpload", 0);
        AppUtils.undoneTaskCount(this);
        // This runs only when today's Customer value is non-zero and a network is available, which
        // is the opposite branch from the full sync in onStart. Pushes and orders are fetched from
        // their stored timestamps, and the user's two push switches are sent back to the server.
        if (customer.getCustomer(DateUtils.getDate()) != 0) {
            if (checkNetworkStatus(getApplicationContext())) {
                int pushmsg_timestamp = customer.getTimestamp("pushmsg_timestamp");
                new GetPushByTimestampAPI(activity, com_ename, user_id, pushmsg_timestamp).execute();
                int order_timestamp = customer.getTimestamp("order_timestamp");
                new GetOrderByTimestampAPI(activity, com_ename, user_id, order_timestamp).execute();
                int com_ann_push = config.getConfigInt("com_user_get_ann_push_switch");
                int com_task_push = config.getConfigInt("com_user_get_task_push_switch");
                new SetUserInfoAPI(activity, com_ename, user_id, com_ann_push, com_task_push).execute();
            }
        }
        showTimeMsg();

        // The receiver is registered here as well as in onStart; onStop unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("REQUEST_PROCESSED"));
    }

    /**
     * Saves one monitor_log row with type 1 and task 0. The system up time is stored in whole
     * seconds and the current local time is used as the system, created and edited dates. The
     * current user id is used as creator and editor. Callers must ensure user_id holds an integer
     * string, because parseInt would otherwise throw.
     */
    public void saveSystemUpTime() {
        // Integer division drops the milliseconds: an elapsedRealtime of 3,725,480 ms is stored as
        // "3725".
        String systemUpTime = String.valueOf(SystemClock.elapsedRealtime() / 1000);
        String systemDatetime = String.valueOf(DateFormat.format("yyyy-MM-dd kk:mm:ss", Calendar.getInstance().getTime()));
        monitor_log monitorLog = new monitor_log();
        // The row id comes from the monitor log model's getMinMonitorLogId, not from the
        // database's own key assignment.
        monitorLog.setMonitor_log_id(DAOFactory.getMonitorLogModel().getMinMonitorLogId());
        monitorLog.setMonitor_log_system_up_time(systemUpTime);
        monitorLog.setMonitor_log_system_datetime(systemDatetime);
        monitorLog.setMonitor_log_type(1);
        monitorLog.setUser_id(Integer.parseInt(userInfo.getUserInfo("user_id")));
        monitorLog.setTask_id(0);
        monitorLog.setMonitor_log_is_del(0);
        monitorLog.setMonitor_log_created_date(systemDatetime);
        monitorLog.setMonitor_log_created_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
        monitorLog.setMonitor_log_edited_date(systemDatetime);
        monitorLog.setMonitor_log_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
        monitorLog.save();
    }

    /**
     * Needs the push center switch on and its button already built by switchBtnView; otherwise
     * nothing changes. A count above 0 swaps in the "new" icon and shows llPush only if
     * com_push_message_switch is 1. A count of 0 restores the plain icon and hides llPush.
     */
    public void updatePushMessage() {
        if (config.getConfigInt("com_push_center_switch") == 1 && btnPushmsg != null) {
            if (customer.getPushmsgCont("pushmsg_cont") > 0) {
                Drawable img = getResources().getDrawable(R.mipmap.btn_pushmessage_new);
                btnPushmsg.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                if (config.getConfigInt("com_push_message_switch") == 1) {
                    llPush.setVisibility(View.VISIBLE);
                }
            } else {
                Drawable img = getResources().getDrawable(R.mipmap.btn_pushmessage);
                btnPushmsg.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                llPush.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the location parameters and starts SetUserLocationAPI. Any exception while doing so
     * is caught and dropped, so location reporting cannot interrupt onStart.
     */
    private void setUserLocation(String... gps) {
        try {
            String isOpen = "0";
            String lng = "", lat = "", addr = "";
            // At least three values are needed, in the order longitude, latitude, address. With
            // none, or with only two, GPS is reported as "0" and the coordinates and address are
            // sent as empty strings.
            if (gps.length > 2) {
                isOpen = "1";
                lng = gps[0];
                lat = gps[1];
                addr = gps[2];
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("user_is_open_GPS", isOpen);
            params.put("user_location_lng", lng);
            params.put("user_location_lat", lat);
            params.put("user_location_address", addr);
            // The user_id parameter uses the field filled by checkUserInfo, while the API
            // constructor reads user_id straight from UserInfo; the two match only when
            // checkUserInfo succeeded.
            params.put("user_id", user_id);
            params.put("user_location_time", DateUtils.getDateTime());
            new SetUserLocationAPI(getApplicationContext(), params, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id")).execute();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the dashboard from the com_dashBoard JSON. Each entry is sorted by its order value,
     * and each entry that is switched on and placed at position 0 or 1 is passed to btnConfig with
     * a width. Buttons are added to BtnLayout in sorted order, and nothing clears BtnLayout first,
     * so each call adds a full new set.
     */
    private void switchBtnView() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Half of the screen width minus 46dp. For example, on a 1080-pixel screen with a density
        // of 3, 46dp is 138 px, so each half-width button gets (1080 - 138) / 2 = 471 px.
        int halfWidth = (int) ((width - (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()))) / 2);

        ViewGroup.LayoutParams params = BtnLayout.getLayoutParams();
        params.width = width;
        BtnLayout.setLayoutParams(params);
        int positionCount = 0;
        try {
            // A null config leaves the layout empty. A value that is not valid JSON throws a
            // JSONException, which is caught at the end of this method.
            String source = config.getConfig("com_dashBoard");
            if (source != null) {
                JSONObject jsonObject = new JSONObject(source);
                // numBtn starts as the number of entries and ends as the number of buttons that
                // will be shown. It drops for the about entry, for entries switched off, and for
                // entries switched on at position 2. It is compared with positionCount later to
                // find the last button.
                int numBtn = jsonObject.length();
                jsonObject.keys();
                SortedMap<Integer, Object> map = new TreeMap<>();
                Iterator<String> iterator = jsonObject.keys();
                int j = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String object = jsonObject.optString(key);
                    // The sort key is order times 10, so order 3 becomes 30. This leaves up to
                    // nine slots for ties between 30 and 40.
                    int number = jsonObject.getJSONObject(key).getInt("order") * 10;
                    int visibleSwitch = jsonObject.getJSONObject(key).getInt("switch");
                    int position = jsonObject.getJSONObject(key).getInt("position");
                    if (key != null && key.trim().equals("com_about_salesking_switch")) numBtn--;
                    else if (visibleSwitch == 0 || visibleSwitch == 1 && position == 2) numBtn--;

                    // On a clash, j counts ties across the whole loop, not per order value. If two
                    // entries already share order 3 they take keys 30 and 31; a later clash at
                    // order 5 then takes key 52, because j is already 2.
                    if (map.containsKey(number)) {
                        j++;
                        int tieNumber = number + (1 * j);
                        // Each entry is stored as a one-key JSON string of the form {key:object},
                        // so it can be parsed again below with its key and settings kept together.
                        map.put(tieNumber, "{" + key + ":" + object + "}");
                    } else {
                        map.put(number, "{" + key + ":" + object + "}");
                    }
                }

                // TreeMap values come out in ascending key order, which is the display order of
                // the buttons.
                List<Object> objList = new LinkedList<>(map.values());
                String languageTitle;
                // Picks the title field that matches the system language. Codes 0, 1, 2 and 4 map
                // to their own field, and any other code, such as 3, falls back to the English
                // title.
                switch (LangUtils.getSysLang(this)) {
                    case 0:
                        languageTitle = "title_zh_TW";
                        break;
                    case 1:
                        languageTitle = "title_zh_CN";
                        break;
                    case 2:
                        languageTitle = "title_en_US";
                        break;
                    case 4:
                        languageTitle = "title_vi_VN";
                        break;
                    default:
                        languageTitle = "title_en_US";
                        break;
                }
                Iterator itr = objList.iterator();
                while (itr.hasNext()) {
                    Object entry = itr.next();
                    // Rebuilds the one-key object saved above. The inner loop therefore runs once
                    // for each entry.
                    JSONObject item = new JSONObject(entry.toString());
                    Iterator<String> iter = item.keys();
                    int r = objList.size();

                    while (iter.hasNext()) {
                        String key = iter.next().toString();
                        String title = item.getJSONObject(key).getString(languageTitle);
                        int visibleSwitch = item.getJSONObject(key).getInt("switch");
                        int position = item.getJSONObject(key).getInt("position");
                        // Only entries switched on and placed at position 0 or 1 get a button;
                        // position 2 and switched-off entries are skipped. This matches the
                        // entries numBtn left out, so the count of shown buttons and numBtn agree.
                        if (visibleSwitch == 1) {
                            if (position == 0 || position == 1) {
                                // The about entry does not count toward positionCount because it
                                // uses the fixed about button rather than a grid slot.
                                if (key != null && !key.trim().equals("com_about_salesking_switch"))
                                    positionCount++;


                                // For the three business-card keys, the enabled switch value is
                                // stored in CompanyConfig under the same key.
                                if (key != null && (key.trim().equals("com_business_card_reject_switch")
                                        || key.trim().equals("com_business_card_list_switch")
                                        || key.trim().equals("com_business_card_upload_switch"))) {
                                    config.setConfig(key, visibleSwitch);
                                }

                                // an odd last button takes the full row width
                                if (positionCount == numBtn && (numBtn % 2) == 1) {
                                    // For example, with numBtn 5 the fifth counted button gets the
                                    // full width and the first four share rows at half width. With
                                    // numBtn 4 every button is half width.
                                    btnConfig(key, title, width);
                                } else {
                                    btnConfig(key, title, halfWidth);
                                }
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Only JSONException is caught here. Other runtime errors propagate to the catch in
            // onCreate.
            e.printStackTrace();
        }
    }

    /**
     * Maps a dashboard key to its button. The method inflates the key's layout, finds the button,
     * sets the title and width, attaches a click listener and appends the view to BtnLayout. Most
     * keys use setBtnStyle with a work-type code and an ActivityUtils destination code. The sync,
     * traceability and about buttons build their own listeners instead, without the one-second tap
     * guard. A key with no case adds nothing.
     */
    private void btnConfig(String key, final String btnTitle, final int metrics) {
        switch (key) {
            case "com_task_switch":
                View taskBtnView = getLayoutInflater().inflate(R.layout.btn_hometask, null, false);
                btnTask = taskBtnView.findViewById(R.id.homeTask);
                setBtnStyle(btnTask, btnTitle, metrics, "2001", 101);
                BtnLayout.addView(taskBtnView);
                break;
            case "com_new_task_switch":
                View NewtaskBtnView = getLayoutInflater().inflate(R.layout.btn_homenewtask, null, false);
                btnNewTask = NewtaskBtnView.findViewById(R.id.homeNewTask);
                setBtnStyle(btnNewTask, btnTitle, metrics, "2002", 102);
                BtnLayout.addView(NewtaskBtnView);
                break;
            case "com_check_task_switch":
                View homeButton = getLayoutInflater().inflate(R.layout.btn_homecheck, null, false);
                btnCheck = homeButton.findViewById(R.id.homeCheck);
                setBtnStyle(btnCheck, btnTitle, metrics, "2003", 103);
                BtnLayout.addView(homeButton);
                break;
            // The sync button is wired inline because it starts a request instead of opening a
            // screen.
            case "com_sync_data_switch":
                View uploadBtnView = getLayoutInflater().inflate(R.layout.btn_homeupload, null, false);
                this.btnUpload = uploadBtnView.findViewById(R.id.homeUpload);
                this.btnUpload.setText(btnTitle);
                setMainCusBtn(this.btnUpload);
                this.btnUpload.setWidth(metrics);
                BtnLayout.addView(uploadBtnView);

                this.btnUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Main")
                                .setAction("click")
                                .setLabel(btnTitle)
                                .setValue(1).build());
                        // Without a network, a dialog is shown and nothing is sent. With a
                        // network, an optional work record is written and then a new SyncDataAPI
                        // starts, the same one onStart uses.
                        if (!checkNetworkStatus(MainActivity.this)) {
                            showDialog(activity);
                        } else {
                            if (config.getConfigInt("com_work_switch") == 1) {
                                WorkUtils.InsertWork(0, "2004", 1, Integer.parseInt(userInfo.getUserInfo("user_id")), "", 0, "");
                            }
                            new SyncDataAPI(MainActivity.this, com_ename, user_id, 1).executeOnExecutor(Executors.newSingleThreadExecutor());
                        }
                    }
                });
                break;
            case "com_work_switch":
                View workBtnView = getLayoutInflater().inflate(R.layout.btn_homework, null, false);
                btnWork = workBtnView.findViewById(R.id.homeWork);
                setBtnStyle(btnWork, btnTitle, metrics, "2005", 220);
                BtnLayout.addView(workBtnView);
                break;
            case "com_apply_form_switch":
                View ApplyBtnView = getLayoutInflater().inflate(R.layout.btn_homeapply, null, false);
                btnApply = ApplyBtnView.findViewById(R.id.homeApply);
                setBtnStyle(btnApply, btnTitle, metrics, "2006", 221);
                BtnLayout.addView(ApplyBtnView);
                break;
            case "com_order_switch":
                View orderBtnView = getLayoutInflater().inflate(R.layout.btn_homeorder, null, false);
                btnOrder = orderBtnView.findViewById(R.id.homeOrder);
                setBtnStyle(btnOrder, btnTitle, metrics, "2007", 212);
                BtnLayout.addView(orderBtnView);
                break;
            case "com_product_order_switch":
                View orderGutcBtnView = getLayoutInflater().inflate(R.layout.btn_homeordergutc, null, false);
                btnOrderGutc = orderGutcBtnView.findViewById(R.id.homeOrderGutc);
                setBtnStyle(btnOrderGutc, btnTitle, metrics, "2031", 223);
                BtnLayout.addView(orderGutcBtnView);
                break;
            case "com_order_info_switch":
                View orderInfoBtnView = getLayoutInflater().inflate(R.layout.btn_homeorderinfo, null, false);
                btnOrderInfo = orderInfoBtnView.findViewById(R.id.homeOrderInfo);
                setBtnStyle(btnOrderInfo, btnTitle, metrics, "2008", 218);
                BtnLayout.addView(orderInfoBtnView);
                break;
            case "com_info_collect_switch":
                View productserveyBtnView = getLayoutInflater().inflate(R.layout.btn_homeproductservey, null, false);
                btnProductSurvey = productserveyBtnView.findViewById(R.id.homeProductServey);
                setBtnStyle(btnProductSurvey, btnTitle, metrics, "2009", 214);
                BtnLayout.addView(productserveyBtnView);
                break;
            case "com_info_collect_competitor_switch":
                View addcompetitorBtnView = getLayoutInflater().inflate(R.layout.btn_homeaddcompetitor, null, false);
                btnAddCompetitor = addcompetitorBtnView.findViewById(R.id.homeAddCompetitor);
                setBtnStyle(btnAddCompetitor, btnTitle, metrics, "2010", 217);
                BtnLayout.addView(addcompetitorBtnView);
                break;
            // The traceability button opens a barcode scanner. The scanned text comes back through
            // onActivityResult.
            case "com_product_identity_switch":
                View productTraceabilityBtnView = getLayoutInflater().inflate(R.layout.btn_homeprodtraceability, null, false);
                btnProductTraceability = productTraceabilityBtnView.findViewById(R.id.homeProductTraceability);
                btnProductTraceability.setText(btnTitle);
                setMainCusBtn(btnProductTraceability);
                btnProductTraceability.setWidth(metrics);
                BtnLayout.addView(productTraceabilityBtnView);

                btnProductTraceability.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Main")
                                .setAction("click")
                                .setLabel(btnTitle)
                                .setValue(1).build());
                        if (config.getConfigInt("com_work_switch") == 1) {
                            WorkUtils.InsertWork(0, "2011", 1, Integer.parseInt(userInfo.getUserInfo("user_id")), "", 0, "");
                        }
                        // ZXing's IntentIntegrator starts the scan with
                        // ProductTraceabilityActivity as the capture screen and with orientation
                        // unlocked. The result is delivered to this activity.
                        IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
                        integrator.setOrientationLocked(false);
                        integrator.setCaptureActivity(ProductTraceabilityActivity.class);
                        integrator.initiateScan();
                    }
                });
                break;
            case "com_ebook_switch":
                View ePaperBtnView = getLayoutInflater().inflate(R.layout.btn_homeepaper, null, false);
                btnEpaper = ePaperBtnView.findViewById(R.id.homeEpaper);
                setBtnStyle(btnEpaper, btnTitle, metrics, "2012", 110);
                BtnLayout.addView(ePaperBtnView);
                break;
            case "com_push_center_switch":
                View pushMsgBtnView = getLayoutInflater().inflate(R.layout.btn_homepushmsg, null, false);
                btnPushmsg = pushMsgBtnView.findViewById(R.id.homePushmsg);
                setBtnStyle(btnPushmsg, btnTitle, metrics, "2013", 111);
                BtnLayout.addView(pushMsgBtnView);
                break;
            case "com_new_customer_switch":
                View addcustomerbutton = getLayoutInflater().inflate(R.layout.btn_homeaddcustomer, null, false);
                btnAddCustomer = addcustomerbutton.findViewById(R.id.homeAddCustomer);
                setBtnStyle(btnAddCustomer, btnTitle, metrics, "2014", 108);
                BtnLayout.addView(addcustomerbutton);
                break;
            case "com_daily_report_switch":
                View reportbutton = getLayoutInflater().inflate(R.layout.btn_homereport, null, false);
                btnReport = reportbutton.findViewById(R.id.homeReport);
                setBtnStyle(btnReport, btnTitle, metrics, "2015", 109);
                BtnLayout.addView(reportbutton);
                break;
            // The hour report reuses the daily report layout and button id but gets its own work
            // code and destination.
            case "com_hour_report_switch":
                View sunReport = getLayoutInflater().inflate(R.layout.btn_homereport, null, false);
                btnSunABCM = sunReport.findViewById(R.id.homeReport);
                setBtnStyle(btnSunABCM, btnTitle, metrics, "2016", 222);
                BtnLayout.addView(sunReport);
                break;
            case "com_route_switch":
                View productdeliverbutton = getLayoutInflater().inflate(R.layout.btn_homeproductdeliver, null, false);
                btnProductDeliver = productdeliverbutton.findViewById(R.id.homeProductDeliver);
                setBtnStyle(btnProductDeliver, btnTitle, metrics, "2017", 216);
                BtnLayout.addView(productdeliverbutton);
                break;
            case "com_product_info_switch":
                View productSerchButtonView = getLayoutInflater().inflate(R.layout.btn_homeproductserch, null, false);
                btnProductSearch = productSerchButtonView.findViewById(R.id.homeProductSerch);
                setBtnStyle(btnProductSearch, btnTitle, metrics, "2018", 213);
                BtnLayout.addView(productSerchButtonView);
                break;
            case "com_instant_reply_switch":
                View issueButtonView = getLayoutInflater().inflate(R.layout.btn_homeissue, null, false);
                btnIssue = issueButtonView.findViewById(R.id.homeIssue);
                setBtnStyle(btnIssue, btnTitle, metrics, "2019", 219);
                BtnLayout.addView(issueButtonView);
                break;
            case "com_my_account_switch":
                View myAccountBtnView = getLayoutInflater().inflate(R.layout.btn_homemyaccount, null, false);
                btnAccount = myAccountBtnView.findViewById(R.id.homeMyAccount);
                setBtnStyle(btnAccount, btnTitle, metrics, "2020", 104);
                BtnLayout.addView(myAccountBtnView);
                break;
            case "com_report_month_store_switch":
                View reportMonthButtonView = getLayoutInflater().inflate(R.layout.btn_homereportmonth, null, false);
                btnReportMonth = reportMonthButtonView.findViewById(R.id.homeReportMonth);
                setBtnStyle(btnReportMonth, btnTitle, metrics, "2025", 113);
                BtnLayout.addView(reportMonthButtonView);
                break;
            case "com_display_survey_report_switch":
                View displaySurvyReportButton = getLayoutInflater().inflate(R.layout.btn_homedisplay_survy_report, null, false);
                btnDisplaySurveyReport = displaySurvyReportButton.findViewById(R.id.homeDisplay_survy_report);
                setBtnStyle(btnDisplaySurveyReport, btnTitle, metrics, "2026", 114);
                BtnLayout.addView(displaySurvyReportButton);
                break;
            case "com_sales_order_search_switch":
                View saleOrderButtonView = getLayoutInflater().inflate(R.layout.btn_homeproductserch, null, false);
                btnSalesOrderSearch = saleOrderButtonView.findViewById(R.id.homeProductSerch);
                btnSalesOrderSearch.setText(btnTitle);
                setBtnStyle(btnSalesOrderSearch, btnTitle, metrics, "2027", 300);
                BtnLayout.addView(saleOrderButtonView);
                break;
            case "com_task_rate_reach_switch":
                View taskRateReachButtonView = getLayoutInflater().inflate(R.layout.btn_homedisplay_survy_report, null, false);
                btnTaskRateReach = taskRateReachButtonView.findViewById(R.id.homeDisplay_survy_report);
                btnTaskRateReach.setText(btnTitle);
                // The URL is built from the ApiUtils.TaskRateReach format string with the company
                // name and user id. It is passed in a Bundle under "URL", with the title under
                // "name", to the bundle overload of setBtnStyle.
                String taskUrl = String.format(ApiUtils.TaskRateReach, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id"));
                Bundle bundle = new Bundle();
                bundle.putString("URL", taskUrl);
                bundle.putString("name", btnTitle);
                setBtnStyle(btnTaskRateReach, btnTitle, metrics, "2028", 115, bundle);
                BtnLayout.addView(taskRateReachButtonView);
                break;
            case "com_back_end_link_switch":
                View ubmsysButtonView = getLayoutInflater().inflate(R.layout.btn_homeubmsys, null, false);
                btnUbmsys = ubmsysButtonView.findViewById(R.id.homeUbmsys);
                setBtnStyle(btnUbmsys, btnTitle, metrics, "2024", 112);
                BtnLayout.addView(ubmsysButtonView);
                break;
            case "com_supplement_switch":
                View updateTaskButtonView = getLayoutInflater().inflate(R.layout.btn_homeupdatetask, null, false);
                btnUpdateTask = updateTaskButtonView.findViewById(R.id.homeUpdateTask);
                setBtnStyle(btnUpdateTask, btnTitle, metrics, "2029", 116);
                BtnLayout.addView(updateTaskButtonView);
                break;
            case "com_nearby_customer_switch":
                View nearbyCustomerButtonView = getLayoutInflater().inflate(R.layout.btn_homenearbycustomer, null, false);
                btnNearbyCustomer = nearbyCustomerButtonView.findViewById(R.id.homeNearbyCustomer);
                setBtnStyle(btnNearbyCustomer, btnTitle, metrics, "2030", 118);
                BtnLayout.addView(nearbyCustomerButtonView);
                break;
            case "com_webview_order_switch":
                View orderListButtonView = getLayoutInflater().inflate(R.layout.btn_homeorderlist, null, false);
                btnOrderList = orderListButtonView.findViewById(R.id.homeOrderList);
                // Same pattern as the task-rate button, built from the ApiUtils.ORDERLIST format
                // string and sent to destination 115.
                String orderUrl = String.format(ApiUtils.ORDERLIST, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id"));
                Bundle orderBundle = new Bundle();
                orderBundle.putString("URL", orderUrl);
                orderBundle.putString("name", btnTitle);
                setBtnStyle(btnOrderList, btnTitle, metrics, "2032", 115, orderBundle);
                BtnLayout.addView(orderListButtonView);
                break;
            case "com_business_card_upload_switch":
                View addCard = getLayoutInflater().inflate(R.layout.btn_addcard, null, false);
                btnAddCard = addCard.findViewById(R.id.homeAddCard);
                setBtnStyle(btnAddCard, btnTitle, metrics, "2001", 119);
                BtnLayout.addView(addCard);
                break;
            case "com_business_card_list_switch":
                View checkCard = getLayoutInflater().inflate(R.layout.btn_checkcard, null, false);
                btnCheckCard = checkCard.findViewById(R.id.homeCheckCard);
                setBtnStyle(btnCheckCard, btnTitle, metrics, "2001", 120);
                BtnLayout.addView(checkCard);
                break;
            case "com_business_card_reject_switch":
                View rejectCard = getLayoutInflater().inflate(R.layout.btn_reject, null, false);
                btnReject = rejectCard.findViewById(R.id.homeReject);
                setBtnStyle(btnReject, btnTitle, metrics, "2001", 121);
                BtnLayout.addView(rejectCard);
                break;
            // No view is inflated for this key. The about button that is already in the layout is
            // shown, labelled and wired to destination 105, recording work code "2021" when work
            // logging is on.
            case "com_about_salesking_switch":
                tvAbout.setText(btnTitle);
                btnAbout.setVisibility(View.VISIBLE);
                rlHomeAbout.setVisibility(View.VISIBLE);
                btnAbout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Main")
                                .setAction("click")
                                .setLabel(btnTitle)
                                .setValue(1).build());
                        if (config.getConfigInt("com_work_switch") == 1) {
                            WorkUtils.InsertWork(0, "2021", 1, Integer.parseInt(userInfo.getUserInfo("user_id")), "", 0, "");
                        }
                        ActivityUtils.gotoActivity(activity, 105);
                    }
                });
                break;
            case "com_face_share_switch":
                View faceShare = getLayoutInflater().inflate(R.layout.btn_faceshare, null, false);
                btnFaceShare = faceShare.findViewById(R.id.faceShare);
                btnFaceShare.setText(btnTitle);
                // When the user-code query returns rows, user_code is read and the cursor is
                // closed in the finally block. An empty cursor is closed without being read. A
                // null cursor leaves userCode as an empty string.
                Cursor query = DBActions.selectUserCode(userInfo.getUserInfo("user_id"));
                String userCode = "";
                if (query != null && query.getCount() > 0) {
                    try {
                        userCode = query.getString(query.getColumnIndex("user_code"));
                    } finally {
                        query.close();
                    }
                } else if (query != null) {
                    query.close();
                }
                String faceShareurl = null;
                try {
                    // The user code is URL-encoded as UTF-8 and appended to ApiUtils.FACESHARE. If
                    // encoding throws, the URL stays null and the Bundle carries a null "URL".
                    faceShareurl = ApiUtils.FACESHARE + URLEncoder.encode(userCode, "UTF-8");
                } catch (Exception e) {

                }

                Bundle FsBundle = new Bundle();
                FsBundle.putString("URL", faceShareurl);
                FsBundle.putString("name", btnTitle);
                setBtnStyle(btnFaceShare, btnTitle, metrics, "4000", 115, FsBundle);

                BtnLayout.addView(faceShare);
                break;
        }
    }

    /**
     * Sets the title and width and applies setMainCusBtn. It then attaches a listener that, after
     * the shared one-second guard, sends a click event labelled with the title, records
     * workTypeCode when work logging is on and opens the screen for the destination code.
     */
    private void setBtnStyle(CustomButton btn, final String title, int metrics, final String workTypeCode, final int destination) {
        btn.setText(title);
        setMainCusBtn(btn);
        btn.setWidth(metrics);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // For example, an accepted tap at 5000 ms blocks a tap at 5600 ms, because the gap
                // of 600 is less than 1000. A tap at 6100 ms is accepted. Only accepted taps move
                // the timestamp forward.
                mLastClickTime = SystemClock.elapsedRealtime();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Main")
                        .setAction("click")
                        .setLabel(title)
                        .setValue(1).build());
                if (config.getConfigInt("com_work_switch") == 1) {
                    // This local user_id hides the String field of the same name; it is parsed
                    // from UserInfo at the moment of the click.
                    int user_id = Integer.parseInt(userInfo.getUserInfo("user_id"));
                    WorkUtils.InsertWork(0, workTypeCode, 1, user_id, "", 0, "");
                }
                ActivityUtils.gotoActivity(activity, destination);
            }
        });
    }

    /**
     * Same as the overload above, except that the Bundle is forwarded to
     * ActivityUtils.gotoActivity. It is used by buttons that open a URL page with its title.
     */
    private void setBtnStyle(CustomButton btn, final String title, int metrics, final String workTypeCode, final int destination, final Bundle bundle) {
        btn.setText(title);
        setMainCusBtn(btn);
        btn.setWidth(metrics);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Main")
                        .setAction("click")
                        .setLabel(title)
                        .setValue(1).build());
                if (config.getConfigInt("com_work_switch") == 1) {
                    int user_id = Integer.parseInt(userInfo.getUserInfo("user_id"));
                    WorkUtils.InsertWork(0, workTypeCode, 1, user_id, "", 0, "");
                }
                ActivityUtils.gotoActivity(activity, destination, bundle);
            }
        });
    }

    /**
     * Colours the header, sub-header, background, footer and user text from CompanyStyle.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, and nothing
     * here catches it, so every style key read here must hold a valid colour.
     */
    private void changeComStyle() {
        if (companyStyle != null) {
            rlHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_header")));
            tvHeader.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_header")));
            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsgText.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));

            llInfoLayout.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));
            svBackground.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));

            rlFooter.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_footer")));
            tvBottom.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvVer.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvRight.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvLeft.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            setCusBtn(btnAbout);

            tvUserName.setTextColor(Color.parseColor(companyStyle.getStyle("font_color")));
            tvUserMail.setTextColor(Color.parseColor(companyStyle.getStyle("font_color")));
        }
    }

    /**
     * Copies the four user fields only when userInfo.checkUserInfo() returns true. Otherwise the
     * fields keep their earlier values, which are empty strings on first use.
     */
    private void checkUserInfo() {
        if (userInfo.checkUserInfo()) {
            com_ename = userInfo.getUserInfo("com_ename");
            user_id = userInfo.getUserInfo("user_id");
            user_name = userInfo.getUserInfo("user_name");
            user_email = userInfo.getUserInfo("account");
        }
    }

    @Override
    protected void onPause() {
        // Marks auto-upload as allowed while the screen is paused. onResume and onStop set it back
        // to 0.
        uploadInfo.setUpload("isAutoUpload", 1);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unregisters the receiver registered in onStart and onResume. The bar is then cleared and
        // hidden, so a restart does not show stale progress from before.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        pbNotifyBar.setMax(0);
        pbNotifyBar.setProgress(0);
        pbNotifyBar.setVisibility(View.GONE);
        uploadInfo.setUpload("isAutoUpload", 0);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog if it is still showing, so it does not outlive the
        // activity window. Any error during dismiss is only printed.
        try {
            if (dialogProgress != null && dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogProgress = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IntentIntegrator.parseActivityResult returns null when the request code is not the
        // scanner's, and that case is passed to super. A scanner result with null contents, as
        // when the scan is cancelled, does nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                String contents = result.getContents();
                // Text that is an http or https URL opens in QRrcodeActivity under the "mUrl"
                // extra. Any other text is shown as-is in a dialog titled with the
                // product-traceability string.
                if (!URLUtil.isNetworkUrl(contents)) {
                    AppUtils.SystemDialog(this, getString(R.string.product_traceability), contents, getString(R.string.public_confirm), null, "", null);
                } else {
                    Intent intent = new Intent(MainActivity.this, QRrcodeActivity.class);
                    intent.putExtra("mUrl", contents);
                    startActivity(intent);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * ButterKnife routes clicks on these three views here. The sync icon opens the sync page, the
     * user info block opens destination 104, and the push banner opens destination 111. Unlike the
     * grid buttons, these clicks have no one-second tap guard.
     */
    @OnClick({R.id.llPush, R.id.llInfoLayout, R.id.ivSyncData})
    public void onSyncClicked(View view) {
        switch (view.getId()) {
            case R.id.ivSyncData:
                SyncData.SyncDataPage(this);
                break;
            case R.id.llInfoLayout:
                ActivityUtils.gotoActivity(activity, 104);
                break;
            case R.id.llPush:
                ActivityUtils.gotoActivity(activity, 111);
                break;
        }
    }

}
