package com.norvavo.salesking.application;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.norvavo.salesking.R;
import com.norvavo.salesking.utils.ApiUtils;

import org.litepal.LitePal;

/**
 * 程式進入點: starts the local database and the network helpers with the application context.
 */
public class SysApplication extends Application {

    private static Context appContext;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        LitePal.initialize(this);
        new ApiUtils(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The tracker every screen reports to, made once.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
}
