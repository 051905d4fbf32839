/*
 * Checks the network first. With no connection it shows a notice dialog with a single confirm
 * button and starts nothing; otherwise it starts a type 1 SyncDataAPI for the company and user
 * stored in UserInfo.
 */
package com.norvavo.salesking.api.SyncData;

import android.app.Activity;

import com.norvavo.salesking.R;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;

import java.util.concurrent.Executors;

/**
 * 資料同步按鈕 of the headers and the drawer.
 */
public class SyncData {

    /** Starts a full sync (SyncDataAPI type 1) when there is a network. */
    public static void SyncDataPage(Activity activity) {
        if (!AppUtils.checkNetworkStatus(activity)) {
            AppUtils.SystemDialog(activity, activity.getString(R.string.notify), activity.getString(R.string.Alert_Messgae_NetworkError),
                    "", null, activity.getString(R.string.public_confirm), null);
        } else {
            UserInfo userInfo = new UserInfo(activity);
            // Each press gets a new single-thread executor, so the sync does not queue behind
            // other AsyncTasks on the default serial executor.
            new SyncDataAPI(activity, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id"), 1)
                    .executeOnExecutor(Executors.newSingleThreadExecutor());
        }
    }
}
