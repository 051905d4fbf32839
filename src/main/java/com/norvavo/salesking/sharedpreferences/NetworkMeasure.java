/*
 * Keeps long values for a network traffic test, received and sent totals before and after plus the
 * before and after times, in a private preferences file named network_measure, with the constants
 * as key names.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存网络流量测量的数值
 */
public class NetworkMeasure {

    private Context mContext;
    private SharedPreferences spNetworkMeasure;

    public NetworkMeasure(Context context) {
        mContext = context;
        spNetworkMeasure = mContext.getSharedPreferences("network_measure", Context.MODE_PRIVATE);
    }

    public void setNetworkMeasure(String nmName, Long nmValue)
    {
        // The boxed Long is unboxed for putLong, so a null value throws NullPointerException.
        spNetworkMeasure.edit().putLong(nmName, nmValue).apply();
    }

    public Long getNetworkMeasure(String nmName)
    {
        // Missing keys read as 0, boxed into a Long.
        return spNetworkMeasure.getLong(nmName, 0);
    }

    public static final String TOTAL_RX_BEFORE_TEST = "TotalRxBeforeTest";
    public static final String TOTAL_TX_BEFORE_TEST = "TotalTxBeforeTest";
    public static final String TOTAL_RX_AFTER_TEST = "TotalRxAfterTest";
    public static final String TOTAL_TX_AFTER_TEST = "TotalTxAfterTest";
    public static final String BEFORE_TIME = "BeforeTime";
    public static final String AFTER_TIME = "AfterTime";
}
