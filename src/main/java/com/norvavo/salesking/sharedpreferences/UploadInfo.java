/*
 * Keeps upload flags and the new-task upload timestamp as ints in a private preferences file named
 * Upload, with the constants as key names. setUpload and setUploadNewTask perform the same putInt,
 * as do their getters with default 0, so either pair reaches any key.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来保存上传任务信息的sharedpreferences
 */
public class UploadInfo {


    private Context mContext;
    private SharedPreferences spUploadInfo;

    public static final String UploadNewTask = "uploadNewTask";

    public static final String AutoUpload = "AutoUpload";
    public static final String ManuallyUpload = "ManuallyUpload";
    public static final String isAutoUpload = "isAutoUpload";

    public UploadInfo(Context context) {
        mContext = context;
        spUploadInfo = mContext.getSharedPreferences("Upload", Context.MODE_PRIVATE);
    }

    //用来保存上传标志位的值
    public void setUpload(String key, int value)
    {
        spUploadInfo.edit().putInt(key, value).apply();
    }

    public int getUpload(String key)
    {
        // An unset flag reads as 0, the same as a stored 0.
        return spUploadInfo.getInt(key, 0);
    }



    public void setUploadNewTask(String newTask, int timestamp)
    {
        spUploadInfo.edit().putInt(newTask, timestamp).apply();
    }

    public int getUploadNewTask(String newTask)
    {
        return spUploadInfo.getInt(newTask, 0);
    }


}
