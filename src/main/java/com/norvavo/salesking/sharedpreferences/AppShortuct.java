/*
 * Remembers whether a desktop shortcut exists and how many times the app has run, in a private
 * preferences file named AppShortCut; missing values read as false and 0.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录桌面有无快捷方式以及app的执行次数
 */
public class AppShortuct {

    private Context mContext;
    private SharedPreferences spAppShortuct;

    public AppShortuct(Context context) {
        mContext = context;
        spAppShortuct = mContext.getSharedPreferences("AppShortCut", Context.MODE_PRIVATE);
    }


    public boolean getShortcut() {
        return spAppShortuct.getBoolean("Shortcut", false);
    }

    public void setShortcut(boolean isShortcut) {
        spAppShortuct.edit().putBoolean("Shortcut", isShortcut).apply();
    }

    public int getExecuteCount() {
        return spAppShortuct.getInt("ExecuteCount", 0);
    }

    /**
     * Nothing increments here: the stored count is whatever the caller passes, so counting a run
     * means reading getExecuteCount and writing it back plus one, e.g. 0 becomes 1.
     */
    public void setExecuteCount(int count) {
        spAppShortuct.edit().putInt("ExecuteCount", count).apply();
    }
}
