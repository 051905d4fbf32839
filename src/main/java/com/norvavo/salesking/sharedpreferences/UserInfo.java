/*
 * Stores the logged-in user's profile strings, user id and name, company names, account and edit
 * date, optionally a password value, plus a device-info string, in a private preferences file
 * named user_info. The two setUserInfo overloads write the same six keys, the longer one also
 * writing pwd; getUserInfo reads any of them back with null when absent.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 该sharedpreferences保存用户信息
 */
public class UserInfo {

    private Context mContext;
    private SharedPreferences spUserInfo;

    public UserInfo(Context context) {
        mContext = context;
        spUserInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public boolean checkUserInfo()
    {
        //检查本sharepreference是否不为null
        if (spUserInfo != null)
            return true;
        else
            return false;
    }

    public String getUserInfo(String userInfoKey)
    {
        return spUserInfo.getString(userInfoKey, null);
    }

    /**
     * 保存对应的值，六个传入参数
     */
    public void setUserInfo(String userId, String userName, String companyCname, String companyEname, String account, String userEditedDate)
    {
        // The shorter overload leaves any pwd saved by the longer one in place.
        spUserInfo.edit().putString("user_id", userId).apply();
        spUserInfo.edit().putString("user_name", userName).apply();
        spUserInfo.edit().putString("com_cname", companyCname).apply();
        spUserInfo.edit().putString("com_ename", companyEname).apply();
        spUserInfo.edit().putString("account", account).apply();
        spUserInfo.edit().putString("user_edited_date", userEditedDate).apply();
    }

    public void setUserInfo(String userId, String userName, String companyCname, String companyEname, String account, String userEditedDate, String pswEncrypted)
    {
        spUserInfo.edit().putString("user_id", userId).apply();
        spUserInfo.edit().putString("user_name", userName).apply();
        spUserInfo.edit().putString("com_cname", companyCname).apply();
        spUserInfo.edit().putString("com_ename", companyEname).apply();
        spUserInfo.edit().putString("account", account).apply();
        spUserInfo.edit().putString("user_edited_date", userEditedDate).apply();
        spUserInfo.edit().putString("pwd", pswEncrypted).apply();
    }

    public void setDeviceInfo(String device_info)
    {
        // Kept under dev_info in this file, separate from the device_info file used by DeviceInfo.
        spUserInfo.edit().putString("dev_info", device_info).apply();
    }

    public String getDevicesInfo()
    {
        return spUserInfo.getString("dev_info", null);
    }

}
