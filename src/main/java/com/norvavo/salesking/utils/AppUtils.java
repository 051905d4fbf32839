/*
 * Static helpers shared across the app: server base URLs fixed when the class loads, a launcher
 * badge built from the local task table, alert dialogs, clearing of stored session preferences,
 * runtime permission requests, and checks for location providers, Play services, running services
 * and connectivity. Nothing needs an instance. The only mutable state is the static URL fields and
 * a UserInfo reference written by SSLErrorDialog. The SERVER-based URLs are computed once, so the
 * system property must be set before the class is first touched. The permission helpers pass
 * REQ_PERMISSION so the activity's result callback can be matched to these requests.
 */
package com.norvavo.salesking.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.norvavo.salesking.R;
import com.norvavo.salesking.sharedpreferences.UserInfo;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.litepal.crud.DataSupport;

public class AppUtils {
    /**
     * Host-relative path fragments; the public URL fields below prefix them with a scheme and the
     * "client" host label.
     */
    public static String businesscard = ".vendor.example/app_api/";

    public static String http = "http://";
    public static String https = "https://";

    public static String main = ".vendor.example/app_api/";
    public static String main_new = ".vendor.example/api_data/app_api/";

    public static String photo = ".vendor.example/public/uploads/pic/task/";

    public static String survey = ".vendor.example/public/uploads/pic/survey/";
    public static String report = ".vendor.example/";
    // -Dsalesking.server=http://127.0.0.1:PORT points every server URL (and the geocoder) at that server
    public static final String SERVER = System.getProperty("salesking.server");
    /**
     * When SERVER is set to some base X, DOMAIN becomes X + "/app_api/"; otherwise it is https +
     * "client" + main. The other SERVER-aware fields follow the same pattern with their own path.
     */
    public static String DOMAIN = SERVER != null ? SERVER + "/app_api/" : https + "client" + main;
    /**
     * DOMAINNEW is built only from the fixed suffix and does not consult SERVER.
     */
    public static String DOMAINNEW = https + "client" + main_new;
    public static String PHOTOURL = SERVER != null ? SERVER + "/public/uploads/pic/task/" : https + "client" + photo;
    public static String SURVEYPHOTOURL = SERVER != null ? SERVER + "/public/uploads/pic/survey/" : https + "client" + survey;
    public static String REPORTURL = SERVER != null ? SERVER + "/" : https + "client" + report;
    public static String BUSINESSCARD = SERVER != null ? SERVER + "/app_api/" : https + "client" + businesscard;

