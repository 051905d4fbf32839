/*
 * Stores and reads a single token string under the key token in a private preferences file named
 * myToken; setToken writes asynchronously with apply.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 作用：保存token的信息。
 */

public class Token {

    private Context mContext;
    private SharedPreferences spToken;

    public Token(Context context) {
        this.mContext = context;
        spToken = mContext.getSharedPreferences("myToken", Context.MODE_PRIVATE);
    }

    /**
     * 读取token，没有时返回空字符串
     */
    public String getToken() {
        return spToken.getString("token", "");
    }

    public void setToken(String token)
    {
        spToken.edit().putString("token", token).apply();
    }

}
