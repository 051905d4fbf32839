package com.norvavo.salesking.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.utils.AppUtils;

/**
 * 背景工作基底: the context and upload flags the upload jobs share.
 */
public class BaseService extends JobIntentService {

    protected Context context;
    protected UploadInfo uploadInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        uploadInfo = new UploadInfo(context);
    }

    /** The base has no work of its own; subclasses do theirs after calling super. */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }

    protected void onHandleIntent(Intent intent) {
    }

    protected boolean checkNetworkStatus_service() {
        return AppUtils.checkNetworkStatus(context);
    }
}
