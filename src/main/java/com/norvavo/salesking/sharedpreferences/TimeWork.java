/*
 * Holds clock-in and clock-out details as strings or ints under caller-chosen keys in a private
 * preferences file named TimeWork, with the constants as key names; clearData wipes them all.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来在执行上下班打卡时候设置的sp，用来记录制定的信息
 */
public class TimeWork {

    private Context mContext;
    private SharedPreferences spTimeWork;

    public TimeWork(Context context) {
        mContext = context;
        spTimeWork = mContext.getSharedPreferences("TimeWork", Context.MODE_PRIVATE);
    }

    public void setTimeWork(String key, String value)
    {
        spTimeWork.edit().putString(key, value).apply();
    }

    public void setTimeWork(String key, int value)
    {
        spTimeWork.edit().putInt(key, value).apply();
    }

    public String getTimeWork(String key)
    {
        // A key written through the int overload throws ClassCastException here; getTimeWorkInt
        // reads it instead.
        return spTimeWork.getString(key, null);
    }

    public int getTimeWorkInt(String key)
    {
        return spTimeWork.getInt(key, 0);
    }

    public void clearData()
    {
        // Uses commit, so every key is gone from the store before this returns.
        spTimeWork.edit().clear().commit();
    }

    public static final String punch = "punch";
    public static final String group2 = "group2";
    public static final String group1 = "group1";
    public static final String lat = "lat";
    public static final String lng = "lng";
}
