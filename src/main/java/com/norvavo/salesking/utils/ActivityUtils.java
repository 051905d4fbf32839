/*
 * Maps home-button codes to the screen each one opens and starts it, with optional extras.
 * gotoActivity first checks ONLINE_ONLY: for those codes, with no network, it shows
 * showNetworkDialog and stops. Code 300 opens ApiUtils.RYUSalesOrderSearch as a URL view intent
 * instead of an app screen; any other code goes through target, and a code with no screen is
 * logged and ignored. canShowDialog lets callers check an activity before they show a dialog.
 */
package com.norvavo.salesking.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.AboutActivity;
import com.norvavo.salesking.activity.AddCardActivity;
import com.norvavo.salesking.activity.AddCompetitorActivity;
import com.norvavo.salesking.activity.AddCustomerActivity;
import com.norvavo.salesking.activity.ApplyActivity;
import com.norvavo.salesking.activity.BookShelfActivity;
import com.norvavo.salesking.activity.CheckCardListActivity;
import com.norvavo.salesking.activity.CheckTaskActivity;
import com.norvavo.salesking.activity.DisplayReportActivity;
import com.norvavo.salesking.activity.IssueActivity;
import com.norvavo.salesking.activity.MyAccountActivity;
import com.norvavo.salesking.activity.NearbyCustomerActivity;
import com.norvavo.salesking.activity.NewTaskActivity;
import com.norvavo.salesking.activity.OrderActivity;
import com.norvavo.salesking.activity.OrderFromGutcActivity;
import com.norvavo.salesking.activity.OrderInfoActivity;
import com.norvavo.salesking.activity.ProductDeliverActivity;
import com.norvavo.salesking.activity.ProductSerchActivity;
import com.norvavo.salesking.activity.ProductSurveyActivity;
import com.norvavo.salesking.activity.PushMsgActivity;
import com.norvavo.salesking.activity.RejectionsActivity;
import com.norvavo.salesking.activity.ReportActivity;
import com.norvavo.salesking.activity.ReportMonthActivity;
import com.norvavo.salesking.activity.SunABCMActivity;
import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.activity.UbmsysActivity;
import com.norvavo.salesking.activity.UpdateTaskActivity;
import com.norvavo.salesking.activity.WebViewActivity;
import com.norvavo.salesking.activity.WorkActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 首頁按鈕代碼 → 畫面. The codes whose pages live on the server need a network, as in the side menu.
 */
public class ActivityUtils {

    /**
     * Codes checked for a network before anything starts; for example 109 with no network shows
     * the dialog and opens nothing.
     */
    private static final List<Integer> ONLINE_ONLY = Arrays.asList(109, 112, 113, 114, 115, 219, 221, 222, 300);

    public static void gotoActivity(Activity activity, int code) {
        gotoActivity(activity, code, null);
    }

    /**
     * For example, code 101 is not in ONLINE_ONLY, so it opens TodayTaskActivity with or without a
     * network; code 106 passes the check but has no target, so it is only logged.
     */
    public static void gotoActivity(Activity activity, int code, Bundle bundle) {
        if (ONLINE_ONLY.contains(code) && !AppUtils.checkNetworkStatus(activity)) {
            showNetworkDialog(activity);
            return;
        }
        Intent intent;
        if (code == 300) {
            // This is a view intent for the URL, handled by whichever app takes it; the bundle is
            // still attached below.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUtils.RYUSalesOrderSearch));
        } else {
            Class<?> target = target(code);
            if (target == null) {
                DebugUtil.d("ActivityUtils", "no screen for code " + code);
                return;
            }
            intent = new Intent(activity, target);
        }
        // A null bundle leaves the intent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Returns null for codes not listed here, such as 106 or 117, and for 300, which gotoActivity
     * handles before reaching this method.
     */
    private static Class<?> target(int code) {
        switch (code) {
            case 101: return TodayTaskActivity.class;
            case 102: return NewTaskActivity.class;
            case 103: return CheckTaskActivity.class;
            case 104: return MyAccountActivity.class;
            case 105: return AboutActivity.class;
            case 108: return AddCustomerActivity.class;
            case 109: return ReportActivity.class;
            case 110: return BookShelfActivity.class;
            case 111: return PushMsgActivity.class;
            case 112: return UbmsysActivity.class;
            case 113: return ReportMonthActivity.class;
            case 114: return DisplayReportActivity.class;
            case 115: return WebViewActivity.class;
            case 116: return UpdateTaskActivity.class;
            case 118: return NearbyCustomerActivity.class;
            case 119: return AddCardActivity.class;
            case 120: return CheckCardListActivity.class;
            case 121: return RejectionsActivity.class;
            case 212: return OrderActivity.class;
            case 213: return ProductSerchActivity.class;
            case 214: return ProductSurveyActivity.class;
            case 216: return ProductDeliverActivity.class;
            case 217: return AddCompetitorActivity.class;
            case 218: return OrderInfoActivity.class;
            case 219: return IssueActivity.class;
            case 220: return WorkActivity.class;
            case 221: return ApplyActivity.class;
            case 222: return SunABCMActivity.class;
            case 223: return OrderFromGutcActivity.class;
            default: return null;
        }
    }

    /** 無網路提示: confirm opens the system settings. */
    public static void showNetworkDialog(final Activity activity) {
        // Shows a notice with confirm and cancel buttons; confirm opens the system settings, and
        // cancel has no listener.
        AppUtils.SystemDialog(activity, activity.getString(R.string.notify),
                activity.getString(R.string.Alert_Messgae_NetworkError), activity.getString(R.string.public_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                }, activity.getString(R.string.public_cancel), null);
    }

    /** Whether the activity can still show a dialog. */
    public static boolean canShowDialog(Activity activity) {
        // False for a null activity, or for one that is finishing or destroyed, where a dialog has
        // no window to attach to.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
