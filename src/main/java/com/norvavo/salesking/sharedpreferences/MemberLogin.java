/*
 * Tracks the signed-in member in a private preferences file named member_login: a login flag, a
 * first-use flag, and the company name, account, password and remember flag saved together by
 * setMemberLogin. String entries are read by key through getMemberLogin, the booleans through
 * their own getters.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来记录登陆的用户信息的
 */
public class MemberLogin {


    private Context mContext;
    private SharedPreferences spMemberLogin;

    public MemberLogin(Context context) {
        mContext = context;
        //可以通过context来获取对应的存储区
        spMemberLogin = mContext.getSharedPreferences("member_login", Context.MODE_PRIVATE);
    }

    /**
     * 设置是否登陆
     */
    public void setLogin(boolean isLogin)
    {
        // Only writes the flag; getIsLogin reads it back and sees false until it is first set.
        spMemberLogin.edit().putBoolean("login", isLogin).apply();
    }

    /**
     * 是否为第一次使用本软件
     */
    public boolean getFirstUse()
    {
        //默认值为true
        return spMemberLogin.getBoolean("firstUse", true);
    }

    public void setFirstUse(boolean first)
    {
        // Once set to false, getFirstUse stays false until set again, since the default true only
        // applies while the key is absent.
        spMemberLogin.edit().putBoolean("firstUse", first).apply();
    }

    /**
     * 获取该在线用户是否已经登陆sk系统
     */
    public boolean getIsLogin()
    {
        return spMemberLogin.getBoolean("login", false);
    }

    /**
     * 按关键字“memberKey”读取登陆信息
     */
    public String getMemberLogin(String memberKey)
    {
        // Returns null for unknown keys; "remeber" is a boolean and has to be read through
        // getLoginRemember.
        return spMemberLogin.getString(memberKey, null);
    }

    /**
     * 关键字，用来表明该账号是否需要保存账号信息
     */
    public boolean getLoginRemember()
    {
        return spMemberLogin.getBoolean("remeber", false);
    }

    /**
     * 保存在线成员的登陆信息
     */
    public void setMemberLogin(String comEname, String account, String psw, boolean remember)
    {
        // Four separate asynchronous edits; the password is stored under pwd exactly as passed.
        spMemberLogin.edit().putString("com_ename", comEname).apply();
        spMemberLogin.edit().putString("account", account).apply();
        spMemberLogin.edit().putString("pwd", psw).apply();
        spMemberLogin.edit().putBoolean("remeber", remember).apply();
    }
}
