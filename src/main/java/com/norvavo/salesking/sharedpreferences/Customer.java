/*
 * Keeps customer-related int timestamps and counters in a private preferences file named Customer,
 * with the public constants serving as key names. All four setter-getter pairs do the same putInt
 * and getInt on that one file with default 0, so a value written by setTimestamp is equally
 * readable through getCustomer or getUpdateDB under the same key.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来保存客户相关的时间戳和计数
 */
public class Customer {

    private Context mContext;
    private SharedPreferences spCustomer;

    public static final String customer_timestamp = "customer_timestamp";
    public static final String task_timestamp = "task_timestamp";
    public static final String order_timestamp = "order_timestamp";
    public static final String pushmsg_timestamp = "pushmsg_timestamp";

    public static final String pushmsg_cont = "pushmsg_cont";


    public Customer(Context context) {
        mContext = context;
        spCustomer = mContext.getSharedPreferences("Customer", Context.MODE_PRIVATE);
    }

    public void setTimestamp(String TimestampName, int timestamp)
    {
        spCustomer.edit().putInt(TimestampName, timestamp).apply();
    }

    public int getTimestamp(String TimestampName)
    {
        // Returns 0 for any key never written, so a caller cannot tell an unset timestamp from a
        // stored 0.
        return spCustomer.getInt(TimestampName, 0);
    }

    public void setPushmsgCont(String keyName, int pushmsgCont)
    {
        spCustomer.edit().putInt(keyName, pushmsgCont).apply();
    }

    public int getPushmsgCont(String keyName)
    {
        return spCustomer.getInt(keyName, 0);
    }

    public void setCustomer(String customer, int timestamp)
    {
        spCustomer.edit().putInt(customer, timestamp).apply();
    }

    public int getCustomer(String customer)
    {
        return spCustomer.getInt(customer, 0);
    }

    public void setUpdateDB(String updateDB, int timestamp)
    {
        spCustomer.edit().putInt(updateDB, timestamp).apply();
    }

    public int getUpdateDB(String updateDB)
    {
        return spCustomer.getInt(updateDB, 0);
    }
}
