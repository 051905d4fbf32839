/*
 * Stores the account level's deadline, name and URL as strings in a private preferences file named
 * MyAccount and reads any of them back by key, null when absent.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存账户的等级信息
 */
public class MyAccount {

    private Context mContext;
    private SharedPreferences spMyAccount;

    public MyAccount(Context context) {
        mContext = context;
        spMyAccount = mContext.getSharedPreferences("MyAccount", Context.MODE_PRIVATE);
    }

    public void setMyAccount(String ComlvlDeadline, String ComlvlName, String ComlvlUrl)
    {
        // Each key is committed synchronously in its own edit, blocking the caller for three disk
        // writes.
        spMyAccount.edit().putString("ComlvlDeadline", ComlvlDeadline).commit();
        spMyAccount.edit().putString("ComlvlName", ComlvlName).commit();
        spMyAccount.edit().putString("ComlvlUrl", ComlvlUrl).commit();
    }

    public String getSpMyAccount(String key)
    {
        return spMyAccount.getString(key, null);
    }

}