    /**
     * Assigned by SSLErrorDialog on each call.
     */
    private static UserInfo userInfo;
    /**
     * Sets the launcher badge to the number of local tasks that are neither online nor successful.
     * Rows are grouped by store, date and time, so several rows for one store visit slot count
     * once. For example, three rows sharing store, date and time plus one row for another slot
     * give a count of 2.
     */
    public static void undoneTaskCount(Context mContext){
        // Clears any stale badge first, so the launcher is left without a badge if the query below
        // throws.
        ShortcutBadger.removeCount(mContext);
        String sqlQuery = "SELECT  * FROM " + "task" + " WHERE " +
                "task_is_online = 0 AND task_is_success = 0 GROUP BY ch_store_id,task_str_date,task_str_time;";

        // LitePal returns a raw Cursor here; only its row count is needed, and it is closed
        // straight away.
        Cursor c = DataSupport.findBySQL(sqlQuery);
        int count = c.getCount();
        c.close();


        DebugUtil.d("未完成任務數量 = " + count);
        // A count of zero removes the badge instead of showing 0.
        if (count != 0) {
            ShortcutBadger.applyCount(mContext, count);
        } else {
            ShortcutBadger.removeCount(mContext);
        }


    }
    /**
     * Displays a Toast
     */
    public static void Toast(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A single-button dialog; the null listener means the button only dismisses it.
     * setCancelable(false) is applied to the shown dialog, so the back key cannot close it.
     */
    public static void ConfirmDialog(final Context mContext, String title, String message,
                                     String btIdOK) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btIdOK, null)
                .show()
                .setCancelable(false);
    }

    /**
     * Displays a Dialog with 2 buttons
     */
    public static void SystemDialog(final Context mContext, String title, String message,
                                    String btIdOK, DialogInterface.OnClickListener btnOKEvent,
                                    String btIdCancel, DialogInterface.OnClickListener btnCancelEvent) {
        // Either listener may be null; a button with a null listener just dismisses. The dialog is
        // made non-cancelable after show(), so the user must pick a button.
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btIdOK, btnOKEvent)
                .setNegativeButton(btIdCancel, btnCancelEvent)
                .show()
                .setCancelable(false);
    }

    /**
     * A list dialog with no buttons; the listener receives the index of the tapped item in items,
     * and back or an outside tap may dismiss it.
     */
    public static void SystemMultiDialog(final Context mContext, String[] items,
                                        DialogInterface.OnClickListener onClickListener){
        new AlertDialog.Builder(mContext)
                .setItems(items, onClickListener).show()
                .setCancelable(true);
    }

    /**
     * Same as SystemDialog, but takes a SpannableStringBuilder so the message keeps its styled
     * spans.
     */
    public static void AvmConfirmDialog(final Context mContext, String title, SpannableStringBuilder message, String btIdOK, DialogInterface.OnClickListener btnOKEvent, String btIdCancel, DialogInterface.OnClickListener btnCancelEvent) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btIdOK, btnOKEvent)
                .setNegativeButton(btIdCancel, btnCancelEvent)
                .show()
                .setCancelable(false);
    }

    /**
     * Clears the session-related preference files. member_login is treated differently: only its
     * login flag is set to false, and its other keys are kept.
     */
    public static void clearSP(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE),
                saboutSP = mContext.getSharedPreferences("About", Context.MODE_PRIVATE),
                saccountSP = mContext.getSharedPreferences("MyAccount", Context.MODE_PRIVATE),
                googleSp = mContext.getSharedPreferences("google_login", Context.MODE_PRIVATE),
                deviceInfoSP = mContext.getSharedPreferences("device_info", Context.MODE_PRIVATE),
                staffSp = mContext.getSharedPreferences("TimeWork", Context.MODE_PRIVATE);

        SharedPreferences memlogin = mContext.getSharedPreferences("member_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = memlogin.edit();
        e.putBoolean("login", false);
        e.apply();

        // apply() writes asynchronously, so the files may still hold old data on disk for a moment
        // after this method returns.
        sp.edit().clear().apply();
        saboutSP.edit().clear().apply();
        saccountSP.edit().clear().apply();
        googleSp.edit().clear().apply();
        deviceInfoSP.edit().clear().apply();
        staffSp.edit().clear().apply();
    }

    /**
     * Returns true only when both fine and coarse location are already granted. Otherwise it
     * requests just the missing ones and returns false, so the caller must act again after the
     * permission result. For example, if fine is denied and coarse is granted, the request holds
     * one entry.
     */
    public static boolean chkPermission(Activity mActivity){
        boolean isAF = checkAccessFineLocation(mActivity);
        boolean isAC = checkAccessCoarseLocation(mActivity);
        List<String> pAllow = new ArrayList<>();
        if (!isAF) {
            pAllow.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!isAC) {
            pAllow.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        int sizeLs = pAllow.size();
        if (sizeLs > 0) {
            String[] perArray = new String[sizeLs];
            perArray = pAllow.toArray(perArray);
            ActivityCompat.requestPermissions(mActivity, perArray, REQ_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * Same pattern as chkPermission for CALL_PHONE alone: true if granted, otherwise it starts a
     * request and returns false.
     */
    public static boolean chkCallPhonePermission(Activity mActivity){
        boolean isCP = checkCallPhone(mActivity);
        List<String> pAllow = new ArrayList<>();
        if (!isCP) {
            pAllow.add(Manifest.permission.CALL_PHONE);
        }
        int sizeLs = pAllow.size();
        if (sizeLs > 0) {
            String[] perArray = new String[sizeLs];
            perArray = pAllow.toArray(perArray);
            ActivityCompat.requestPermissions(mActivity, perArray, REQ_PERMISSION);
            return false;
        }
        return true;
    }

    private static boolean checkCallPhone(Activity mActivity){
        int statusFine = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE);
        return statusFine == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean checkAccessFineLocation(Activity mActivity){
        int statusFine = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        return statusFine == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean checkAccessCoarseLocation(Activity mActivity){
        int statusCoarse = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
        return statusCoarse == PackageManager.PERMISSION_GRANTED;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION: {
                if (grantResults.length > 0){
                    // If request is cancelled, the result arrays are empty.

                }
            }
        }
    }
    /**
     * Request code shared by both permission helpers and matched in onRequestPermissionsResult.
     */
    private static final int REQ_PERMISSION = 999;

    /**
     * 確認GPS定位功能是否開啟
     */
    public final static boolean isGpsOpen(Context con) {
        // Returns true if either the GPS or the network provider is enabled, and false only when
        // both are off.
        LocationManager locationManager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSOPEN = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean isNETWOPEN = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return !isGPSOPEN && !isNETWOPEN ? false : true;
    }

    /**
     * 提示使用者開啟GPS定位設定
     */
    public final static void openGPS(final Context context) {

        // The dialog is non-cancelable (see SystemDialog). Confirm opens the system
        // location-source settings screen and then dismisses the dialog. The cancel slot gets an
        // empty label and no listener.
        SystemDialog(context,
                context.getString(R.string.notify),
                context.getString(R.string.notify_msg_open_gps),
                context.getString(R.string.public_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                },
                "",
                null);
    }

    /**
     * Any result other than SUCCESS returns false. User-resolvable errors are only logged, and no
     * resolution dialog is shown.
     */
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                LogUtils.OTHERLog(DateUtils.getTime(), " googleAPI.isUserResolvableError : " + result);
            }

            return false;
        }

        return true;
    }

    /**
     * 確認Service是否有在執行中
     */
    public static boolean isServiceRunning(Context mContext, Class<?> cls) {
        // Matches on the fully qualified class name of cls against each running service entry. It
        // stops at the first hit, and returns false if none match.
        ActivityManager manager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkNetworkStatus(Context context) {
        // A null context yields false instead of throwing.
        if (context == null) {
            return false;
        }

        boolean netWorkStatus = false;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null NetworkInfo means there is no active network, so the method returns false.
        NetworkInfo info = conMan.getActiveNetworkInfo();

        if(info != null) {
            // isConnected() is true only once a connection is established, not while it is still
            // connecting.
            netWorkStatus = info.isConnected();

            info.getTypeName();
            info.getState();
            info.isAvailable();
            info.isConnectedOrConnecting();
            info.isFailover();
            info.isRoaming();
        }

        return netWorkStatus;
    }

    /**
     * Adds a full-width "Crash!" button over the activity's content. Tapping it throws a
     * RuntimeException on the main thread, which ends the app. The context must be an
     * AppCompatActivity, or the cast below throws ClassCastException.
     */
    public static void crashTest(Context context) {
        Button crashButton = new Button(context);
        crashButton.setText("Crash!");
        crashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                throw new RuntimeException("Test Crash"); // Force a crash
            }
        });

        AppCompatActivity mContext = (AppCompatActivity) context;

        mContext.addContentView(crashButton,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Shows a non-dismissable-by-default prompt for a WebView SSL error. Both buttons and the back
     * key all call handler.cancel(), so the load with the certificate error is abandoned whichever
     * path is taken.
     */
    public static void SSLErrorDialog(final Activity mContext, final SslErrorHandler handler) {
        /**
         * AlertDialog.Builder for show error message
         */
        userInfo = new UserInfo(mContext);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.notify);
        builder.setMessage(R.string.ssl_error_tips);
        builder.setPositiveButton(R.string.ssl_error_continue,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
        builder.setNegativeButton(R.string.public_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
        // Reacts only on ACTION_UP, so one back press cancels the handler once rather than on both
        // down and up. Returning true consumes the key, so the dialog's default back cancel does
        // not also run.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.cancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public static void hideKeyboard(Activity mActivity) {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View view = mActivity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(mActivity);
        }

        // Flags 0 means the keyboard is hidden whether it was shown explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
