/*
 * Saves the company name, email, id and remember flag from a Google sign-in in a private
 * preferences file named google_login, and reads string entries back by key.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来保存从Google登陆的信息
 */
public class GoogleLogin {

    private Context mContext;
    private SharedPreferences spGoogleLogin;

    public GoogleLogin(Context context) {
        mContext = context;
        spGoogleLogin = mContext.getSharedPreferences("google_login", Context.MODE_PRIVATE);
    }

    public String getLogin(String googleKey)
    {
        // Only string keys work here; reading remeber, stored as a boolean, throws
        // ClassCastException.
        return spGoogleLogin.getString(googleKey, null);
    }

    public void setLogin(String comEname, String email, String id, boolean remember)
    {
        spGoogleLogin.edit().putString("com_ename", comEname).apply();
        spGoogleLogin.edit().putString("google_email", email).apply();
        spGoogleLogin.edit().putString("google_id", id).apply();
        spGoogleLogin.edit().putBoolean("remeber", remember).apply();
    }
}
