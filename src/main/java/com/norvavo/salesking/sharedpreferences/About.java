/*
 * Stores the software info, privacy and service texts in a private preferences file named About
 * and reads each back by key, with null for keys never written.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class About {

    private Context mContext;
    private SharedPreferences spAbout;

    public About(Context context) {
        mContext=context;
        //创建一个About的私有SharedPreferences
        spAbout = mContext.getSharedPreferences("About", Context.MODE_PRIVATE);
    }

    public void setAbout(String SoftwareInfo,String Privacy,String ServiceProv)
    {
        // Each key gets its own edit and synchronous commit, so the three writes land one after
        // another and each blocks the caller until it finishes.
        spAbout.edit().putString("SoftwareInfo",SoftwareInfo).commit();
        spAbout.edit().putString("Privacy",Privacy).commit();
        spAbout.edit().putString("ServiceProv",ServiceProv).commit();
    }

    public String getAbout(String key){
        return spAbout.getString(key,null);
    }
}
