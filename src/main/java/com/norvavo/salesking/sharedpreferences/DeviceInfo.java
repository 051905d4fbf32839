/*
 * Stores device-binding settings as strings in a private preferences file named device_info, under
 * caller-chosen keys plus a fixed request_info key with its own accessors. Missing keys read as
 * null.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 该sharedpreferences是设备绑定的设置信息
 */
public class DeviceInfo {

    /**
     * Shares the key space with setDeviceInfo, so calling setDeviceInfo with this name overwrites
     * the same request info.
     */
    private static final String KEY_REQUEST_INFO = "request_info";

    private Context mContext;
    private SharedPreferences spDeviceInfo;

    public DeviceInfo(Context context) {
        mContext = context;
        spDeviceInfo = mContext.getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    public void setDeviceInfo(String deviceKey, String deviceValue)
    {
        spDeviceInfo.edit().putString(deviceKey, deviceValue).apply();
    }

    public String getDeviceInfo(String deviceKey)
    {
        return spDeviceInfo.getString(deviceKey, null);
    }

    public String getRequestInfo()
    {
        return spDeviceInfo.getString(KEY_REQUEST_INFO, null);
    }

    public void setRequestInfo(String requestInfo)
    {
        spDeviceInfo.edit().putString(KEY_REQUEST_INFO, requestInfo).apply();
    }
}
