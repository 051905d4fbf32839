/*
 * Holds company configuration as string or int values under caller-chosen keys in one private
 * preferences file named Config. The setters write asynchronously with apply; the getters return
 * null for a missing string and 0 for a missing int.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 公司配置的设置SharedPreferences
 */
public class CompanyConfig {

    private Context mContext;
    private SharedPreferences spCompanyConfig;

    public CompanyConfig(Context context) {
        mContext = context;
        spCompanyConfig = mContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    /**
     * 设置
     */
    public void setConfig(String configKey, String configValue)
    {
        // Writing a string under a key previously used for an int replaces it, and later reads of
        // that key through getConfigInt then throw ClassCastException.
        spCompanyConfig.edit().putString(configKey, configValue).apply();
    }

    public void setConfig(String configKey, int configValue)
    {
        spCompanyConfig.edit().putInt(configKey, configValue).apply();
    }

    /**
     * 读取
     */
    public String getConfig(String configName)
    {
        return spCompanyConfig.getString(configName, null);
    }

    public int getConfigInt(String configName)
    {
        return spCompanyConfig.getInt(configName, 0);
    }

    /**
     * 更新db用，用来保存更新的时间
     * @param updateTime    保存的键名
     * @param timeStamp     更新db的时间戳
     */
    public void setUpdateDB(String updateTime, int timeStamp)
    {
        // Same write as the int setConfig, so an update time saved here is also readable with
        // getConfigInt under the same key.
        spCompanyConfig.edit().putInt(updateTime, timeStamp).apply();
    }

    /**
     * 读取，用来获取之前更新的时间，没有时为0
     */
    public int getUpdateDB(String updateTime)
    {
        return spCompanyConfig.getInt(updateTime, 0);
    }
}
