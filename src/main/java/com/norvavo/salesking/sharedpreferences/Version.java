/*
 * Saves int version numbers under caller-chosen names in a private preferences file named Version;
 * setVersion commits synchronously and getVersion returns 0 for a name never saved.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称保存版本号
 */
public class Version {


    private Context mContext;
    private SharedPreferences spVersion;

    public Version(Context context) {
        mContext = context;
        spVersion = mContext.getSharedPreferences("Version", Context.MODE_PRIVATE);
    }

    public void setVersion(String name,int version)
    {
        spVersion.edit().putInt(name, version).commit();
    }

    public int getVersion(String name)
    {
        return spVersion.getInt(name, 0);
    }
}
